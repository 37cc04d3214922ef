/*
 * Shows the help slideshow that the main screen opens from its guide entries: a WelcomeFragment
 * followed by four step slides, each with a title, a description, an image and a background
 * colour. It uses the same slides as IntroActivity, but the done and skip buttons both just finish
 * this activity, so the user goes back to the screen that started it.
 */
package com.tallator.wifi.ui.activity;

import android.os.Bundle;

import com.tallator.wifi.R;
import com.tallator.wifi.ui.fragment.WelcomeFragment;
import com.github.paolorotolo.appintro.AppIntro;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.brivotra.mysdk.util.SystemUtils;

public class GuideActivity extends AppIntro {
    @Override
    public void init(Bundle savedInstanceState) {
        // Instead of fragments, you can also use our default slide
        // Just set a title, description, background and image. AppIntro will do the rest.
        addSlide(WelcomeFragment.newInstance(null, null));
        addSlide(AppIntroFragment.newInstance(getString(R.string.step_one_title), getString(R.string.step_one_des), R.drawable.screen_4, SystemUtils.getColor(this, R.color.theme_custom_orange)));
        addSlide(AppIntroFragment.newInstance(getString(R.string.step_two_title), getString(R.string.step_two_des), R.drawable.screen_1, SystemUtils.getColor(this, R.color.theme_custom_blue)));
        addSlide(AppIntroFragment.newInstance(getString(R.string.step_three_title), getString(R.string.step_three_des), R.drawable.screen_2, SystemUtils.getColor(this, R.color.theme_custom_green)));
        addSlide(AppIntroFragment.newInstance(getString(R.string.step_four_title), getString(R.string.step_four_des), R.drawable.screen_3, SystemUtils.getColor(this, R.color.theme_custom_purple)));
        // The done button appears only on the last slide, while skip is offered before it; either
        // path ends in finish.
        showDoneButton(true);

        // Turn vibration on and set intensity.
        setVibrate(true);
        setVibrateIntensity(30);
    }

    @Override
    public void onDonePressed() {
        finish();
    }

    @Override
    public void onSkipPressed() {
        finish();
    }
}
