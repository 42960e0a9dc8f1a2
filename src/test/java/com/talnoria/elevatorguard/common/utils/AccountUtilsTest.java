package com.talnoria.elevatorguard.common.utils;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A screen counts as running from its creation until it finishes. */
@RunWith(RobolectricTestRunner.class)
public class AccountUtilsTest {
    @Test
    public void activityRunsUntilFinished() {
        String name = Activity.class.getName();
        assertFalse(AccountUtils.isActivityRunning(null, name));
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(AccountUtils.isActivityRunning(controller.get(), name));
        controller.get().finish();
        assertFalse(AccountUtils.isActivityRunning(controller.get(), name));
        controller.destroy();
        assertFalse(AccountUtils.isActivityRunning(controller.get(), name));
    }
}
