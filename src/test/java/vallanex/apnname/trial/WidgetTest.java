/*
 * Places a widget through the shadow host, sends APPWIDGET_UPDATE with its id, and checks the
 * title and two icon pixels. It then clicks the widget after an APN change and checks the new
 * alias and the opened APN settings. NATIVE graphics are needed for the icon bitmap to hold drawn
 * pixels.
 */
package vallanex.apnname.trial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** The home-screen widget, from APPWIDGET_UPDATE and from a click on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WidgetHost.class)
public class WidgetTest {

	@Test
	public void updateShowsAliasAndIconAndClickOpensTheApnSettings() {
		Phone.daysAfterInstall(1);
		Phone.mobile(true, "internet.example.com", null);
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(Phone.app()));
		// Binds a new widget id for the Widget provider, inflated from R.layout.widget.
		int id = host.createWidget(Widget.class, R.layout.widget);
		Phone.app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id }));
		// Runs the update receiver before the view is read.
		shadowOf(Looper.getMainLooper()).idle();
		View widget = host.getViewFor(id);
		assertEquals("Internet", ((TextView) widget.findViewById(R.id.widget_title)).getText().toString());
		ImageView icon = widget.findViewById(R.id.ic_icon);
		// The icon's side in pixels. The top-centre pixel (dim/2, 1) samples the square, and
		// (dim/2, dim/5), lower down, samples the circle.
		int dim = Phone.app().getResources().getDimensionPixelSize(R.dimen.widgetIconSize);
		// The square takes the APN colour while connecting or connected; the circle is white.
		assertEquals(Color.parseColor(vallanex.apnname.trial.Config.colors[vallanex.apnname.trial.Config.APN1]),
				((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(dim / 2, 1));
		assertEquals(Color.WHITE, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(dim / 2, dim / 5));

		Phone.mobile(true, "wap.example.com", null);
		widget.findViewById(R.id.widget_layout).performClick();
		// The click's update reaches this id only through WidgetHost, so the view is fetched again
		// from getViewFor to see the new title.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Wap", ((TextView) host.getViewFor(id).findViewById(R.id.widget_title)).getText().toString());
		assertEquals(Settings.ACTION_APN_SETTINGS, shadowOf(Phone.app()).getNextStartedActivity().getAction());
	}
}
