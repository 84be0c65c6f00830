// Stand-in for MPAndroidChart's PieChart (library not served here): draws the data's slices in the
// data set's colours, each with the label that its entry's x index names.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;

import java.util.List;

public class PieChart extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PieData data;
	private boolean drawXValues = true, drawYValues = true, drawHole = true;

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(32);
	}

	public void setDrawYValues(boolean enabled) {
		drawYValues = enabled;
	}

	public void setDrawXValues(boolean enabled) {
		drawXValues = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
	}

	public void setData(PieData data) {
		this.data = data;
		invalidate();
	}

	public PieData getData() {
		return data;
	}

	public void animateXY(int durationMillisX, int durationMillisY) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null) {
			return;
		}
		List<Entry> entries = data.getDataSet().getYVals();
		float sum = 0;
		for (Entry e : entries) {
			sum += e.getVal();
		}
		float size = Math.min(getWidth(), getHeight()) - 8;
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = size / 2;
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		float start = -90;
		for (int k = 0; k < entries.size(); k++) {
			float sweep = 360 * entries.get(k).getVal() / sum;
			paint.setColor(data.getDataSet().getColor(k));
			canvas.drawArc(oval, start, sweep - data.getDataSet().getSliceSpace(), true, paint);
			double mid = Math.toRadians(start + sweep / 2);
			float tx = cx + (float) (Math.cos(mid) * r * 0.6), ty = cy + (float) (Math.sin(mid) * r * 0.6);
			paint.setColor(Color.WHITE);
			if (drawXValues) {
				canvas.drawText(data.getXVals().get(entries.get(k).getXIndex()), tx, ty, paint);
			}
			if (drawYValues) {
				canvas.drawText(String.valueOf(entries.get(k).getVal()), tx, ty + 36, paint);
			}
			start += sweep;
		}
		if (drawHole) {
			paint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, r / 2, paint);
		}
	}
}
