/*
 * Runs the ad SDK end to end under Robolectric against the local server from GameTestBase. Setting
 * an open ID starts the list and info queries, an icon download and a web view load. The test then
 * feeds bridge messages through the view's client and checks the replies, reports and native
 * calls. A JavaScript engine runs the javascript: URLs the bridge loads so their payload can be
 * read. The later tests cover the icon download queue and encrypted posts.
 */
package com.tencent.wechatstorm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;
import com.talvetix.adsdk.WGAd;
import com.talvetix.adsdk.api.WGAdNativeAPI;
import com.talvetix.adsdk.timertask.RefreshConfigDataTask;
import com.talvetix.encrypt.TEACoding;
import com.talvetix.util.HttpUtil;
import com.talvetix.util.SourceManager;
import com.talvetix.webview.EmbedWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.robolectric.shadows.ShadowEnvironment;

/** The ad SDK from setOpenId to the web view, its JS bridge, icons and reports. */
public class AdTest extends GameTestBase {

	/**
	 * Counts recorded requests to the event report path that carry the given event type, iterating
	 * under the list's own lock so that concurrent additions do not break the loop.
	 */
	private static int events(int type) {
		int n = 0;
		synchronized (server.adRequests) {
			for (JSONObject r : server.adRequests) {
				n += r.optString("path").equals("/report/event") && r.optInt("eventType") == type ? 1 : 0;
			}
		}
		return n;
	}

	private static String lastUrl(WebView view) {
		return shadowOf(view).getLastLoadedUrl();
	}

	/** Runs a javascript: URL as the page would, its bridge returning the data a handler gets. */
	private static String pageData(String url) {
		Context js = Context.enter();
		try {
			// Level -1 runs scripts in interpreted mode, with no classes generated at run time.
			js.setOptimizationLevel(-1);
			Scriptable page = js.initStandardObjects();
			js.evaluateString(page, "var WebViewJavascriptBridge = { _handleMessageFromObjC: function(t) { return JSON.parse(t).data; } };", "page", 1, null);
			// The scheme prefix is stripped so that only the script runs, and its result is
			// converted to a Java string.
			return Context.toString(js.evaluateString(page, url.substring("javascript:".length()), "url", 1, null));
		} finally {
			Context.exit();
		}
	}

	@Test
	public void setOpenIdBuildsTheAdPageAndItsBridgeDrivesReports() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity game = startGame();
		// Ten bytes of content, which the size check below looks for.
		Files.write(new File(FILES, "icon3.png").toPath(), "icon three".getBytes());
		WGAdNativeAPI.setOpenId("o1", "1");
		// the visible ad's icon, saved where SourceManager says and handed to native with the ad's flag
		waitUntil(() -> {
			File saved = new File(SourceManager.getInstance().getFilePath());
			return saved.getName().equals("icon3.png") && saved.length() == 10
					&& Natives.calls.contains("onIconUpdatedNotify(" + saved + ",5)");
		});
		File icon = new File(SourceManager.getInstance().getFilePath());
		assertArrayEquals("icon three".getBytes(), Files.readAllBytes(icon.toPath()));
		// The first two requests are the list query with the open ID and login type, then the info
		// query for ad IDs 3 and 7.
		assertEquals("/query/list o1 1 /query/info [3,7]", server.adRequests.get(0).get("path") + " "
				+ server.adRequests.get(0).get("openid") + " " + server.adRequests.get(0).get("loginType") + " "
				+ server.adRequests.get(1).get("path") + " " + server.adRequests.get(1).get("advIds"));

		WebView web = EmbedWebView.getWebView();
		assertEquals("http://127.0.0.1/files/ads.html", lastUrl(web));
		WebViewClient page = shadowOf(web).getWebViewClient();
		// Bridge messages arrive as wvjbscheme URLs holding a JSON array; JS_INIT_COMPLETE makes
		// the native side send the ad list back through an OBJC_AD_UPDATE call.
		page.shouldOverrideUrlLoading(web, "wvjbscheme://[{\"handlerName\":\"JS_INIT_COMPLETE\",\"data\":{}}]");
		assertTrue(lastUrl(web).contains("OBJC_AD_UPDATE") && lastUrl(web).contains("First") && lastUrl(web).contains("Second"));
		JSONArray shown = new JSONArray(pageData(lastUrl(web)));
		// A TreeSet sorts the descriptions so ad order does not matter; the quote and the newline
		// in the first one must survive escaping into the javascript: URL.
		assertEquals("[first \"gold\"\nad, second ad]", new TreeSet<String>(Arrays.asList(shown.getJSONObject(0).getString("description"),
				shown.getJSONObject(1).getString("description"))).toString());

