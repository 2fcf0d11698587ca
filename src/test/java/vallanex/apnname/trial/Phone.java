/*
 * Static helpers that put the phone's state into Robolectric's shadows. They cover the clock, the
 * mobile and Wi-Fi NetworkInfo, telephony, settings and notifications, and they start the app as
 * the launcher does. The tests share all this state through the application's system services, and
 * the app reads it from there, so each helper must run before the broadcast or launch that should
 * see it.
 */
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
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

/** Test side: the phone's state as Robolectric's shadows report it, and the launcher's start. */
final class Phone {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A fresh install in use: Robolectric's clock starts at the install time. */
	static void daysAfterInstall(int days) {
		// Adds to the clock, so calls accumulate: GatesTest goes 1 day, then 6 days 1 hour, then
		// 7, then 7, ending past day 21.
		ShadowSystemClock.advanceBy(Duration.ofDays(days));
	}

	/** The mobile network as the phone reports it: connected or not, the APN and the reason. */
	static void mobile(boolean connected, String apn, String reason) {
		// The arguments are the state, the type, subtype 0, available, and whether it is
		// connected.
		NetworkInfo ni = ShadowNetworkInfo.newInstance(
				connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, connected);
		// For mobile networks the APN name travels as the NetworkInfo's extra info.
		shadowOf(ni).setExtraInfo(apn);
		// No shadow setter exists for the reason, so it is written reflectively; null means no
		// reason, while apnChanged leads ReceiverTest to "APN changed, reconnecting".
		ReflectionHelpers.setField(ni, "mReason", reason);
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ni);
	}

	static TelephonyManager telephony() {
		return (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** Mobile data on or off, read through the default data subscription as Android does. */
	static void mobileData(boolean on) {
		// Makes the per-subscription TelephonyManager for the default data subscription the same
		// shadowed instance, so setDataEnabled reaches the reads made through that subscription.
		shadowOf(telephony()).setTelephonyManagerForSubscriptionId(
				SubscriptionManager.getDefaultDataSubscriptionId(), telephony());
		shadowOf(telephony()).setDataEnabled(on);
	}

	/** Wi-Fi connected to this SSID, or not connected when it is null. */
	static void wifi(String ssid) {
		NetworkInfo ni = ShadowNetworkInfo.newInstance(
				ssid != null ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, ssid != null);
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
		if (ssid != null) {
			WifiInfo info = ShadowWifiInfo.newInstance();
			shadowOf(info).setSSID(ssid);
			shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		}
	}

	/**
	 * Android answers the app's Settings.System and Settings.Secure reads of these keys from
	 * Settings.Global; Robolectric keeps the tables apart, so the phone's value is put in both.
	 */
	static void flightMode(boolean on) {
		ShadowSettings.setAirplaneMode(on);
	}

	static void roamingData(boolean on) {
		// The same 0 or 1 goes into both tables, so a read through either sees the phone's
		// setting.
		Settings.Global.putInt(app().getContentResolver(), Settings.Global.DATA_ROAMING, on ? 1 : 0);
		Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.DATA_ROAMING, on ? 1 : 0);
	}

	/** Sends the broadcast as the system does and lets the receivers run. */
	static void broadcast(String action) {
		app().sendBroadcast(new Intent(action));
		// Idling the main looper runs the registered receivers before the call returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The notification posted under this id, or null. */
	static Notification notification(int id) {
		// Null when nothing was posted under the id, or after it was cancelled.
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(id);
	}

	static String title(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	static String content(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	static void cancelAll() {
		((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/** Starts the app as the launcher does, from the manifest's MAIN/LAUNCHER intent. */
	static Config launch() throws ClassNotFoundException {
		// The class comes from the manifest's launcher entry, not a hard-coded name. The cast
		// throws if that activity is not Config; setup() drives it through create, start and
		// resume.
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return (Config) Robolectric.buildActivity(activity, intent).setup().get();
	}
}
