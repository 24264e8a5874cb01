package com.teltenex.flashlight.util;

import server.MemberServer;

import org.robolectric.TestLifecycleApplication;

import java.io.IOException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The application Robolectric creates for each test (it takes "Test" + the manifest's application class): the
 * app's own App, plus two resets. ButterKnife debounces clicks with a static flag that a post to the main looper
 * turns back on; Robolectric drops that post when a test ends right after a click, which would leave every click
 * of the later tests ignored. FileProvider keeps the roots of the first test's data folder in a static cache,
 * which the later tests' files (each test has its own folder) are not under. The member stand-in starts before any test, since the app builds its member URLs
 * once, when ApiUrls is first loaded.
 */
public class TestApp extends App implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
        try {
            MemberServer.startShared();
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            Field roots = Class.forName("androidx.core.content.FileProvider").getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
    }
}
