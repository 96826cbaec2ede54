/*
 * Drives the launch path under Robolectric: SplashActivity shows its logo and, after about two
 * seconds of main-looper time, starts MainActivity with a fade and finishes. The first test then
 * builds MainActivity from that very intent to check the GL view, its EGL config and the ad SDK's
 * hold on the activity. The second reads back what onCreate handed native code and the platform
 * SDKs, through Natives.calls and the SDKs' public fields. The third fakes a second entry in the
 * task with setTasks(2) and checks that a second MainActivity finishes without touching any of
 * that shared state.
 */
package com.tencent.wechatstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talvetix.adsdk.WGAd;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.msdk.WeGame;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The splash, then MainActivity through its whole onCreate. */
public class LaunchTest extends GameTestBase {

	@Test
	public void splashOpensGameWithFadeAfterTwoSeconds() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(splash);
		// The content frame's first child is the splash layout, and that layout's first child
		// carries the orange background.
		ViewGroup logo = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(0xFFFF8800, ((ColorDrawable) logo.getChildAt(0).getBackground()).getColor());
		// 1900 ms is just short of the splash delay, so peek finds nothing; peek leaves the queue
		// as it is, unlike the get below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertTrue(shadow.peekNextStartedActivity() == null);

		// Another 200 ms brings the clock to 2100 ms, past the delay, so exactly one start is now
		// queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadow.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals(R.anim.alpha_in, shadow.getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.alpha_out, shadow.getPendingTransitionExitAnimationResourceId());

		// Building from the splash's own intent makes the game see what the splash sent, not a
		// fresh launch intent.
		MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		FrameLayout content = game.findViewById(android.R.id.content);
		// the GL view from onCreateView, with the web layer over it that the ad SDK draws in
		assertTrue(content.getChildAt(0) instanceof GLSurfaceView);
		assertTrue(content.getChildAt(1) instanceof RelativeLayout);
		// GLSurfaceView keeps its config chooser private, so the chooser and its requested sizes
		// are read by reflection.
		Object chooser = ReflectionHelpers.getField(content.getChildAt(0), "mEGLConfigChooser");
		int[] config = { ReflectionHelpers.getField(chooser, "mRedSize"), ReflectionHelpers.getField(chooser, "mGreenSize"),
				ReflectionHelpers.getField(chooser, "mBlueSize"), ReflectionHelpers.getField(chooser, "mAlphaSize"),
				ReflectionHelpers.getField(chooser, "mDepthSize"), ReflectionHelpers.getField(chooser, "mStencilSize") };
		// Red 5, green 6 and blue 5 bits with no alpha is RGB565, plus a 16-bit depth buffer and
		// an 8-bit stencil.
		assertEquals("[5, 6, 5, 0, 16, 8]", java.util.Arrays.toString(config));
		// The ad SDK must hold this activity, not the splash, because it draws in the layer over
		// the GL view.
		assertSame(game, WGAd.getInstance().activity);
		assertNotNull(WGAd.getInstance().getInfo());
	}

	@Test
	public void onCreateHandsNativeTheDeviceAndSetsUpThePlatform() {
		Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("from", "launcher");
		MainActivity game = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// The push tag is the app version and the version code joined by a dot, the same values
		// the SetAppVersion and SetVersionCode checks below expect.
		assertEquals("1.0.5.35", XGPushManager.tag);
		assertSame(game, WeGame.getInstance().getActivity());
		assertEquals("launcher", WeGame.getInstance().lastIntent.getStringExtra("from"));
		assertEquals(16777215, WeGame.getInstance().permission);
		assertTrue(Natives.calls.contains("SetSystemVersion(35)"));
		assertTrue(Natives.calls.contains("SetVersionCode(35)"));
		assertTrue(Natives.calls.contains("SetAppVersion(1.0.5)"));
		assertTrue(Natives.calls.contains("SetHardwareModel(" + android.os.Build.MODEL + ")"));
		assertTrue(Natives.calls.contains("SetAvailRam(" + MainActivity.GetAvailRam() + ")"));
	}

	@Test
	public void secondGameActivityInTheTaskFinishesAndChangesNothing() {
		MainActivity first = startGame();
		// Clearing the record and the tag means anything seen later can only come from the second
		// activity.
		Natives.calls.clear();
		XGPushManager.tag = null;
		setTasks(2);
		ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(second.get().isFinishing());
		// The static game activity still points at the first instance, so the finishing second one
		// never replaced it.
		assertSame(first, ReflectionHelpers.getStaticField(MainActivity.class, "msActivity"));
		assertSame(first, WeGame.getInstance().getActivity());
		assertEquals(null, XGPushManager.tag);
		assertFalse(Natives.calls.contains("SetVersionCode(35)"));
		ViewGroup content = second.get().findViewById(android.R.id.content);
		// Only one child, so the second activity built neither the GL view nor the web layer
		// before finishing.
		assertEquals(1, content.getChildCount());
	}
}
