package com.lanrilia.project.RainbowDefense;

import android.app.Activity;

public class RainbowDefense extends Activity {
	public static String deviceId;
}
