/*
 * Maps a country code to the id of a drawable named "country_" plus the lower-cased code, such as
 * country_us for "US".
 */
package app.util;

import android.content.Context;

import app.common.StringUtils;

public class CountryFlags {

    /**
     * 获取国旗
     *
     * @param context     上下文
     * @param countryCode 国家代码
     * @return 国旗
     */
    public static int getCountryFlagId(Context context, String countryCode) {
        int flagId = 0;
        if (!StringUtils.isBlank(countryCode)) {
            String flagResourceName = "country_" + countryCode.toLowerCase();
            flagId = context.getResources().getIdentifier(flagResourceName, "drawable", context.getPackageName());
        }
        // Zero means either a blank code or no matching drawable in the package.
        return flagId;
    }
}
