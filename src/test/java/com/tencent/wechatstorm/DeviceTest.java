/*
 * Checks the native-facing MainActivity helpers under Robolectric: BeginDown downloads, the
 * progress indicator, network state and device facts. Downloads are judged by the native calls
 * Natives records (SetFileTotoal with the size, NotifyRun for each chunk, then NotifySucc or
 * NotifyFail) and by what ends up on disk.
 */
package com.tencent.wechatstorm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.wechatstorm.pay.GooglePayHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Downloads, the indicator, network state and device facts. */
public class DeviceTest extends GameTestBase {

	/**
	 * Deletes the target and clears the recorded calls first so each download is judged alone,
	 * then waits for either final notice; a width and height of 0 keep the image's own size.
	 */
	private static File download(String url, String name, int w, int h) throws Exception {
		File target = new File(FILES, "got-" + name);
		target.delete();
		Natives.calls.clear();
		MainActivity.BeginDown(url, target.getPath(), w, h);
		waitUntil(() -> Natives.calls.contains("NotifySucc()") || Natives.calls.contains("NotifyFail()"));
		return target;
	}

	private static void png(String name, int w, int h) throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(FILES, name))) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void imageDownloadsAreReencodedAndScaled() throws Exception {
		startGame();
		png("pic", 40, 20);
		long size = new File(FILES, "pic").length();
		// The 40 by 20 PNG is requested at 16 by 8; SetFileTotoal carries the byte size of the
		// served file, not of the rescaled result.
		File scaled = download("http://127.0.0.1/files/pic", "x.png", 16, 8);
		assertEquals("[SetFileTotoal(" + size + "), NotifySucc()]", Natives.calls.toString());
		Bitmap got = BitmapFactory.decodeFile(scaled.getPath());
		assertEquals(16 + "x" + 8, got.getWidth() + "x" + got.getHeight());

		// Zero width and height keep the original 40 by 20.
		got = BitmapFactory.decodeFile(download("http://127.0.0.1/files/pic", "y.png", 0, 0).getPath());
		assertEquals(40 + "x" + 20, got.getWidth() + "x" + got.getHeight());
	}

	@Test
	public void otherFilesAreSavedByteForByteWithProgress() throws Exception {
		startGame();
		byte[] data = new byte[2500];
		// A fixed seed makes the 2500 random bytes the same on every run.
		new Random(7).nextBytes(data);
		Files.write(new File(FILES, "data.bin").toPath(), data);
		File got = download("http://127.0.0.1/files/data.bin", "data.bin", 0, 0);
		assertArrayEquals(data, Files.readAllBytes(got.toPath()));
		int total = 0;
		for (String call : Natives.calls) {
			if (call.startsWith("NotifyRun(")) {
				// The count sits between the 10 characters of "NotifyRun(" and the closing
				// parenthesis. Chunks are 1 to 1024 bytes, so 2500 bytes take at least three
				// calls, and together they must add up to the file size.
				int n = Integer.parseInt(call.substring(10, call.length() - 1));
				assertTrue(n > 0 && n <= 1024);
				total += n;
			}
		}
		assertEquals(2500, total);
		assertEquals("SetFileTotoal(2500)", Natives.calls.get(0));
	}

	@Test
	public void missingEmptyOrUnreachableFilesFail() throws Exception {
		startGame();
		// A missing file fails before any size is reported, an empty one reports size 0 and still
		// fails, and an unreachable port fails without leaving a file.
		download("http://127.0.0.1/files/none.bin", "none.bin", 0, 0);
		assertEquals("[NotifyFail()]", Natives.calls.toString());
		Files.write(new File(FILES, "empty.bin").toPath(), new byte[0]);
		download("http://127.0.0.1/files/empty.bin", "empty.bin", 0, 0);
		assertEquals("[SetFileTotoal(0), NotifyFail()]", Natives.calls.toString());
		File got = download("http://127.0.0.1:1/files/data.bin", "late.bin", 0, 0);
		assertEquals("[NotifyFail()]", Natives.calls.toString());
		assertFalse(got.exists());
	}

	@Test
	public void downloadsOfTheWrongSizeFailAndLeaveNoFile() throws Exception {
		startGame();
		// a body whose size differs from its Content-Length, for an image and for another file
		HttpServer odd = answering(200, "10", new byte[25]);
		// The image download fails without a progress notice, while the other file reports all 25
		// bytes in one NotifyRun before failing on the mismatch with the declared 10.
		File got = download("http://127.0.0.1:" + odd.getAddress().getPort() + "/pic", "short.png", 0, 0);
		assertEquals("[SetFileTotoal(10), NotifyFail()]", Natives.calls.toString());
		assertFalse(got.exists());
		got = download("http://127.0.0.1:" + odd.getAddress().getPort() + "/data.bin", "short.bin", 0, 0);
		assertEquals("[SetFileTotoal(10), NotifyRun(25), NotifyFail()]", Natives.calls.toString());
		assertFalse(got.exists());
		odd.stop(0);
	}

	@Test
	public void indicatorShowsWaitTextOrGivenTextAndHides() {
		startGame();
		// With zh_tw set, the default indicator text is the traditional Chinese wait message,
		// including its trailing space.
		GooglePayHelper.updateLanguage("zh_tw");
		MainActivity.ShowActivityIndicator();
		// The indicator changes only after the main looper is drained, so it is drained before
		// each check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MainActivity.msIndicator.isShowing());
		assertEquals("請稍等 ", shadowOf(MainActivity.msIndicator).getMessage().toString());
		MainActivity.ShowActivityIndicatorWithText("Loading 50%");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Loading 50%", shadowOf(MainActivity.msIndicator).getMessage().toString());
		MainActivity.HideActivityIndicator();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(MainActivity.msIndicator.isShowing());
	}

	@Test
	public void networkChangesReachNative() {
		MainActivity game = startGame();
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network is both registered by type and made the active network.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MainActivity.msReachability.IsAvailable() && MainActivity.msReachability.IsWifi());

		// With no active network, the same broadcast must report unavailable even though a Wi-Fi
		// entry is still registered.
		shadowOf(cm).setActiveNetworkInfo(null);
		game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(MainActivity.msReachability.IsAvailable() || MainActivity.msReachability.IsWifi());

		// a device with neither Wi-Fi nor a mobile radio, on another network
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		NetworkInfo ethernet = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, true);
		shadowOf(cm).setActiveNetworkInfo(ethernet);
		game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ethernet));
		shadowOf(Looper.getMainLooper()).idle();
		// States reach native in broadcast order: 1 for Wi-Fi, 0 for no network, 3 for the
		// Ethernet case.
		assertEquals("[SetNetworkState(1), SetNetworkState(0), SetNetworkState(3)]",
				Natives.calls.subList(Natives.calls.size() - 3, Natives.calls.size()).toString());
	}

	@Test
	public void deviceFactsForNative() {
		MainActivity game = startGame();
		assertEquals("1.0.5", MainActivity.GetAppVersion());
		assertEquals(35, MainActivity.GetVersionCode());
		ActivityManager am = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 1610612736 bytes is 1.5 GiB, which GetAvailRam reports as 1536 MiB.
		memory.availMem = 1610612736L;
		shadowOf(am).setMemoryInfo(memory);
		assertEquals(1536, MainActivity.GetAvailRam());
		// One activity, matching setTasks(1) in the base setup.
		assertEquals(1, game.getActivityNum());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Only the mounted state counts as an SD card; removed does not.
		assertTrue(MainActivity.WSCheckSdcard());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(MainActivity.WSCheckSdcard());

		MainActivity.OpenUrl("http://127.0.0.1/files/ads.html");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/files/ads.html", view.getAction() + " " + view.getDataString());
	}
}
