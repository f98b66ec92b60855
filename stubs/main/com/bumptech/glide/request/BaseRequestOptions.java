// Stand-in for Glide's BaseRequestOptions: the placeholder and error drawables of a request.
package com.bumptech.glide.request;

public abstract class BaseRequestOptions<T extends BaseRequestOptions<T>> {
    public int placeholderId;
    public int errorId;

    @SuppressWarnings("unchecked")
    public T placeholder(int resourceId) {
        placeholderId = resourceId;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T error(int resourceId) {
        errorId = resourceId;
        return (T) this;
    }
}
