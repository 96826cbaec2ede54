/*
 * Two-way message bridge between a WebView page and Java. The constructor installs a client that
 * injects a JS bridge script after each page load and intercepts navigations. The page signals
 * pending messages with a wvjbscheme URL, and Java then asks the page to flush its queue. The
 * queue comes back as a JSON array in a second wvjbscheme URL, which callbyJs dispatches. Calls
 * from Java go out as javascript: URLs built by WebViewJavascriptBridgeUtil, and replies are
 * matched to callers by id through the responsers map.
 */
package com.talvetix.jsbridge;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import com.talvetix.adsdk.WGAd;
import com.talvetix.webview.EmbedWebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构造时为传入的webView设置处理bridge消息的webViewClient
 */
public class WebViewJavascriptBridge {

    private final static String TAG = "JavascriptBridge";
    WebView webView;

    /**
     * Keyed by getHandlerName, so registering a second handler with the same name replaces the
     * first.
     */
    Map<String, JavascriptHandler> handlers = new HashMap<String, JavascriptHandler>();
    /**
     * Pending callbacks for native-to-JS calls, keyed by callbackId. Each entry is removed when
     * its response arrives.
     */
    Map<String, JavascriptResponser> responsers = new HashMap<String, JavascriptResponser>();
    DefaultJavascriptHandler defaultHandler = new DefaultJavascriptHandler();

    String webViewJavascriptBridgeJsSrc = "(function(){if(window.WebViewJavascriptBridge){return}var b;var i=[];var p=[];var g={};var d='wvjbscheme';var a='__WVJB_QUEUE_MESSAGE__';var c={};var k=1;function r(t){b=t.createElement('iframe');b.style.display='none';t.documentElement.appendChild(b)}function o(v){if(WebViewJavascriptBridge._messageHandler){throw new Error('WebViewJavascriptBridge.init called twice')}WebViewJavascriptBridge._messageHandler=v;var t=p;p=null;for(var u=0;u<t.length;u++){q(t[u])}}function h(u,t){m({data:u},t)}function f(t,u){g[t]=u}function e(t,v,u){m({handlerName:t,data:v},u)}function m(u,t){if(t){var v='cb_'+(k++)+'_'+new Date().getTime();c[v]=t;u.callbackId=v}i.push(u);b.src=d+'://'+a}function j(){var t=JSON.stringify(i);i=[];b.src=d+'://'+t}function q(t){setTimeout(function u(){var z=JSON.parse(t);var y;if(z.responseId){var x=c[z.responseId];if(!x){return}x(z.responseData);delete c[z.responseId]}else{var x;if(z.callbackId){var A=z.callbackId;x=function(B){m({responseId:A,responseData:B})}}var w=WebViewJavascriptBridge._messageHandler;if(z.handlerName){w=g[z.handlerName]}try{w(z.data,x)}catch(v){if(typeof console!='undefined'){console.log('WebViewJavascriptBridge: WARNING: javascript handler threw.',z,v);alert(v)}}}})}function n(t){if(p){p.push(t)}else{q(t)}}window.WebViewJavascriptBridge={init:o,send:h,registerHandler:f,callHandler:e,_fetchQueue:j,_handleMessageFromObjC:n};var s=document;r(s);var l=s.createEvent('Events');l.initEvent('WebViewJavascriptBridgeReady');l.bridge=WebViewJavascriptBridge;s.dispatchEvent(l)})();";
    /**
     * Produces callback ids objc_cb_0, objc_cb_1 and so on within this bridge instance.
     */
    int uniqueId = 0;

