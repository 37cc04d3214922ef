/*
 * Runs at app start, checks a stored first-launch flag, and on first launch shows the same welcome
 * and four step slides as GuideActivity. showIntro reads and flips the "isFirstLaunch" flag in the
 * package-named SharedPreferences file, which MainActivity also uses for its rating counter. On
 * later launches, and when the user presses done or skip, startMain opens MainActivity and removes
 * this activity from the back stack.
 */
package com.tallator.wifi.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tallator.wifi.R;
import com.tallator.wifi.ui.fragment.WelcomeFragment;
import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.brivotra.mysdk.util.SystemUtils;

public class IntroActivity extends AppIntro {
    @Override
    public void init(Bundle savedInstanceState) {
        // On later launches control goes straight to MainActivity; startMain also calls finish.
        if (!showIntro()) {
            startMain();
        }
        // Instead of fragments, you can also use our default slide
        // Just set a title, description, background and image. AppIntro will do the rest.
        addSlide(WelcomeFragment.newInstance(null, null));
        addSlide(AppIntroFragment.newInstance(getString(R.string.step_one_title), getString(R.string.step_one_des), R.drawable.screen_4, SystemUtils.getColor(this, R.color.theme_custom_orange)));
        addSlide(AppIntroFragment.newInstance(getString(R.string.step_two_title), getString(R.string.step_two_des), R.drawable.screen_1, SystemUtils.getColor(this, R.color.theme_custom_blue)));
        addSlide(AppIntroFragment.newInstance(getString(R.string.step_three_title), getString(R.string.step_three_des), R.drawable.screen_2, SystemUtils.getColor(this, R.color.theme_custom_green)));
        addSlide(AppIntroFragment.newInstance(getString(R.string.step_four_title), getString(R.string.step_four_des), R.drawable.screen_3, SystemUtils.getColor(this, R.color.theme_custom_purple)));
        showDoneButton(true);

        // Turn vibration on and set intensity.
        setVibrate(true);
        setVibrateIntensity(30);
    }

    @Override
    public void onDonePressed() {
        startMain();
    }

    private void startMain() {
        // finish after startActivity keeps the intro out of the back stack, so Back from
        // MainActivity does not return here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    // Shows the intro only on the first launch and remembers that it was shown.
    private boolean showIntro() {
        boolean showIntro = true;
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // A missing key reads as true, so a fresh install counts as the first launch.
        boolean firstLaunch = sharedPreferences.getBoolean("isFirstLaunch", true);
        if (firstLaunch) {
            // The flag is written with a synchronous commit as soon as the intro is chosen, not
            // when it is completed, so a user who leaves partway through will not see it again.
            sharedPreferences.edit().putBoolean("isFirstLaunch", false).commit();
        } else {
            showIntro = false;
        }
        return showIntro;
    }

    @Override
    public void onSkipPressed() {
        startMain();
    }
}
