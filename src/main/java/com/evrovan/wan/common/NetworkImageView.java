package com.evrovan.wan.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An ImageView that loads its URL through GameVolley's image loader; an empty URL or a failed load
 * shows the default image.
 */
public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {

    public NetworkImageView(Context context) {
        super(context);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url) {
        // Uses the process-wide loader, so GameVolley.init must run first.
        setImageUrl(url, GameVolley.getImageLoader());
    }

    public void setImageUrl(String url, int defaultResId) {
        // The same image serves as placeholder and failure image; both are set before the URL so
        // the first load uses them.
        setDefaultImageResId(defaultResId);
        setErrorImageResId(defaultResId);
        setImageUrl(url);
    }
}
