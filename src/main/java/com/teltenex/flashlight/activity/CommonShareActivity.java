/*
 * Declares intent extra keys for share data, plus public fields for the share flag, title, content
 * and logo URL, which nothing in this class reads or writes.
 */
package com.teltenex.flashlight.activity;

import androidx.appcompat.app.AppCompatActivity;

public class CommonShareActivity extends AppCompatActivity {

    public static String EXTRA_SHARE_FLAG = "theWebShareFlag";
    public static String EXTRA_TITLE = "web_extra_title";
    public static String EXTRA_CONTENT = "web_extra_content";
    public static String EXTRA_LOGO_URL = "web_extra_logo_url";
    public static String EXTRA_WEB_URL = "web_extra_web_url";

    public boolean webShareFlag;
    public String webTitle;
    public String webContent;
    public String webLogoUrl;

}
