/*
 * Robolectric tests that feed GCMIntentService fake GCM broadcasts and check the result of each
 * one. A push posts a notification, and nothing is posted when the "isPush" preference is false. A
 * gift message opens PushPopup while the screen is off, and registration errors and unregistration
 * are logged. RainbowDefenseTest also uses the static helper gcm to deliver registration replies.
 */
package com.lanrilia.project.RainbowDefense;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow that records the notifications the service posts; tests read it through size and
	 * getNotification.
	 */
	ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	/**
	 * Takes a message along the same path a device would: broadcast, receiver, service start, then
	 * the service's worker thread, so onHandleIntent has finished when this returns.
	 */
	static void gcm(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(intent.addCategory(app.getPackageName()));
		// Idling the main looper delivers the broadcast, and the receiver then records a service
		// start.
		shadowOf(Looper.getMainLooper()).idle();
		// The recorded start intent is handed to a real service instance, and startCommand queues
		// it on the IntentService's worker looper.
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
		// mServiceLooper is the private looper where IntentService runs onHandleIntent. It is
		// reached by reflection because idling only the main looper would leave the intent
		// unhandled.
		shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
	}

	static void push(String msg) {
		gcm(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", msg));
	}

	@Test
	public void pushPostsNotification() {
		push("hello");
		push("again");
		// After two pushes there are two notifications, and the one under id 1 carries the second
		// text, so the pushes did not share one id.
		Notification noti = notes.getNotification(1);
		assertEquals("RainbowDefense", shadowOf(noti).getContentTitle().toString());
		assertEquals("again", shadowOf(noti).getContentText().toString());
		assertEquals(RainbowDefense.class.getName(), shadowOf(noti.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(2, notes.size());
	}

	@Test
	public void pushOffPostsNone() {
		// A false "isPush" turns pushes off; the first test shows they are posted when the key is
		// absent.
		app.getSharedPreferences(app.getPackageName(), 0).edit().putBoolean("isPush", false).commit();
		push("hello");
		assertEquals(0, notes.size());
	}

	@Test
	public void giftWithScreenOffOpensPopup() {
		// Marks the screen as off; with the screen on, as in the next test, the same text posts a
		// notification instead.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		push("gift ^__^");
		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals(PushPopup.class.getName(), popup.getComponent().getClassName());
		// The popup takes the place of the notification rather than adding to it.
		assertEquals(0, notes.size());
		// setup runs create, start and resume, so the views already hold the intent's msg extra.
		PushPopup activity = Robolectric.buildActivity(PushPopup.class, popup).setup().get();
		assertEquals("gift ^__^", ((TextView) activity.findViewById(R.id.msg)).getText().toString());
		activity.findViewById(R.id.open).performClick();
		assertEquals(RainbowDefense.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void giftWithScreenOnPostsNotification() {
		push("gift ^__^");
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(1, notes.size());
	}

	@Test
	public void errorAndUnregisteredAreLogged() {
		// Neither intent has registration_id, so the base service sends the error extra to onError
		// and the unregistered extra to onUnregistered, in that order.
		gcm(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		gcm(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "reg1"));
		// Entries are read by index under the tag, so they must be the first two lines logged with
		// it in this test.
		assertEquals("on_error. errorId : SERVICE_NOT_AVAILABLE", ShadowLog.getLogsForTag("GCMIntentService").get(0).msg);
		assertEquals("onUnregistered. regId : reg1", ShadowLog.getLogsForTag("GCMIntentService").get(1).msg);
	}
}
