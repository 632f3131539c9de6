package com.evrovan.gamecenter.sdk.http;

/**
 * The parsed answer of a BaseHttpTransaction: code, msg and the data handed to the callback.
 */
public class ResponseEntity extends com.evrovan.wan.common.net.ResponseEntity {
}
