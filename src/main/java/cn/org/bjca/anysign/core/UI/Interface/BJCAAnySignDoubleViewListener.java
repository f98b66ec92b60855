/*
 * Receives the double board's button outcomes; onConfirm always gets a fresh list holding at least
 * one character.
 */
package cn.org.bjca.anysign.core.UI.Interface;

import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;

import java.util.ArrayList;

/** 双屏（逐字）签名板的事件 */
public interface BJCAAnySignDoubleViewListener {
	void onConfirm(ArrayList<ScaleBitmapAndPoints> list);

	void onCancel();

	void onDelete();
}
