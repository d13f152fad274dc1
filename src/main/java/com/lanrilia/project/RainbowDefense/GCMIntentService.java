/*
 * Handles push messaging for the app. On registration it reports the device's push token to the
 * game server. On each incoming message it either opens PushPopup, when a gift message arrives
 * while the screen is off, or posts a system notification if pushes are enabled. Settings and the
 * notification counter live in the SharedPreferences file named after the package.
 */
package com.lanrilia.project.RainbowDefense;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.Vector;

public class GCMIntentService extends GCMBaseIntentService {
	private static final String tag = "GCMIntentService";
	
	// 구글 API 프로젝트 번호
	static final String PROJECT_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Base address that onRegistered appends the server script name to.
	 */
	static String serverUrl = "https://www.game-server.example/";
	/**
	 * Android creates services through the no-argument constructor, which forwards PROJECT_ID as
	 * the sender ID.
	 */
	@SuppressWarnings("deprecation")
	public GCMIntentService() {
		this(PROJECT_ID);
	}

	public GCMIntentService(String project_id) {
		super(project_id);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// A message without a "msg" extra is ignored entirely.
		String msg = intent.getStringExtra("msg");
		
		if (msg != null) {
			boolean isGift = false;
			// The popup path needs both this marker in the text and a screen that is off; any
			// other message goes to the notification path.
			if(msg.contains("^__^")){
				isGift = true;
			}
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// isScreenOn is used below API 20 and isInteractive from API 20 on, so exactly one
			// check applies on a device.
			if(isGift && ( ( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH && ! pm.isScreenOn() ) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && !pm.isInteractive() ) )  ){	// 선물도착시 화면이 꺼저있으면 강제로 화면띄움
				// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
				// service context rather than an activity.
				Intent i = new Intent(context, PushPopup.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("msg", msg);
				context.startActivity(i);
			}else{
				SharedPreferences common = getSharedPreferences(this.getPackageName(), 0);
				
				// 노티 생성
				if(common.getBoolean("isPush", true)){
					PendingIntent contentIntent;
					contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, RainbowDefense.class), 0);
					// pushCnt serves as the notification ID. For example, the first push uses ID 0
					// and stores 1, and the next uses 1, so earlier notifications are not
					// replaced.
					int cnt = common.getInt("pushCnt", 0);
					SharedPreferences.Editor edit = common.edit();
					edit.putInt("pushCnt",cnt+1);
					edit.commit();
					
					// From API 16 the framework builder with BigTextStyle lets long messages
					// expand; older devices use the support builder with a ticker.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
						// The pattern waits 500 ms, then vibrates 300 ms. Tapping the notification
						// opens RainbowDefense and auto-cancel removes it.
						Notification noti = new Notification.Builder(context)
								.setContentTitle(getResources().getText(R.string.app_name))
								.setContentText(msg)
								.setSmallIcon(R.drawable.icon)
								.setStyle(new Notification.BigTextStyle().bigText(msg))
								.setVibrate(new long[]{500,300})
								.setContentIntent(contentIntent)
								.setSound(Uri.parse("android.resource://" + getPackageName() + "/"+ R.raw.push))
								.setAutoCancel(true)
								.build();
						
						NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
						manager.notify(cnt,noti);
					}else{
						NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
						Notification noti = builder.setContentIntent(contentIntent)
								.setSmallIcon(R.drawable.icon)
								.setTicker(getResources().getText(R.string.app_name))
								.setWhen(System.currentTimeMillis())
								.setVibrate(new long[]{500,300} )
								.setSound(Uri.parse("android.resource://" + getPackageName() + "/"+ R.raw.push))
								.setAutoCancel(true)  		
								.setContentTitle(getResources().getText(R.string.app_name))  
								.setContentText(msg).build(); //내용
						
							NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
							manager.notify(cnt, noti);
					}
				}
			}
		}
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.d(tag, "on_error. errorId : " + errorId);
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		// Sends the device ID and the registration ID prefixed with "A". Only a reply of exactly
		// "1", after send strips any body tags, sets setPush to true.
		try {
			Vector<NameValuePair> nameValue = new Vector<NameValuePair>();
			nameValue.add(new BasicNameValuePair("id", RainbowDefense.deviceId));
			nameValue.add(new BasicNameValuePair("push", "A"+regId));
			
			RequestParams params = new RequestParams();
			params.put("id", RainbowDefense.deviceId);
			params.put("push", "A"+regId);

			String str = HTTPConnector.send(serverUrl + "rainbow_set_push.php",params);
			
			// Any other reply, including the empty string send gives on failure, leaves setPush
			// unchanged; exceptions are only printed.
			if (str != null) {
				if (str.equals("1")) {
					// 기기 등록됨
					SharedPreferences common = getSharedPreferences(this.getPackageName(), 0);
					SharedPreferences.Editor edit = common.edit();
					edit.putBoolean("setPush", true);
					edit.commit();
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		Log.d(tag, "onUnregistered. regId : " + regId);
	}
}
