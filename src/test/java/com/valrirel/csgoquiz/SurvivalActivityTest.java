/*
 * Tests of a survival round. The first starts a round from the main screen: a right answer opens a
 * new question screen, and a wrong one marks both buttons, then opens results after a delay. The
 * second starts rounds directly with a chosen index and checks that the round ends once the index
 * is amount - 1. background() tells which drawable resource a button's bitmap came from.
 */
package com.valrirel.csgoquiz;

import static com.valrirel.csgoquiz.NormalActivityTest.answerButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class SurvivalActivityTest extends QuizTest {

    /**
     * Casts to BitmapDrawable, so the button background must be a bitmap; the returned resource ID
     * can be compared with R.drawable values.
     */
    static int background(SurvivalActivity screen, int button) {
        BitmapDrawable drawable = (BitmapDrawable) screen.findViewById(button).getBackground();
        return shadowOf(drawable.getBitmap()).getCreatedFromResId();
    }

    @Test
    public void rightAnswerGoesOnAndWrongOneMarksBothThenEnds() {
        setCategory("1");
        MainActivity main = start(MainActivity.class, new Intent());
        tap(main, R.id.survival);
        SurvivalActivity screen = follow(main, SurvivalActivity.class);
        // The toast number is the index plus one.
        assertEquals("Question 1", ShadowToast.getTextOfLatestToast());
        int[] ids = screen.getIntent().getIntArrayExtra("questionIDs");
        tap(screen, answerButton(screen, question(ids[0]).getAsString("correct"), true));
        // A right answer starts a new survival screen instead of updating this one.
        screen = follow(screen, SurvivalActivity.class);
        assertEquals("Question 2", ShadowToast.getTextOfLatestToast());

        String correct = question(ids[1]).getAsString("correct");
        int right = answerButton(screen, correct, true);
        int wrong = answerButton(screen, correct, false);
        tap(screen, wrong);
        // The tapped wrong button shows the incorrect drawable, and the right one is marked as
        // well.
        assertEquals(R.drawable.button_rounded_incorrect, background(screen, wrong));
        assertEquals(R.drawable.button_rounded_correct, background(screen, right));
        ShadowLooper.idleMainLooper(1700, TimeUnit.MILLISECONDS);
        // No activity has started after 1700 ms, and one has after 1750 ms, so the results appear
        // between those two times.
        assertNull("the marks stay for a moment", shadowOf(screen).getNextStartedActivity());
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        Intent results = shadowOf(screen).getNextStartedActivity();
        assertEquals(ResultsSurvivalActivity.class.getName(), results.getComponent().getClassName());
        // Only the first answer counts, and the amount of 25 is passed on.
        assertEquals(1, results.getIntExtra("answered", -1));
        assertEquals(25, results.getIntExtra("amount", -1));
    }

    @Test
    public void roundEndsWhenTheIndexReachesAmountLessOne() {
        Intent intent = new Intent().putExtra("amount", 5).putExtra("questionIDs", new int[]{1, 3, 5, 7, 9})
                .putExtra("answered", 3);
        // Index 3 with an amount of 5 is below 5 - 1 = 4, so the round goes on and "Question 4"
        // shows.
        SurvivalActivity screen = start(SurvivalActivity.class, intent.putExtra("number", 3));
        assertEquals("Question 4", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Back asks to quit, and the positive button finishes the screen.
        screen.onBackPressed();
        assertEquals("Quit the quiz?", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());

        // Putting "number" again replaces 3 with 4, which equals amount - 1, so results open at
        // start.
        screen = start(SurvivalActivity.class, intent.putExtra("number", 4));
        Intent results = shadowOf(screen).getNextStartedActivity();
        assertEquals(ResultsSurvivalActivity.class.getName(), results.getComponent().getClassName());
        // answered is passed through unchanged, as 3.
        assertEquals(3, results.getIntExtra("answered", -1));
        assertTrue(screen.isFinishing());
    }
}
