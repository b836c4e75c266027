/*
 * Schedules and dismisses alarms through the system AlarmManager. openAlarm registers a wake-up
 * broadcast to AlarmReceiver whose extras, keyed by the AlarmAction constants, carry the id, the
 * open flag and the message. closeAlarm plays the default alarm sound once, cancels the pending
 * broadcast for the same id, and shows a floating dialog with the message; the dialog's button
 * removes it and stops the sound. The id is both an extra and the PendingIntent request code, and
 * that is what ties the two calls together.
 */
package com.solrifen.jhdx.common.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrifen.jhdx.R;

public class AlarmHelper {

    private Context mContext;
    private AlarmManager mAlarmManager;
    private MediaPlayer mMediaPlayer;

    private static AlarmHelper sInstance;

    /**
     * Values of the flag extra: the open value goes on scheduled broadcasts and the close value on
     * the intent built for cancelling.
     */
    private static final String ALARM_FLAG_OPEN = "flag_open";
    public static final String ALARM_FLAG_CLOSE = "flage_close";

    private AlarmHelper(Context context) {
        mContext = context;
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Lazily creates the single instance without synchronisation; it keeps the first caller's
     * context for its whole lifetime, and the contexts passed on later calls are ignored.
     */
    public static AlarmHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AlarmHelper(context);
        }
        return sInstance;
    }

    /**
     * startTime is wall-clock milliseconds and RTC_WAKEUP wakes the device. Because id is the
     * request code and FLAG_UPDATE_CURRENT is set, a second call with the same id reuses the
     * pending intent, replacing its extras and its scheduled time.
     */
    public void openAlarm(int id, long startTime, String alarmMsg) {
        Intent openIntent = new Intent(AlarmAction.ConferenceAction.CONFERENCE_ALARM_ACTION);
        openIntent.putExtra(AlarmAction.ConferenceAction.CONFERENCE_EXTRA_ALARM_ID, id);
        openIntent.putExtra(AlarmAction.ConferenceAction.CONFERENCE_EXTRA_ALARM_FLAG, ALARM_FLAG_OPEN);
        openIntent.putExtra(AlarmAction.ConferenceAction.CONFERENCE_EXTRA_ALARM_MESSAGE, alarmMsg);
        openIntent.setClass(mContext, AlarmReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(mContext, id, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, startTime, pi);
    }

    public void closeAlarm(int id, String alarmMsg) {
        try {
            // If the ringtone cannot be created, create returns null and the next call throws; the
            // catch then leaves mMediaPlayer null, so the dialog button skips stopping it.
            mMediaPlayer = MediaPlayer.create(mContext, RingtoneManager.getActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_ALARM));
            mMediaPlayer.setLooping(false);
            mMediaPlayer.start();
        } catch (Exception e) {
            mMediaPlayer = null;
            Log.e("closeAlarm", "closeAlarm e--> " + e.getMessage());
        }
        // This intent matches the one from openAlarm by action, target class and request code;
        // extras are ignored when pending intents are compared, so cancel removes the alarm
        // scheduled with this id.
        Intent closeIntent = new Intent(AlarmAction.ConferenceAction.CONFERENCE_ALARM_ACTION);
        closeIntent.putExtra(AlarmAction.ConferenceAction.CONFERENCE_EXTRA_ALARM_ID, id);
        closeIntent.putExtra(AlarmAction.ConferenceAction.CONFERENCE_EXTRA_ALARM_FLAG, ALARM_FLAG_CLOSE);
        closeIntent.setClass(mContext, AlarmReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(mContext, id, closeIntent, 0);
        mAlarmManager.cancel(pi);

        // Builds a centred, wrap-content system-alert overlay so the dialog can appear above other
        // apps; adding it needs the overlay permission.
        final WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSPARENT;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.flags = params.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        final LinearLayout alarmLayout = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.alarm_dialog, null);

        final TextView btn = (TextView) alarmLayout.findViewById(R.id.alarm_dialog_cancelbtn);
        TextView textView = (TextView) alarmLayout
                .findViewById(R.id.alarm_dialog_title);
        // Appending an empty string turns a null message into the text "null".
        textView.setText(alarmMsg + "");
        wm.addView(alarmLayout, params);
        // mMediaPlayer holds only the latest player, so this button stops whichever sound the most
        // recent closeAlarm started.
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (wm != null) {
                    wm.removeView(alarmLayout);
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                    }
                }
            }
        });
    }

}
