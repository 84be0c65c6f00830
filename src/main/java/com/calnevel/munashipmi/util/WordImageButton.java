package com.calnevel.munashipmi.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/**
 * An ImageButton that writes its content description over its image, so that a plain placeholder
 * shape says what the button does. The word is white with a dark outline, readable on any colour,
 * and it hides and takes taps with the button itself.
 */
public class WordImageButton extends ImageButton {

	private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float textSize;

	public WordImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
		fill.setTypeface(Typeface.DEFAULT_BOLD);
		fill.setTextAlign(Paint.Align.CENTER);
		fill.setColor(Color.WHITE);
		outline.set(fill);
		outline.setColor(0xFF212121);
		outline.setStyle(Paint.Style.STROKE);
		outline.setStrokeJoin(Paint.Join.ROUND);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getContentDescription() == null) {
			return;
		}
		String word = getContentDescription().toString();
		// a word wider than the button is made smaller to fit
		fill.setTextSize(textSize);
		fill.setTextSize(textSize * Math.min(1f, getWidth() * 0.9f / fill.measureText(word)));
		outline.setTextSize(fill.getTextSize());
		outline.setStrokeWidth(fill.getTextSize() / 5);
		float x = getWidth() / 2f;
		float y = getHeight() / 2f - (fill.ascent() + fill.descent()) / 2;
		canvas.drawText(word, x, y, outline);
		canvas.drawText(word, x, y, fill);
	}
}
