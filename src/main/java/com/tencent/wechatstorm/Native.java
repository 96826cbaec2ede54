/*
 * Declares the JNI functions of the native libraries that MainActivity loads. MainActivity uses
 * them to pass in paths, versions, device model, free RAM, network state and lifecycle events, and
 * to read the release and log flags.
 */
package com.tencent.wechatstorm;

class Native {
	public static native void SetWritablePath(String path);
	public static native void SetSystemVersion(String version);
	public static native void SetHardwareModel(String model);
	public static native void SetVersionCode(int versionCode);
	public static native void SetAppVersion(String version);
	public static native int IsReleaseMode();
	public static native int IsLogOn();
	public static native void SetAvailRam(int availRamSize);
	public static native void SetNetworkState(int state);
	public static native void SetFileTotoal(int nTotal);
	public static native void NotifyStart();
	public static native void NotifyFail();
	public static native void NotifySucc();
	public static native void NotifyRun(int bytesRead);
	public static native void OnResume();
	public static native void OnPause();
	public static native void OnScreenChanged(boolean bOn);
}
