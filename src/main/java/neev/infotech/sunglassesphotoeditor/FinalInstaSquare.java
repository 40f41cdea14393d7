package neev.infotech.sunglassesphotoeditor;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the picture that the editor saved, at the ImagePath extra.
 */
public class FinalInstaSquare extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_final_insta_square);
		((ImageView) findViewById(R.id.final_image)).setImageURI(Uri
				.parse(getIntent().getStringExtra("ImagePath")));
	}
}
