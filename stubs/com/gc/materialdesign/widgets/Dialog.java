// Stand-in for MaterialDesign's Dialog (library not served here): a title, a message and
// Accept / Cancel buttons that run the listeners given (Cancel alone dismisses).
package com.gc.materialdesign.widgets;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Dialog extends android.app.Dialog {

	private final Button accept, cancel;

	public Dialog(Context context, String title, String message) {
		super(context);
		setTitle(title);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(32, 32, 32, 32);
		TextView text = new TextView(context);
		text.setText(message);
		layout.addView(text);
		accept = new Button(context);
		accept.setText("Accept");
		cancel = new Button(context);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layout.addView(accept);
		layout.addView(cancel);
		setContentView(layout);
	}

	public void setOnAcceptButtonClickListener(View.OnClickListener listener) {
		accept.setOnClickListener(listener);
	}

	public void setOnCancelButtonClickListener(View.OnClickListener listener) {
		cancel.setOnClickListener(listener);
	}
}
