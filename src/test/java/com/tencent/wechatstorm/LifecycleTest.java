/*
 * Checks how MainActivity passes its lifecycle, the back key, results and new intents on. Push
 * reports happen at once, while native calls such as OnResume, OnPause and onKeyBack are queued
 * for the GL thread and only show in Natives.calls after Cocos2dxActivity.runPendingGLEvents(). It
 * also drives platform login through WSShowAuthView and sends Facebook dialog results through the
 * helper the platform SDK holds, reading each outcome back from WeGameNotifyGame.
 */
package com.tencent.wechatstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.WeGameNotifyGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Lifecycle, back key, platform login, activity results and new intents. */
public class LifecycleTest extends GameTestBase {

	@Test
	public void lifecycleReportsToPushAndNativeOnTheGLThread() {
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(XGPushManager.reports.contains("start MainActivity"));
		// The resume is queued for the GL thread, so native has not heard of it until the queued
		// events run.
		assertFalse(Natives.calls.contains("OnResume()"));
		Cocos2dxActivity.runPendingGLEvents();
		assertTrue(Natives.calls.contains("OnResume()"));

		game.pause().stop();
		// Only the last report is checked, since the start report from setup is still in the list.
		assertEquals("stop MainActivity", XGPushManager.reports.get(XGPushManager.reports.size() - 1));
		Cocos2dxActivity.runPendingGLEvents();
		assertEquals("OnPause()", Natives.calls.get(Natives.calls.size() - 1));
	}

	@Test
	public void backKeyUpAfterItsDownReachesNativeAndOtherwiseIsPassedOn() {
		MainActivity game = startGame();
		Cocos2dxActivity.runPendingGLEvents();
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// An UP with no DOWN before it is not consumed (false), and running the GL queue
		// afterwards proves nothing was queued for native.
		assertFalse(game.dispatchKeyEvent(up));
		Cocos2dxActivity.runPendingGLEvents();
		assertFalse(Natives.calls.contains("onKeyBack()"));

		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// After a DOWN the matching UP is consumed, yet onKeyBack reaches native only once the GL
		// events run.
		assertTrue(game.dispatchKeyEvent(up));
		assertFalse(Natives.calls.contains("onKeyBack()"));
		Cocos2dxActivity.runPendingGLEvents();
		assertTrue(Natives.calls.contains("onKeyBack()"));
		// Back is left to native code; the activity does not finish on its own.
		assertFalse(game.isFinishing());
	}

	@Test
	public void showAuthViewLogsOutThenLogsInOnTheAskedPlatform() {
		startGame();
		LoginRet before = login(EPlatform.ePlatform_Weixin);

		// Asking for QQ while logged in on Weixin logs out and back in on QQ, so the record's
		// platform and open id both change.
		MainActivity.WSShowAuthView(WeGame.QQPLATID);
		LoginRet after = new LoginRet();
		WGPlatform.WGGetLoginRecord(after);
		assertEquals(WeGame.QQPLATID, after.platform);
		assertFalse(before.open_id.equals(after.open_id));

		// 42 matches no platform here, so the login record stays the QQ one read above.
		MainActivity.WSShowAuthView(42);
		WGPlatform.WGGetLoginRecord(before);
		assertEquals(after.open_id, before.open_id);
	}

	@Test
	public void facebookShareResultsBecomeShareNotifications() {
		MainActivity game = startGame();
		WGPlatform.WGLogin(EPlatform.ePlatform_Facebook);
		int[][] flags = new int[3][];
		Intent[] results = { new Intent().putExtra(FacebookDialog.ERROR, "denied"),
				new Intent().putExtra(FacebookDialog.COMPLETION_GESTURE, "post"),
				new Intent().putExtra(FacebookDialog.COMPLETION_GESTURE, "cancel") };
		// The platform SDK presents the dialog and has the helper the game handed it track the call.
		UiLifecycleHelper helper = WeGame.getInstance().baseInfo.uiHelper;
		// Reset so that only the results below can set a share result.
		WeGameNotifyGame.getInstance().lastShareRet = null;
		helper.trackPendingDialogCall(new FacebookDialog.PendingCall(64207));
		// Neither 10001 nor 7 matches the tracked 64207, so the helper ignores both and no share
		// result appears.
		game.onActivityResult(10001, Activity.RESULT_OK, results[0]);
		game.onActivityResult(7, Activity.RESULT_OK, results[0]);
		assertNull(WeGameNotifyGame.getInstance().lastShareRet);
		for (int i = 0; i < results.length; i++) {
			// The helper answers a tracked call only once, so each result needs the call tracked
			// again.
			helper.trackPendingDialogCall(new FacebookDialog.PendingCall(64207));
			game.onActivityResult(64207, Activity.RESULT_OK, results[i]);
			ShareRet ret = WeGameNotifyGame.getInstance().lastShareRet;
			flags[i] = new int[] { ret.flag, ret.type, ret.platform };
		}
		int fb = WeGame.FBPLATID;
		// Traced: the ERROR extra goes to onError and gives flag 8005, gesture post gives 0,
		// gesture cancel gives 8001; all three carry type 803 and the Facebook platform id.
		assertEquals("[[8005, 803, " + fb + "], [0, 803, " + fb + "], [8001, 803, " + fb + "]]", Arrays.deepToString(flags));

		Intent link = new Intent(Intent.ACTION_VIEW).putExtra("wx", "share");
		// A new intent, such as a link back from a share, is handed to WeGame as its last intent.
		game.onNewIntent(link);
		assertEquals("share", WeGame.getInstance().lastIntent.getStringExtra("wx"));
	}
}
