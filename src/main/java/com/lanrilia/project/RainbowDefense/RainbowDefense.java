/*
 * Launcher activity that saves the device's ANDROID_ID in a static field and starts GCM
 * registration under GCMIntentService.PROJECT_ID unless the "setPush" preference is already true.
 */
package com.lanrilia.project.RainbowDefense;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gcm.GCMRegistrar;

public class RainbowDefense extends Activity {
	/**
	 * Static and null until onCreate runs; RainbowDefenseTest shows this id is what the server
	 * stores the registration under.
	 */
	public static String deviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!getSharedPreferences(getPackageName(), 0).getBoolean("setPush", false)) {
			GCMRegistrar.register(this, GCMIntentService.PROJECT_ID);
		}
	}
}
