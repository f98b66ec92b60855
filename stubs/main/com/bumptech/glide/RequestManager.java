// Stand-in for Glide's RequestManager: starts a request for a model (a file path here).
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {
    final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder load(String model) {
        // The context is ignored, and only a local file path decodes; Glide also loads URLs and
        // content URIs.
        return new RequestBuilder(model);
    }
}
