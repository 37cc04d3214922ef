/*
 * Checks the first-run slides. setup() brings IntroActivity to the resumed state; the tests then
 * read its slide list and click its done and skip buttons. assertOpensMain is the end check shared
 * by every path: the next activity started must be MainActivity, and the intro must be finishing.
 * The second-launch test relies on the first launch's effect lasting into a later launch within
 * the same test.
 */
package com.tallator.wifi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntroFragment;
import com.tallator.wifi.R;
import com.tallator.wifi.ui.fragment.WelcomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * J1: the launcher's IntroActivity shows the slides once, and Done or Skip hand over to
 * MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    private static IntroActivity launch() {
        return Robolectric.buildActivity(IntroActivity.class).setup().get();
    }

    private static void assertOpensMain(IntroActivity intro) {
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void firstLaunchShowsSlidesAndDoneOpensMain() {
        IntroActivity intro = launch();
        List<Fragment> slides = intro.getSlides();
        // Five slides: index 0 is the welcome page, whose view must already exist after setup, and
        // indexes 1 to 4 are AppIntroFragment slides.
        assertEquals(5, slides.size());
        assertTrue(slides.get(0) instanceof WelcomeFragment);
        assertNotNull(slides.get(0).getView());
        for (Fragment slide : slides.subList(1, 5)) {
            assertTrue(slide instanceof AppIntroFragment);
        }
        // Nothing starts until a button is pressed.
        assertEquals(null, shadowOf(intro).getNextStartedActivity());

        intro.findViewById(R.id.done).performClick();
        assertOpensMain(intro);
    }

    @Test
    public void skipOpensMain() {
        IntroActivity intro = launch();
        intro.findViewById(R.id.skip).performClick();
        assertOpensMain(intro);
    }

    @Test
    public void secondLaunchGoesStraightToMain() {
        // The first launch is thrown away; the second must go straight to MainActivity without any
        // click.
        launch();
        assertOpensMain(launch());
    }
}
