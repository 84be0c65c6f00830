// Stand-in for MPAndroidChart's ColorTemplate (library not served here): HIPMI_COLOR holds the four
// colours VoteAdapter gives rows 0-3 (the app's blue, hijau, kuningtua and red).
package com.github.mikephil.charting.utils;

public class ColorTemplate {

	public static final int[] HIPMI_COLOR = { 0xFF1E88E5, 0xFF43A047, 0xFFF9A825, 0xFFE53935 };
}
