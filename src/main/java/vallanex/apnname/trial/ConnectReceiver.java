/*
 * Tracks why mobile data is up or down and keeps the APN notification and widget in step with it.
 * An airplane-mode broadcast refreshes the offline state. It then either stops a pending poll,
 * when flight mode is on and a handler exists, or starts polling. Any other broadcast goes to
 * update, which shows the blue state when mobile data is connected and the gray state otherwise.
 * Both states compare their text with the reason stored in Prefs, so the notification and widget
 * are redrawn only when that text changes. offlineReason checks its causes in a fixed order and
 * returns the first that matches.
 */
package vallanex.apnname.trial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class ConnectReceiver extends BroadcastReceiver {

	private Handler mHandler;
	private Context ctx;
	private static TelephonyManager tm;
	private static NetworkInfo wifi;
	private int sec;
	private int elapsed;
	private int iMAX = (60 * 60);

	@Override
	public void onReceive(Context ctx, Intent i) {
		if (i.getAction().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
			updateApnGray(ctx); //airplane mode on first
			boolean flightOn = isFlighModeEnabled(ctx); 
			// With flight mode on, a running poll is removed. In every other case, including the
			// first broadcast when no handler exists yet, polling starts so the reason can follow
			// the radio as it comes back.
			if ((mHandler != null) & (flightOn)) {
				mHandler.removeCallbacks(mRunnable);
			} else {
				searchIfRoaming(ctx);
			}
		} else {
			update(ctx);
		}
	}

    /*
     * Update notification, widget
     */
	public static final void update(Context ctx) {
		// The APN is inserted through ApnManager before the blue state reads its alias.
		if (isNetConnected(ctx)) {
			new ApnManager(ctx).insertApn();
			updateApnBlue(ctx);
		} else {
			updateApnGray(ctx);
		}
	}

	public static final void updateApnBlue(Context ctx) {
		String apnAlias = new ApnManager(ctx).getAlias();
		// One stored string serves both states: blue stores the alias and gray stores the reason.
		// Switching state or changing the text forces a redraw. For example, with "internet"
		// already stored, a second connected broadcast does no notification or widget work.
		if (!Prefs.getReason(ctx).equals(apnAlias)) {
			Notify.addApnBlue(ctx, apnAlias);
			Widget.updateWidget(ctx);
			Prefs.setReason(ctx, apnAlias);
		}
	}

	public static final void updateApnGray(Context ctx) {
		String reason = offlineReason(ctx);
		if (!Prefs.getReason(ctx).equals(reason)) {
			Notify.addApnGray(ctx, (new ApnManager(ctx).getAlias()), reason);
			Widget.updateWidget(ctx);
			Prefs.setReason(ctx, reason);
		}
	}


    /*
     * Separate offline reason
     */
	private static String offlineReason(Context ctx) {
		tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		ConnectivityManager cn = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		wifi = cn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		// The order decides which reason wins. A WiFi connection outranks flight mode, which
		// outranks SIM problems, then a missing operator, then the data settings. So flight mode
		// with WiFi connected reports the WiFi text.
		if (wifi.isConnectedOrConnecting()) {
			return "WiFi " + wifiSSID(ctx) + " connected";
		} else if (isFlighModeEnabled(ctx)) {
			return "Flight mode enabled";
		} else if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
			return getSimCardReason(tm.getSimState());
		} else if ((tm.getNetworkOperator().equals(null))
				|| (tm.getNetworkOperator().equals(""))) {
			return "No network service";
		} else {
			Boolean inRoaming = tm.isNetworkRoaming();
			// While roaming, either the data setting or the roaming setting being off gives the
			// combined message. When not roaming, only the data setting matters, and a roaming
			// setting that is off falls through to the connecting reasons.
			if (((isDataDisabled(ctx)) || (isRoamingDisabled(ctx)))
					& (inRoaming)) {
				return "Mobile/roaming data disabled";
			} else if (isDataDisabled(ctx)) {
				return "Mobile data disabled";
			} else {
				return connectivityFailedReason(ctx);
			}
		}
	}

    /*
     * Connecting failed reasons
     */
	private static String connectivityFailedReason(Context ctx) {
		final NetworkInfo ni = getNetworkInfo(ctx);
		final String reason;
		String netReason = ni.getReason();
		// Only the mobile network's reason "apnChanged" is told apart; null or any other reason
		// gives the generic connecting text.
		if ((netReason != null) && (netReason.equals("apnChanged"))) {
			reason = "APN changed, reconnecting";
		} else {
			reason = "Connecting to the network";
		}
		return reason;
	}

    /*
     * Poll (every 1, 10, then 60 seconds, up to an hour) until roaming,
     * data disabled or connected, then refresh the offline reason
     */
    private final void searchIfRoaming(Context ctx) {
        // The context is kept for the runnable, and the first check is posted with no delay.
        this.ctx = ctx;
        mHandler = new Handler();
        mHandler.postDelayed(mRunnable, 0);
    }

    private final Runnable mRunnable = new Runnable () {
        @Override
        public void run() {
            tm = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE));
            // Polling goes on while within an hour and not roaming, not data-disabled and not
            // connected; otherwise it refreshes the gray state and stops. The step grows with the
            // elapsed seconds: 600 gives a 1 s step to 601, 601 gives 10 s, and from 1810 on each
            // step is 60 s.
            if ((elapsed <= iMAX) && !(tm.isNetworkRoaming()) && !(isDataDisabled(ctx))
                    && !(isNetConnected(ctx))) {
                if (elapsed <= 600) {
                    sec = 1;
                } else if (elapsed <= 1800) {
                    sec = 10;
                } else {
                    sec = 60;
                }
                elapsed = elapsed + sec;
                mHandler.postDelayed(mRunnable, sec * 1000);
            } else {
                updateApnGray(ctx);
                mHandler.removeCallbacks(mRunnable);
            }
        }
    };

	/*
	 * WiFi, data disabled & roaming checks
	 */
	private static String wifiSSID(Context ctx) {
		WifiManager w = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = w.getConnectionInfo();
		String s = info.getSSID();
	    // A missing or empty SSID becomes a quoted question mark, matching the quoted form in
	    // which Android returns SSIDs.
	    if (((s == null) || ("null".equals(s)) || (s.length() == 0)) || (s == "")) s = "\"?\"";
		return (new ApnManager(ctx)).getWifiPaint(s);
	}

	private static Boolean isRoamingDisabled(Context ctx) {
		try {
			// A setting of 0 means data roaming is off. A missing setting counts as roaming
			// allowed.
			return Settings.Secure.getInt(ctx.getContentResolver(),
					Settings.Secure.DATA_ROAMING) == 0;
		} catch (Settings.SettingNotFoundException e) {
			return false;
		}
	}

	public static final boolean isDataDisabled(Context ctx) {
		try {
			final ConnectivityManager cn = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getMobileDataEnabled is called by reflection, and any failure counts as data
			// disabled.
			final Method m = cn.getClass().getMethod("getMobileDataEnabled");
			m.setAccessible(true);
			return !((Boolean) m.invoke(cn)).booleanValue();
		} catch (Exception e) {
			return true;
		}
	}

	public static boolean isFlighModeEnabled(Context ctx) {
		// The default of 0 treats a missing setting as flight mode off.
		return Settings.System.getInt(ctx.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) == 1;
	}

	/*
	 * network info
	 */
	public static final String getExtraInfo(Context ctx) {
		final NetworkInfo ni = getNetworkInfo(ctx);
		return ni.getExtraInfo();
	}

	public static final boolean isNetConnected(Context ctx) {
		final NetworkInfo ni = getNetworkInfo(ctx);
		// A null NetworkInfo, as on a device without mobile networking, counts as not connected.
		return ni != null && ni.isConnected();
	}

	public static final boolean isNetConnecting(Context ctx) {
		final NetworkInfo ni = getNetworkInfo(ctx);
		return ni != null && ni.isConnectedOrConnecting();
	}

	public static NetworkInfo getNetworkInfo(Context ctx) {
		ConnectivityManager cn = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the mobile network type is read, so a WiFi connection does not count as connected
		// here.
		return cn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	}

	private static String getSimCardReason(int simState) {
		String simCardReason;
		// SIM_STATE_READY never reaches this switch, because offlineReason checks for it first.
		switch (simState) {
		case TelephonyManager.SIM_STATE_ABSENT:
			simCardReason = "Missing SIM card";
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			simCardReason = "PIN code required";
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			simCardReason = "PUK code required";
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			simCardReason = "Network locked";
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			simCardReason = "Unknown SIM state";
			break;
		default:
			simCardReason = "Unknown SIM problem";
		}
		return simCardReason;
	}

}
