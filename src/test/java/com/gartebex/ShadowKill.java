package com.gartebex;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

/**
 * Test shadow: Process.killProcess throws Killed instead of returning, so the System.exit that
 * DeviceHelper.exitApp runs after it is never reached and the test JVM lives on.
 */
@Implements(Process.class)
public class ShadowKill extends ShadowProcess {
    public static class Killed extends RuntimeException {
        Killed() {
            super("killProcess");
        }
    }

    public static volatile int kills = 0;

    @Implementation
    protected static void killProcess(int pid) {
        kills++;
        throw new Killed();
    }
}
