/*
 * Wraps a single private preferences file with typed getters and setters keyed by the constants
 * below; every setter writes one key through apply, which updates the in-memory values at once and
 * saves to disk in the background.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings: one SharedPreferences file, one key a preference. */
public class PrefsStore {
    public static final String KEY_REGISTERED = "registered";
    public static final String KEY_PINCODE = "pincode";
    public static final String KEY_DUMMY_PINCODE = "dummy_pincode";
    public static final String KEY_FINGER_LOCK = "finger_lock";
    public static final String KEY_OPEN_COUNT = "open_count";
    public static final String KEY_OPEN_COUNT_DISABLED = "open_count_disabled";
    public static final String KEY_FIRST_LAUNCH = "first_launch";
    public static final String KEY_NEVER_ASK_RATE = "never_ask_rate";
    public static final String KEY_TRANSITION = "transition";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_VIDEO_PLAYER = "video_player";
    public static final String SECURITY_QUESTION = "security_question";
    public static final String SECURITY_ANSWER = "security_answer";

    private final SharedPreferences preferences;

    private PrefsStore(Context context) {
        // The application context is used so a wrapper kept longer than an activity does not hold
        // that activity.
        preferences = context.getApplicationContext().getSharedPreferences("compassvault_prefs", Context.MODE_PRIVATE);
    }

    public static PrefsStore getInstance(Context context) {
        // Builds a new wrapper on every call rather than keeping one; all of them read and write
        // the same named file.
        return new PrefsStore(context);
    }

    public String getString(String key, String defaultValue) {
        // The default comes back when nothing was stored under the key; the same holds for
        // getBoolean and getInt.
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
