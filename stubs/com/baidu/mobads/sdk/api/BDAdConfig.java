// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): the SDK set-up App builds. Plain:
// it keeps the values and init() records that the SDK was set up; nothing is loaded.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class BDAdConfig {
    private static boolean initialized;

    private final String appName;
    private final String appsid;
    private final Map<String, String> extras;

    private BDAdConfig(Builder builder) {
        appName = builder.appName;
        appsid = builder.appsid;
        extras = builder.extras;
    }

    public void init() {
        initialized = true;
    }

    public static class Builder {
        private String appName;
        private String appsid;
        private final Map<String, String> extras = new HashMap<>();

        public Builder setAppName(String name) {
            appName = name;
            return this;
        }

        public Builder setAppsid(String id) {
            appsid = id;
            return this;
        }

        public Builder putExtraParam(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(this);
        }
    }
}
