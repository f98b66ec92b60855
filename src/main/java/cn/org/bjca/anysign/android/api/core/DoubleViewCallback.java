/*
 * Receives double view events. On confirm it builds the final signature bitmap from the returned
 * scaled bitmaps and points, using the config's single cell width and height, line maximum and pen
 * color. It stores that bitmap on the HandwritingView and then calls onConfirm. Cancel is
 * forwarded to onCancel, and delete does nothing.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignDoubleViewListener;
import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;
import cn.org.bjca.anysign.core.utils.BJCAAnysignUtils;

import java.util.ArrayList;

class DoubleViewCallback implements BJCAAnySignDoubleViewListener {

	final HandwritingView view;

	public DoubleViewCallback(HandwritingView view) {
		this.view = view;
	}

	@Override
    public void onDelete() {
		
	}
	
	
    @Override
    public void onConfirm(ArrayList<ScaleBitmapAndPoints> list) {
    	// The cell width and height are cast to int, and the final bitmap is stored before the
    	// view callback's onConfirm is called.
    	BJCAAnysignUtils utiles =new BJCAAnysignUtils(HandwritingView.getContext(view));
		// 绘制最终图片
		
		HandwritingView.setFinalBitmap(view, utiles.finalBitmap(list,
				(int)HandwritingView.getConfig(view).single_width, (int)HandwritingView.getConfig(view).single_height,
				HandwritingView.getConfig(view).lineMax, HandwritingView.getConfig(view).penColor));

        if (HandwritingView.getCallback(view) != null) {
            HandwritingView.getCallback(view).onConfirm();
        }
    }

    @Override
    public void onCancel() {
        if (HandwritingView.getCallback(view) != null) {
            HandwritingView.getCallback(view).onCancel();
        }
    }

}
