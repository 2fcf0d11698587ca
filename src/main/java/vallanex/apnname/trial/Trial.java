/*
 * Decides whether the unpaid build's trial is over by measuring the current time against three
 * deadlines counted from the package's last update time, 7, 14 and 21 days later. With an action
 * it also applies each passed stage: a toast, then opening the purchase screen, then turning off
 * and cancelling the APN notification.
 */
package vallanex.apnname.trial;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.format.Time;
import android.widget.Toast;

public class Trial
{


    public static final int NONE = 0;
    public static final int ACTION = 1;

    /**
     * One day in milliseconds (86,400,000), which still fits an int before it is widened to long.
     */
    private static final long ONEDAY = (3600 * 24 * 1000);
            
    private static final long timeToTOAST = 7 * ONEDAY;
    private static final long timetoPLAY  = 14 * ONEDAY;
    private static final long timeToBLOCK = 21 * ONEDAY;

    /**
     * Kept between calls; if the package lookup fails, the previous value stays, and on the first
     * call 0 puts every deadline far in the past.
     */
    private static long insMilisecs = 0;

    private static boolean expirToast;
    private static boolean expirPlay;
    private static boolean expirBlock;

    public static final boolean expired(Context c, int action) {

        if (!Prefs.PAID)
        {

            Time tCurrentTime = new Time();
            Time tInstalled = new Time();
            Time tToToast = new Time();
            Time tToPlay = new Time();
            Time tToBlock = new Time();


            try { insMilisecs = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).lastUpdateTime ; } catch (PackageManager.NameNotFoundException nex) { }

            tCurrentTime.setToNow();
            tInstalled.set(insMilisecs);
            tToToast.set(insMilisecs + timeToTOAST);
            tToPlay.set(insMilisecs + timetoPLAY);
            tToBlock.set(insMilisecs + timeToBLOCK);



            // Each flag is true when now is not strictly inside (installed, deadline), so a clock
            // set before the install time also counts as expired. Example: 10 days after the
            // update, toast and play are true and block is false.
            expirToast = !(Time.compare(tInstalled, tCurrentTime)  < 0 && Time.compare(tCurrentTime, tToToast) < 0);
            expirPlay  = !(Time.compare(tInstalled, tCurrentTime) < 0 && Time.compare(tCurrentTime, tToPlay) < 0);
            expirBlock = !(Time.compare(tInstalled, tCurrentTime) < 0 && Time.compare(tCurrentTime, tToBlock) < 0);


            String msg = c.getResources().getString(R.string.strExpired);

            if (action==ACTION) {

                if (expirToast)
                    Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();

                if (expirPlay)
                    Prefs.openBuyApp(c);

                if (expirBlock) {
                    Prefs.setNotifyApn(c, false);
                    Notify.cancelApn(c);
                }
            }

            // Because the windows nest (7 < 14 < 21 days), the three flags are all true exactly
            // when the block flag is.
            return (expirToast & expirPlay & expirBlock);
        }

        return false;
    }


}
