package app.model;

import android.content.Context;

import app.account.HttpTask;
import app.common.DeviceIdHelper;

/** Reports the use of a life service (its id) to the data base, like the screens' own requests. */
public class LifeAppRepository {
    private final Context context;

    public LifeAppRepository(Context context) {
        this.context = context;
    }

    /** Sends "lifeAppId=<id>&eventType=open" with the device ids; the answer is not read. */
    public void reportEvent(String lifeAppId) {
        String form = DeviceIdHelper.appendDeviceParams(context, "&lifeAppId=" + lifeAppId + "&eventType=open").substring(1);
        new HttpTask(context, null).execute("", form);
    }
}
