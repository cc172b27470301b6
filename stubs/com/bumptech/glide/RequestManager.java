// Stand-in for Glide's RequestManager: starts loads of a drawable resource, a URL or a file path with its default options.
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.request.RequestOptions;

public class RequestManager {

    private final Context context;
    private RequestOptions defaultOptions = new RequestOptions();

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestManager applyDefaultRequestOptions(RequestOptions options) {
        defaultOptions = options;
        return this;
    }

    public RequestBuilder load(Integer resourceId) {
        return new RequestBuilder(context, resourceId, defaultOptions);
    }

    public RequestBuilder load(String model) {
        return new RequestBuilder(context, model, defaultOptions);
    }
}
