/*
 * Resizing happens only in onLayout. Text changes, size changes and setTextSize calls set
 * mNeedsResize, and the next layout measures the box inside the compound paddings. The size then
 * steps down 1px at a time from mMaxTextSize until the text fits or the floor is reached. The new
 * size is applied through super.setTextSize in pixels, which leaves the remembered maximum
 * untouched.
 */
package com.altavo.nss.multiview;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text shrinks, from the size it was given down to a floor, until it fits the
 * view's box. A shorter text grows back to the given size.
 */
public class AutoResizeTextView extends TextView {

	/**
	 * The floor is in sp; resizeText converts it to pixels with the display's density.
	 */
	private static final float MIN_TEXT_SIZE_SP = 6;

	private float mMaxTextSize;
	private boolean mNeedsResize = false;

	public AutoResizeTextView(Context context) {
		this(context, null);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// getTextSize returns pixels, so the maximum holds the XML or style size in px.
		mMaxTextSize = getTextSize();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		// Only outside calls reach this override; resizeText calls super.setTextSize, so shrinking
		// never lowers the maximum.
		mMaxTextSize = getTextSize();
		mNeedsResize = true;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		mNeedsResize = true;
		// requestLayout makes onLayout run again even when the view's bounds stay the same.
		requestLayout();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw || h != oldh) {
			mNeedsResize = true;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (changed || mNeedsResize) {
			mNeedsResize = false;
			resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
					bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	private void resizeText(int width, int height) {
		CharSequence text = getText();
		if (width <= 0 || height <= 0 || text == null || text.length() == 0 || mMaxTextSize <= 0) {
			return;
		}
		float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
				getResources().getDisplayMetrics());
		TextPaint paint = new TextPaint(getPaint());
		float size = mMaxTextSize;
		// Example: a 40px maximum and a 6sp floor at density 2 (12px) try 40, 39, 38 and so on,
		// stopping at the first size that fits or at 12px; that is at most 29 measurements.
		while (size > minSize && !fits(text, paint, size, width, height)) {
			size = Math.max(minSize, size - 1);
		}
		if (size != getTextSize()) {
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	private boolean fits(CharSequence text, TextPaint paint, float size, int width, int height) {
		paint.setTextSize(size);
		// A single line is checked by the full text width and one line's height, since
		// getFontMetricsInt(null) returns the line spacing. Other texts are wrapped at the width
		// with the view's own spacing and padding.
		if (getMaxLines() == 1) {
			return paint.measureText(text, 0, text.length()) <= width
					&& paint.getFontMetricsInt(null) <= height;
		}
		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
		return layout.getHeight() <= height
				&& (getMaxLines() <= 0 || layout.getLineCount() <= getMaxLines());
	}
}
