/*
 * Starts the app the way a launcher would, follows it from the splash into the main screen, then
 * prints the title and the visible text of the view tree to standard output for a quick look at
 * the loaded screen.
 */
package com.fenvitor.player.library;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvitor.player.library.ui.engine.layouts.SingleScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command runs this: SplashActivity under Robolectric, followed into
 * SingleScreenActivity, whose visible texts it prints.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    public void start() throws Exception {
        SingleScreenActivity main = TestBackend.startMain(new Intent(Intent.ACTION_MAIN));
        // The condition never holds, so this always runs the full wait of about ten seconds,
        // letting the backend load and the UI settle before printing.
        TestBackend.waitFor(() -> false);
        System.out.println("== " + main.getTitle() + " ==");
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so text under a hidden
        // or gone parent is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped; the others print depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
