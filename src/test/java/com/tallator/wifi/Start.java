/*
 * Drives the app from a cold start and captures each screen it reaches, in a fixed order. First
 * fillRootedDevice seeds the networks file, before any activity exists. Next IntroActivity either
 * forwards at once or is shown and advanced with Done, and the intent it started launches
 * MainActivity. Any dialog showing at that point is accepted and the permission result is
 * delivered by hand. Finally each of the two pager tabs is selected, given time for background
 * work, and passed to show, which prints the visible texts through print and saves a PNG.
 */
package com.tallator.wifi;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallator.wifi.ui.activity.IntroActivity;
import com.tallator.wifi.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric hosts the app as the launcher does. CustomApp starts, then IntroActivity;
 * on a first launch it goes on as a user would (Done, then the permission request granted) to
 * MainActivity and its two tabs. It prints what each screen shows and writes a PNG of each under
 * target/screens. Run: mvn test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * This array and the grant-results array passed to onRequestPermissionsResult both have three
     * entries in the same order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void start() throws Exception {
        fillRootedDevice();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // A null intent means IntroActivity did not forward on creation. In that case its screen
        // is captured and Done is clicked to produce the intent for MainActivity.
        Intent next = shadowOf(intro).getNextStartedActivity();
        if (next == null) {
            show("intro", intro);
            intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
            next = shadowOf(intro).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        // getLatestAlertDialog is null when no dialog was ever created, and a dismissed dialog
        // fails isShowing, so either case skips the permission steps.
        AlertDialog request = ShadowAlertDialog.getLatestAlertDialog();
        if (request != null && request.isShowing()) {
            System.out.println("[dialog] " + shadowOf(request).getTitle() + ": " + shadowOf(request).getMessage());
            // Robolectric shows no system permission prompt, so the grant and the callback are
            // done by hand. The permissions are granted on the shadow application, then
            // onRequestPermissionsResult is called with request code 1 and one GRANTED per entry
            // of PERMISSIONS.
            request.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(main.getApplication()).grantPermissions(PERMISSIONS);
            main.onRequestPermissionsResult(1, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        }
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        for (int tab = 0; tab < 2; tab++) {
            // Passing false selects the page without smooth scrolling, so it is current
            // immediately.
            pager.setCurrentItem(tab, false);
            // Fifty rounds of a 20 ms sleep followed by a main-looper idle give about one second
            // for work on other threads to post its results before the screen is captured.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                idle();
            }
            show("main_tab" + tab, main);
        }
    }

    /** The rooted device's saved networks, for the su stand-in, unless a run gave its own. */
    private void fillRootedDevice() throws Exception {
        // When SU_STUB_ROOT is set it replaces /tmp/su-stub as the root, and the relative path
        // below it follows the device location of wpa_supplicant.conf.
        String root = System.getenv("SU_STUB_ROOT") != null ? System.getenv("SU_STUB_ROOT") : "/tmp/su-stub";
        File conf = new File(root, "data/misc/wifi/wpa_supplicant.conf");
        // An existing file is left untouched, which lets a run supply its own networks. mkdirs
        // creates any missing parent directories before the write.
        if (!conf.exists()) {
            conf.getParentFile().mkdirs();
            // The file holds two blocks: a WPA-PSK network with a psk, and an open network with
            // key_mgmt=NONE and no psk line.
            Files.write(conf.toPath(), ("network={\n\tssid=\"Home\"\n\tpsk=\"home-secret\"\n\tkey_mgmt=WPA-PSK\n}\n"
                    + "network={\n\tssid=\"Cafe\"\n\tkey_mgmt=NONE\n}\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        print(root);
        // Math.max keeps both sides at least 1, because createBitmap throws on a zero width or
        // height, which a decor view that was never laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // With GraphicsMode NATIVE the draw call renders real pixels into the bitmap, so the saved
        // PNG shows the screen.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // The quality value of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void print(View view) {
        // Returning here prunes the whole subtree, since no child of a view that is not shown can
        // itself be shown.
        if (!view.isShown()) {
            return;
        }
        // Only non-empty texts with some part on screen are printed. getGlobalVisibleRect returns
        // false for a view that is clipped out entirely, such as a pager page off to the side.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
