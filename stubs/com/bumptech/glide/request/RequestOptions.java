// Stand-in for Glide's RequestOptions: circle crop and placeholder settings for a load.
package com.bumptech.glide.request;

public class RequestOptions {

    private boolean circleCrop;
    private int placeholderId;

    public RequestOptions circleCrop() {
        circleCrop = true;
        return this;
    }

    public RequestOptions placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public boolean isCircleCrop() {
        return circleCrop;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }
}
