/*
 * Chooses an identifier for the device and formats it as query-string fragments.
 * getDeviceIdentifiers tries DeviceUtils.getImei, then the Android ID, then a random hex UUID kept
 * in the share_imei preferences, and returns the pair {idType, id}. The two formatting methods
 * turn that pair into "&uuid=...&idType=...".
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceIdHelper {


    /**
     * The result always starts with "&v=101" and begins with '&', so it is meant to be appended
     * after an existing query.
     */
    public static String getQueryParams(Context context) {
        String queryParams = "";
        String[] uuid = getDeviceIdentifiers(context);
        if (uuid != null && uuid.length > 1) {
            queryParams = queryParams + "&v=101"
                    + "&uuid=" + uuid[1]
                    + "&idType=" + uuid[0];
        } else {
            queryParams = queryParams + "&v=101";
        }
        return queryParams;
    }


    /**
     * query goes after the device pair; for example, query "&page=1" gives
     * "&uuid=abc&idType=imei&page=1".
     */
    public static String appendDeviceParams(Context context, String query) {
        String deviceParams = "";
        String[] uuid = getDeviceIdentifiers(context);
        if (uuid != null && uuid.length > 1) {
            deviceParams = deviceParams
                    + "&uuid=" + uuid[1]
                    + "&idType=" + uuid[0];
        }
        deviceParams = deviceParams + query;
        return deviceParams;
    }

    public static String[] getDeviceIdentifiers(Context context) {
        String[] uuid = new String[2];

        String deviceId = DeviceUtils.getImei(context);
        if (!StringUtils.isBlank(deviceId)) {
            SharedPreferences sharedPref = context.getSharedPreferences(
                    "share_imei", Context.MODE_MULTI_PROCESS);
            // A usable id is saved under "uuid", so the preference fallback below later returns
            // this same id.
            sharedPref.edit().putString("uuid", deviceId).apply();
            uuid[0] = "imei";

        }

        // The string "0" counts as having no id, which moves the lookup on to the Android ID.
        if (StringUtils.isBlank(deviceId) || deviceId.equals("0")) {
            deviceId = DeviceUtils.getAndroidId(context);
            uuid[0] = "androidId";

        }
        // last resort: a random id kept in preferences
        if (TextUtils.isEmpty(deviceId)) {
            SharedPreferences sharedPref = context.getSharedPreferences("share_imei", Context.MODE_MULTI_PROCESS);
            deviceId = sharedPref.getString("uuid", "");
            uuid[0] = "uuid";

            if (TextUtils.isEmpty(deviceId)) {
                // A dashless UUID is 32 hex characters; it is saved so that later calls and other
                // processes reading share_imei get the same value.
                deviceId = UUID.randomUUID().toString().replaceAll("-", "");
                sharedPref.edit().putString("uuid", deviceId).apply();
            }
        }
        uuid[1] = deviceId;
        return uuid;
    }
}