    public WebViewJavascriptBridge(WebView webView) {
        this.webView = webView;
        this.webView.setWebViewClient(new EmbedWebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.v(TAG, "shouldOverrideUrlLoading For:" + url);

                // The marker URL only means messages are pending. Loading _fetchQueue makes the
                // page navigate again with the JSON array after the prefix, and that second URL
                // takes the callbyJs branch.
                if (url.contains("wvjbscheme://")) {
                    String s = url.replace("wvjbscheme://", "");
                    if (s.equals("__WVJB_QUEUE_MESSAGE__")) {
                        view.loadUrl("javascript:window.WebViewJavascriptBridge._fetchQueue();");
                    } else {
                        WebViewJavascriptBridge.this.callbyJs(s);
                    }
                }else if (url.startsWith("newtab:")) {
                    // 取出真实地址，交给外部浏览器打开
                    String realUrl = url.substring(7, url.length());
                    // substring(7) drops exactly the seven characters of "newtab:". The remaining
                    // address is opened with ACTION_VIEW from WGAd's activity instead of inside
                    // this WebView.
                    Intent it=new Intent(Intent.ACTION_VIEW);
                    it.setData(Uri.parse(realUrl));
                    WGAd.getInstance().activity.startActivity(it);

                } else {
                    // For any other URL, UNKNOWN_TYPE returns false so the WebView loads it
                    // itself. Any recognized hit type falls through to return true, so the WebView
                    // does not load it here.
                    WebView.HitTestResult hit = view.getHitTestResult();
                    int hitType = hit.getType();
                    if (hitType == WebView.HitTestResult.UNKNOWN_TYPE) {
                        return false;
                    }

                }
                // Returning true marks the URL as handled, so bridge and newtab URLs never replace
                // the page.
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                Log.v(TAG, "onPageFinished For:" + url);
                // A new page starts without the bridge object, so the script is injected after
                // every finished load.
                super.onPageFinished(view, url);
                /**
                 * 加载 bridge JS src
                 */
                view.loadUrl("javascript:" + WebViewJavascriptBridge.this.webViewJavascriptBridgeJsSrc);


            }


        });
    }

    /**
     * 注册供js调用的handler
     */
    public void registerJavascriptHandler(JavascriptHandler handler) {
        handlers.put(handler.getHandlerName(), handler);
    }

    /**
     * 调用js handler
     */
    public void callJavascriptHandler(String handlerName, String data) {

        JSONObject jsonObjCall = new JSONObject();

        try {
            // data is stored as a string, and jsonObj2jsCallUrl reads it back from the "data"
            // field. With null data, put removes the key, and the page then receives "{}".
            jsonObjCall.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty callbackId means no reply is expected, although the page still receives an
        // empty callbackId field.
        String jspurl = WebViewJavascriptBridgeUtil.jsonObj2jsCallUrl(jsonObjCall, "", handlerName);

        Log.v(TAG, "callJavascriptHandler|jspurl==" + jspurl);
        webView.loadUrl(jspurl);
    }


    public void callJavascriptHandler(String handlerName, String data, JavascriptResponser handler) {
        JSONObject jsonObjCall = new JSONObject();

        try {
            jsonObjCall.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String callbackId = "objc_cb_" + (uniqueId++);
        // The responser is stored before loadUrl, so the asynchronous reply arriving through
        // callbyJs finds it.
        responsers.put(callbackId, handler);
        String jspurl = WebViewJavascriptBridgeUtil.jsonObj2jsCallUrl(jsonObjCall, callbackId, handlerName);

        Log.v(TAG, "callJavascriptHandler|jspurl==" + jspurl);
        webView.loadUrl(jspurl);
    }


    /**
     * 将<a target="_blank">修改为<a target="_self">，并给链接加上 newtab: 前缀
     */

    public void reflectATag() {
        // Only links present when this runs are rewritten. Their newtab: hrefs are then caught by
        // shouldOverrideUrlLoading and opened outside the WebView.
        webView.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.setAttribute('target','_self');link.href = 'newtab:'+link.href;}}}");
    }

    /**
     * 处理由js端调用到本地
     */
    public void callbyJs(String json) {

        // The flushed queue is parsed as a JSON array, and its messages are handled in order.
        // Responses go to stored responsers. Other messages go to a named or default handler and
        // get a reply when they carry a callbackId. Any Throwable, including malformed JSON, is
        // logged and ends in WGAd.closeAd, and messages after the failing one are skipped.
        Log.v(TAG, "JavascriptBridge.callbyJs|json==" + json);
        String callbackId="";
        try {
            JSONObject jsonObjResp=null;
            JSONArray jsonArr = new JSONArray(json);
            Log.v("WGADSDK","chl-------------JavascriptBridge callbyJs aaaa");
            for (int i = 0; i < jsonArr.length(); i++)
            {
                JSONObject jsonObj = jsonArr.getJSONObject(i);
                Log.v(TAG, "callbyJs|jsonObj==" + jsonObj);

                /**
                 * 处理对上次调用Js的响应
                 */
                if (jsonObj.has("responseId")) {
                    String responseId = jsonObj.getString("responseId");
                    // Removing the entry means a repeated or unknown responseId yields null here,
                    // and the following call then takes the catch path.
                    JavascriptResponser jshandler = responsers.remove(responseId);
                    String data = jsonObj.getString("responseData");
                    jshandler.handler(data);
                }

                /**
                 * 处理Js的handler调用
                 */
                else {
                    // each message answers with its own callback id and result only
                    callbackId = "";
                    jsonObjResp = null;

                    // A message without handlerName leaves jsonObjResp null, which
                    // jsonObj2jsRespUrl turns into "{}".
                    if (jsonObj.has("handlerName")) {
                        String handlerName = jsonObj.getString("handlerName");
                        JavascriptHandler jshandler = handlers.get(handlerName);
                        Log.v(TAG, "JavascriptBridge.callbyJs|try gethandlerName ==" + handlerName + "|" + jshandler);
                        if (jshandler == null) {
                            jshandler = defaultHandler;
                        }

                        jsonObjResp = jshandler.handle(jsonObj);

                    }

                    if (jsonObj.has("callbackId")) {
                        callbackId = jsonObj.getString("callbackId");
                    }


                    // Only a non-empty callbackId gets a reply; a message without one is answered
                    // with nothing.
                    if (callbackId != null && callbackId.length() > 0) {
                        /*
                         * 响应js的调用
                         */
                        String jspurl = WebViewJavascriptBridgeUtil.jsonObj2jsRespUrl(jsonObjResp, callbackId);
                        Log.v(TAG, "callbyJs|jspurl==" + jspurl);
                        webView.loadUrl(jspurl);
                    }
                }
            }

        } catch (Throwable e) {
            Log.e(TAG, "JavascriptBridgeHandler.callbyJs error for:" + json, e);
            WGAd.getInstance().closeAd();
        }

    }
}
