/*
 * Shows the given bitmap scaled to fit inside the view while keeping its proportions.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/** Shows the character just written, enlarged; reset() empties it. */
class PreviewView extends ImageView {
	PreviewView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}

	void show(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}

	void reset() {
		// Clearing the drawable leaves the view blank.
		setImageDrawable(null);
	}
}
