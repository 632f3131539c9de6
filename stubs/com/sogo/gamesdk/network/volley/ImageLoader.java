// Stands in for the company's Volley fork (com.sogo.gamesdk.network.volley): the served Volley's
// ImageLoader (com.android.volley.toolbox) on the process-wide queue of GameVolley.
package com.sogo.gamesdk.network.volley;

import com.evrovan.wan.common.GameVolley;

public class ImageLoader extends com.android.volley.toolbox.ImageLoader {

    public ImageLoader(ImageCache imageCache) {
        super(GameVolley.getRequestQueue(), imageCache);
    }
}
