/*
 * Registered through WidgetTest's shadows setting, it turns a provider-wide update into per-id
 * updates that the shadow host renders.
 */
package vallanex.apnname.trial;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Test side, the home screen's part: Robolectric drops updateAppWidget(ComponentName,
 * RemoteViews); a launcher hands it on to each widget that is placed for that provider.
 */
@Implements(AppWidgetManager.class)
public class WidgetHost extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		// Uses the ids created for the provider; when none exist, nothing is updated.
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
