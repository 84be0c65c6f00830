package com.gc.materialdesign.utils;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public class Utils {
	/**
	 * Converts the given value to pixel size.<br/>
	 * Is used to support different screen resolutions.
	 * @param dpValue The value to convert to pixel.
	 * @return The value from dp in pixel.
	 */
	public static int dpToPx(float dpValue, Resources resources) {
	    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, resources.getDisplayMetrics());
	    return px;
	}
	
	/**
	 * Parsing a string to a float<br/>
	 * Note that characters like dp or dip are sorted out.
	 * @param dipOrDpValue The value to convert e.g. 50dip
	 * @return e.g. 50.0 (float)
	 */
	public static float dipOrDpToFloat(String dipOrDpValue) {
		int dipIndex = dipOrDpValue.indexOf("dp");
		if (dipIndex != -1)
			dipOrDpValue = dipOrDpValue.replace("dp", "");
		else 
			dipOrDpValue = dipOrDpValue.replace("dip", "");
		return Float.parseFloat(dipOrDpValue);
	}
	
	/**
	 * Calculates the view's position inside of the whole window.
	 */
	public static int getRelativeTop(View myView) {
	    if (myView.getId() == android.R.id.content)
	        return myView.getTop();
	    else
	        return myView.getTop() + getRelativeTop((View) myView.getParent());
	}

	/**
	 * Calculates the view's position inside of the whole window.
	 */
	public static int getRelativeLeft(View myView) {
	    if (myView.getId() == android.R.id.content)
	        return myView.getLeft();
	    else
	        return myView.getLeft() + getRelativeLeft((View) myView.getParent());
	}
}
