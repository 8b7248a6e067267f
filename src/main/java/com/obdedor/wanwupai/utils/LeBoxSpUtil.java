/*
 * Keeps small pieces of app state in one private SharedPreferences file named after this class.
 * The state covers first-launch data, per-day counters for shake, bubble and hbrain actions,
 * energy, ad and video counters, consent flags, and free-form typed values. Everything goes
 * through the static _SP, which init must fill first; until then every setter does nothing and
 * every getter returns a fixed fallback. Per-day counters build their key from a base name, the
 * caller's type and today's date, so each day starts again at zero. Every write uses apply, which
 * updates the in-memory values at once and writes to disk in the background.
 */
package com.obdedor.wanwupai.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LeBoxSpUtil {

	/**
	 * Preferences handle, null until init runs; every method below checks it before reading or
	 * writing, so calls made before init lose their writes.
	 */
	protected static SharedPreferences _SP;

    /**
     * Produces a six-digit day (two-digit year, month, day) in the device's default locale, used
     * only to make per-day keys differ from one day to the next.
     */
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyMMdd", Locale.getDefault());

    /**
     * Key strings for the matching get/set pairs below; only the string values reach the file, so
     * changing a value orphans whatever was already stored under the old one.
     */
    public final static String PRFS_GAME_LAUNCHER_NUMBER = "prfs_energy_game_launch_number";
    public final static String PRFS_ENERGY_CONSUME_NUBMER = "prfs_energy_consume_number";
    public final static String PRFS_ENERGY_VIDEO_NUBMER = "prfs_energy_video_number";
    public final static String PRFS_FULL_VIDEO_NUBMER = "prfs_full_video_number";
    public final static String PRFS_INTERSTITIAL_NUBMER = "prfs_interstitial_number";

    public final static String PRFS_ENERGY_NUBMER = "prfs_energy_number";
    public final static String PRFS_ENERGY_UPDATE_TIME = "prfs_energy_update_time";
    public final static String PRFS_ENERGY_GAME_DURATION = "prfs_energy_game_duraion";
    public final static String PRFS_REWARDED_AD_INFO = "prfs_rewarded_video_info";
    public final static String PRFS_REWARDED_AD_ECPM = "prfs_rewarded_video_ecpm";
    public final static String PRFS_REWARDED_AD_NUMBER = "prfs_rewarded_ad_number";

    public final static String PRFS_DETAIL_VIDEO_NUMBER = "prfs_detail_video_number";
    public final static String PRFS_DETAIL_VIDEO_PLAY_TIME = "prfs_detail_video_play_time";
    public final static String PRFS_DETAIL_VIDEO_PLAY_END_TIME = "prfs_detail_video_play_end_time";
    public final static String PRFS_SHOW_PERMISSION_CONTENT = "prfs_permission_content";
    public final static String PRFS_SHOW_PERMISSION_CONTENT_DATE = "prfs_permission_content_date";
    public final static String PRFS_SHOW_PRIVACY_CONTENT = "prfs_privacy_content";

    public final static String PRFS_INTERSTITIAL_FULL_INFO = "prfs_interstitial_full_info";
    public final static String PRFS_INTERSTITIAL_FULL_ECPM = "prfs_interstitial_full_ecpm";

    public final static String PRFS_GAME_CENTER_LOAD = "prfs_game_center_load";
    public final static String PRFS_APK_DOWNLOAD_NUMBER = "prfs_apk_download_number";
    // 广告信息
    public final static String PRFS_AD_INFO = "prfs_ad_info";

    /**
     * Base names for per-day keys; the full key is base + "_" + type + "_" + day, so editing one
     * of these resets every stored count for it.
     */
    public final static String PRFS_BUBBLE_TIMES = "prfs_bubble_times";
    public final static String PRFS_HBRAIN_TIMES = "prfs_hbrain_times";
    public final static String PRFS_HBRAIN_LAST_TIME = "prfs_hbrain_last_time";
    public final static String PRFS_SHAKE_TIMES = "prfs_shake_times";
    public final static String PRFS_LAST_SHAKE_TIME = "prfs_last_shake_time";

    public final static String PRFS_DAY_SHOW_INTERSTITIAL_DATE = "prfs_day_show_interstitial_date";

    // 初始化
    public static synchronized void init(Context context) {
		// Only the first call opens the file; later calls, even with a different Context, keep the
		// first handle, and synchronized stops two racing first calls from both assigning it.
		if (_SP == null) {
			_SP = context.getSharedPreferences(LeBoxSpUtil.class.getName(), Context.MODE_PRIVATE);
		}
	}

    public static void setFirstLaunch(boolean isFirstLaunch) {
        if (_SP != null) {
            _SP.edit().putBoolean(PRFS_FIRST_LAUNCH, isFirstLaunch).apply();
        }
    }

    public final static String PRFS_FIRST_LAUNCH = "prfs_first_launch";

    /**
     * A missing key and the uninitialized case both read as true, so a fresh install counts as a
     * first launch until false is stored through setFirstLaunch.
     */
    public static boolean isFirstLaunch() {
        if (_SP != null) {
            return _SP.getBoolean(PRFS_FIRST_LAUNCH, true);
        } else {
            return true;
        }
    }

    public final static String PRFS_FIRST_LAUNCH_TIME = "prfs_first_launch_time";

    public static void setFirstLaunchTimeStamp(long firstLaunchTimeStamp) {
        if (_SP != null) {
            _SP.edit().putLong(PRFS_FIRST_LAUNCH_TIME, firstLaunchTimeStamp).apply();
        }
    }

    /**
     * A result of 0 means either nothing was stored or init has not run; the two cases cannot be
     * told apart here.
     */
    public static long getFirstLaunchTimeStamp() {
        long resultValue = 0;
        if (_SP != null) {
            resultValue = _SP.getLong(PRFS_FIRST_LAUNCH_TIME, 0);
        }
        return resultValue;
    }

    /**
     * Counts how many times shakeOnce ran today for this type; an unseen type, a new day, or a
     * call before init all give 0.
     */
    public static int todayShakeTimes(String type) {
        int times = 0;
        if (_SP != null) {
            // For type "a" the key is "prfs_shake_times_a_" followed by today's six digits, so
            // earlier days' counts stay in the file but are never read again.
            String tag = PRFS_SHAKE_TIMES + "_" + type + "_" + getDay();
            times = _SP.getInt(tag, 0);
        }

        return times;
    }

    /**
     * Epoch milliseconds of today's last shakeOnce for the type; this key is also per day, so it
     * reads 0 after midnight even if a shake happened the evening before.
     */
    public static long lastShakeTime(String type) {
        long time = 0;
        if (_SP != null) {
            String tag = PRFS_LAST_SHAKE_TIME + "_" + type + "_" + getDay();
            time = _SP.getLong(tag, 0);
        }

        return time;
    }

    /**
     * Reads the clock on each call, so a method that builds two keys can straddle midnight and use
     * different days for them.
     */
    private static String getDay() {
        return dayFormat.format(new Date());
    }

    /**
     * Raises today's count by reading it and storing it plus one (2 becomes 3), then records the
     * current time for lastShakeTime.
     */
    public static void shakeOnce(String type) {
	    if (_SP != null) {
	        String tag = PRFS_SHAKE_TIMES + "_" + type + "_" + getDay();
            // apply updates the in-memory map before returning, so the next todayShakeTimes call
            // sees the new count without waiting for the disk write.
            _SP.edit().putInt(tag, todayShakeTimes(type) + 1).apply();

            // The time goes through a separate editor and apply, so the count and the time are
            // committed as two independent writes.
            String _tag = PRFS_LAST_SHAKE_TIME + "_" + type + "_" + getDay();
            _SP.edit().putLong(_tag, System.currentTimeMillis()).apply();
        }
    }

    // bubble
    public static int todayBubbleTimes(String type) {
        // Same per-day scheme as the shake counter under the bubble base name; it returns 0 for
        // unseen types, for a new day and before init.
        int times = 0;
        if (_SP != null) {
            String tag = PRFS_BUBBLE_TIMES + "_" + type + "_" + getDay();
            times = _SP.getInt(tag, 0);
        }

        return times;
    }

    /**
     * Only the count is raised; unlike shakeOnce and hbrainOnce, bubbles have no last-time key.
     */
    public static void bubbleOnce(String type) {
        if (_SP != null) {
            String tag = PRFS_BUBBLE_TIMES + "_" + type + "_" + getDay();
            _SP.edit().putInt(tag, todayBubbleTimes(type) + 1).apply();
        }
    }

    // hbrain
    public static int todayHbrainTimes(String type) {
        // Per-day count under the hbrain base name, raised only by hbrainOnce.
        int times = 0;
        if (_SP != null) {
            String tag = PRFS_HBRAIN_TIMES + "_" + type + "_" + getDay();
            times = _SP.getInt(tag, 0);
        }

        return times;
    }

    /**
     * Raises today's hbrain count and stamps the time, which hbrainLastTime can read back only on
     * the same day.
     */
    public static void hbrainOnce(String type) {
        if (_SP != null) {
            String tag = PRFS_HBRAIN_TIMES + "_" + type + "_" + getDay();
            _SP.edit().putInt(tag, todayHbrainTimes(type) + 1).apply();

            String lastTag = PRFS_HBRAIN_LAST_TIME + "_" + type + "_" + getDay();
            _SP.edit().putLong(lastTag, System.currentTimeMillis()).apply();
        }
    }

    /**
     * Returns 0 when no hbrain action was recorded today for this type, including just after
     * midnight.
     */
    public static long hbrainLastTime(String type) {
        long time = 0;
        if (_SP != null) {
            String tag = PRFS_HBRAIN_LAST_TIME + "_" + type + "_" + getDay();
            time = _SP.getLong(tag, 0);
        }

        return time;
    }

    // 字符串相关
	public static void saveString(String prfsName, String value){
		// The generic save and get methods accept any key, including the constants in this class;
		// each reader falls back to an empty string, 0 or false both before init and when the key
		// is absent.
		if (_SP != null) {
			_SP.edit().putString(prfsName, value).apply();
		}
	}

	/**
	 * One expression covers both fallbacks: no handle yet, or a handle with no value stored under
	 * the key.
	 */
	public static String getString(String prfsName){
        return _SP == null ? "" : _SP.getString(prfsName, "");
	}
	
	public static void saveInt(String prfsName, int value){
		if (_SP != null) {
			_SP.edit().putInt(prfsName, value).apply();
		}
	}
	
	public static int getInt(String prfsName){
        return _SP == null ? 0 : _SP.getInt(prfsName, 0);
	}
	
	public static void saveBoolean(String prfsName, boolean value){
		if (_SP != null) {
			_SP.edit().putBoolean(prfsName, value).apply();
		}
	}
	
	/**
	 * The primitive result is boxed into Boolean, so this never returns null.
	 */
	public static Boolean getBoolean(String prfsName){
        return _SP == null ? false : _SP.getBoolean(prfsName, false);
	}

    public static void saveLong(String prfsName, long value) {
        if (_SP != null) {
            _SP.edit().putLong(prfsName, value).apply();
        }
    }

    public static long getLong(String prfsName) {
        return _SP == null ? 0 : _SP.getLong(prfsName, 0);
    }

    /**
     * Key written by setAfAdsetId and read by getAfAdsetId.
     */
    public final static String PRFS_GAMECENTER_TOP_GAME_ID = "prfs_gamecenter_game_id";

    public static void setAfAdsetId(String id) {
        if (_SP != null) {
            _SP.edit().putString(PRFS_GAMECENTER_TOP_GAME_ID, id).apply();
        }
    }

    /**
     * Returns an empty string when nothing was stored or before init.
     */
    public static String getAfAdsetId() {
        String resultValue = "";
        if (_SP != null) {
            resultValue = _SP.getString(PRFS_GAMECENTER_TOP_GAME_ID, "");
        }
        return resultValue;
    }

    public static void setPrivateShowStatus(Context context, boolean isShow) {
        // Like the other setters, this does nothing before init has run.
        if (_SP != null) {
            SharedPreferences.Editor edit = _SP.edit();
            edit.putBoolean(PRFS_SHOW_PRIVACY_CONTENT, isShow);
            edit.apply();
        }
    }

    /**
     * A flag that was never stored reads false, but before init the result is true, so the two
     * no-data cases give opposite answers.
     */
    public static boolean getPrivateShowStatus() {
        boolean resultValue = false;
        if (_SP != null) {
            resultValue = _SP.getBoolean(PRFS_SHOW_PRIVACY_CONTENT, false);
        } else {
            resultValue = true;
        }
        return resultValue;
    }

    public static void setPermissionShowStatus(Context context, boolean isShow) {
        if (_SP != null) {
            SharedPreferences.Editor edit = _SP.edit();
            edit.putBoolean(PRFS_SHOW_PERMISSION_CONTENT, isShow);
            edit.apply();
        }
    }

    /**
     * Same rule as the privacy flag: false when never stored, true before init.
     */
    public static boolean getPermissionShowStatus() {
        boolean resultValue = false;
        if (_SP != null) {
            resultValue = _SP.getBoolean(PRFS_SHOW_PERMISSION_CONTENT, false);
        } else {
            resultValue = true;
        }
        return resultValue;
    }

    public static void setPermissionRequestDate(Context context, long value) {
        if (_SP != null) {
            SharedPreferences.Editor edit = _SP.edit();
            edit.putLong(PRFS_SHOW_PERMISSION_CONTENT_DATE, value);
            edit.apply();
        }
    }

    /**
     * Returns the stored long as written by setPermissionRequestDate, or 0 if it was never stored.
     */
    public static long getPermissionRequestDate() {
        long resultVlaue = 0;
        if (_SP != null) {
            resultVlaue = _SP.getLong(PRFS_SHOW_PERMISSION_CONTENT_DATE, 0);
        }
        return resultVlaue;
    }

    /**
     * Delegates to the long overload with the current epoch millis.
     */
    public static void setDetailVideoPlayEndTime() {
        setDetailVideoPlayEndTime(System.currentTimeMillis());
    }

    public static void setDetailVideoPlayEndTime(long timeMillis) {
        if (_SP != null) {
            SharedPreferences.Editor edit = _SP.edit();
            edit.putLong(PRFS_DETAIL_VIDEO_PLAY_END_TIME, timeMillis);
            edit.apply();
        }
    }

    /**
     * Returns 0 until an end time has been stored.
     */
    public static long getDetailVideoPlayEndTime() {
        long resultTime = 0;
        if (_SP != null) {
            resultTime = _SP.getLong(PRFS_DETAIL_VIDEO_PLAY_END_TIME, 0);
        }
        return resultTime;
    }

    /**
     * The ECPM is stored as the given string; nothing here parses or validates it.
     */
    public static void setRewardedVideoECPM(String ecpm) {
        if (_SP != null) {
            SharedPreferences.Editor edit = _SP.edit();
            edit.putString(PRFS_REWARDED_AD_ECPM, ecpm);
            edit.apply();
        }
    }

    public static String getRewardedVideoECPM() {
        String resultValue = "";
        if (_SP != null) {
            resultValue = _SP.getString(PRFS_REWARDED_AD_ECPM, "");
        }
        return resultValue;
    }

    public static void setRewardedVideoInfo(String info) {
        if (_SP != null) {
            SharedPreferences.Editor edit = _SP.edit();
            edit.putString(PRFS_REWARDED_AD_INFO, info);
            edit.apply();
        }
    }

    public static String getRewardedVideoInfo() {
        String resultValue = "";
        if (_SP != null) {
            resultValue = _SP.getString(PRFS_REWARDED_AD_INFO, "");
        }
        return resultValue;
    }

    /**
     * Stores the count and the current time in one editor and one apply, so the update time always
     * changes together with the count.
     */
    public static void setEnergyNumber(int numbers) {
        if (_SP != null) {
            SharedPreferences.Editor edit = _SP.edit();
            edit.putInt(PRFS_ENERGY_NUBMER, numbers);
            edit.putLong(PRFS_ENERGY_UPDATE_TIME, System.currentTimeMillis());
            edit.apply();
        }
    }

    /**
     * An absent key yields 5 but the uninitialized case yields 0, so a new install starts at 5
     * only once init has run.
     */
    public static int getEnergyNumber() {
        int resultValue = 0;
        if (_SP != null) {
            resultValue = _SP.getInt(PRFS_ENERGY_NUBMER, 5);
        }
        return resultValue;
    }

    /**
     * The primitive long is boxed on return, so callers never receive null.
     */
    public static Long getEnergyUpdateTime() {
        long resultValue = 0L;
        if (_SP != null) {
            resultValue = _SP.getLong(PRFS_ENERGY_UPDATE_TIME, 0L);
        }
        return resultValue;
    }

    public static Long getEnergyGameDuration() {
        Long resultValue = 0L;
        if (_SP != null) {
            resultValue = _SP.getLong(PRFS_ENERGY_GAME_DURATION, 0L);
        }
        return resultValue;
    }

    public static void setEnergyGameDuration(long value) {
        if (_SP != null) {
            SharedPreferences.Editor edit = _SP.edit();
            edit.putLong(PRFS_ENERGY_GAME_DURATION, value);
            edit.apply();
        }
    }

    /**
     * The launch, consume, video, full-video and interstitial counters are plain long get/set
     * pairs; the setters overwrite the value, so counting up means reading first and writing the
     * sum.
     */
    public static Long getGameLaunchNumber() {
        Long resultValue = 0L;
        if (_SP != null) {
            resultValue = _SP.getLong(PRFS_GAME_LAUNCHER_NUMBER, 0L);
        }
        return resultValue;
    }

    public static void setGameLaunchNumber(long value) {
        if (_SP != null) {
            SharedPreferences.Editor edit = _SP.edit();
            edit.putLong(PRFS_GAME_LAUNCHER_NUMBER, value);
            edit.apply();
        }
    }

    public static Long getEnergyConsumeNumber() {
        Long resultValue = 0L;
        if (_SP != null) {
            resultValue = _SP.getLong(PRFS_ENERGY_CONSUME_NUBMER, 0L);
        }
        return resultValue;
    }

    public static void setEnergyConsumeNumber(long value) {
        if (_SP != null) {
            SharedPreferences.Editor edit = _SP.edit();
            edit.putLong(PRFS_ENERGY_CONSUME_NUBMER, value);
            edit.apply();
        }
    }

    public static Long getEnergyVideoNumber() {
        Long resultValue = 0L;
        if (_SP != null) {
            resultValue = _SP.getLong(PRFS_ENERGY_VIDEO_NUBMER, 0L);
        }
        return resultValue;
    }

    public static void setEnergyVideoNumber(long value) {
        if (_SP != null) {
            SharedPreferences.Editor edit = _SP.edit();
            edit.putLong(PRFS_ENERGY_VIDEO_NUBMER, value);
            edit.apply();
        }
    }

    public static Long getFullVideoNumber() {
        Long resultValue = 0L;
        if (_SP != null) {
            resultValue = _SP.getLong(PRFS_FULL_VIDEO_NUBMER, 0L);
        }
        return resultValue;
    }

    public static void setFullVideoNumber(long value) {
        if (_SP != null) {
            SharedPreferences.Editor edit = _SP.edit();
            edit.putLong(PRFS_FULL_VIDEO_NUBMER, value);
            edit.apply();
        }
    }

    public static Long getInterstitialNumber() {
        Long resultValue = 0L;
        if (_SP != null) {
            resultValue = _SP.getLong(PRFS_INTERSTITIAL_NUBMER, 0L);
        }
        return resultValue;
    }

    public static void setInterstitialNumber(long value) {
        if (_SP != null) {
            SharedPreferences.Editor edit = _SP.edit();
            edit.putLong(PRFS_INTERSTITIAL_NUBMER, value);
            edit.apply();
        }
    }

    public static void setInterstitialFullVideoInfo(String info) {
        if (_SP != null) {
            SharedPreferences.Editor edit = _SP.edit();
            edit.putString(PRFS_INTERSTITIAL_FULL_INFO, info);
            edit.apply();
        }
    }

    public static String getInterstitialFullVideoInfo() {
        String resultValue = "";
        if (_SP != null) {
            resultValue = _SP.getString(PRFS_INTERSTITIAL_FULL_INFO, "");
        }
        return resultValue;
    }

    public static void setAdInfo(String info) {
        if (_SP != null) {
            SharedPreferences.Editor edit = _SP.edit();
            edit.putString(PRFS_AD_INFO, info);
            edit.apply();
        }
    }

    public static String getAdInfo() {
        String resultValue = "";
        if (_SP != null) {
            resultValue = _SP.getString(PRFS_AD_INFO, "");
        }
        return resultValue;
    }

    /**
     * Stores under the same key that getInterstitialAdShowTime reads, despite the differing method
     * names.
     */
    public static void setDailyInterstitialAdShowTime(long value) {
        if (_SP != null) {
            SharedPreferences.Editor edit = _SP.edit();
            edit.putLong(PRFS_DAY_SHOW_INTERSTITIAL_DATE, value);
            edit.apply();
        }
    }

    /**
     * Returns 0 when no show time has been stored or before init.
     */
    public static long getInterstitialAdShowTime() {
        Long resultValue = 0L;
        if (_SP != null) {
            resultValue = _SP.getLong(PRFS_DAY_SHOW_INTERSTITIAL_DATE, 0L);
        }
        return resultValue;
    }

    /**
     * These keys have no dedicated accessors here; they can be passed to the generic save and get
     * methods.
     */
    public final static String PRFS_DAY_INSTALL_DATE = "prfs_day_install_date";
    public final static String PRFS_DAY_LAUNCH_DATE = "prfs_day_launch_date";
    public final static String PRFS_DAY_LAUNCH_TIME = "prfs_day_launch_time";
    public final static String PRFS_SHOW_YOUNG_TIME = "prfs_show_young_time";
    public final static String PRFS_SHOW_YOUNG_DIALOG = "prfs_show_young_dialog";
    public final static String PRFS_LOBOX_GAMECENTER_OPEN_TIMES = "prfs_gamecenter_open_times";
    public final static String PRFS_LOBOX_INIT_TIMES = "prfs_lebox_init_times";
    public final static String PRFS_AF_CONVERSION_CALLBACK_TIMES = "prfs_af_conversion_callback_times";
}
