/*
 * Contract for native handlers the bridge looks up by name; handle receives the whole JavaScript
 * message and returns the reply object.
 */
package com.talvetix.jsbridge;

import org.json.JSONObject;

public interface JavascriptHandler {

    public JSONObject handle(JSONObject jsonObj);

    // 注册handler对应本地实现类的名字
    public String getHandlerName();

}
