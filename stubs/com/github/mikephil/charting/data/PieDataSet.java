// Stand-in for MPAndroidChart's PieDataSet (library not served here): the slices' values and colours.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {

	private final List<Entry> yVals;
	private int[] colors = { 0xFF888888 };
	private float sliceSpace;

	public PieDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public void setColors(int[] colors) {
		this.colors = colors;
	}

	/** The colour of the index-th slice, the colours repeating. */
	public int getColor(int index) {
		return colors[index % colors.length];
	}

	public void setSliceSpace(float degrees) {
		sliceSpace = degrees;
	}

	public float getSliceSpace() {
		return sliceSpace;
	}
}
