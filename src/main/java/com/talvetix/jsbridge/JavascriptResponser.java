/*
 * Callback that receives the responseData string when the page answers a native call.
 */
package com.talvetix.jsbridge;

public interface JavascriptResponser {

    public void handler(String data);

}
