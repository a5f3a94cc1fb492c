/*
 * Helpers shared by the Robolectric tests: signIn reads stubs/sign_in.json relative to the working
 * directory, and the idle methods let answers from background threads run on the main looper.
 */
package com.pelnolin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** The saved sign-in, and waiting on the main looper for answers from the API stand-in. */
public final class TestSupport {

    private TestSupport() {
    }

    public static String signIn() throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/sign_in.json")), StandardCharsets.UTF_8);
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs up to 1000 rounds of 10 ms each, so at least ten seconds pass before the final
        // check fails with "timed out". That check also catches success on the last round.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idleFor(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    public static void idleFor(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
