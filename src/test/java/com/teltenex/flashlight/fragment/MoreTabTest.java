package com.teltenex.flashlight.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.activity.MainChangeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.MemberServer;
import testing.Await;

/** The function tab: the "world" extra (notification bar) opens police, warning and mirror; its lights and ruler answer a drag. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    private final java.util.List<ActivityController<MainChangeActivity>> started = new java.util.ArrayList<>();

    @After
    public void destroyTheScreens() {
        for (ActivityController<MainChangeActivity> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    private MoreFragment startWith(String world) throws Exception {
        MemberServer.startShared();
        Intent intent = new Intent();
        intent.putExtra("world", world);
        ActivityController<MainChangeActivity> controller = Robolectric.buildActivity(MainChangeActivity.class, intent).setup();
        started.add(controller);
        controller.get().onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MoreFragment) {
                return (MoreFragment) fragment;
            }
        }
        throw new AssertionError("no function tab");
    }

    /** The screen the tab shows over its menu, or null while the menu shows. */
    private static View shown(MoreFragment more) {
        android.view.ViewGroup screen = more.getView().findViewById(R.id.more_screen);
        return screen.getVisibility() == View.VISIBLE && screen.getChildCount() > 0 ? screen.getChildAt(0) : null;
    }

    private static int lightColour(MoreFragment more) {
        Await.until(() -> shown(more).getBackground() instanceof ColorDrawable);
        return ((ColorDrawable) shown(more).getBackground()).getColor();
    }

    @Test
    public void theWorldExtraOpensPoliceWarningOrMirrorAndBackLeavesIt() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        int police = lightColour(startWith("police"));
        assertTrue(police == Color.RED || police == Color.BLUE);
        int warning = lightColour(startWith("warning"));
        assertTrue(warning == Color.YELLOW || warning == Color.BLACK);
        MoreFragment mirror = startWith("mirror");
        assertTrue(shown(mirror) instanceof SurfaceView);

        mirror.handleBackPress();
        assertNull(shown(mirror));
        assertEquals(View.VISIBLE, mirror.getView().findViewById(R.id.more_menu).getVisibility());
    }

    @Test
    public void withoutTheCameraTheMirrorAsksAndARefusalShowsThePermissionPanel() throws Exception {
        MoreFragment more = startWith("");
        more.getView().findViewById(R.id.more_mirror).performClick();
        assertNull(shown(more));
        more.onRequestPermissionsResult(MoreFragment.REQUEST_CAMERA, new String[]{android.Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, more.permissionDialog.getVisibility());
        assertTrue(more.getView().findViewById(R.id.permission_allow).isShown());
    }

    /** Opens the function tab's screen behind the button and returns it, laid out. */
    private static View open(MoreFragment more, int button) {
        more.getActivity().findViewById(R.id.main_tab_item_function).performClick();
        more.getView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewGroup) more.getView().findViewById(R.id.more_screen)).getChildAt(0);
    }

    /** A finger put down, moved and lifted through the window (window coordinates). */
    private static void drag(View anyView, float x0, float y0, float x1, float y1) {
        View window = anyView.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theColourBulbOpensAndASidewaysDragChangesItsColour() throws Exception {
        View bulb = open(startWith(""), R.id.more_bulb);
        assertEquals(0xFF2391E8, ((ColorDrawable) bulb.getBackground()).getColor());
        drag(bulb, 50, 400, 170, 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0xFF0000FF, ((ColorDrawable) bulb.getBackground()).getColor());
    }

    @Test
    public void theLanternShowsItsLanternsADragDownDimsTheScreenAndLeavingGivesTheSystemsBrightnessBack() throws Exception {
        MoreFragment more = startWith("");
        ViewGroup lantern = (ViewGroup) open(more, R.id.more_lantern);
        assertEquals(3, lantern.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(lantern.getChildAt(i).isShown() && lantern.getChildAt(i).getWidth() > 0);
        }
        android.view.Window window = ((android.app.Activity) lantern.getContext()).getWindow();
        assertEquals(0.7f, window.getAttributes().screenBrightness, 0.01f);
        drag(lantern, 200, 300, 200, 420);
        assertEquals(0.5f, window.getAttributes().screenBrightness, 0.01f);
        more.handleBackPress();
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, window.getAttributes().screenBrightness, 0f);
    }

    @Test
    public void aDragOnTheRulerGivesAReading() throws Exception {
        ViewGroup ruler = (ViewGroup) open(startWith(""), R.id.more_ruler);
        TextView reading = ruler.findViewById(R.id.ruler_result);
        assertTrue(reading.getText().toString().isEmpty());
        int[] at = new int[2];
        ruler.getLocationInWindow(at);
        drag(ruler, 200, at[1] + 4, 200, at[1] + 200);
        assertTrue(reading.getText().toString(), reading.getText().toString().matches("\\d*\\.\\d\\d cm / \\d*\\.\\d\\d inch"));
    }
}