		page.shouldOverrideUrlLoading(web, "wvjbscheme://[{\"handlerName\":\"JS_AD_CLICKED\",\"data\":{\"ad_id\":3}}]");
		// A click is reported to native and answered to the page by an AFTER_AD_CLICK call that
		// carries the server's message for event 0.
		waitUntil(() -> Natives.calls.contains("onAdBonusNotify(REPORT_EVENT_AD_CLICK)"));
		assertTrue(lastUrl(web), lastUrl(web).contains("AFTER_AD_CLICK") && lastUrl(web).contains("event 0 recorded"));
		// Here data is a JSON string of IDs, not an object; one show report, event type 2, must
		// follow.
		page.shouldOverrideUrlLoading(web, "wvjbscheme://[{\"handlerName\":\"JS_AD_SHOW\",\"data\":\"[3,7]\"}]");
		waitUntil(() -> events(2) == 1);

		ViewGroup layer = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(1);
		WGAdNativeAPI.openAd();
		waitUntil(() -> events(1) == 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(layer, web.getParent());
		page.shouldOverrideUrlLoading(web, "wvjbscheme://[{\"handlerName\":\"JS_CLOSE_WEBVIEW\",\"data\":{}}]");
		assertNull(web.getParent());
		assertTrue(Natives.calls.contains("onAdCloseNotify()"));

		// An unknown handler that has a callbackId is still answered, with that ID as responseId.
		page.shouldOverrideUrlLoading(web, "wvjbscheme://[{\"handlerName\":\"X\",\"data\":{\"k\":1},\"callbackId\":\"cb_1\"}]");
		assertTrue(lastUrl(web), lastUrl(web).contains("\"responseId\":\"cb_1\"") && lastUrl(web).contains("fromNative"));
		// A newtab: URL opens the rest of the URL in an outside activity instead of loading it in
		// the view.
		page.shouldOverrideUrlLoading(web, "newtab:http://127.0.0.1/files/ads.html");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals("http://127.0.0.1/files/ads.html", view.getDataString());

		int before = server.adRequests.size();
		// Running the refresh task directly repeats the list and info queries, which adds exactly
		// two requests.
		new RefreshConfigDataTask().run();
		waitUntil(() -> server.adRequests.size() == before + 2);
		assertEquals("/query/list /query/info", server.adRequests.get(before).get("path") + " " + server.adRequests.get(before + 1).get("path"));
	}

	@Test
	public void iconDownloadsRunOneAtATimeUnderTheirOwnNames() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		startGame();
		Files.write(new File(FILES, "icon8").toPath(), "icon eight".getBytes());
		Files.write(new File(FILES, "icon9.jpeg").toPath(), "icon nine".getBytes());
		SourceManager icons = SourceManager.getInstance();
		List<String> done = Collections.synchronizedList(new ArrayList<String>());
		HttpServer empty = answering(204, "0", new byte[0]);
		// each is asked for while the one before may still run; the 204 answer saves nothing
		icons.download("http://127.0.0.1/files/icon8", 8, () -> done.add(icons.getFilePath() + " " + icons.getFlag()));
		icons.download("http://127.0.0.1:" + empty.getAddress().getPort() + "/icon10.png", 10, () -> done.add("icon10"));
		icons.download("http://127.0.0.1/files/icon9.jpeg", 9, () -> done.add(icons.getFilePath() + " " + icons.getFlag()));
		// Two entries, not three: the download with the empty body adds nothing.
		waitUntil(() -> done.size() == 2);
		File dir = new File(icons.getFilePath()).getParentFile();
		// Each callback reads the manager's current path and flag, so matching names and flags
		// show that each download finished before the next one began.
		assertEquals("[" + new File(dir, "icon8") + " 8, " + new File(dir, "icon9.jpeg") + " 9]", done.toString());
		assertEquals("icon eight", new String(Files.readAllBytes(new File(dir, "icon8").toPath())));
		assertEquals("icon nine", new String(Files.readAllBytes(new File(dir, "icon9.jpeg").toPath())));
		assertFalse(new File(dir, "icon10.png").exists());
		empty.stop(0);
	}

	@Test
	public void encryptedAdPostsComeBackInPlainText() throws Exception {
		startGame();
		assertTrue(WGAd.getInstance().checkNetworkAvailable());
		// With the last argument true the body is sent encrypted, yet the reply is read as plain
		// JSON and the server records the decoded event type.
		String answer = HttpUtil.doAdPost("report/event", new JSONObject().put("eventType", 4), true);
		assertEquals("event 4 recorded", new JSONObject(answer).getString("err_msg"));
		assertEquals(4, server.adRequests.get(server.adRequests.size() - 1).getInt("eventType"));
		// Lengths 0 to 17 cover the empty body, exact blocks, and a byte either side of the 8 and
		// 16 boundaries.
		for (int len = 0; len <= 17; len++) {
			byte[] plain = Arrays.copyOf("adsdktea body....".getBytes(), len);
			byte[] coded = TEACoding.Encrypt(plain);
			assertEquals(0, coded.length % 8);
			// The ciphertext must differ from the plain bytes it replaces, which is checked only
			// when there are bytes to compare.
			assertFalse(Arrays.equals(plain, Arrays.copyOf(coded, len)) && len > 0);
			assertArrayEquals(plain, TEACoding.Decrypt(coded));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
