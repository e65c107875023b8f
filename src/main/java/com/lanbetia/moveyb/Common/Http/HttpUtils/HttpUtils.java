/*
 * Builds the parameter map sent with HTTP requests. Each call starts a fresh map, fills in fixed
 * client fields (app name, device description, device id, screen size, version name) and then
 * merges the caller's params. The device id is read from SharedPreferences and is created on first
 * use: first from TelephonyManager, otherwise from a stored UUID. It is then saved so later
 * requests reuse the same value. The public entry point copies caller params unchanged, and the
 * joining path runs only when needEncrypt is true.
 */
package com.lanbetia.moveyb.Common.Http.HttpUtils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanbetia.moveyb.Common.Tools.DisplayMetricsTools;
import com.lanbetia.moveyb.Common.Tools.SharedPreferencesTools;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class HttpUtils {
    private static final String TAG = HttpUtils.class.getSimpleName();
    /**
     * app名称
     */
    private static final String APP_NAME = "lanbetia";

    /**
     * 版本名称
     */
    private static final String VERSION_NAME = "version_name";

    private static final String PRO = "pro";

    private static final String MT = "mt";

    private static final String DEVICED_ID = "deviced";

    private static final String DISPLAY_METRICS = "metrics";

    private HttpUtils() {
    }

    /**
     * Passes needEncrypt false, so the result is the client fields plus a plain copy of params.
     * Since putAll runs after initialize, a caller key with the same name wins; for example, a
     * caller "pro" replaces APP_NAME.
     */
    public static Map<String, String> encryptParams(Context context, Map<String, String> params) {
        return encryptParams(context, false, params);
    }

    private static Map<String, String> encryptParams(Context context, boolean needEncrypt,
                                                     Map<String, String> params) {
            // The caller's map is only read, never written; all output goes into this new map.
            Map<String, String> newParams = new HashMap<String, String>();
            initialize(context, newParams);
            // Null or empty params yield just the client fields.
            if (params != null && !params.isEmpty()) {
                if (needEncrypt) {
                    // Joins the entries as key=value pairs in the map's iteration order; for
                    // example, {a=1, b=2} becomes "a=1&b=2&" before the trim below.
                    StringBuilder result = new StringBuilder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        result.append(entry.getKey());
                        result.append('=');
                        result.append(entry.getValue());
                        result.append('&');
                    }
                    // Removes the trailing '&', turning "a=1&b=2&" into "a=1&b=2".
                    if (result.length() > 0) {
                        result.deleteCharAt(result.length() - 1);
                    }

                    encrypt(result.toString());
                } else {
                    newParams.putAll(params);
                }
            }
            return newParams;
    }
    private static String encrypt(String string) {
        return null;
    }
    /**
     * 初始化
     *
     * @param context
     * @param params
     */
    private static void initialize(Context context, Map<String, String> params) {
        // Comma-joined device description in this order: board, product, Android release, SDK
        // level, manufacturer.
        String mt = Build.BOARD + "," + Build.PRODUCT + "," + Build.VERSION.RELEASE + ","
                + Build.VERSION.SDK_INT + "," + Build.MANUFACTURER;

        params.put(PRO, APP_NAME);
        params.put(MT, mt);
        params.put(DEVICED_ID, getDeviceId(context));
        // Screen size written as width*height, for example "1080*1920".
        params.put(DISPLAY_METRICS, DisplayMetricsTools.getDisplayWidth() + "*" + DisplayMetricsTools.getDisplayHeight());

        // 版本名
        params.put(VERSION_NAME, "1.0.4");

    }

    private static String getDeviceId(Context context) {
        // A non-empty stored id is returned at once, so the lookup chain below runs only until an
        // id has been saved.
        String deviceId = SharedPreferencesTools.getString(context, "deviceId", null);
        if (TextUtils.isEmpty(deviceId)) {
            // The catch lets a failure reading the telephony id fall through to the UUID fallback,
            // with deviceId still empty.
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
            } catch (Exception e) {
            }
            // Fallback when the telephony id is empty or cannot be read: "uid_" plus the stored
            // UUID, or "uid_r_" plus a time-seeded random long if that UUID is empty.
            if (TextUtils.isEmpty(deviceId)) {
                StringBuilder sbBuilder = new StringBuilder();
                sbBuilder.append("uid_");
                String uuid = getUUID(context);
                if (!TextUtils.isEmpty(uuid)) {
                    sbBuilder.append(uuid);
                } else {
                    Random r = new Random(System.currentTimeMillis());
                    sbBuilder.append("r_");
                    sbBuilder.append(r.nextLong());
                }
                deviceId = sbBuilder.toString();
            }
            // Saves whichever id was chosen, so later calls return it from the first lookup.
            SharedPreferencesTools.saveString(context, "deviceId", deviceId);
        }
        return deviceId;
    }

    private static String getUUID(Context context) {
        // Same lazy pattern as the device id: a random UUID is generated and saved under "uuid"
        // only when none is stored.
        String uuid =SharedPreferencesTools.getString(context, "uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharedPreferencesTools.saveString(context, "uuid", uuid);
        }
        return uuid;
    }

}
