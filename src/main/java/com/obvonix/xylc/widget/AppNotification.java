/*
 * Static helpers for system notifications. Two factories return a configured
 * NotificationCompat.Builder, one with expandable big text and one single-line. showNotification
 * builds the result and posts it under a caller-chosen id. The two PendingIntent factories create
 * the tap action that opens an activity, carrying extras from a Bundle or from a map.
 * getTextViewLength measures how wide a string would draw in a given TextView.
 */
package com.obvonix.xylc.widget;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextPaint;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppNotification {


	/**
	 * Sets BigTextStyle, so the expanded notification shows the whole bottomContent, and
	 * auto-cancel, so a tap dismisses it; the builder still has to be passed to showNotification
	 * to appear.
	 */
	public static NotificationCompat.Builder bigTextNotification(Context ctx, int smallIcon,
																 String ticker, String topTitle, String bottomContent,
																 Bitmap large, PendingIntent  pi) {
		return new NotificationCompat.Builder(ctx)
				.setContentTitle(topTitle)
				.setWhen(System.currentTimeMillis())
				.setContentInfo("")
				.setSmallIcon(smallIcon)
				.setContentIntent(pi)
				.setContentText(bottomContent)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(bottomContent))
				.setLargeIcon(large)
				.setAutoCancel(true)
				.setColor(Color.parseColor("#a19e9f"))
				.setTicker(ticker);
	}
	
  
	/**
	 * Same fields as bigTextNotification but without the big-text style and without auto-cancel,
	 * so the notification stays after a tap.
	 */
	public static NotificationCompat.Builder normalNotification(Context ctx, int smallIcon,
																String ticker, String topTitle, String bottomContent,
																Bitmap large, PendingIntent  pi){
		return new NotificationCompat.Builder(ctx)
				.setContentTitle(topTitle)
				.setWhen(System.currentTimeMillis())
				.setContentText(bottomContent)
				.setContentInfo("")
				.setSmallIcon(smallIcon)
				.setContentIntent(pi)
				.setLargeIcon(large)
				.setColor(Color.parseColor("#a19e9f"))
				.setTicker(ticker);
	}
	
	/**
	 * @Description 显示通知
	 * @param id
	 * @param mBuilder
	 */
	public static void showNotification(Context context, int id, NotificationCompat.Builder mBuilder) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting again with an id already in use replaces that notification rather than adding a
		// second one.
		mNotificationManager.notify(id, mBuilder.build());
	}


	/**
	 * @Description PendingIntent
	 * @param context
	 * @param classT
	 * @param bundle
	 * @return
	 */
	public static PendingIntent pendingIntent(Context context, Class classT, Bundle bundle) {
		Intent resultIntent = new Intent(context, classT);
		if (bundle != null) {
			resultIntent.putExtras(bundle);
		}
		// NEW_TASK is set because the activity is launched from the notification, outside any
		// existing activity task.
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(classT);
		stackBuilder.addNextIntent(resultIntent);
		// The request code is the current time cast to int, so calls made at different
		// milliseconds get separate PendingIntents instead of FLAG_UPDATE_CURRENT overwriting an
		// earlier one's extras.
		return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static PendingIntent pendingIntentMap(Context context, Class classT, HashMap<String, Object> maps) {
		Intent resultIntent = new Intent(context, classT);
		// Only String and Integer values are copied into the extras; entries of any other type,
		// such as Long or Boolean, are skipped.
		if (maps != null && maps.keySet().size() > 0) {
			Iterator<Map.Entry<String, Object>> iterator = maps.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Object> entry = iterator.next();
				Object valueO = entry.getValue();
				if (valueO instanceof String) {
					resultIntent.putExtra(String.valueOf(entry.getKey()), valueO.toString());
				} else if (valueO instanceof Integer) {
					resultIntent.putExtra(String.valueOf(entry.getKey()), Integer.valueOf(valueO.toString()));
				}

			}
		}
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(classT);
		stackBuilder.addNextIntent(resultIntent);
		// Uses the same time-based request code as pendingIntent, so each call normally gets its
		// own PendingIntent.
		return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}



	/**
	 * @Description TextView文字长度
	 * @param text
	 * @param textView
	 */
	public static float getTextViewLength(TextView textView, String text){
		// The width is in pixels, using the view's current text size and typeface; text need not
		// be what the view is showing.
		TextPaint paint = textView.getPaint();
		return paint.measureText(text);
	}

	public static void cancel(){
		
	}
	
}
