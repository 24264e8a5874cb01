/*
 * Keeps one string under key theImage in the private preferences file holiday_image, behind a
 * lazily created singleton; getInstance must run before getImage or setImage because it sets the
 * static preferences.
 */
package com.teltenex.flashlight.util;

import android.content.Context;
import android.content.SharedPreferences;

public class HolidayImageStore
{
    private static SharedPreferences preferences;

    private static HolidayImageStore instance;

    private HolidayImageStore()
    {
    }

    public static HolidayImageStore getInstance(Context context)
    {
        if (instance == null)
        {
            synchronized (HolidayImageStore.class)
            {
                if (instance == null)
                {
                    // Only the first caller's context is used; later contexts are ignored.
                    preferences = context.getSharedPreferences("holiday_image",
                            Context.MODE_PRIVATE);
                    instance = new HolidayImageStore();
                }
            }
        }
        return instance;
    }

    public String getImage()
    {
        // Returns the empty string when nothing has been stored.
        return preferences.getString("theImage", "");
    }

    public void setImage(String image)
    {
        preferences.edit().putString("theImage", image).apply();
    }
}
