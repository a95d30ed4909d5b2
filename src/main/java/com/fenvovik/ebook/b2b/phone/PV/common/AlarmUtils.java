/*
 * Schedules and cancels a single one-shot broadcast alarm one minute ahead. Start and stop build
 * equal PendingIntents, so stop cancels what start set. A second start replaces the pending alarm
 * rather than adding another one.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * The one-minute alarm of the reading-time meter: a broadcast "com.fenvovik.b2b.alarmmanager" one minute on,
 * which the viewers' receivers count and re-arm.
 */
public class AlarmUtils {

	public static final String ACTION_ALARM = "com.fenvovik.b2b.alarmmanager";

	private static AlarmUtils _instance;

	/**
	 * A lazy singleton without synchronisation; the class holds no state, so a second instance
	 * would behave the same.
	 */
	public static AlarmUtils getInstance() {
		if (_instance == null) {
			_instance = new AlarmUtils();
		}
		return _instance;
	}

	private PendingIntent alarmIntent(Context context) {
		return PendingIntent.getBroadcast(context, 0, new Intent(ACTION_ALARM), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public void startOneMinuteAlram(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME does not wake the device, so the alarm fires at the first wake after
		// the minute has passed.
		am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 60 * 1000, alarmIntent(context));
	}

	public void stopOneMinuteAlram(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(alarmIntent(context));
	}
}
