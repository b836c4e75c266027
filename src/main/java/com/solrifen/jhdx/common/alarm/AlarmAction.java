/*
 * Names shared by the alarm code: the broadcast action that AlarmHelper puts on its intents to
 * AlarmReceiver, and the keys of the extras those intents carry.
 */
package com.solrifen.jhdx.common.alarm;

public class AlarmAction {

    public interface ConferenceAction {
        /**
         * Custom action string; it is part of how the intent used for cancelling matches the
         * intent that scheduled the alarm.
         */
        public static final String CONFERENCE_ALARM_ACTION = "com.solrifen.jhdx.CONFERENCE_ALARM";

        public static final String CONFERENCE_EXTRA_ALARM_FLAG = "flag";
        public static final String CONFERENCE_EXTRA_ALARM_ID = "_id";
        public static final String CONFERENCE_EXTRA_ALARM_MESSAGE = "alarm_message";

        public static final String CONFERENCE_EXTRA_TITLE_TEXT = "extra_title_text";
        public static final String CONFERENCE_EXTRA_TITLE_TYPE = "extra_title_type";
        public static final String CONFERENCE_EXTRA_JS_URL = "extra_js_url";
        public static final String CONFERENCE_EXTRA_JS_CALLBACK_PARAMS = "extra_js_callback_params";
        public static final String CONFERENCE_EXTRA_HTML = "extra_html";
    }

}
