/*
 * Fallback handler that the bridge uses when JavaScript names an unregistered handler. It answers
 * with a copy of the incoming message marked with fromNative.
 */
package com.talvetix.jsbridge;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultJavascriptHandler implements JavascriptHandler {

    @Override
    public JSONObject handle(JSONObject jsonObj) {

        JSONObject object = null;
        try {
            // Copying through toString keeps the put off the caller's object. If the copy or the
            // put fails, the original object is returned unmarked.
            object = new JSONObject(jsonObj.toString());
            object.put("fromNative", "yes");

        } catch (JSONException e) {
            Log.v("DefaultJavascriptHandler",  jsonObj + "|err:" + e, e);
            object = jsonObj;
        }
        return object;
    }

    @Override
    public String getHandlerName() {
        return "default";
    }

}
