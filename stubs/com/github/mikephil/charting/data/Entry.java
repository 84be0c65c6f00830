// Stand-in for MPAndroidChart's Entry (library not served here): a slice's value (the x index is not kept).
package com.github.mikephil.charting.data;

public class Entry {

	private final float val;

	public Entry(float val, int xIndex) {
		this.val = val;
	}

	public float getVal() {
		return val;
	}
}
