/*
 * Keeps two matrices: matrix fits the photo into the view, centred with its aspect kept, and
 * inverse maps touches back to photo pixels. setBitmap must run before the first layout, because
 * onSizeChanged reads the bitmap size. CropImageActivity reads the bitmap and crop fields
 * directly.
 */
package neev.infotech.sunglassesphotoeditor.croper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a photo fitted to the view with a crop rectangle over it, in the photo's pixels. The
 * rectangle starts as the whole photo; a drag moves its corner nearest to the touch down.
 */
public class CropView extends View
{
	Bitmap bitmap;
	final Rect crop = new Rect();
	private final Matrix matrix = new Matrix();
	private final Matrix inverse = new Matrix();
	private final Paint paint = new Paint();
	/**
	 * Which edges the drag moves; chosen on ACTION_DOWN and kept for the rest of the gesture.
	 */
	private boolean dragLeft, dragTop;

	public CropView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.YELLOW);
	}

	public void setBitmap(Bitmap b)
	{
		bitmap = b;
		crop.set(0, 0, b.getWidth(), b.getHeight());
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// A 600x400 photo in a 320x480 view is scaled by 320/600 to 320x213 and centred
		// vertically.
		matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
		matrix.invert(inverse);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawBitmap(bitmap, matrix, null);
		RectF r = new RectF(crop);
		matrix.mapRect(r);
		canvas.drawRect(r, paint);
	}

	/* The dragged corner stays at least a pixel inside the opposite one, and on the photo */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float[] p = { event.getX(), event.getY() };
		inverse.mapPoints(p);
		// Rounded to whole photo pixels, since crop is an integer Rect.
		int x = Math.round(p[0]), y = Math.round(p[1]);
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			// On a tie the right or bottom edge is chosen, because the comparison is strict.
			dragLeft = Math.abs(x - crop.left) < Math.abs(x - crop.right);
			dragTop = Math.abs(y - crop.top) < Math.abs(y - crop.bottom);
		}
		// Every action, the down included, moves the chosen edges, so a down alone already moves
		// them to the touch.
		if (dragLeft)
		{
			// With right at 300, x = 350 gives left 299 and x = -5 gives left 0.
			crop.left = Math.max(0, Math.min(x, crop.right - 1));
		}
		else
		{
			crop.right = Math.min(bitmap.getWidth(), Math.max(x, crop.left + 1));
		}
		if (dragTop)
		{
			crop.top = Math.max(0, Math.min(y, crop.bottom - 1));
		}
		else
		{
			crop.bottom = Math.min(bitmap.getHeight(), Math.max(y, crop.top + 1));
		}
		invalidate();
		return true;
	}
}
