/*
 * Checks the launcher screen: that the launch intent opens it, and that its buttons start a normal
 * round, a survival round, the high-score screen and the settings dialog, with the extras those
 * screens read.
 */
package com.valrirel.csgoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends QuizTest {

    @Test
    public void launcherStartsTheMainScreenWithItsBanner() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, launch);
        assertNotNull(main.findViewById(R.id.adView));
    }

    @Test
    public void normalButtonStartsARoundOfTwentyFromTheChosenCategory() {
        setCategory("2");
        MainActivity main = start(MainActivity.class, new Intent());
        // getNextStartedActivity below returns the started intent without running the round.
        tap(main, R.id.normal);
        Intent round = shadowOf(main).getNextStartedActivity();
        assertEquals(NormalActivity.class.getName(), round.getComponent().getClassName());
        // A fresh round starts at question 0 with nothing answered and twenty empty mistake slots.
        assertEquals(20, round.getIntExtra("amount", -1));
        assertEquals(0, round.getIntExtra("number", -1));
        assertEquals(0, round.getIntExtra("answered", -1));
        assertEquals(20, round.getStringArrayExtra("mistakes").length);
        int[] ids = round.getIntArrayExtra("questionIDs");
        assertEquals(20, ids.length);
        // Every chosen id must belong to category 2, read back from the questions database.
        for (int id : ids)
            assertEquals("2", question(id).getAsString("category"));
        assertFalse("the main screen stays under the round", main.isFinishing());
    }

    @Test
    public void survivalButtonStartsARoundOfTheWholeCategory() {
        setCategory("1,2");
        MainActivity main = start(MainActivity.class, new Intent());
        tap(main, R.id.survival);
        Intent round = shadowOf(main).getNextStartedActivity();
        assertEquals(SurvivalActivity.class.getName(), round.getComponent().getClassName());
        // With both categories chosen, survival takes all 50 questions, so amount equals the id
        // count.
        assertEquals(50, round.getIntExtra("amount", -1));
        assertEquals(50, round.getIntArrayExtra("questionIDs").length);
        assertEquals(0, round.getIntExtra("number", -1));
        assertEquals(0, round.getIntExtra("answered", -1));
    }

    @Test
    public void highScoreAndSettingsButtons() {
        MainActivity main = start(MainActivity.class, new Intent());
        tap(main, R.id.highscores);
        // follow asserts that the high-score screen was the one started.
        follow(main, HighscoresActivity.class);
        tap(main, R.id.settings);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The settings dialog is recognised by its category view.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.category));
    }
}
