/*
 * Draws one line of text over a sticker: the base class paints the bitmap and any edit handles
 * first, then this class paints the text through the same shared mMatrix, so every move, scale and
 * turn from touches applies to the text as well.
 */
package com.example.mystickerlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A sticker that draws its text in the given colour, centred over its bitmap, and moves, scales
 * and rotates with it.
 */
public class BubbleTextView extends StickerViews
{
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mText = "";

	public BubbleTextView(Context context, int color, int id)
	{
		super(context);
		setId(id);
		mTextPaint.setColor(color);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		// 24 times the screen density, so 48 px at density 2.
		mTextPaint.setTextSize(24 * getResources().getDisplayMetrics().density);
	}

	public void setText(String text)
	{
		mText = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.save();
		canvas.concat(mMatrix);
		// x is half the bitmap width; the baseline (height - ascent - descent) / 2 centres the
		// glyph box, because ascent is negative. For a 100 px bitmap with ascent -20 and descent
		// 5, y = (100 + 20 - 5) / 2 = 57.5, and the box spans 37.5 to 62.5 around 50.
		canvas.drawText(mText, mBitmap.getWidth() / 2f, (mBitmap.getHeight()
				- mTextPaint.ascent() - mTextPaint.descent()) / 2, mTextPaint);
		canvas.restore();
	}
}
