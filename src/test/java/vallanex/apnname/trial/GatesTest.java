/*
 * Tests of the trial expiry and the licence gate. The trial test moves Robolectric's clock from
 * day 1 past days 7, 14 and 21, and checks at each step what a click still does. The licence tests
 * set the not-licensed flag before launch and check the dialog and its buttons. In the paid build,
 * openApnSettings starts Licenservice, and the stub checker in this tree refuses every check.
 */
package vallanex.apnname.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The trial and licence gates. */
@RunWith(RobolectricTestRunner.class)
public class GatesTest {

	/**
	 * The full version's store page, which every gate opens.
	 */
	private static final String FULL = "market://details?id=vallanex.apnname";

	@Before
	public void freshInstall() {
		Phone.daysAfterInstall(1);
		Phone.mobile(true, "internet.example.com", null);
	}

	private static int color1(Config c) {
		return new ApnManager(c).getColor1();
	}

	@Test
	public void trialStepsAfter7And14And21Days() throws Exception {
		Config c = Phone.launch();
		c.findViewById(R.id.button3).performClick();
		// An hour past the 7th day, then past the 14th and the 21st.
		ShadowSystemClock.advanceBy(Duration.ofDays(6).plusHours(1));
		c.findViewById(R.id.button1).performClick();
		assertEquals(c.getString(R.string.strExpired), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(c).getNextStartedActivity());
		assertEquals(Color.parseColor(Config.colors[Config.APN1 + 1]), color1(c));

		// Past day 14 the click opens the store page and still steps the colour, to APN1+2.
		Phone.daysAfterInstall(7);
		c.findViewById(R.id.button1).performClick();
		assertEquals(FULL, shadowOf(c).getNextStartedActivity().getDataString());
		assertEquals(Color.parseColor(Config.colors[Config.APN1 + 2]), color1(c));

		Phone.daysAfterInstall(7);
		// Clears the day 7 toast so that the assertion below must see a new one.
		ShadowToast.reset();
		c.findViewById(R.id.button1).performClick();
		assertEquals(c.getString(R.string.strExpired), ShadowToast.getTextOfLatestToast());
		assertEquals(FULL, shadowOf(c).getNextStartedActivity().getDataString());
		assertEquals(Color.parseColor(Config.colors[Config.APN1 + 2]), color1(c));
		// Past day 21 the colour stays at APN1+2 and the notify setting that button3 turned on is
		// cleared with its notification. The title click opens only the store page; no APN
		// settings follow it.
		assertFalse(Prefs.getNotifyApn(c));
		assertNull(Phone.notification(Notify.OPENAPN));
		c.findViewById(R.id.layTitle).performClick();
		assertEquals(FULL, shadowOf(c).getNextStartedActivity().getDataString());
		assertNull(shadowOf(c).getNextStartedActivity());
	}

	/**
	 * Set by flaggedLaunch; the tests use it after the call returns.
	 */
	private Config flagged;

	/** Launches the app with the not-licensed flag that Licenservice writes. */
	private Dialog flaggedLaunch() throws Exception {
		// Writing the flag before the launch makes the screen toast that it is validating and show
		// the buy dialog at once.
		Prefs.setNotLicensed(Phone.app(), true);
		flagged = Phone.launch();
		assertEquals(flagged.getString(R.string.toastValidatingLicense), ShadowToast.getTextOfLatestToast());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(flagged.getString(R.string.licBuy),
				((TextView) dialog.findViewById(R.id.message)).getText().toString());
		return dialog;
	}

	@Test
	public void notLicensedShowsTheDialogAndBuyOpensTheFullVersion() throws Exception {
		Dialog dialog = flaggedLaunch();
		// While the dialog is up, the slot click leaves the colour at APN1.
		flagged.findViewById(R.id.button1).performClick();
		assertEquals(Color.parseColor(Config.colors[Config.APN1]), color1(flagged));
		dialog.findViewById(R.id.btnOk).performClick();
		assertEquals(FULL, shadowOf(flagged).getNextStartedActivity().getDataString());
		assertTrue(flagged.isFinishing());
	}

	@Test
	public void cancelOrBackClosesTheScreen() throws Exception {
		flaggedLaunch().findViewById(R.id.btnCancel).performClick();
		assertTrue(flagged.isFinishing());
		// The second launch replaces flagged. Dialog cancellation on back is delivered through the
		// main looper, so the idle is needed before the screen is finishing.
		flaggedLaunch().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(flagged.isFinishing());
		assertNull(shadowOf(flagged).getNextStartedActivity());
	}

	@Test
	public void flaggedApnSettingsGoThroughTheLicenceCheck() {
		Prefs.setNotLicensed(Phone.app(), true);
		// A flagged request from the application context starts Config with the boolean extra apn
		// set, instead of the APN settings.
		ApnManager.openApnSettings(Phone.app());
		Intent started = shadowOf(Phone.app()).getNextStartedActivity();
		assertEquals(Config.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("apn", false));
	}

	private ServiceController<Licenservice> paidBuildOpensApnSettings() {
		// PAID is a shared static flag; the finally block restores the trial build even if the
		// call throws, so later tests are not affected.
		Prefs.PAID = true;
		try {
			ApnManager.openApnSettings(Phone.app());
		} finally {
			Prefs.PAID = false;
		}
		assertEquals(Settings.ACTION_APN_SETTINGS, shadowOf(Phone.app()).getNextStartedActivity().getAction());
		Intent start = shadowOf(Phone.app()).getNextStartedService();
		// Builds the service from the intent the app started and delivers one start command with
		// startId 1.
		return Robolectric.buildService(Licenservice.class, start).create().startCommand(0, 1);
	}

	@Test
	public void licenceServiceSetsTheFlagWhenRefused() {
		// The stub checker answers NOT_LICENSED, so the service stores the flag and stops itself.
		ServiceController<Licenservice> service = paidBuildOpensApnSettings();
		assertTrue(Prefs.getNotLicensed(Phone.app()));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void licenceServiceOfflineStopsAndLeavesTheFlag() {
		// Offline, the service stops without a check, so the flag stays false.
		Phone.mobile(false, "internet.example.com", null);
		ServiceController<Licenservice> service = paidBuildOpensApnSettings();
		assertFalse(Prefs.getNotLicensed(Phone.app()));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}
}
