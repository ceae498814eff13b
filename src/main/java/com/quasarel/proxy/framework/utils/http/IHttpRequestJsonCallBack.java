/*
 * Receives a reply as either a JSON object or a JSON array, matching its top-level type.
 */
package com.quasarel.proxy.framework.utils.http;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IHttpRequestJsonCallBack {
    void callBack(JSONObject jsObj);

    void callBack(JSONArray jsArr);
}
