/*
 * Finds the launcher activity the way the platform does, from the manifest's launcher intent, so
 * this screenshot and StartTest follow whatever class the manifest names. start() builds that
 * activity through Robolectric's full setup, and writeScreen draws its decor view into a PNG.
 */
package neev.infotech.sunglassesphotoeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): Robolectric is Android's host here. This starts the launcher
 * activity that the manifest names, as Android would, and writes its screen to
 * target/screen.png. Its name is outside surefire's test patterns, so only -Dtest=Launch runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
	/* Resolves the manifest's launcher intent and starts the activity that it names */
	static Activity start()
	{
		Context app = RuntimeEnvironment.getApplication();
		// This is null when the manifest declares no launcher activity for the package.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		try
		{
			// setup() runs create, start, post-create, resume and visible, so the decor view is
			// laid out and has a size to draw.
			return Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
					intent).setup().get();
		}
		catch (ClassNotFoundException e)
		{
			// A manifest naming a class that is not on the classpath fails the run here.
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void writeScreen() throws Exception
	{
		View screen = start().getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// Relative to the working directory; made absolute so the printed path can be used as it
		// is.
		File png = new File("target/screen.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(png);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen written to " + png);
	}
}
