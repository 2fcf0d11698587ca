/*
 * Tests of what the app's broadcast receivers do. CONNECTIVITY_ACTION records a connected APN into
 * the two slots and its history, or stores why mobile data is offline. The reason becomes the text
 * of the APN notification. The airplane mode, SIM and boot broadcasts run the same update, and a
 * poll follows up after flight mode. The setup turns on everything that lets data flow: SIM ready,
 * an operator, and mobile and roaming data enabled. Each test then takes conditions away.
 */
package vallanex.apnname.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs that broadcasts start: recording the APN, online/offline updates, flight mode. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

	private Context c;

	@Before
	public void freshInstall() {
		Phone.daysAfterInstall(1);
		c = Phone.app();
		Prefs.setNotifyApn(c, true);
		shadowOf(Phone.telephony()).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(Phone.telephony()).setNetworkOperator("00101");
		Phone.mobileData(true);
		Phone.roamingData(true);
	}

	/**
	 * Returns the reason the receiver stored; once online it holds the alias, as in
	 * stateBroadcastsRunTheSameUpdate.
	 */
	private String offlineReason() {
		Phone.broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		return Prefs.getReason(c);
	}

	@Test
	public void offlineReasonsInTheirOrder() {
		// Every failure is set at once, and each step clears the highest-ranked one. The order is
		// Wi-Fi, flight mode, SIM, service, data settings, connecting, then the network's own
		// reason.
		Phone.mobile(false, "internet.example.com", null);
		Phone.wifi("home");
		Phone.flightMode(true);
		shadowOf(Phone.telephony()).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		shadowOf(Phone.telephony()).setNetworkOperator("");
		shadowOf(Phone.telephony()).setIsNetworkRoaming(true);
		Phone.mobileData(false);
		// The Wi-Fi reason is HTML, so fromHtml strips the markup before the comparison.
		assertEquals("WiFi \"home\" connected", android.text.Html.fromHtml(offlineReason()).toString());
		Phone.wifi(null);
		assertEquals("Flight mode enabled", offlineReason());
		Phone.flightMode(false);
		assertEquals("Missing SIM card", offlineReason());
		shadowOf(Phone.telephony()).setSimState(TelephonyManager.SIM_STATE_READY);
		assertEquals("No network service", offlineReason());
		shadowOf(Phone.telephony()).setNetworkOperator("00101");
		// While roaming, disabled mobile data reads as the roaming variant; without roaming it
		// reads as plain mobile data.
		assertEquals("Mobile/roaming data disabled", offlineReason());
		shadowOf(Phone.telephony()).setIsNetworkRoaming(false);
		assertEquals("Mobile data disabled", offlineReason());
		Phone.mobileData(true);
		shadowOf(Phone.telephony()).setIsNetworkRoaming(true);
		Phone.roamingData(false);
		// Mobile data is on, but roaming with roaming data off still blocks.
		assertEquals("Mobile/roaming data disabled", offlineReason());
		Phone.roamingData(true);
		assertEquals("Connecting to the network", offlineReason());
		Phone.mobile(false, "internet.example.com", "apnChanged");
		assertEquals("APN changed, reconnecting", offlineReason());
	}

	private ApnManager online(String apn) {
		Phone.mobile(true, apn, null);
		Phone.broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		return new ApnManager(c);
	}

	@Test
	public void onlineRecordsTheApnInItsSlot() {
		// alpha fills slot 1 and beta slot 2. The alias Beta comes from the APN, and the number is
		// the slot.
		ApnManager a = online("alpha.example");
		assertEquals("alpha.example", a.getApn());
		assertEquals("1", a.getNumber());
		a = online("beta.example");
		assertEquals("Beta", a.getAlias());
		assertEquals("2", a.getNumber());
		a.updateAlias("Bee");
		a.updateColor2(true);
		assertEquals("1", online("alpha.example").getNumber());
		// An unknown APN goes into the inactive slot; the APN it replaces goes to the history.
		a = online("gamma.example");
		assertEquals("gamma.example", a.getApn());
		assertEquals("2", a.getNumber());
		assertEquals("APN\nAlpha\n#1", a.getLabel1());
		assertEquals(Color.parseColor(Config.colors[Config.COLORMAX]), a.getColor());
		// Seen again, it comes back with its alias and colour.
		a = online("beta.example");
		assertEquals("1", a.getNumber());
		assertEquals("Bee", a.getAlias());
		assertEquals(Color.parseColor(Config.colors[Config.APN2 + 1]), a.getColor());
	}

	@Test
	public void onlineAndOfflinePostTheNotificationOnlyWhenTheReasonChanges() {
		online("internet.example.com");
		Notification n = Phone.notification(Notify.OPENAPN);
		assertEquals("APN Internet", Phone.title(n));
		assertEquals(c.getString(R.string.strTouch), Phone.content(n));
		Phone.mobile(false, "internet.example.com", null);
		Phone.wifi("home");
		Phone.broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		assertEquals("WiFi \"home\" connected", Phone.content(Phone.notification(Notify.OPENAPN)));
		// After cancelAll the same reason arrives again and nothing is reposted, because posting
		// needs a changed reason.
		Phone.cancelAll();
		Phone.broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		assertNull(Phone.notification(Notify.OPENAPN));
	}

	@Test
	public void flightModeUpdatesAtOnceThenPollsForTheReason() {
		Phone.mobile(false, "internet.example.com", null);
		// The airplane broadcast updates the notification at once. The later change is picked up
		// within a second with no broadcast, through the poll.
		Phone.flightMode(true);
		Phone.broadcast("android.intent.action.AIRPLANE_MODE");
		assertEquals("Flight mode enabled", Phone.content(Phone.notification(Notify.OPENAPN)));
		Phone.flightMode(false);
		Phone.mobileData(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Mobile data disabled", Phone.content(Phone.notification(Notify.OPENAPN)));
	}

	@Test
	public void stateBroadcastsRunTheSameUpdate() {
		Phone.mobile(false, "internet.example.com", null);
		// A SIM that needs a PIN gives its own reason.
		shadowOf(Phone.telephony()).setSimState(TelephonyManager.SIM_STATE_PIN_REQUIRED);
		Phone.broadcast("android.intent.action.SIM_STATE_CHANGED");
		assertEquals("PIN code required", Prefs.getReason(c));
		Phone.mobile(true, "internet.example.com", null);
		Phone.broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertEquals("Internet", Prefs.getReason(c));
	}

	@Test
	public void notificationClickOpensTheApnSettings() throws Exception {
		online("internet.example.com");
		// The pending intent is delivered through the main looper, so the idle must run before the
		// started activity is read.
		Phone.notification(Notify.OPENAPN).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(Phone.app()).getNextStartedActivity();
		assertEquals(Settings.ACTION_APN_SETTINGS, opened.getAction());
	}
}
