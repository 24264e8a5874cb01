package com.teltenex.flashlight.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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

    @Test
    public void theWorldExtraOpensPoliceWarningOrMirrorAndBackLeavesIt() throws Exception {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        assertEquals(MoreFragment.SCREEN_POLICE, startWith("police").getCurrentScreen());
        assertEquals(MoreFragment.SCREEN_WARNING, startWith("warning").getCurrentScreen());
        MoreFragment mirror = startWith("mirror");
        assertEquals(MoreFragment.SCREEN_MIRROR, mirror.getCurrentScreen());

        mirror.handleBackPress();
        assertEquals(MoreFragment.SCREEN_NONE, mirror.getCurrentScreen());
        assertEquals(View.VISIBLE, mirror.getView().findViewById(R.id.more_menu).getVisibility());
    }

    @Test
    public void withoutTheCameraTheMirrorAsksAndARefusalShowsThePermissionPanel() throws Exception {
        MoreFragment more = startWith("");
        more.getView().findViewById(R.id.more_mirror).performClick();
        assertEquals(MoreFragment.SCREEN_NONE, more.getCurrentScreen());
        more.onRequestPermissionsResult(MoreFragment.REQUEST_CAMERA, new String[]{android.Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, more.permissionDialog.getVisibility());
        assertTrue(more.getView().findViewById(R.id.permission_allow).isShown());
    }
}
