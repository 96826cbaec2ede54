/*
 * Robolectric shadows that replace the game's native entry points, and the SDK callbacks into
 * native code, with recorders, so tests can read from one list what native code would have been
 * told. Each shadow method calls record, which appends the call as its name followed by its
 * arguments in parentheses. The list is static and shared by every test in the JVM, so tests clear
 * it before the step they check.
 */
package com.tencent.wechatstorm;

import com.talvetix.adsdk.api.WGAdObserverForSO;
import com.tencent.wechatstorm.pay.GooglePayHelper;
import com.tencent.wechatstorm.pay.GooglePayResult;
import com.pay.googlewalletsdk.util.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Test shadows that record the game's native calls, in order, as "name(args)". */
public class Natives {
	/**
	 * Synchronized so that calls recorded from threads other than the test's own do not collide
	 * with the test's reads.
	 */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Example: record("onPayGameServiceCallBack", 2, "Not paid") gives
	 * "onPayGameServiceCallBack(2,Not paid)" with no space after the comma; with no arguments,
	 * record("OnResume") gives "OnResume()".
	 */
	static void record(String name, Object... args) {
		StringBuilder sb = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			// StringBuilder.append writes a null argument as "null", so a null never breaks the
			// record.
			sb.append(i > 0 ? "," : "").append(args[i]);
		}
		calls.add(sb.append(')').toString());
	}

	@Implements(Native.class)
	public static class ShadowNative {
		@Implementation protected static void SetWritablePath(String p) { record("SetWritablePath", p); }
		@Implementation protected static void SetSystemVersion(String v) { record("SetSystemVersion", v); }
		@Implementation protected static void SetHardwareModel(String m) { record("SetHardwareModel", m); }
		@Implementation protected static void SetVersionCode(int c) { record("SetVersionCode", c); }
		@Implementation protected static void SetAppVersion(String v) { record("SetAppVersion", v); }
		@Implementation protected static void SetAvailRam(int r) { record("SetAvailRam", r); }
		@Implementation protected static void SetNetworkState(int s) { record("SetNetworkState", s); }
		@Implementation protected static void SetFileTotoal(int n) { record("SetFileTotoal", n); }
		@Implementation protected static void NotifyFail() { record("NotifyFail"); }
		@Implementation protected static void NotifySucc() { record("NotifySucc"); }
		@Implementation protected static void NotifyRun(int n) { record("NotifyRun", n); }
		@Implementation protected static void OnResume() { record("OnResume"); }
		@Implementation protected static void OnPause() { record("OnPause"); }
	}

	@Implements(MainActivity.class)
	public static class ShadowMainActivity extends ShadowActivity {
		@Implementation protected static void onKeyBack() { record("onKeyBack"); }
		@Implementation protected static void onPayGameNeedLogin() { record("onPayGameNeedLogin"); }
		@Implementation protected static void onPayGameServiceCallBack(int code, String msg) { record("onPayGameServiceCallBack", code, msg); }
	}

	@Implements(GooglePayHelper.class)
	public static class ShadowGooglePayHelper {
		/**
		 * Only the result's flag and message are kept.
		 */
		@Implementation protected static void nativeOnGooglePlayResult(GooglePayResult r) { record("GooglePlayResult", r.flag, r.message); }
		/**
		 * The prices are recorded as a list, so two products priced 0.99 and 1.99 give
		 * "ProductDetailSucess([0.99, 1.99])".
		 */
		@Implementation protected static void nativeProductDetailSucess(ArrayList<SkuDetails> prices) {
			List<String> p = new ArrayList<String>();
			for (SkuDetails d : prices) p.add(d.getPrice());
			record("ProductDetailSucess", p);
		}
		@Implementation protected static void nativeProductDetailFailure() { record("ProductDetailFailure"); }
	}

	@Implements(WGAdObserverForSO.class)
	public static class ShadowAdObserver {
		@Implementation protected static void onIconUpdatedNotify(String path, int flag) { record("onIconUpdatedNotify", path, flag); }
		@Implementation protected static void onAdBonusNotify(String info) { record("onAdBonusNotify", info); }
		@Implementation protected static void onAdCloseNotify() { record("onAdCloseNotify"); }
	}
}
