/*
 * One Matrix, mMatrix, maps bitmap pixels to view pixels, and drawing, hit testing and gestures
 * all go through it. onSizeChanged seeds it with a centring translation, onTouchEvent
 * post-multiplies moves, scales and turns onto it, and onDraw and corners() read it back. The
 * bitmap must be set before the first layout or draw, since both read its size. The
 * OperationListener must be set before touches reach the sticker, because a down on it calls the
 * listener directly.
 */
package com.example.mystickerlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker drawn over the photo through a matrix, first centred in the view. One finger moves
 * it; two fingers scale and rotate it about their midpoint. In edit mode a border and a delete
 * control (a red circle with a white x at the first corner) are drawn too.
 */
public class StickerViews extends View
{
	Bitmap mBitmap;
	/**
	 * Composed with post* calls, so each change is applied in view coordinates on top of the ones
	 * before it.
	 */
	final Matrix mMatrix = new Matrix();
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mDeletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Radius of the red delete circle, 12 dp in pixels; it is also the radius within which a down
	 * counts as a tap on delete.
	 */
	private final float mDeleteRadius;
	private boolean mInEdit;
	/**
	 * Set once a second finger comes down; from then on one-finger moves stop dragging until the
	 * next ACTION_DOWN clears it.
	 */
	private boolean mZoom;
	/**
	 * The previous point, finger spacing and angle in degrees, kept so each move applies only the
	 * change since the last event.
	 */
	private float mLastX, mLastY, mLastSpacing, mLastRotation;
	private OperationListener mListener;

	public interface OperationListener
	{
		void onDeleteClick();

		void onEdit(StickerViews stickerView);

		void onTop(StickerViews stickerView);
	}

	public StickerViews(Context context)
	{
		super(context);
		mDeleteRadius = 12 * getResources().getDisplayMetrics().density;
		mLinePaint.setColor(Color.WHITE);
		mLinePaint.setStrokeWidth(2);
		mDeletePaint.setColor(Color.RED);
	}

	public void setImageBitmap(Bitmap bitmap)
	{
		mBitmap = bitmap;
		invalidate();
	}

	public void setInEdit(boolean inEdit)
	{
		mInEdit = inEdit;
		invalidate();
	}

	/* alpha runs from 0 (transparent) to 1 (opaque) */
	public void setStickerAlpha(float alpha)
	{
		// Maps 0..1 onto 0..255; 0.5 gives 127 because the cast drops the .5 of 127.5.
		mPaint.setAlpha((int) (alpha * 255));
		invalidate();
	}

	public void setOperationListener(OperationListener listener)
	{
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Centres the sticker only on the first layout, when the old size is 0x0, so later size
		// changes keep the user's placement. A 92x44 bitmap in a 320x213 view starts translated by
		// (114, 84.5).
		if (oldw == 0 && oldh == 0)
		{
			mMatrix.setTranslate((w - mBitmap.getWidth()) / 2f,
					(h - mBitmap.getHeight()) / 2f);
		}
	}

	/* The bitmap's four corners in view coordinates, clockwise from its top left */
	private float[] corners()
	{
		float[] c = { 0, 0, mBitmap.getWidth(), 0, mBitmap.getWidth(),
				mBitmap.getHeight(), 0, mBitmap.getHeight() };
		// mapPoints transforms the array in place, so c holds view coordinates afterwards.
		mMatrix.mapPoints(c);
		return c;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawBitmap(mBitmap, mMatrix, mPaint);
		if (mInEdit)
		{
			float[] c = corners();
			// Joins each corner to the next, wrapping index 8 back to 0, so four lines close the
			// outline even when the sticker is rotated.
			for (int i = 0; i < 8; i += 2)
			{
				canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8],
						mLinePaint);
			}
			// The white x reaches half the radius on each side of the corner, so it stays inside
			// the circle.
			float r = mDeleteRadius / 2;
			canvas.drawCircle(c[0], c[1], mDeleteRadius, mDeletePaint);
			canvas.drawLine(c[0] - r, c[1] - r, c[0] + r, c[1] + r, mLinePaint);
			canvas.drawLine(c[0] - r, c[1] + r, c[0] + r, c[1] - r, mLinePaint);
		}
	}

	/**
	 * A down that misses both the delete control and the sticker returns false, so the gesture
	 * goes on to what lies beneath.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			float[] c = corners();
			// Measures the distance to the mapped top-left corner. This runs before the bitmap hit
			// test, so a tap on the part of the circle outside the bitmap still deletes.
			if (mInEdit
					&& Math.hypot(event.getX() - c[0], event.getY() - c[1]) <= mDeleteRadius)
			{
				mListener.onDeleteClick();
				return true;
			}
			// Maps the touch back into bitmap pixels, so the hit test follows rotation and scale
			// instead of testing a box in view space.
			Matrix inverse = new Matrix();
			mMatrix.invert(inverse);
			float[] p = { event.getX(), event.getY() };
			inverse.mapPoints(p);
			if (p[0] < 0 || p[1] < 0 || p[0] > mBitmap.getWidth()
					|| p[1] > mBitmap.getHeight())
			{
				return false;
			}
			// onEdit and onTop are called before the gesture state is reset.
			mListener.onEdit(this);
			mListener.onTop(this);
			// Every new gesture starts as a drag.
			mZoom = false;
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Records the first two pointers' spacing and angle as the baseline, so the first move
			// after this applies only the change from here.
			mZoom = true;
			mLastSpacing = spacing(event);
			mLastRotation = rotation(event);
			break;
		case MotionEvent.ACTION_MOVE:
			// The pointer count check skips scaling once a finger has lifted while mZoom stays
			// set; such moves only redraw.
			if (mZoom && event.getPointerCount() > 1)
			{
				float spacing = spacing(event);
				float rotation = rotation(event);
				float midX = (event.getX(0) + event.getX(1)) / 2;
				float midY = (event.getY(0) + event.getY(1)) / 2;
				// Scale and rotation both pivot on the fingers' midpoint, so that point stays
				// under them. Spreading from 40 to 80 px apart gives a factor of 2.
				mMatrix.postScale(spacing / mLastSpacing, spacing / mLastSpacing,
						midX, midY);
				mMatrix.postRotate(rotation - mLastRotation, midX, midY);
				mLastSpacing = spacing;
				mLastRotation = rotation;
			}
			else if (!mZoom)
			{
				// One-finger drag: translates by the finger's movement since the previous event.
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				mLastX = event.getX();
				mLastY = event.getY();
			}
			invalidate();
			break;
		default:
			break;
		}
		// Once the sticker has taken the down, every other action, including the ups, is consumed.
		return true;
	}

	private float spacing(MotionEvent event)
	{
		// Distance between pointers 0 and 1; the event must hold at least two pointers.
		return (float) Math.hypot(event.getX(0) - event.getX(1),
				event.getY(0) - event.getY(1));
	}

	private float rotation(MotionEvent event)
	{
		// Angle of the line from pointer 1 to pointer 0, from -180 to 180 degrees; only
		// differences between calls are used.
		return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1),
				event.getX(0) - event.getX(1)));
	}
}
