/*
 * Robolectric tests of the registration path. Launching RainbowDefense starts a GCM REGISTER
 * request unless "setPush" is already true. A registration reply then makes GCMIntentService post
 * the id and registration to GameServer, and the server's answer decides whether "setPush" is set.
 * Each test starts a fresh server and points GCMIntentService.serverUrl at it.
 */
package com.lanrilia.project.RainbowDefense;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import gameserver.GameServer;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RainbowDefenseTest {
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences common = app.getSharedPreferences(app.getPackageName(), 0);
	GameServer server;

	Intent start() throws Exception {
		server = new GameServer(Files.createTempDirectory("server"));
		// Set before any registration reply is handled, since that reply is posted to this URL.
		GCMIntentService.serverUrl = server.url();
		Robolectric.buildActivity(RainbowDefense.class).setup();
		// Returns the REGISTER intent, or null when the activity skipped registration.
		return shadowOf(app).getNextStartedService();
	}

	@After
	public void stop() {
		// Runs after each test; every test calls start, which sets server.
		server.http.stop(0);
	}

	@Test
	public void startRegistersWithServer() throws Exception {
		// The refused test below leaves ANDROID_ID unset, and there the server stores nothing.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
		Intent register = start();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());
		assertEquals(GCMIntentService.PROJECT_ID, register.getStringExtra("sender"));
		GCMIntentServiceTest.gcm(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg1"));
		assertTrue(common.getBoolean("setPush", false));
		// The stored value is the registration id reg1 with an "A" in front.
		assertEquals("Areg1", server.pushes.get("dev1"));
	}

	@Test
	public void registeredStartSendsNone() throws Exception {
		common.edit().putBoolean("setPush", true).commit();
		// No service start is recorded when "setPush" is already true.
		assertNull(start());
	}

	@Test
	public void refusedRegistrationLeavesSetPush() throws Exception {
		assertNotNull(start());
		GCMIntentServiceTest.gcm(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg1"));
		// The server answered 0, so "setPush" stays false and the next launch registers again.
		assertFalse(common.getBoolean("setPush", false));
		assertTrue(server.pushes.isEmpty());
	}
}
