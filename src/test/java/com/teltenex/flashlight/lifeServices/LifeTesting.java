package com.teltenex.flashlight.lifeServices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import server.DataServer;

/** What the life-service tests share: the screen started with its title, taps, list rows, queries asked. */
final class LifeTesting {
    private LifeTesting() {
    }

    static <T extends Activity> T start(Class<T> screen, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("title", title);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A tap, then the main loop runs (ButterKnife lets the next click through only then). */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row at a position of a list, scrolled to and laid out. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The value of a parameter in the latest query the data stand-in answered that had it (other
     * screens' queries may arrive in between).
     */
    static String asked(String name) throws Exception {
        return asked(name, name);
    }

    /** The value of a parameter in the latest query that had the other one (the query of one kind). */
    static String asked(String name, String with) throws Exception {
        DataServer server = DataServer.startShared();
        synchronized (server) {
            for (int i = server.requests.size() - 1; i >= 0; i--) {
                Map<String, String> query = server.requests.get(i);
                if (query.containsKey(with)) {
                    return query.get(name);
                }
            }
        }
        return null;
    }
}
