package vallanex.apnname.trial;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs on the main screen, each from its click. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	@Before
	public void freshInstall() {
		Phone.daysAfterInstall(1);
		Phone.mobile(true, "internet.example.com", null);
	}

	private static String text(Config c, int id) {
		return ((TextView) c.findViewById(id)).getText().toString();
	}

	private static int background(Config c, int id) {
		return ((ColorDrawable) c.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void mainScreenShowsAliasApnRainbowAndSlots() throws Exception {
		Config c = Phone.launch();
		TextView alias = c.findViewById(R.id.currentAlias);
		assertEquals("Internet", alias.getText().toString());
		assertEquals(Color.parseColor(Config.colors[Config.APN1]), alias.getCurrentTextColor());
		assertEquals("[ internet.example.com ]", text(c, R.id.currentApn));
		LinearLayout rainbow = c.findViewById(R.id.layRainbow);
		assertEquals(12, rainbow.getChildCount());
		for (int i = 0; i < 12; i++) {
			View strip = rainbow.getChildAt(i);
			assertEquals(Color.parseColor(Config.colors[i]), ((ColorDrawable) strip.getBackground()).getColor());
		}
		assertEquals("APN\nInternet\n#1", text(c, R.id.button1));
		assertEquals(Color.parseColor(Config.colors[Config.APN1]), background(c, R.id.button1));
		assertEquals("APN\nname\n#2", text(c, R.id.button2));
		assertEquals(Color.parseColor(Config.colors[Config.APN2]), background(c, R.id.button2));
	}
}
