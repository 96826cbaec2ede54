/*
 * Checks the reports the game sends out: feedback forms and attribution events reach the local
 * test server, the support mail goes out through a chooser intent, and stats events land in
 * StatService's recorded lists. Reports that upload in the background are awaited with waitUntil,
 * either on the forms the server received or on the helper's log line, since they finish off the
 * test thread. The attribution test also covers the once-per-event-and-open-id rule, kept in the
 * AFREPORTED preferences, and how each server answer affects it.
 */
package com.tencent.wechatstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.stat.StatService;
import com.tencent.wechatstorm.mail.SendMail;
import com.tencent.wechatstorm.stat.AppsflyerHelper;
import com.tencent.wechatstorm.stat.MtaHelperEx;
import com.tencent.wechatstorm.stat.WechatHelper;
import com.tencent.wechatstorm.tools.WeGameToolsEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Feedback, mail, attribution and stats reports. */
public class ReportsTest extends GameTestBase {

	@Test
	public void feedbackReachesTheFeedbackServer() throws Exception {
		startGame();
		LoginRet login = login(EPlatform.ePlatform_QQ);
		// The call returns before the form arrives, so the test waits until the server holds one.
		assertTrue(MainActivity.postFeedBack("nick", "text"));
		waitUntil(() -> !server.feedbacks.isEmpty());
		Map<String, String> form = server.feedbacks.get(0);
		// The fields are joined into one string so that a mismatch shows every field at once.
		assertEquals("nick " + login.open_id + " 1.0.5 Android " + WeGameToolsEx.getDeviceName() + " "
				+ WeGameToolsEx.getDeviceVersion() + " text",
				form.get("gameID") + " " + form.get("openID") + " " + form.get("version") + " " + form.get("platform") + " "
						+ form.get("type") + " " + form.get("os") + " " + form.get("question"));
	}

	@Test
	public void mailOpensAChooserAroundTheSupportMail() {
		MainActivity game = startGame();
		SendMail.lunchMail("Bug", "en");
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@feedback.example", mail.getDataString());
		assertEquals("[Thunder Raid]Bug", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The body is passed as the failure message so a mismatch shows the whole text.
		assertTrue(body, body.contains("\nVersion: 1.0.5\n") && body.contains("\nCategory: Bug\n")
				&& body.contains("\nDevice Type:" + WeGameToolsEx.getDeviceName() + "\n"));
	}

	private static boolean reported(String key) {
		// The key is the event name followed by the open id, so login for o1 is checked as
		// "logino1".
		return AppsflyerHelper.getInstance().isAFReported(key);
	}

	private static void waitForResult(String result) throws InterruptedException {
		waitUntil(() -> ShadowLog.getLogsForTag("AppsflyerHelper").stream()
				.anyMatch(l -> l.msg.equals("AppsflyerHelper onPostExecute result= " + result)));
		// Clearing the log stops the next wait from matching a line left over from this one.
		ShadowLog.clear();
	}

	@Test
	public void attributionEventIsSentOncePerEventAndOpenId() throws Exception {
		MainActivity game = startGame();
		game.reportMATEvent("login", "o1");
		waitForResult("0");
		assertEquals("login o1 com.tencent.wechatstorm 2", server.statsEvents.get(0).get("event_name") + " "
				+ server.statsEvents.get(0).get("open_id") + " " + server.statsEvents.get(0).get("app_id") + " "
				+ server.statsEvents.get(0).get("platform_id"));
		assertTrue(reported("logino1"));
		// The same pair again sends nothing, so the server still holds a single event.
		game.reportMATEvent("login", "o1");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, server.statsEvents.size());

		// a server that already had the pair answers -3, which also counts as reported
		game.getSharedPreferences("AFREPORTED", 0).edit().clear().commit();
		game.reportMATEvent("login", "o1");
		waitForResult("-3");
		assertTrue(reported("logino1"));

		// With no server the upload answers -19 and the flag stays unset, so the same event is
		// sent and marked once a server is back.
		server.stop();
		server = null;
		game.reportMATEvent("pay", "o1");
		waitForResult("-19");
		assertFalse(reported("payo1"));
		server = startServer();
		game.reportMATEvent("pay", "o1");
		waitForResult("0");
		assertTrue(reported("payo1"));

		// two events reported before either upload runs: each posts its own form and marks its own flag
		List<Runnable> uploads = new ArrayList<Runnable>();
		// The AsyncTask runnables are collected instead of run, so both reports are queued before
		// either upload starts.
		ShadowPausedAsyncTask.overrideExecutor(uploads::add);
		server.statsEvents.clear();
		game.reportMATEvent("level", "o2");
		game.reportMATEvent("share", "o2");
		shadowOf(Looper.getMainLooper()).idle();
		for (Runnable upload : uploads) {
			upload.run();
		}
		// Idling again lets the posted completion steps run after the uploads.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("level share", server.statsEvents.get(0).get("event_name") + " " + server.statsEvents.get(1).get("event_name"));
		assertTrue(reported("levelo2") && reported("shareo2"));
	}

	@Test
	public void statEventsCarryTheirKeys() {
		startGame();
		LoginRet login = login(EPlatform.ePlatform_Weixin);
		// Cleared so that indexes 0 and 1 belong to this test's two events.
		StatService.names.clear();
		StatService.events.clear();
		MtaHelperEx.reportNorEvent("enter_game");
		MtaHelperEx.reportMOLOrderEvent("10", "USD", "p9", "http://pay", "r3");
		assertEquals("[enter_game, mol_order_report]", StatService.names.toString());
		Properties nor = StatService.events.get(0);
		// A TreeSet sorts the keys so the comparison does not depend on the order of the
		// Properties.
		assertEquals("[android_id, appsflyer_id, game_version, login_type, mat_id, network, open_id, os_version, time]",
				new TreeSet<Object>(nor.keySet()).toString());
		assertEquals(login.open_id, nor.get("open_id"));
		// login_type is 1 after the Weixin login above.
		assertEquals(1, nor.get("login_type"));
		Properties mol = StatService.events.get(1);
		assertEquals(login.open_id + ",p9,r3,USD,10", mol.get("combine"));
		assertEquals("http://pay", mol.get("szPaymentUrl"));
	}

	@Test
	public void kvEventPairGivesOnePerformanceEvent() throws Exception {
		startGame();
		StatService.names.clear();
		StatService.events.clear();
		MainActivity.SetResVersion(7);
		// An end with no begin before it reports nothing.
		WechatHelper.getInstance().reportEndKVEvent(100, 5, "http://svr:80");
		assertTrue(StatService.names.isEmpty());
		WechatHelper.getInstance().reportBeginKVEvent(100, true, false);
		// 30 ms of looper time pass between begin and end, which gives the duration of 30 checked
		// below.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(30));
		WechatHelper.getInstance().reportEndKVEvent(100, 5, "http://svr:80");
		// The second end adds no event, since the begin was used up by the first.
		WechatHelper.getInstance().reportEndKVEvent(100, 5, "http://svr:80");
		assertEquals("[performance]", StatService.names.toString());
		Properties p = StatService.events.get(0);
		// game_version is the app version 1.0.5 followed by the resource version 7 set above.
		assertEquals("1.0.5.7 5 100", p.get("game_version") + " " + p.get("errcode") + " " + p.get("event"));
		assertEquals(30L, p.get("duration"));
	}
}
