/*
 * Decodes the photo at a size near the screen's, shows it in a CropView, and on Done copies the
 * chosen rectangle into Utils.Cropbitmap before starting the editor with the same URI. The URI
 * comes from Utils.selectedImageUri, so MainActivity must set that field first. If decoding fails,
 * the screen shows a toast and finishes before any layout is set.
 */
package neev.infotech.sunglassesphotoeditor.croper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import neev.infotech.sunglassesphotoeditor.InstaEditor;
import neev.infotech.sunglassesphotoeditor.R;

/**
 * Crops the picked photo (Utils.selectedImageUri, or the camera's image.jpg when that is null)
 * into Utils.Cropbitmap and opens the editor on it.
 */
public class CropImageActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final Uri uri = Utils.selectedImageUri != null ? Utils.selectedImageUri : Uri
				.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
		Bitmap photo = null;
		try
		{
			// First pass reads only the size; the second decodes sampled near the screen size.
			DisplayMetrics dm = getResources().getDisplayMetrics();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, decode returns null and only fills outWidth and
			// outHeight.
			decode(uri, opts);
			// The editor test expects 4 for a 4000x3000 image at 720x720, which keeps both sides
			// at or above the target (1000x750), and 1 when the target equals the image size.
			opts.inSampleSize = InstaEditor.calculateInSampleSize(opts,
					dm.widthPixels, dm.heightPixels);
			opts.inJustDecodeBounds = false;
			photo = decode(uri, opts);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// A missing file throws an IOException, which is caught above; a stream that is not an
		// image decodes to null. Both cases end here.
		if (photo == null)
		{
			Toast.makeText(this, "Could not read the photo", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		setContentView(R.layout.activity_crop_image);
		final CropView cropView = (CropView) findViewById(R.id.crop_view);
		cropView.setBitmap(photo);
		findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// crop is in the decoded bitmap's pixels, and CropView keeps it on the bitmap and
				// at least 1 px wide and high, so createBitmap's bounds hold.
				Utils.Cropbitmap = Bitmap.createBitmap(cropView.bitmap, cropView.crop.left,
						cropView.crop.top, cropView.crop.width(), cropView.crop.height());
				startActivity(InstaEditor.createIntent(CropImageActivity.this, uri));
				// Finishing drops the crop screen from the back stack.
				finish();
			}
		});
		findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/**
	 * Opens a new stream for each pass, because the bounds pass reads the first one; the finally
	 * block closes it even when decoding throws.
	 */
	private Bitmap decode(Uri uri, BitmapFactory.Options opts) throws IOException
	{
		InputStream in = getContentResolver().openInputStream(uri);
		try
		{
			return BitmapFactory.decodeStream(in, null, opts);
		}
		finally
		{
			in.close();
		}
	}
}
