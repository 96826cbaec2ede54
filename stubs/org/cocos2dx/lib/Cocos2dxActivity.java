/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is not part of this project): the GL
 * view from onCreateView becomes the content, getContext() returns the activity, and
 * runOnGLThread queues work on one GL-thread queue that runPendingGLEvents drains.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class Cocos2dxActivity extends Activity {
	private static Context sContext = null;
	private static final Queue<Runnable> sGLQueue = new ConcurrentLinkedQueue<Runnable>();
	protected Cocos2dxGLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		mGLSurfaceView = onCreateView();
		setContentView(mGLSurfaceView);
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	public static Context getContext() {
		return sContext;
	}

	/**
	 * Unlike Cocos2d-x, which hands the runnable to the GL view's queueEvent, this stub runs
	 * nothing until runPendingGLEvents is called.
	 */
	public void runOnGLThread(Runnable runnable) {
		sGLQueue.add(runnable);
	}

	/** Runs the queued GL-thread work in order; returns how many ran. */
	public static int runPendingGLEvents() {
		int count = 0;
		Runnable runnable;
		while ((runnable = sGLQueue.poll()) != null) {
			runnable.run();
			count++;
		}
		return count;
	}
}
