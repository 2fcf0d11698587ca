/*
 * Launches the app one day after install, prints the four main texts with line breaks as spaces,
 * and draws the decor view into an ARGB_8888 bitmap written as target/screen.png. NATIVE graphics
 * make the drawing real. The qualifiers fix a 360 by 640 dp screen, which xhdpi doubles to 720 by
 * 1280 pixels.
 */
package vallanex.apnname.trial;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the phone's launcher does, in Robolectric, prints the texts that the main
 * screen shows and saves it as target/screen.png. Not part of the test run: README's start
 * command runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void start() throws Exception {
		Phone.daysAfterInstall(1);
		// Fully qualified because Robolectric's Config annotation takes the short name here.
		vallanex.apnname.trial.Config screen = Phone.launch();
		for (int id : new int[] { R.id.currentAlias, R.id.currentApn, R.id.button1, R.id.button2 }) {
			System.out.println(((TextView) screen.findViewById(id)).getText().toString().replace('\n', ' '));
		}
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory; if target is missing, FileOutputStream
		// throws rather than creating it.
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved as target/screen.png");
	}
}
