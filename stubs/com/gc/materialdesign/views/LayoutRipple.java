// Stand-in for MaterialDesign's LayoutRipple (library not served here): a clickable RelativeLayout.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LayoutRipple extends RelativeLayout {

	public LayoutRipple(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}
}
