// Stand-in for Glide (served only as an AAR): with(context) gives the request manager.
package com.bumptech.glide;

import android.content.Context;

public final class Glide {
    /**
     * Makes a new manager each call, with no lifecycle tie, where Glide reuses one.
     */
    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
