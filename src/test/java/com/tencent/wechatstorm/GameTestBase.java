/*
 * Shared base for the game's Robolectric tests. Before each test it starts the local server if
 * none is running yet, empties the server's records, flushes queued GL events, clears recorded
 * native calls, and resets the static singletons and pay settings that an earlier test may have
 * changed. Helpers start the game activity, log in, run one-off HTTP servers and poll conditions
 * while draining the main looper.
 */
package com.tencent.wechatstorm;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.pay.AndroidPay;
import com.pay.tool.APAppDataInterface;
import com.pay.tool.APDataInterface;
import com.pay.ui.channel.APChannelList;
import com.sun.net.httpserver.HttpServer;
import com.talvetix.adsdk.WGAd;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.wechatstorm.mail.SendMail;
import com.tencent.wechatstorm.pay.GooglePayHelper;
import com.tencent.wechatstorm.stat.AppsflyerHelper;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * Starts the game as a device would: the game's own task seeded, static state of earlier tests
 * cleared, native calls recorded by Natives, and the stand-in server on port 80.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Natives.ShadowNative.class, Natives.ShadowMainActivity.class,
		Natives.ShadowGooglePayHelper.class, Natives.ShadowAdObserver.class })
public abstract class GameTestBase {
	// Absolute directory that tests write files into and that the server is given at start.
	static final File FILES = new File("target/standin-files").getAbsoluteFile();
	// Static, so one server outlives each test instance and is reused by every later test in the
	// run.
	static StandInServer server;

	@Before
	public void resetGame() throws Exception {
		if (server == null) {
			FILES.mkdirs();
			server = startServer();
		}
		server.adRequests.clear();
		server.feedbacks.clear();
		server.statsEvents.clear();
		// GL events queued by the previous test run now, before calls are cleared, so they cannot
		// record into this test.
		Cocos2dxActivity.runPendingGLEvents();
		Natives.calls.clear();
		setTasks(1);
		// a device always has an Android ID; Robolectric's starts empty
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		// Nulled by reflection so that startGame builds fresh singletons instead of finding a
		// previous activity's.
		ReflectionHelpers.setStaticField(MainActivity.class, "msActivity", null);
		ReflectionHelpers.setStaticField(GooglePayHelper.class, "mContext", null);
		GooglePayHelper.setUp = 0;
		GooglePayHelper.updateLanguage(null);
		ReflectionHelpers.setStaticField(WGAd.class, "instance", null);
		ReflectionHelpers.setStaticField(SendMail.class, "sInstance", null);
		ReflectionHelpers.setStaticField(AppsflyerHelper.class, "instance", null);
		WGPlatform.WGLogout();
		APAppDataInterface.singleton().setSecretKey("");
		APAppDataInterface.singleton().setCryptoKey("");
		APDataInterface.singleton().setAssignChannel("");
		APDataInterface.singleton().setIsAmtChange(false);
		APChannelList.singleton().setExpressPay("");
		AndroidPay.singleton().launchOption = AndroidPay.APLaunchRootViewOption.APPayGameListNumView;
		AndroidPay.singleton().needUinLogin = false;
	}

	/** The activities the top task holds, as ActivityManager.getRunningTasks reports it. */
	static void setTasks(int numActivities) {
		// The ActivityManager shadow reports this one task, so the game sees numActivities
		// activities in it.
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.numActivities = numActivities;
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	static StandInServer startServer() throws Exception {
		// Ad answers come from the ads.json test resource, and files come from FILES.
		return new StandInServer(80, 443, new File(GameTestBase.class.getResource("/ads.json").toURI()), FILES);
	}

	/** Logs in on the platform through the sign-in SDK; returns the login record the game reads. */
	static LoginRet login(EPlatform platform) {
		WGPlatform.WGLogin(platform);
		LoginRet ret = new LoginRet();
		WGPlatform.WGGetLoginRecord(ret);
		return ret;
	}

	/** A server on its own port that answers any GET with this status, Content-Length header and body. */
	static HttpServer answering(int status, String contentLength, byte[] body) throws Exception {
		// Port 0 lets the system choose a free port; callers read it back with
		// getAddress().getPort().
		HttpServer odd = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		odd.createContext("/", ex -> {
			ex.getResponseHeaders().set("Content-Length", contentLength);
			// 0 sends the body chunked, beside the given header
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : 0);
			ex.getResponseBody().write(body);
			ex.close();
		});
		odd.start();
		return odd;
	}

	static MainActivity startGame() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Runs the main looper until the condition holds, for up to 10 s. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Each pass checks the condition, drains the main looper, then sleeps 10 ms so background
		// threads can progress; on timeout the error lists the native calls recorded so far.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; native calls: " + Natives.calls);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
