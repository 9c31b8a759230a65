/*
 * Confirms the manifest's application class is the one Robolectric started, and that its start
 * reached Firebase initialisation.
 */
package com.galsavan.leap.keyboard;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Robolectric starts the manifest's application class as Android does, before each test. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void appStartsAndFirebaseReportsItIsNotSetUp() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationClass);
        // Finding "no default options" under the FirebaseApp tag shows initialisation was
        // attempted without a Firebase config.
        assertTrue(ShadowLog.getLogsForTag("FirebaseApp").stream().anyMatch(log -> log.msg.contains("no default options")));
    }
}
