/*
 * Keeps all settings in the private preferences file "k" under numbered keys: 1 for APN notify, 2
 * for the last reason, 3 for bonus and 4 for not licensed. Every write uses commit, so it finishes
 * before the method returns. It also starts share, email, rate and buy intents, with PAID choosing
 * the store URL.
 */
package vallanex.apnname.trial;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

public class Prefs {

    public static boolean PAID = false; //set this to true if paid

	public static final void setNotifyApn(Context ctx, boolean apn) {
		ctx.getSharedPreferences("k", Context.MODE_PRIVATE).edit().putBoolean("1", apn).commit();
	}

	public static final boolean getNotifyApn(Context ctx) {
		return (ctx.getSharedPreferences("k", Context.MODE_PRIVATE).getBoolean("1", false));
	}

	public static final void setReason(Context ctx, String reason) {
		ctx.getSharedPreferences("k", Context.MODE_PRIVATE).edit().putString("2", reason).commit();
	}

	public static final String getReason(Context ctx) {
		// A missing key reads as the empty string, and clearReason's null removes the key, so any
		// non-empty alias or reason counts as changed.
		return ctx.getSharedPreferences("k", Context.MODE_PRIVATE).getString("2", "");
	}

	public static final void clearReason(Context ctx) {
		ctx.getSharedPreferences("k", Context.MODE_PRIVATE).edit().putString("2", null).commit();
	}

	public static final void toggleBonus(Context ctx) {
		// Reads the current value and writes its inverse.
		ctx.getSharedPreferences("k", Context.MODE_PRIVATE).edit().putBoolean("3", !getBonus(ctx)).commit();
	}

	public static final boolean getBonus(Context ctx) {
		return (ctx.getSharedPreferences("k", Context.MODE_PRIVATE).getBoolean("3", false));
	}

	public static final void setNotLicensed(Context ctx, boolean l) {
		ctx.getSharedPreferences("k", Context.MODE_PRIVATE).edit().putBoolean("4", l).commit();
	}

	public static final boolean getNotLicensed(Context ctx) {
		return (ctx.getSharedPreferences("k", Context.MODE_PRIVATE).getBoolean("4", false));
	}

	public static void openShareApp(Context ctx) {

		String aName = ctx.getResources().getString(R.string.appName);

		// The shared link is always the trial listing, whatever PAID says.
		String appText = "Link to " + aName + " on Google Play:\n"
				+ PLAYTRIAL + "\n\n";
		
		Intent sendIntent = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, "Android app " + aName).putExtra(Intent.EXTRA_TEXT, appText)
				.putExtra("sms_body", appText);
		
		ctx.startActivity(Intent.createChooser(sendIntent, ctx.getResources().getString(R.string.strShare)));
	}

	public static void openEmail(Context ctx) {

		final String address = ctx.getResources().getString(R.string.strEmail);
		final String subject = ctx.getResources().getString(R.string.appName) + ", Version " + versionName(ctx);
		// Upper-cases the first letter, so "samsung" becomes "Samsung".
		final String maker = Build.MANUFACTURER.substring(0, 1).toUpperCase() + Build.MANUFACTURER.substring(1);
		final String body = "Android " + Build.VERSION.RELEASE + ", Device " + maker + " " + Build.MODEL + "\n\n";
		
		ctx.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
				.setType("plain/text")
				.putExtra(Intent.EXTRA_EMAIL, new String[]{ address })
				.putExtra(Intent.EXTRA_SUBJECT, subject)
				.putExtra(Intent.EXTRA_TEXT, body), "select email client"));
	}

	public static void openRateApp(Context ctx) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(appUrl()));
		ctx.startActivity(intent);
	}

    public static void openBuyApp(Context ctx) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
        intent.setAction(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(PLAYFULL));
        ctx.startActivity(intent);
    }
	
	private static String versionName(Context ctx) {
		PackageManager m = ctx.getPackageManager();
		String v = "";
		try {
			v = m.getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) { }
		return v;
	}

	public static String appUrl() {
		return (PAID) ? PLAYFULL : PLAYTRIAL;
	}
	
	private static String PLAYTRIAL = "market://details?id=vallanex.apnname.trial";
    private static String PLAYFULL = "market://details?id=vallanex.apnname";

}
