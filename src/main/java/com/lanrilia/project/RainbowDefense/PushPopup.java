/*
 * Popup activity that shows the "msg" extra of its starting intent and whose open button starts
 * RainbowDefense and then finishes itself.
 */
package com.lanrilia.project.RainbowDefense;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class PushPopup extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These flags let the window show over the lock screen and switch the display on.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.push_popup);
		((TextView) findViewById(R.id.msg)).setText(getIntent().getStringExtra("msg"));
		findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PushPopup.this, RainbowDefense.class));
				// Finishing removes the popup from the back stack, so leaving the game does not
				// return to it.
				finish();
			}
		});
	}
}
