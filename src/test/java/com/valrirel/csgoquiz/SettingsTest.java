/*
 * Tests of the settings dialog that opens from the main screen: the status bar checkbox, the
 * category radio group, and the about button. settings() taps the settings button and returns the
 * latest dialog, and fullScreen() reads the window's full-screen flag. The first two tests check
 * both the stored preference and its visible effect.
 */
package com.valrirel.csgoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends QuizTest {

    /**
     * Expects that tapping settings shows a dialog; otherwise the latest dialog is an older one or
     * null.
     */
    static Dialog settings(MainActivity main) {
        tap(main, R.id.settings);
        return ShadowDialog.getLatestDialog();
    }

    static boolean fullScreen(MainActivity screen) {
        // A nonzero AND means FLAG_FULLSCREEN is set on the window.
        return (screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void statusBarIsStoredAndHiddenAtOnceAndOnTheNextScreen() {
        MainActivity main = start(MainActivity.class, new Intent());
        CheckBox statusBar = (CheckBox) settings(main).findViewById(R.id.checkBox);
        assertTrue(statusBar.isChecked());
        statusBar.performClick();
        // The default of true means this passes only if false was actually stored.
        assertFalse(BaseActivity.sp.getBoolean("status_bar", true));
        assertTrue(fullScreen(main));
        // A main screen started afterwards is full screen too, so the stored value is applied at
        // start.
        assertTrue(fullScreen(start(MainActivity.class, new Intent())));
        statusBar.performClick();
        // A second click clears the flag on the same screen at once.
        assertFalse(fullScreen(main));
    }

    @Test
    public void categoryRadioStoresTheChoiceAndShowsItNextTime() {
        setCategory("2");
        MainActivity main = start(MainActivity.class, new Intent());
        RadioGroup category = (RadioGroup) settings(main).findViewById(R.id.category);
        // A stored "2" preselects radio2.
        assertEquals(R.id.radio2, category.getCheckedRadioButtonId());
        int[] radios = {R.id.radio1, R.id.radio12, R.id.radio2};
        // stored[i] is the value expected after radios[i] is checked; radio12 stores both
        // categories as "1,2".
        String[] stored = {"1", "1,2", "2"};
        for (int i = 0; i < radios.length; i++) {
            category.check(radios[i]);
            // A null default makes a missing key fail the comparison.
            assertEquals(stored[i], PreferenceManager.getDefaultSharedPreferences(app())
                    .getString("selected_radio", null));
        }
    }

    @Test
    public void aboutOpensTheAboutScreenAndClosesTheMainOne() {
        MainActivity main = start(MainActivity.class, new Intent());
        Dialog dialog = settings(main);
        dialog.findViewById(R.id.about).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
        // About must close the dialog, finish the main screen and start the about screen.
        AboutActivity about = follow(main, AboutActivity.class);
        assertEquals("In-game questions: 25", text(about, R.id.total1));
        assertEquals("Not in-game questions: 25", text(about, R.id.total2));
        // 25 in-game and 25 other questions give a total of 50.
        assertEquals("Total: 50", text(about, R.id.total3));
        about.onBackPressed();
        assertTrue(about.isFinishing());
        follow(about, MainActivity.class);
    }
}
