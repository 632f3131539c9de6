package com.evrovan.wan.common.net;

import org.json.JSONObject;

/**
 * A parsed answer: code and msg of the server (or a local error code), the object handed to the
 * callback as data, and the raw "data" object of a {code,msg,data} answer.
 */
public class ResponseEntity {

    /**
     * 0 and 200 mean success; negative codes are local errors.
     */
    private int code;
    private String msg;
    private Object data;
    /**
     * Not passed to the callback; only data is.
     */
    private JSONObject resultJson;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public JSONObject getResultJson() {
        return resultJson;
    }

    public void setResultJson(JSONObject resultJson) {
        this.resultJson = resultJson;
    }
}
