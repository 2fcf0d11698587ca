/*
 * Keeps two mobile APN slots, each with an APN name, a display alias and a color index, plus which
 * slot is active, and stores them in the "m" preferences file. The constructor loads this state
 * through read(), and every method that changes it ends with write(). insertApn reads the current
 * mobile network's extra info and then fills an empty slot, selects a known slot, or replaces the
 * inactive slot. When it replaces a slot, the old entry is first backed up to the "apn", "alias"
 * and "color" files, which hold up to MAXAPN entries keyed "0" to "9".
 */
package vallanex.apnname.trial;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class ApnManager {
	private Context context;
	SharedPreferences preferences;
	/**
	 * An empty string marks an unused slot, and insertApn fills unused slots first.
	 */
	private String[] apn = { "", "" };
	private String[] alias = { "", "" };
	/**
	 * These are indexes into Config.colors, not color values.
	 */
	private int[] color = new int[2];
	private String[] number = { "1", "2" };
	private int[] icon = { R.drawable.ic_notify_1, R.drawable.ic_notify_2 };
	private int active;
	/**
	 * Bounds the backup entries, so their keys run from "0" to "9".
	 */
	private final int MAXAPN = 10;

	public ApnManager(Context context) {
		this.context = context;
		read(); // read apn, alias, color and active from phone memory
	}

	/**
	 * This runs only while Trial.expired(c, 1) is false. FLAG_ACTIVITY_NEW_TASK lets c be a
	 * non-Activity context. insertApn runs right after the launch, so it records the APN in use at
	 * that moment.
	 */
	public static final void openApnSettings(Context c) {
		if (!Trial.expired(c, 1)) {
			if (Prefs.getNotLicensed(c))
				Config.ceklic(c);
			else {
				if(Prefs.PAID) Licenservice.startService(c);
				
				c.startActivity(new Intent(Settings.ACTION_APN_SETTINGS)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				new ApnManager(c).insertApn(); //Save APN,ALIAS,COLOR to phone memory
			}
		}
	}

	public String getApn() {
		return apn[active];
	}

	public String getAlias() {
		return alias[active];
	}

	public String getDefaultAlias() {
		// The alias comes from the APN name, e.g. "internet.example" gives "Internet".
		return decodeAlias(apn[active]);
	}

	public int getColor() {
		return Color.parseColor(Config.colors[color[active]]);
	}

	public String getNumber() {
		return number[active];
	}

	public int getIcon() {
		return icon[active];
	}

	public String getAliasPaint() {
		return "<font color='" + getColor() + "'>" + getAlias() + "</font>";
	}

	public String getWifiPaint(String ssid) {
		return "<font color='" + getColor() + "'>" + ssid + "</font>";
	}

	public int getColor1() {
		return Color.parseColor(Config.colors[color[0]]);
	}
	
	public int getColor2() {
		return Color.parseColor(Config.colors[color[1]]);
	}

	public String getLabel1() {
		// A slot with an empty alias is labelled "name".
		return "APN\n"+ (alias[0].equals("")?"name":alias[0]) +"\n#1";
	}
	public String getLabel2() {
		return "APN\n"+ (alias[1].equals("")?"name":alias[1])+"\n#2";
	}

	public void swap() {
		swap(apn);
		swap(alias);
		swap(color);
		// Flipping active keeps the same APN selected after its data moves. For example, with
		// active 0 and APN A in slot 0, A ends up in slot 1 and active becomes 1.
		active = (active == 0 ? 1 : 0);
		write();
	}

	private void swap(int s[]) {
		int x = s[0];
		s[0] = s[1];
		s[1] = x;
	}
	private void swap(String s[]) {
		String x = s[0];
		s[0] = s[1];
		s[1] = x;
	}

	public void updateAlias(String newalias) {
		alias[active] = newalias;
		write();
	}
	public void setColor1(int newcolor) {
		color[0] = newcolor;
		write();
	}
	public void setColor2(int newcolor) {
		color[1] = newcolor;
		write();
	}
	
	public void updateColor1(boolean up) {
		updateColor(up,0);
	}

	public void updateColor2(boolean up) {
		updateColor(up,1);
	}

	private void updateColor(boolean up, int index) {
		// Steps wrap around, so going below COLORMIN gives COLORMAX and going above COLORMAX gives
		// COLORMIN.
		color[index] = color[index] + (up ? 1 : -1);
		if (color[index] < Config.COLORMIN)
			color[index] = Config.COLORMAX;
		else if (color[index] > Config.COLORMAX)
			color[index] = Config.COLORMIN;

		write();
	}
	
	public String insertApn() {

		// Get APN Name of active Network connection
		final ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// A missing NetworkInfo, or extra info that is null, "", " " or ".", becomes "Empty", so
		// decodeAlias and the comparisons below get a non-empty string.
		String newapn = decodeApn(info == null ? null : info.getExtraInfo());
		String newalias = decodeAlias(newapn);
		
		// Slot 0 is filled only if the APN is not already in slot 1. For example, with both slots
		// empty, "x" goes to slot 0 and slot 0 becomes active.
		if (apn[0].equals("") && !apn[1].equals(newapn)) {
			apn[0] = newapn;
			alias[0] = newalias;
			active = 0;
		} else if (apn[1].equals("") && !apn[0].equals(newapn)) {
			apn[1] = newapn;
			alias[1] = newalias;
			active = 1;
		} else if (!newapn.equals(apn[0]) && !newapn.equals(apn[1])) {

			String alias_restored = restoreAlias(newapn,newalias); // Get last known alias for this APN			
			// An APN with no stored color gets the APN3 color.
			int color_restored = restoreColor(newapn,Config.APN3); // Get last known color for this APN

			// Flipping first means the inactive slot is the one replaced, and its old contents are
			// backed up before they are overwritten.
			active = (active == 0 ? 1 : 0); // Swap APN
			backupApnAliasColor(apn[active],alias[active],color[active]); // Backup Old APN, Alias, and Color
			apn[active] = newapn;
			alias[active] = alias_restored;
			color[active] = color_restored;
		} else
			active = (newapn.equals(apn[0]) ? 0 : 1); // Known APN: select its slot

		write(); // Save changes

		// This returns the alias derived from the name, not the one restored from backup.
		return newalias;
	}

	private String decodeApn(String apn) {
		boolean empty = apn == null
				|| apn.equals("")
				|| apn.equals(" ")
				|| apn.equals(".");
		return (empty ? "Empty" : apn);
	}

	private String decodeAlias(String apn) {
		// The text before the first dot is kept unless the dot is at position 0, and the first
		// character is then uppercased. The input must be non-empty, because substring(0, 1)
		// throws on "".
		int firstdot = apn.indexOf('.');
		if (firstdot > 0)
			apn = apn.substring(0, firstdot);
		return apn.substring(0, 1).toUpperCase() + apn.substring(1);
	}

	private void backupApnAliasColor(String backup_apn, String backup_alias, int backup_color) {

		SharedPreferences r_apn;
		SharedPreferences.Editor w_apn;
		SharedPreferences.Editor w_alias;
		SharedPreferences.Editor w_color;

		// All three files share the same index key, but only the "apn" file is searched.
		r_apn = context.getSharedPreferences("apn", Context.MODE_PRIVATE);
		w_apn = context.getSharedPreferences("apn", Context.MODE_PRIVATE)
				.edit();
		w_alias = context.getSharedPreferences("alias", Context.MODE_PRIVATE)
				.edit();
		w_color = context.getSharedPreferences("color", Context.MODE_PRIVATE)
				.edit();

		int i;
		String index = "";
		// Search for similar APN
		for (i = 0; i <= MAXAPN - 1; i++) {

			// The loop stops at the first entry holding the same APN, which is then overwritten,
			// or at the first empty entry. If neither is found, i reaches MAXAPN.
			index = Integer.toString(i);

			// if found similar APN or empty then stop
			if (r_apn.getString(index, "").equals(backup_apn)
					|| r_apn.getString(index, "").equals(""))
				break;
		}
		
		// If all slots are used then overwrite the first one
		if (i == MAXAPN) index = "0";
		
		// Each file is committed separately, one after another.
		w_apn.putString(index, backup_apn).commit();
		w_alias.putString(index, backup_alias).commit();
		w_color.putInt(index, backup_color).commit();
	}

	private String restoreAlias(String newapn, String newalias) {

		SharedPreferences r_apn = context.getSharedPreferences("apn",
				Context.MODE_PRIVATE);
		SharedPreferences r_alias = context.getSharedPreferences("alias",
				Context.MODE_PRIVATE);

		int i;
		String index;
		// Search for similar APN
		for (i = 0; i <= MAXAPN - 1; i++) {
			index = Integer.toString(i);
			if (r_apn.getString(index, "").equals(newapn)) {
				// The first matching index wins, and the derived alias is the fallback if that
				// index has no alias stored.
				return r_alias.getString(index,newalias);
			}
		}

		return newalias;
	}
	
	private int restoreColor(String newapn, int newcolor) {

		SharedPreferences r_apn = context.getSharedPreferences("apn",
				Context.MODE_PRIVATE);
		SharedPreferences r_color = context.getSharedPreferences("color",
				Context.MODE_PRIVATE);
		int i;
		String index;
		// Search for similar APN
		for (i = 0; i <= MAXAPN - 1; i++) {
			index = Integer.toString(i);
			if (r_apn.getString(index, "").equals(newapn)) {
				return r_color.getInt(index,newcolor);
			}
		}

		return newcolor;
	}
	
	private void read() {
		// Keys "1" to "7" hold both APNs, both aliases, both colors and the active slot. When a
		// key is missing, the defaults are Config.APN1, Config.APN2 and slot 0.
		SharedPreferences reader = context.getSharedPreferences("m",
				Context.MODE_PRIVATE); // open reader file
		apn[0] = reader.getString("1", "");
		apn[1] = reader.getString("2", "");
		alias[0] = reader.getString("3", "");
		alias[1] = reader.getString("4", "");
		color[0] = reader.getInt("5", Config.APN1);
		color[1] = reader.getInt("6", Config.APN2);
		active = reader.getInt("7", 0);
	}

	private void write() {
		SharedPreferences.Editor writer = context.getSharedPreferences("m",
				Context.MODE_PRIVATE).edit(); // open writer file
		// This uses the same keys as read(), and commit() writes the values synchronously.
		writer.putString("1", apn[0]).putString("2", apn[1])
				.putString("3", alias[0]).putString("4", alias[1])
				.putInt("5", color[0]).putInt("6", color[1]).putInt("7", active).commit();
	}
}
