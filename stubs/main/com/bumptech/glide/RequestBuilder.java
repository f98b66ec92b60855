// Stand-in for Glide's RequestBuilder: into() shows the placeholder, then the decoded image file;
// an empty or unreadable model shows the error drawable, else the placeholder stays, as in Glide.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public class RequestBuilder extends RequestOptions {
    private final String model;

    RequestBuilder(String model) {
        this.model = model;
    }

    @Override
    public RequestBuilder placeholder(int resourceId) {
        super.placeholder(resourceId);
        return this;
    }

    public RequestBuilder apply(BaseRequestOptions<?> options) {
        if (options.placeholderId != 0) placeholderId = options.placeholderId;
        if (options.errorId != 0) errorId = options.errorId;
        return this;
    }

    public void into(ImageView view) {
        if (placeholderId != 0) view.setImageResource(placeholderId);
        // Decodes the whole file at once on the calling thread, with no cache or scaling, where
        // Glide loads off the main thread.
        Bitmap bitmap = model == null || model.isEmpty() ? null : BitmapFactory.decodeFile(model);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (errorId != 0) {
            view.setImageResource(errorId);
        }
    }
}
