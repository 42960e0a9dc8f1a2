package com.talnoria.elevatorguard.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

/** Finds the screens that the community jobs open. */
final class CommunitySupport {
    private CommunitySupport() {
    }

    /** The next activity of this class that the activity started (others it started are skipped), or null. */
    static Intent started(Activity from, Class<?> target) {
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null && target.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }
}
