package com.evrovan.gamecenter.sdk.http.transcation.v2;

import com.evrovan.wan.common.net.HttpCallback;

public abstract class HttpCallbcakWrapper
{
    /**
     * Subclasses each supply an HttpCallback through this single method.
     */
    public abstract HttpCallback getHttpCallback();
}
