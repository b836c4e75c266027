/*
 * Handles the conference alarm broadcast. It ignores every other action and reads the alarm id,
 * flag and message from the intent extras. Only when the flag equals "flag_open" does it pass the
 * id and message to closeAlarm on the AlarmHelper singleton, which is built from the application
 * context.
 */
package com.solrifen.jhdx.common.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 会议提醒：到时间(flag_open)时响铃并显示提醒框
 */
public class AlarmReceiver extends BroadcastReceiver {

	private static final String TAG = "AlarmReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!AlarmAction.ConferenceAction.CONFERENCE_ALARM_ACTION.equals(intent.getAction())) {
			return;
		}
		// A missing id extra reads as 0.
		int id = intent.getIntExtra(AlarmAction.ConferenceAction.CONFERENCE_EXTRA_ALARM_ID, 0);
		String flag = intent.getStringExtra(AlarmAction.ConferenceAction.CONFERENCE_EXTRA_ALARM_FLAG);
		String alarmMsg = intent.getStringExtra(AlarmAction.ConferenceAction.CONFERENCE_EXTRA_ALARM_MESSAGE);
		Log.d(TAG, "onReceive id=" + id + " flag=" + flag);
		if ("flag_open".equals(flag)) {
			AlarmHelper.getInstance(context.getApplicationContext()).closeAlarm(id, alarmMsg);
		}
	}
}
