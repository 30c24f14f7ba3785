/*
 * Uses Robolectric to check that IntroActivity shows its logo, then starts WebActivity with
 * CLEAR_TOP and finishes. WebActivityTest reuses launchIntro and starts from the intent it leaves
 * queued.
 */
package com.lorveto.appencuesta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    // Lanza IntroActivity como el launcher y espera a que su Timer la cierre
    static IntroActivity launchIntro() throws InterruptedException {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Polls up to 50 times every 100 ms, about five seconds in total. Sleeping here lets the
        // Timer thread close the activity.
        for (int i = 0; i < 50 && !intro.isFinishing(); i++) {
            Thread.sleep(100);
        }
        assertTrue("IntroActivity did not finish", intro.isFinishing());
        return intro;
    }

    @Test
    public void showsLogoThenStartsWebActivityAndFinishes() throws Exception {
        IntroActivity intro = launchIntro();
        ImageView logo = intro.findViewById(R.id.imageView);
        assertNotNull(logo.getDrawable());

        Intent sent = shadowOf(intro).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), sent.getComponent().getClassName());
        // Masking isolates this one flag, so other flags on the intent do not break the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, sent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
