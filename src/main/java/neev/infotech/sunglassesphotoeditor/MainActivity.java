/*
 * Two buttons start external pickers with different request codes. onActivityResult stores the
 * picked URI in the static Utils.selectedImageUri, or null for the camera, and then starts
 * CropImageActivity, which reads that field. The camera writes to a fixed image.jpg on external
 * storage, the same path CropImageActivity falls back to when the field is null.
 */
package neev.infotech.sunglassesphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

import neev.infotech.sunglassesphotoeditor.croper.CropImageActivity;
import neev.infotech.sunglassesphotoeditor.croper.Utils;

/**
 * The launcher screen: picks a photo from the gallery or the camera and sends it to be cropped.
 */
public class MainActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
						InstaEditor.RESULT_FROM_GALLERY);
			}
		});
		findViewById(R.id.camera).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the camera writes the full picture to this file, so no data is
				// read from its result.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						Environment.getExternalStorageDirectory(), "image.jpg")));
				startActivityForResult(intent, InstaEditor.RESULT_FROM_CAMERA);
			}
		});
	}

	/**
	 * As in the editor: the gallery hands on the picked URI, the camera null for its file.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled pick or any other request code leaves this screen as it is.
		if (resultCode == RESULT_OK
				&& (requestCode == InstaEditor.RESULT_FROM_GALLERY || requestCode == InstaEditor.RESULT_FROM_CAMERA))
		{
			// Setting null for the camera also clears a URI left from an earlier gallery pick, so
			// the crop screen reads the camera file instead.
			Utils.selectedImageUri = requestCode == InstaEditor.RESULT_FROM_GALLERY ? data
					.getData() : null;
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("isFromMain", true);
			startActivity(intent);
		}
	}
}
