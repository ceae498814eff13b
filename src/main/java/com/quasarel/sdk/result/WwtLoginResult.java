/*
 * Immutable login outcome holding a numeric code, a message and JSON data; toString prints all
 * three, data included, for logging.
 */
package com.quasarel.sdk.result;

import org.json.JSONObject;

public class WwtLoginResult {
    private final int code;
    private final String msg;
    private final JSONObject data;

    public WwtLoginResult(int code, String msg, JSONObject data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getData() {
        return data;
    }

    @Override
    public String toString() {
        return "WwtLoginResult{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
