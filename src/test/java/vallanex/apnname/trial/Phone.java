package vallanex.apnname.trial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/** Test side: the phone's state as Robolectric's shadows report it, and the launcher's start. */
final class Phone {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A fresh install in use: Robolectric's clock starts at the install time. */
	static void daysAfterInstall(int days) {
		ShadowSystemClock.advanceBy(Duration.ofDays(days));
	}

	/** The mobile network as the phone reports it: connected or not, the APN and the reason. */
	static void mobile(boolean connected, String apn, String reason) {
		NetworkInfo ni = ShadowNetworkInfo.newInstance(
				connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, connected);
		shadowOf(ni).setExtraInfo(apn);
		ReflectionHelpers.setField(ni, "mReason", reason);
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ni);
	}

	/** The notification posted under this id, or null. */
	static Notification notification(int id) {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(id);
	}

	/** Starts the app as the launcher does, from the manifest's MAIN/LAUNCHER intent. */
	static Config launch() throws ClassNotFoundException {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return (Config) Robolectric.buildActivity(activity, intent).setup().get();
	}
}
