/*
 * Posts the two ongoing notifications: the APN one (id 1, blue or gray) and the net one (id 2).
 * The APN notification broadcasts to NotifyReceiver, and the net notification opens the data
 * roaming settings. update skips each one when its Prefs toggle is off and swaps the literal
 * "null" content for a touch hint. updateSelf clears the stored reason so that the next blue or
 * gray call always redraws.
 */
package vallanex.apnname.trial;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;

public class Notify {

	public static final void updateSelf(Context ctx) {
		// With the reason cleared, the comparison in ConnectReceiver fails, so the same text is
		// posted again.
		Prefs.clearReason(ctx);
		if (ConnectReceiver.isNetConnected(ctx)) {
			ConnectReceiver.updateApnBlue(ctx);
		} else {
			ConnectReceiver.updateApnGray(ctx);
		}
	}

	public static final void addApnBlue(Context ctx, String apnAlias) {
		update(ctx, Html.fromHtml("APN " + (new ApnManager(ctx).getAliasPaint())), "null", (new ApnManager(ctx).getIcon()), openApn(ctx), OPENAPN);
	}
	
	public static final void addApnGray(Context ctx, String apnAlias, String reason) {
		update(ctx, ("APN " + apnAlias), Html.fromHtml((reason.equals(null)) ? "null" : reason), (new ApnManager(ctx).getIcon()), openApn(ctx), OPENAPN);
	}

	public static final void addNet(Context ctx) {
		String netStatus = ctx.getResources().getString(R.string.strOpenNet);
		update(ctx, netStatus, "null", R.drawable.ic_notify_net, openNet(ctx), OPENNET);
	}

	private static final void update(Context ctx, CharSequence title, CharSequence content, int icon, PendingIntent intent, int id) {
		// APN notifications need getNotifyApn and net notifications need getBonus; any other id is
		// always posted.
		if (!(((id == OPENAPN) & (!Prefs.getNotifyApn(ctx))) || ((id == OPENNET) & (!Prefs.getBonus(ctx))))) {
			if (content.toString().equals("null")) content = ctx.getResources().getString(R.string.strTouch);
			Notification notification = new Notification.Builder(ctx)
			.setContentTitle(title)
			.setContentText(content)
			.setTicker(null)
			.setContentIntent(intent)
			.setOngoing(true)
			.setSmallIcon(icon)
			.getNotification();

			NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(id, notification);		
		}
	}

	private static PendingIntent openApn(Context ctx) {
		// The data "apn" is the marker NotifyReceiver checks before opening the APN settings.
		return PendingIntent.getBroadcast(ctx, 0, new Intent(ctx, NotifyReceiver.class).setData(Uri.parse("apn")), 0);
	}

	private static PendingIntent openNet(Context ctx) {
		Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
		return PendingIntent.getActivity(ctx, 0, intent, 0);
	}

	public static final void cancelApn(Context ctx) {
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(OPENAPN);
	}

	public static final void cancelNet(Context ctx) {
		NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(OPENNET);
	}

	public static final int OPENAPN = 1;
	public static final int OPENNET = 2;

}
