/*
 * Main settings screen: shows the current APN alias and name, and lets the user recolor and
 * reorder two APN buttons, rename the alias, and toggle notifications, all persisted through
 * ApnManager and Prefs. onResume starts a Runnable that polls every 500 ms and refreshes the
 * buttons, widget and notification when the stored reason changes; onPause stops it. The two
 * buttons are reordered by drag and drop: a long click starts the drag and MyDragListener swaps
 * the buttons between layout1 and layout2. On paid builds, or after a failed check, onCreate runs
 * a license check whose callback can block clicks, show a dialog or open APN settings.
 */
package vallanex.apnname.trial;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;

public class Config extends Activity implements View.OnClickListener {

	private boolean notLicensed;
	/**
	 * Set from the "apn" extra that ceklic adds; after an allowed license check it makes the
	 * callback open APN settings and close this screen.
	 */
	private boolean fromApnSettings;

	private LicenseChecker mChecker = null;
	private boolean aboutIsVisible = false;
	private boolean dataConnected;
	public static final int COLORMIN = 0;
	public static final int COLORMAX = 11;
	public static final int APN1 = 3;
	public static final int APN2 = 8;
	public static final int APN3 = COLORMAX;

	public static final String[] colors = { "#799ea0", "#33a6b2", "#0177b5", "#365f7b", "#81ac8b",
			"#677e52", "#365f55", "#196674", "#ee913f", "#f4805c", "#e75858", "#cf5b6f" };

	/**
	 * Views are static so the static update helpers can reach them; each onCreate replaces them
	 * with the new layout's views.
	 */
	private static TextView currentAlias;
	private static TextView currentApn;
	private static EditText currentAliasEdit;
	private static TextView joke1;
	private static TextView joke2;
	private static Button button1;
	private static Button button2;
	private static Button button3;
	private static Button button10;
	private static Button button20;
	private static Button button30;
	private static Button butSquare1;
	private static Button butSquare2;

	private TextView butShare;
	private TextView butRate;
	private TextView butBuy;
	private TextView butBonus;
	private TextView strEmail;

	private LinearLayout layTitle;
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layStart;
	private LinearLayout layRainbow;
	private LinearLayout layOpenApn;
	private LinearLayout layThisApp;
	private LinearLayout layAbout;

	// widget
	private Context c;
	private static Handler aHandler;
	private String oldreason;
	private String curreason;

