package core;

import android.content.Context;

/**
 * One ad as the ad page knows it: a click on the page hands the ad its click.
 */
public interface AdEntity {

    void handleClick(Context context);
}
