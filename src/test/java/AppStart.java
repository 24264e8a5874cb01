import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.StartActivity;
import com.teltenex.flashlight.activity.MainChangeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import server.DataServer;
import server.MemberServer;

/**
 * The start command's launcher (README): starts the stand-in servers, launches StartActivity as
 * the launcher intent would, lets its countdown run into MainChangeActivity, prints the screen and
 * its tabs, and writes a screenshot to target/start.png. It checks nothing; the tests do.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MemberServer.startShared();
        DataServer.startShared();
        System.out.println("member server: " + System.getProperty(MemberServer.PROPERTY));
        System.out.println("data server: " + System.getProperty(DataServer.PROPERTY));

        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class, launcher).setup();
        System.out.println("started: " + start.get().getClass().getName());

        // The splash counts down for about three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        System.out.println("splash went to: " + (next == null ? "nothing" : next.getComponent().getClassName()));

        ActivityController<MainChangeActivity> main = Robolectric.buildActivity(MainChangeActivity.class, next).setup();
        main.get().onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The vendor config and the picture config it asks for come from the stand-in: a second to arrive.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        MainChangeActivity activity = main.get();
        System.out.println("screen: " + activity.getClass().getName());
        RadioGroup tabs = activity.findViewById(R.id.main_tab_bar);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            RadioButton tab = (RadioButton) tabs.getChildAt(i);
            System.out.println("tab: " + tab.getText() + (tab.getVisibility() == View.VISIBLE ? "" : " (hidden)")
                    + (tab.isChecked() ? " [selected]" : ""));
        }

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
    }
}