	// cek lisensi
	private LicenseCheckerCallback mLicenseCheckerCallback;

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because the caller's Context may not be an Activity; the
	 * "apn" extra ends up in fromApnSettings.
	 */
	public static void ceklic(Context c) {
		c.startActivity(new Intent(c, Config.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("apn", true));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		c = this;
		setContentView(R.layout.config);

		layRainbow = (LinearLayout) findViewById(R.id.layRainbow);
		// Builds a 12-segment strip, one View per entry of colors (indices 0 to 11), each with
		// weight 1 so the segments share the width equally.
		for (int i = COLORMIN; i <= COLORMAX; i++) {
			View view = new View(this);
			LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			view.setLayoutParams(vlp);
			int thisColor = Color.parseColor(colors[i]);
			view.setBackgroundColor(thisColor);
			layRainbow.addView(view);
		}

		layTitle = (LinearLayout) findViewById(R.id.layTitle);
		layOpenApn = (LinearLayout) findViewById(R.id.layOpenApn);
		layThisApp = (LinearLayout) findViewById(R.id.layThisApp);
		layAbout = (LinearLayout) findViewById(R.id.layAbout);
		layTitle.setOnClickListener(this);
		layOpenApn.setOnClickListener(this);
		layAbout.setOnClickListener(this);

		currentAlias = (TextView) findViewById(R.id.currentAlias);
		currentApn = (TextView) findViewById(R.id.currentApn);
		currentAliasEdit = (EditText) findViewById(R.id.currentAliasEdit);

		joke1 = (TextView) findViewById(R.id.joke1);
		joke2 = (TextView) findViewById(R.id.joke2);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		button10 = (Button) findViewById(R.id.button10);
		button20 = (Button) findViewById(R.id.button20);
		button30 = (Button) findViewById(R.id.button30);
		butSquare1 = (Button) findViewById(R.id.buttonSquare1);
		butSquare2 = (Button) findViewById(R.id.buttonSquare2);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button10.setOnClickListener(this);
		button20.setOnClickListener(this);
		button30.setOnClickListener(this);
		// Only button1 and button2 can be dragged; the drag listeners on both layouts swap them.
		button1.setOnLongClickListener(new MyLongClickListener());
		button2.setOnLongClickListener(new MyLongClickListener());

		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout1.setOnDragListener(new MyDragListener());
		layout2.setOnDragListener(new MyDragListener());

		butShare = (TextView) findViewById(R.id.butShare);
		butRate = (TextView) findViewById(R.id.butRate);
		butBuy = (TextView) findViewById(R.id.butBuy);
		butBonus = (TextView) findViewById(R.id.butBonus);
		strEmail = (TextView) findViewById(R.id.strEmail);
		butShare.setOnClickListener(this);
		butRate.setOnClickListener(this);
		butBuy.setOnClickListener(this);
		butBonus.setOnClickListener(this);
		strEmail.setOnClickListener(this);

		updateBonus(c);

		// cek lisensi
		notLicensed = Prefs.getNotLicensed(this);
		fromApnSettings = getIntent().getBooleanExtra("apn", false);
		dataConnected = ConnectReceiver.isNetConnected(this);
		// Runs last, after notLicensed, fromApnSettings and dataConnected are set, because doCheck
		// reads all three.
		doCheck();
	}

	@Override
	public void onResume() {
		super.onResume();

		// widget
		aHandler = new Handler();
		aHandler.postDelayed(mRunnable, 0);

		// The three update calls read the APN data that ApnManager just inserted.
		new ApnManager(c).insertApn();
		updateCurrentApn(c);
		button1Update(this);
		button2Update(this);
		button3Update(this);
		currentAlias.setVisibility(View.VISIBLE);
		currentAliasEdit.setVisibility(View.GONE);
	}

	// widget
	private static void updateCurrentApn(Context c) {
		String alias = new ApnManager(c).getAlias();
		currentAlias.setText(alias);
		currentAliasEdit.setTextColor(new ApnManager(c).getColor());
		if (ConnectReceiver.isNetConnected(c)) {
			currentAlias.setTextColor(new ApnManager(c).getColor());
			currentApn.setText(Html.fromHtml("[ " + new ApnManager(c).getApn() + " ]"));
		} else {
			currentAlias.setTextColor(c.getResources().getColor(R.color.text));
			currentApn.setText(Html.fromHtml("[ " + Prefs.getReason(c) + " ]"));
		}
	}

	// bonus
	private void updateBonus(Context c) {
		String strBonus, strRate, strShare, strFull;
		strRate = c.getResources().getString(R.string.strRate);
		strShare = c.getResources().getString(R.string.strShare);
		strFull = c.getResources().getString(R.string.strFull);
		if (Prefs.getBonus(c)) {
			strBonus = c.getResources().getString(R.string.strBonusOn);
			Notify.addNet(c);
		} else {
			strBonus = c.getResources().getString(R.string.strBonusOff);
			Notify.cancelNet(c);
		}
		// repeat each label so it fills the button
		for (int i = 0; i < 3; i++) {
			strBonus = strBonus + " " + strBonus;
			strRate = strRate + " " + strRate;
			strShare = strShare + " " + strShare;
			strFull = strFull + " " + strFull;
		}
		strBonus = strBonus + " " + strBonus;
		butBonus.setText(strBonus);
		butRate.setText(strRate);
		butShare.setText(strShare);
		if (Prefs.PAID) {
			butBuy.setText(strFull);
		}
	}

	private void toggleBonus(Context c) {
		Prefs.toggleBonus(c);
		updateBonus(c);
		// The toast appears only when the toggle has just turned the bonus on.
		if (Prefs.getBonus(c)) {
			Toast.makeText(c, c.getResources().getString(R.string.toastNotificationAdded),
					Toast.LENGTH_SHORT).show();
		}
	}

	// widget
	private Runnable mRunnable = new Runnable() {
		public void run() {
			updateCurrentApn(c);
			curreason = Prefs.getReason(c);
			// On the first run oldreason is null, so any non-null reason counts as a change and
			// forces a full refresh. Later runs skip the heavier updates until the reason text
			// changes.
			if (!curreason.equals(oldreason)) {
				oldreason = curreason;
				button1Update(c);
				button2Update(c);
				button3Update(c);
				Widget.updateWidget(c);
				Notify.updateSelf(c);
			}
			// Reschedules itself, so the poll runs every 500 ms until onPause removes it.
			aHandler.postDelayed(mRunnable, 500);
		}
	};

	// widget
	@Override
	public void onPause() {
		super.onPause();
		aHandler.removeCallbacks(mRunnable);
	}

	@Override
	public void onClick(View v) {
		// While the license is marked invalid, every click is ignored.
		if (notLicensed)
			return;

		if (v == layTitle) {
			ApnManager.openApnSettings(this);
		} else if (v == butShare) {
			Prefs.openShareApp(this);
		} else if (v == butRate) {
			Prefs.openRateApp(this);
		} else if (v == butBuy) {
			Prefs.openBuyApp(this);
		} else if (v == butBonus) {
			toggleBonus(c);
		} else if (v == strEmail) {
			Prefs.openEmail(this);
		} else {
			// Title, share, rate, buy, bonus and email stay usable; alias editing and the color
			// and notify buttons first pass Trial.expired(c, 1).
			if (Trial.expired(c, 1))
				return;
			if (v == layOpenApn) {
				editAlias(this);
			} else { // button
				if ((v == button1) || (v == button10)) {
					// button1 and button10 share this branch; the boolean tells ApnManager which
					// of the two was pressed.
					new ApnManager(this).updateColor1(v == button1);
					button1Update(this);
					button3Update(this); // widget, notif
					updateCurrentApn(this); // widget
					Notify.updateSelf(this);
				}
				if ((v == button2) || (v == button20)) {
					new ApnManager(this).updateColor2(v == button2);
					button2Update(this);
					button3Update(this); // widget, notif
					updateCurrentApn(this); // widget
					Notify.updateSelf(this);
				}
				if ((v == button3) || (v == button30)) {
					button3Toggle(this);
				}
				// Any color or notify press also closes the about panel that onPrepareOptionsMenu
				// opened.
				layThisApp.setVisibility(View.VISIBLE);
				layAbout.setVisibility(View.GONE);
				aboutIsVisible = false;
			}
		}
	}

	private static void editAlias(final Context c) {
		final InputMethodManager imm = (InputMethodManager) c
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		currentAlias.setVisibility(View.GONE);
		currentAliasEdit.setVisibility(View.VISIBLE);
		// A trailing space is added and the cursor is placed just before it. For the alias "Home"
		// the text is "Home " with the cursor at 4. The Enter handler strips that space.
		currentAliasEdit.setText(new ApnManager(c).getAlias() + " ");
		currentAliasEdit.setSelection(currentAliasEdit.getText().length() - 1);
		currentAliasEdit.requestFocus();
		imm.showSoftInput(currentAliasEdit, InputMethodManager.SHOW_FORCED);
		currentAliasEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					String alias = currentAliasEdit.getText().toString();
					// The length check must come before substring: with an empty string,
					// substring(-1) would throw. An empty edit falls back to the default alias.
					if (alias.length() <= 0) {
						alias = new ApnManager(c).getDefaultAlias();
					}
					if (alias.substring(alias.length() - 1).equals(" ")) {
						alias = alias.substring(0, alias.length() - 1);
					}
					// Checked again because removing the space can leave an empty string, for
					// example when the edit held only " ".
					if (alias.length() <= 0) {
						alias = new ApnManager(c).getDefaultAlias();
					}
					currentAlias.setText(alias);
					new ApnManager(c).updateAlias(alias);
					currentAlias.setVisibility(View.VISIBLE);
					currentAliasEdit.setVisibility(View.GONE);
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

					// refresh widget
					Widget.updateWidget(c);
					Notify.updateSelf(c);
				}
				// Returning false lets the key event keep going to the EditText.
				return false;
			}
		});
	}

	private static void button1Update(Context c) {
		int color = new ApnManager(c).getColor1();
		button1.setText(new ApnManager(c).getLabel1());
		button1.setBackgroundColor(color);
		button10.setTextColor(color);
	}

	private static void button2Update(Context c) {
		int color = new ApnManager(c).getColor2();
		button2.setText(new ApnManager(c).getLabel2());
		button2.setBackgroundColor(color);
		button20.setTextColor(color);
	}

	private static void button3Toggle(Context c) {
		boolean notify = !Prefs.getNotifyApn(c);
		Prefs.setNotifyApn(c, notify);
		button3Update(c);
		if (notify) {
			Notify.updateSelf(c);
		} else {
			Notify.cancelApn(c);
		}
		if (notify) {
			Toast.makeText(c, c.getResources().getString(R.string.toastNotificationAdded),
					Toast.LENGTH_SHORT).show();
		}
	}

	private static void button3Update(Context c) {
		boolean notify = Prefs.getNotifyApn(c);
		// Both squares show the current APN color while notification is on, and the button_notify
		// color while it is off.
		butSquare1.setBackgroundColor(notify ? new ApnManager(c).getColor() : c.getResources().getColor(
				R.color.button_notify));
		butSquare2.setBackgroundColor(notify ? new ApnManager(c).getColor() : c.getResources().getColor(
				R.color.button_notify));
	}

	// about
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu key toggles between the app panel and the about panel; returning false means no
		// options menu is shown.
		aboutIsVisible = !aboutIsVisible;
		layThisApp.setVisibility(aboutIsVisible ? View.GONE : View.VISIBLE);
		layAbout.setVisibility(aboutIsVisible ? View.VISIBLE : View.GONE);
		return false;
	}

	/**
	 * One instance is attached to each of layout1 and layout2. The local state is the dragged
	 * button, and butWait is the other of button1 and button2.
	 */
	class MyDragListener implements View.OnDragListener {
		@Override
		public boolean onDrag(View v, DragEvent event) {
			Button butDrag = (Button) event.getLocalState();
			Button butWait = butDrag == button1 ? button2 : button1;
			LinearLayout layOld = (LinearLayout) (butDrag.getParent());
			LinearLayout layNew = (LinearLayout) v;
			int action = event.getAction();
			switch (action) {
			case DragEvent.ACTION_DRAG_STARTED:
				if (layOld == layout1) {
					joke1.setVisibility(View.VISIBLE);
				}
				if (layOld == layout2) {
					joke2.setVisibility(View.VISIBLE);
				}
				break;
			case DragEvent.ACTION_DRAG_ENTERED:
				// Entering the other layout swaps the two buttons between the layouts at once.
				// Dragging back into the start layout swaps them back.
				if (layOld != layNew) {
					joke1.setVisibility(layOld == layout1 ? View.GONE : View.VISIBLE);
					joke2.setVisibility(layOld == layout1 ? View.VISIBLE : View.GONE);
					layOld.removeView(butDrag);
					layNew.removeView(butWait);
					layNew.addView(butDrag);
					layOld.addView(butWait);
				}
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				joke1.setVisibility(View.GONE);
				joke2.setVisibility(View.GONE);
				// ACTION_DRAG_ENDED reaches both layouts. Only the one that is not layStart
				// persists the swap, and only if the dragged button now sits in it, so a drag that
				// returns home stores nothing.
				if (layNew != layStart) {
					if (butDrag.getParent() == layNew) {
						// point of no return
						new ApnManager(c).swap();
						// After the views move, the static references are swapped so button1 again
						// names the button in the first slot. onClick and the update helpers then
						// match the swapped stored order.
						Button x = button1;
						button1 = button2;
						button2 = x;

						// update layout
						button1Update(c);
						button2Update(c);

						// widget
						Widget.updateWidget(c);

						// notification
						Notify.updateSelf(c);
					}
				}
				butDrag.setVisibility(View.VISIBLE);
				break;
			}
			return true;
		}
	}

	private final class MyLongClickListener implements View.OnLongClickListener {
		// called when the item is long-clicked
		public boolean onLongClick(View v) {
			// create data
			ClipData data = ClipData.newPlainText("", "");
			// instantiates the drag shadow builder
			View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
			// starts the drag
			v.startDrag(data, // the data to be dragged
					shadowBuilder, // the drag shadow builder
					v, // local state: the dragged view
					0); // flags
			v.setVisibility(View.INVISIBLE);
			// Records where the drag began; MyDragListener compares against this at drag end.
			layStart = ((LinearLayout) (v.getParent()));
			return true;
		}
	};

	/*************************************************************************************************
	 * CEK LISENSI *
	 ************************************************************************************************/

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mChecker != null) {
			mChecker.onDestroy();
		}
	}

	private void doCheck() {
		// The check runs on paid builds with a data connection, or at any time when a previous
		// check marked the app as not licensed.
		if ((Prefs.PAID && dataConnected) || notLicensed) {
			if (notLicensed) {
				toast(this, R.string.toastValidatingLicense);
			}
			final String deviceId = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			mLicenseCheckerCallback = new MyLicenseCheckerCallback();
			mChecker = new LicenseChecker(
					this,
					new ServerManagedPolicy(this, new AESObfuscator(Licenservice.SALT,
							getPackageName(), deviceId)), "YOUR_BASE64_PUBLIC_KEY");
			mChecker.checkAccess(mLicenseCheckerCallback);
		}
	}

	private void toast(Context c, int idString) {
		Toast.makeText(c, c.getResources().getString(idString), Toast.LENGTH_SHORT).show();
	}

	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
		@Override
		public void allow(int policyReason) {
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.

			} else {
				// The toast appears only when this check clears an earlier not-licensed mark; the
				// flag is then cleared both in Prefs and in memory.
				if (notLicensed) {
					toast(c, R.string.toastLicenseIsValid);
				}
				Prefs.setNotLicensed(c, false);
				notLicensed = false;
				if (fromApnSettings) {
					ApnManager.openApnSettings(c);
					finish();
				}
			}
		}

		@Override
		public void dontAllow(int policyReason) {
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
			} else {
				// A hard NOT_LICENSED always shows the dialog. RETRY shows it only when the app is
				// already marked not licensed; otherwise it passes silently.
				if ((policyReason == Policy.NOT_LICENSED)
						|| (notLicensed && (policyReason == Policy.RETRY))) {
					licenseDialog(policyReason);
				}
			}
		}

		@Override
		public void applicationError(int errorCode) {
			if (isFinishing()) {
				// Don't update UI if Activity is finishing.
			}
		}
	}

	protected void licenseDialog(int policyReason) {
		// RETRY gives a retry dialog whose OK button calls doCheck again. Any other reason gives a
		// buy dialog that opens the store and closes the screen. Cancel, or dismissing with back,
		// also closes the screen.
		final boolean retry = (policyReason == Policy.RETRY);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(R.color.dialog);
		dialog.setContentView(R.layout.dialog);
		TextView message = (TextView) dialog.findViewById(R.id.message);
		message.setText(retry ? R.string.licRetry : R.string.licBuy);
		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		btnOk.setText(retry ? R.string.butRetry : R.string.butBuy);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				if (retry) {
					doCheck();
				} else {
					Prefs.openBuyApp(c);
					finish();
				}
			}
		});
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}
}
