package com.teltenex.flashlight.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.activity.MainChangeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.MemberServer;
import testing.Await;

/** The function tab: the "world" extra (notification bar) opens police, warning and mirror. */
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
}
