// Stand-in for MaterialDesign's SnackBar (library not served here): a bar at the bottom of the
// activity with the text and one button; the button runs the listener and hides the bar.
package com.gc.materialdesign.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SnackBar {

	private final Activity activity;
	private final LinearLayout bar;

	public SnackBar(Activity activity, String text, String buttonText, final View.OnClickListener onClickListener) {
		this.activity = activity;
		bar = new LinearLayout(activity);
		bar.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView message = new TextView(activity);
		message.setText(text);
		message.setTextColor(Color.WHITE);
		message.setPadding(24, 24, 24, 24);
		bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button button = new Button(activity);
		button.setText(buttonText);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ViewGroup) bar.getParent()).removeView(bar);
				onClickListener.onClick(v);
			}
		});
		bar.addView(button);
	}

	public void show() {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}
}
