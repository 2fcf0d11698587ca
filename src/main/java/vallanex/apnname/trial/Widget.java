/*
 * Provides a home-screen widget showing the current APN's alias and a drawn icon holding its
 * number. Both a periodic update and a tap call into ApnManager.insertApn before redrawing, and a
 * tap also opens the APN settings. The redraw builds a fresh RemoteViews whose click broadcasts
 * ACTION_WIDGET_APNNAME back to this provider, so every redraw re-arms the tap handler. The icon's
 * background follows the connecting state reported by ConnectReceiver.
 */
package vallanex.apnname.trial;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.RemoteViews;

public class Widget extends AppWidgetProvider {

    /**
     * Custom broadcast action that the widget's click PendingIntent sends back to this provider.
     */
    public final static String ACTION_WIDGET_APNNAME = "vallanex.apnname.widget";

    @Override
    public void onUpdate(Context context, AppWidgetManager app, int[] appWidgetIds) {
        super.onUpdate(context, app, appWidgetIds);

        new ApnManager(context).insertApn();
        updateWidget(context);
        // Keeps the notification in step with the widget after each periodic update.
        Notify.updateSelf(context);

    }


    @Override
    public void onReceive(Context context, Intent intent) {

        // The base class dispatches the standard widget broadcasts, such as APPWIDGET_UPDATE
        // reaching onUpdate, so only the custom tap action is handled here.
        super.onReceive(context, intent);

        if (intent.getAction().equals(ACTION_WIDGET_APNNAME))
        {
            new ApnManager(context).insertApn();
            updateWidget(context);

            // open apns settings
            ApnManager.openApnSettings(context);
        }

    }




    /**
     * Static so other components can redraw the widget; it pushes one RemoteViews to every
     * instance of this provider.
     */
    public final static void updateWidget(Context context) {


        Intent intent = new Intent(context, Widget.class);
        intent.setAction(ACTION_WIDGET_APNNAME);
        // Request code 0 and no flags, so repeated calls resolve to the same pending broadcast.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget);
        // Register an onClickListener
        remoteView.setOnClickPendingIntent(R.id.widget_layout, pi);

        remoteView.setTextViewText(R.id.widget_title, new ApnManager(context).getAlias());

        Bitmap icon = buildIcon(context);
        remoteView.setImageViewBitmap(R.id.ic_icon, icon);

        ComponentName thisWidget = new ComponentName(context, Widget.class);
        AppWidgetManager widget = AppWidgetManager.getInstance(context);
        widget.updateAppWidget(thisWidget, remoteView);

    }


    /**
     * Renders a square icon sized from the widgetIconSize dimension: rounded square, white circle,
     * and the APN number in the APN colour. With dim 100, the corners are 10, the circle radius is
     * 50 - 10 = 40, the text size is 70, and the text baseline starts at (28, 76).
     */
    private static Bitmap buildIcon(Context context) {

        int dim          = (int)context.getResources().getDimension(R.dimen.widgetIconSize);
        float cornerRad  = dim * 0.10f;
        float textSize   = dim * 0.70f;
        // Integer division, so an odd size centres the circle half a pixel toward the top left.
        int   circOffs   = dim/2;
        float circRad    = (dim/2) - (dim * 0.10f);
        int   bkg        = context.getResources().getColor(R.color.button_pressed);
        int   col        = new ApnManager(context).getColor();

        Bitmap bitmap = Bitmap.createBitmap(dim, dim, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(); // canvas will draw into the bitmap
        canvas.setBitmap(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // draw the rounded rectangle
        RectF rect = new RectF();
        rect.set(0, 0, dim, dim);
        // The square takes the APN colour while the network is connecting, and otherwise the
        // pressed-button colour.
        paint.setColor(ConnectReceiver.isNetConnecting(context) ? col : bkg);
        canvas.drawRoundRect(rect, cornerRad, cornerRad, paint);

        // draw a white filled circle
        paint.setColor(Color.WHITE);
        canvas.drawCircle(circOffs, circOffs, circRad, paint);

        // draw the number
        paint.setTextSize(textSize);
        paint.setColor(col);
        paint.setFakeBoldText(true);
        // Fixed fractional offsets place the text roughly inside the circle; they do not measure
        // the string, so a wider number may spill past it.
        canvas.drawText(new ApnManager(context).getNumber(), 0.28f * dim, 0.76f * dim, paint);

        return bitmap;
    }

}
