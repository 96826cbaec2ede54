/*
 * Builds the javascript: URLs that hand one message to the page bridge's _handleMessageFromObjC. A
 * call URL carries data, callbackId and an optional handlerName; a response URL carries the reply
 * and responseId. Each value is escaped to sit as a JSON string inside a single-quoted JS literal,
 * which the page then runs through JSON.parse.
 */
package com.talvetix.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJavascriptBridgeUtil {

    /**
     * json -> js url
     */
    public static String jsonObj2jsCallUrl(JSONObject jsonObjResp, String callbackId) {
        return jsonObj2jsCallUrl(jsonObjResp, callbackId, null);
    }

    public static String jsonObj2jsCallUrl(JSONObject jsonObjResp, String callbackId, String handlerName) {
        String responseData = "{}";

        if (jsonObjResp != null) {
            try {
                // Only the "data" field is sent. If it is missing, getString throws, the exception
                // is caught, and "{}" is kept.
                responseData = jsonObjResp.getString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty data string is also replaced by "{}".
        if (responseData == null || responseData.length() < 1) {
            responseData = "{}";
        }
        responseData = escape4JavaScript(responseData);
        // A null callbackId passes through replaceAll unchanged and is concatenated as the text
        // null.
        String escapedCallbackId = escape4JavaScript(callbackId);

        String jspurl = null;
        // Without a handlerName the field is left out, and the page uses its default message
        // handler.
        if (handlerName == null || handlerName.length() < 1) {
            jspurl = "javascript:WebViewJavascriptBridge._handleMessageFromObjC('{\"data\":\"" + responseData + "\",\"callbackId\":\"" + escapedCallbackId + "\"}');";
        } else {
            jspurl = "javascript:WebViewJavascriptBridge._handleMessageFromObjC('{\"data\":\"" + responseData + "\",\"callbackId\":\"" + escapedCallbackId + "\",\"handlerName\":\"" + escape4JavaScript(handlerName) + "\"}');";
        }
        return jspurl;
    }


    public static String jsonObj2jsRespUrl(JSONObject jsonObjResp, String callbackId) {
        return jsonObj2jsRespUrl(jsonObjResp, callbackId, null);
    }

    public static String jsonObj2jsRespUrl(JSONObject jsonObjResp, String callbackId, String handlerName) {
        String responseData = "{}";
        if (jsonObjResp != null) {
            // A reply sends the whole object's JSON text, not just a data field, as the
            // responseData string.
            responseData = jsonObjResp.toString();
        }
        if (responseData == null || responseData.length() < 1) {
            responseData = "{}";
        }
        responseData = escape4JavaScript(responseData);
        String escapedCallbackId = escape4JavaScript(callbackId);

        String jspurl = null;
        if (handlerName == null || handlerName.length() < 1) {
            jspurl = "javascript:WebViewJavascriptBridge._handleMessageFromObjC('{\"responseData\":\"" + responseData + "\",\"responseId\":\"" + escapedCallbackId + "\"}');";
        } else {
            jspurl = "javascript:WebViewJavascriptBridge._handleMessageFromObjC('{\"responseData\":\"" + responseData + "\",\"responseId\":\"" + escapedCallbackId + "\",\"handlerName\":\"" + escape4JavaScript(handlerName) + "\"}');";
        }
        return jspurl;
    }


    /**
     * Escapes a value twice, first as the content of a JSON string and then for the single-quoted
     * JavaScript string that carries that JSON.
     */
    private static String escape4JavaScript(String responseData) {
        // Backslashes are escaped first; otherwise the backslashes added for quotes would be
        // doubled again. A single backslash becomes four in the JS source, two after the JS
        // literal, and one after JSON.parse. A double quote becomes backslash-backslash-quote,
        // then backslash-quote, then a plain quote.
        String escaped = replaceAll(responseData, "\\", "\\\\\\\\");
        escaped = replaceAll(escaped, "\"", "\\\\\"");
        escaped = replaceAll(escaped, "'", "\\'");
        // Percent signs are written as the JS hex escape \x25, so no literal percent sign appears
        // in the URL text.
        escaped = replaceAll(escaped, "%", "\\x25");
        escaped = replaceAll(escaped, "\n", "\\\\n");
        escaped = replaceAll(escaped, "\r", "\\\\r");
        escaped = replaceAll(escaped, "\f", "\\\\f");
        return escaped;
    }

    /**
     * Returns a string whose value is this string, with all matches of
     * the specified target replaced by the specified replacement.
     */
    public static String replaceAll(String s, String target, String replacement) {
        if (s == null || target == null || replacement == null) {
            return s;
        }
        if (target.length() == 0) {
            return s;
        }
        int position = s.indexOf(target);
        if (position < 0) {
            return s;
        }
        // Only a size hint, doubled when the replacement is longer; StringBuilder still grows if
        // the text needs more room.
        int capacity = (replacement.length() > target.length()) ? s.length() * 2 : s.length();
        StringBuilder sb = new StringBuilder(capacity);
        int writen = 0;
        // Text between matches is copied, then the replacement. The search resumes after the
        // replaced target, so replacement text is never rescanned: replacing "a" with "aa" in "aa"
        // gives "aaaa".
        while (position >= 0) {
            sb.append(s, writen, position);
            sb.append(replacement);
            writen = position + target.length();
            position = s.indexOf(target, writen);
        }
        sb.append(s, writen, s.length());
        return sb.toString();
    }


}
