/*
 * Robolectric tests of the main screen. Each test starts from a fresh install one day old, with
 * mobile data connected on internet.example.com. It launches Config through Phone, clicks or types
 * into its views, and then checks four things: the views, what a new ApnManager reads back from
 * storage, the posted notifications, and the toasts or started intents. The small helpers below
 * read a view's text, its plain background colour, or a palette entry, so that the tests can
 * compare colours as ints.
 */
package vallanex.apnname.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowToast;

/** The jobs on the main screen, each from its click. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

	/**
	 * The screen under test, launched fresh before every test; withoutAMobileRadio... replaces it
	 * with a second launch.
	 */
	private Config c;

	/**
	 * One day past install keeps the tests inside the trial: GatesTest shows clicks being refused
	 * from the seventh day on. The connected APN gives the alias Internet that the assertions
	 * expect.
	 */
	@Before
	public void freshInstall() throws Exception {
		Phone.daysAfterInstall(1);
		Phone.mobile(true, "internet.example.com", null);
		c = Phone.launch();
	}

	private String text(int id) {
		return ((TextView) c.findViewById(id)).getText().toString();
	}

	/**
	 * Only works for views painted with a plain colour; any other background drawable makes the
	 * cast throw ClassCastException.
	 */
	private int background(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	/**
	 * Maps a palette index to the int that views and notifications report. For example,
	 * color(Config.APN1 + 1) is the entry after the first slot's starting colour.
	 */
	private static int color(int index) {
		return Color.parseColor(Config.colors[index]);
	}

	private void click(int id) {
		c.findViewById(id).performClick();
	}

	/** The system hands a key to the window's decor view. */
	private void menuKey() {
		// A down and an up are both sent, as a real press would send them, so that key handling
		// that acts on either one sees a full press; each call toggles the about panel once.
		View decor = c.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
	}

	/**
	 * The rainbow must have exactly 12 children, coloured by palette indices 0 to 11 in order, so
	 * Config.colors needs at least 12 entries. Slot 1 carries the alias of the connected APN; slot
	 * 2 shows its label for a slot that no APN has filled yet.
	 */
	@Test
	public void mainScreenShowsAliasApnRainbowAndSlots() {
		TextView alias = c.findViewById(R.id.currentAlias);
		assertEquals("Internet", alias.getText().toString());
		assertEquals(color(Config.APN1), alias.getCurrentTextColor());
		assertEquals("[ internet.example.com ]", text(R.id.currentApn));
		LinearLayout rainbow = c.findViewById(R.id.layRainbow);
		assertEquals(12, rainbow.getChildCount());
		for (int i = 0; i < 12; i++) {
			assertEquals(color(i), background(rainbow.getChildAt(i)));
		}
		assertEquals("APN\nInternet\n#1", text(R.id.button1));
		assertEquals(color(Config.APN1), background(c.findViewById(R.id.button1)));
		assertEquals("APN\nname\n#2", text(R.id.button2));
		assertEquals(color(Config.APN2), background(c.findViewById(R.id.button2)));
	}

	@Test
	public void offlineScreenShowsTheReasonInThePlainTextColour() {
		// Going offline alone changes nothing until CONNECTIVITY_ACTION reaches the receiver,
		// which stores the reason in Prefs. The 500 ms idle then lets the screen's poll read that
		// reason and repaint.
		Phone.mobile(false, "internet.example.com", null);
		Phone.broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(Prefs.getReason(c).isEmpty());
		assertEquals("[ " + Prefs.getReason(c) + " ]", text(R.id.currentApn));
		assertEquals(c.getColor(R.color.text), ((TextView) c.findViewById(R.id.currentAlias)).getCurrentTextColor());
	}

	/**
	 * button3 posts the notification first, so the repaint can be checked in it as well. button1
	 * moves slot 1 from APN1 to APN1+1, and the alias, slot 1's down button text, the first square
	 * and the stored colour all follow it. button20 moves slot 2 down from APN2 to APN2-1. The
	 * notification title's first ForegroundColorSpan carries the active slot's colour.
	 */
	@Test
	public void colourButtonsRepaintSlotAliasSquaresAndNotification() {
		click(R.id.button3);
		click(R.id.button1);
		assertEquals(color(Config.APN1 + 1), background(c.findViewById(R.id.button1)));
		assertEquals(color(Config.APN1 + 1), ((TextView) c.findViewById(R.id.button10)).getCurrentTextColor());
		assertEquals(color(Config.APN1 + 1), ((TextView) c.findViewById(R.id.currentAlias)).getCurrentTextColor());
		assertEquals(color(Config.APN1 + 1), background(c.findViewById(R.id.buttonSquare1)));
		assertEquals(color(Config.APN1 + 1), new ApnManager(c).getColor());
		click(R.id.button20);
		assertEquals(color(Config.APN2 - 1), background(c.findViewById(R.id.button2)));
		assertEquals(color(Config.APN2 - 1), ((TextView) c.findViewById(R.id.button20)).getCurrentTextColor());
		Spanned title = (Spanned) Phone.notification(Notify.OPENAPN).extras.getCharSequence(Notification.EXTRA_TITLE);
		assertEquals("APN Internet", title.toString());
		assertEquals(color(Config.APN1 + 1),
				title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
	}

	@Test
	public void colourIndexWrapsBothWays() {
		// This loop runs COLORMAX - APN1 + 1 clicks. The first COLORMAX - APN1 clicks bring the
		// index to COLORMAX, and the last one wraps it to COLORMIN. Then button10 steps down from
		// COLORMIN and wraps back to COLORMAX.
		for (int i = Config.APN1; i <= Config.COLORMAX; i++) {
			click(R.id.button1);
		}
		assertEquals(color(Config.COLORMIN), new ApnManager(c).getColor1());
		click(R.id.button10);
		assertEquals(color(Config.COLORMAX), new ApnManager(c).getColor1());
	}

	private void rename(String typed) {
		// Clicking the alias area swaps the label for the EditText; Enter, down then up, commits
		// the typed text.
		click(R.id.layOpenApn);
		EditText edit = c.findViewById(R.id.currentAliasEdit);
		assertEquals(View.VISIBLE, edit.getVisibility());
		edit.setText(typed);
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void renameSavesTheAliasOfTheActiveApn() {
		// The trailing space is dropped before the alias is stored and shown.
		rename("Home ");
		assertEquals("Home", new ApnManager(c).getAlias());
		assertEquals("Home", text(R.id.currentAlias));
		assertEquals(View.VISIBLE, c.findViewById(R.id.currentAlias).getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.currentAliasEdit).getVisibility());
		// The screen's poll repaints the slot labels once the stored reason has changed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("APN\nHome\n#1", text(R.id.button1));
	}

	@Test
	public void emptyOrBlankAliasGivesTheDefault() {
		// Each round sets Home first, so reading Internet afterwards proves that an empty or blank
		// entry reset the alias, not that it was ignored.
		for (String typed : new String[] { "", " " }) {
			rename("Home ");
			rename(typed);
			assertEquals("Internet", new ApnManager(c).getAlias());
		}
	}

	private static DragEvent event(int action, View button, View at) {
		// The local state carries the dragged button. X and y are the layout's centre in the row's
		// coordinates, because getLeft and getTop are relative to the parent, so the row can find
		// which child lies under that point.
		DragEventBuilder event = DragEventBuilder.newBuilder().setAction(action).setLocalState(button);
		if (at != null) {
			event.setX(at.getLeft() + at.getWidth() / 2f).setY(at.getTop() + at.getHeight() / 2f);
		}
		return event.build();
	}

	/** Long-clicks the button and drags it over the layouts, as the system hands the events on. */
	private void drag(View button, ViewGroup... over) {
		// All the layouts must share one parent row. The long click has to report that it was
		// handled, or no drag is under way. No ACTION_DROP is sent, so the swap follows the last
		// location before ACTION_DRAG_ENDED: dropBack... ends over layout1 and swaps nothing.
		ViewGroup row = (ViewGroup) over[0].getParent();
		assertTrue(button.performLongClick());
		row.dispatchDragEvent(event(DragEvent.ACTION_DRAG_STARTED, button, null));
		for (ViewGroup layout : over) {
			row.dispatchDragEvent(event(DragEvent.ACTION_DRAG_LOCATION, button, layout));
		}
		row.dispatchDragEvent(event(DragEvent.ACTION_DRAG_ENDED, button, null));
	}

	private TextView slotButton(int layout) {
		// Looks the button up by the layout that holds it rather than by id, because the tests
		// check what each position shows after a swap. It returns null when the layout holds no
		// Button.
		ViewGroup l = c.findViewById(layout);
		for (int i = 0; i < l.getChildCount(); i++) {
			if (l.getChildAt(i) instanceof Button) {
				return (TextView) l.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void dragSwapsTheSlots() {
		// The active APN keeps its alias Home, but its slot moves. Colours and labels trade
		// places, and the #n stays with the position, so layout1 now reads "name" with #1 in
		// APN2's colour.
		rename("Home ");
		drag(c.findViewById(R.id.button1), c.findViewById(R.id.layout2));
		ApnManager a = new ApnManager(c);
		assertEquals("Home", a.getAlias());
		assertEquals(color(Config.APN2), a.getColor1());
		assertEquals(color(Config.APN1), a.getColor2());
		assertEquals("APN\nname\n#1", slotButton(R.id.layout1).getText().toString());
		assertEquals(color(Config.APN2), background(slotButton(R.id.layout1)));
		assertEquals("APN\nHome\n#2", slotButton(R.id.layout2).getText().toString());
		assertEquals(color(Config.APN1), background(slotButton(R.id.layout2)));
	}

	@Test
	public void dropBackInTheStartLayoutSwapsNothing() {
		drag(c.findViewById(R.id.button1), c.findViewById(R.id.layout2), c.findViewById(R.id.layout1));
		assertEquals(color(Config.APN1), new ApnManager(c).getColor1());
		assertEquals("APN\nInternet\n#1", slotButton(R.id.layout1).getText().toString());
	}

	@Test
	public void notifyButtonsPostAndCancelTheApnNotification() {
		// Posting paints buttonSquare2 with the active colour; cancelling returns buttonSquare1 to
		// the button_notify colour.
		click(R.id.button3);
		assertEquals("APN Internet", Phone.title(Phone.notification(Notify.OPENAPN)));
		assertEquals(c.getString(R.string.toastNotificationAdded), ShadowToast.getTextOfLatestToast());
		assertEquals(color(Config.APN1), background(c.findViewById(R.id.buttonSquare2)));
		click(R.id.button30);
		assertNull(Phone.notification(Notify.OPENAPN));
		assertEquals(c.getColor(R.color.button_notify), background(c.findViewById(R.id.buttonSquare1)));
	}

	@Test
	public void titleOpensTheApnSettingsAndRecordsTheApn() {
		// The APN changes without a broadcast, so only the title click can record it. The alias
		// Wap proves that it was read at the click, and the APN settings open afterwards.
		Phone.mobile(true, "wap.example.com", null);
		click(R.id.layTitle);
		assertEquals(Settings.ACTION_APN_SETTINGS, shadowOf(c).getNextStartedActivity().getAction());
		assertEquals("Wap", new ApnManager(c).getAlias());
	}

	@Test
	public void withoutAMobileRadioTheScreenOpensAndTheTitleOpensTheApnSettings() throws Exception {
		// With no mobile NetworkInfo at all, a second launch must still open the screen, and the
		// title must still reach the APN settings.
		shadowOf(c.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		c = Phone.launch();
		click(R.id.layTitle);
		assertEquals(Settings.ACTION_APN_SETTINGS, shadowOf(c).getNextStartedActivity().getAction());
	}

	@Test
	public void bonusTogglesTheNetworkNotification() {
		// The first click posts OPENNET, whose content intent opens the data roaming settings, and
		// switches the button text to the on prefix. The second click cancels it and switches the
		// text back.
		click(R.id.butBonus);
		Notification net = Phone.notification(Notify.OPENNET);
		assertEquals(c.getString(R.string.strOpenNet), Phone.title(net));
		assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(net.contentIntent).getSavedIntent().getAction());
		assertTrue(text(R.id.butBonus).startsWith(c.getString(R.string.strBonusOn)));
		assertEquals(c.getString(R.string.toastNotificationAdded), ShadowToast.getTextOfLatestToast());
		click(R.id.butBonus);
		assertNull(Phone.notification(Notify.OPENNET));
		assertTrue(text(R.id.butBonus).startsWith(c.getString(R.string.strBonusOff)));
	}

	private Intent started() {
		// Each call takes the next started activity off Robolectric's queue, so the calls below
		// meet the intents in the order the clicks started them.
		return shadowOf(c).getNextStartedActivity();
	}

	@Test
	public void shareRateBuyAndEmailOpenTheirPages() {
		click(R.id.butShare);
		// Share and email start a chooser; the real intent sits in its EXTRA_INTENT.
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("market://details?id=vallanex.apnname.trial"));
		click(R.id.butRate);
		assertEquals("market://details?id=vallanex.apnname.trial", started().getDataString());
		menuKey();
		click(R.id.butBuy);
		assertEquals("market://details?id=vallanex.apnname", started().getDataString());
		click(R.id.strEmail);
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("APN name trial, Version 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Android "));
	}

	@Test
	public void menuKeySwapsAboutAndAButtonHidesIt() {
		menuKey();
		assertEquals(View.VISIBLE, c.findViewById(R.id.layAbout).getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.layThisApp).getVisibility());
		menuKey();
		assertEquals(View.GONE, c.findViewById(R.id.layAbout).getVisibility());
		menuKey();
		click(R.id.button2);
		assertEquals(View.GONE, c.findViewById(R.id.layAbout).getVisibility());
		assertEquals(View.VISIBLE, c.findViewById(R.id.layThisApp).getVisibility());
	}
}
