/*
 * Plays the normal round through its screens. Each answer tap starts the next question screen with
 * the counts carried in the intent, and the screen started after the twentieth answer starts the
 * results. It also checks the one-second guard against double taps, the question picture or its
 * placeholder, the pinch zoom limits on that picture and the quit dialog on back.
 */
package com.valrirel.csgoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NormalActivityTest extends QuizTest {

    static final int[] ANSWERS = {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4};

    static NormalActivity firstQuestion() {
        MainActivity main = start(MainActivity.class, new Intent());
        tap(main, R.id.normal);
        return follow(main, NormalActivity.class);
    }

    /** The answer button that shows (or, when right is false, does not show) the correct text. */
    static int answerButton(Activity screen, String correct, boolean right) {
        // Buttons show answers in upper case, so the correct text is raised to match; with right
        // false, the first button not showing it is a wrong answer.
        for (int id : ANSWERS)
            if (text(screen, id).equals(correct.toUpperCase()) == right)
                return id;
        throw new AssertionError("no such answer");
    }

    @Test
    public void roundOfTwentyEndsOnTheResultsScreen() {
        NormalActivity screen = firstQuestion();
        int[] ids = screen.getIntent().getIntArrayExtra("questionIDs");
        for (int n = 1; n <= 20; n++) {
            // Each new question screen announces its place in a toast, counted from 1.
            assertEquals("Question " + n + " of 20", ShadowToast.getTextOfLatestToast());
            ContentValues row = question(ids[n - 1]);
            assertEquals(row.getAsString("question"), text(screen, R.id.question));
            assertEquals(row.getAsString("answer4").toUpperCase(), text(screen, R.id.answer4));
            // The first three answers may be shuffled over buttons 1 to 3, so only the sets are
            // compared, in upper case as the buttons show them.
            assertEquals(new HashSet<>(Arrays.asList(row.getAsString("answer1").toUpperCase(),
                            row.getAsString("answer2").toUpperCase(), row.getAsString("answer3").toUpperCase())),
                    new HashSet<>(Arrays.asList(text(screen, R.id.answer1), text(screen, R.id.answer2),
                            text(screen, R.id.answer3))));
            // The first seven right, the rest wrong.
            tap(screen, answerButton(screen, row.getAsString("correct"), n <= 7));
            // Each answer starts another question screen, also after the twentieth, so the loop
            // follows it.
            screen = follow(screen, NormalActivity.class);
        }
        Intent results = shadowOf(screen).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), results.getComponent().getClassName());
        // The results get time 1 and the seven right answers.
        assertEquals(1, results.getIntExtra("time", -1));
        assertEquals(7, results.getIntExtra("answered", -1));
        String[] mistakes = results.getStringArrayExtra("mistakes");
        // Index 6 is question 7, the last right one, so its slot is empty; question 8 was answered
        // wrong and has an entry.
        assertNull(mistakes[6]);
        assertNotNull(mistakes[7]);
        ResultsActivity shown = start(ResultsActivity.class, results);
        assertEquals("Score: 7 / 20", text(shown, R.id.result));
    }

    @Test
    public void secondTapWithinASecondIsIgnored() {
        NormalActivity screen = firstQuestion();
        tap(screen, R.id.answer1);
        assertNotNull(shadowOf(screen).getNextStartedActivity());
        screen.findViewById(R.id.answer2).performClick();
        // The first tap's intent was already consumed, so null means the click on answer2, made
        // with no clock advance, started nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void pictureOrPlaceholderIsShown() {
        // Question 1 names a picture, question 2 none; the error text is hidden for both.
        Intent intent = new Intent().putExtra("amount", 20).putExtra("questionIDs", new int[]{1, 2})
                .putExtra("number", 0).putExtra("answered", 0).putExtra("mistakes", new String[20]);
        int[] shown = {R.drawable.pic_weapon, R.drawable.question_null};
        for (int number = 0; number < 2; number++) {
            // putExtra replaces number on the same intent, so the screen opens at question 1, then
            // at question 2.
            NormalActivity screen = start(NormalActivity.class, intent.putExtra("number", number));
            ImageView picture = (ImageView) screen.findViewById(R.id.imageView);
            assertEquals(shown[number],
                    shadowOf(((BitmapDrawable) picture.getDrawable()).getBitmap()).getCreatedFromResId());
            assertEquals(View.GONE, screen.findViewById(R.id.error).getVisibility());
            assertTrue("the picture takes room on the screen", picture.getHeight() > 0);
        }
    }

    /**
     * Sends a two-finger gesture with both fingers at y 100, the first at x 100 and the second
     * fromSpan to its right; ten moves then carry the second finger until the span is toSpan.
     */
    static void pinch(View view, float fromSpan, float toSpan) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(),
                new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = at[0].y = at[1].y = 100;
        at[1].x = 100 + fromSpan;
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // ACTION_POINTER_DOWN with pointer index 1 in the index bits of the action, marking the
        // second finger going down.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        view.onTouchEvent(MotionEvent.obtain(0, 10, secondDown, 2, fingers, at, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
        for (int step = 1; step <= 10; step++) {
            at[1].x = 100 + fromSpan + (toSpan - fromSpan) * step / 10;
            view.onTouchEvent(MotionEvent.obtain(0, 10 + 20 * step, MotionEvent.ACTION_MOVE, 2, fingers, at, 0, 0,
                    1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
        }
    }

    @Test
    public void pinchZoomsThePictureWithinBounds() {
        View picture = firstQuestion().findViewById(R.id.imageView);
        pinch(picture, 100, 300);
        // Spreading the fingers from 100 to 300 apart enlarges the picture past 1.5 but keeps it
        // below the cap.
        assertTrue(picture.getScaleX() > 1.5f && picture.getScaleX() < 4f);
        // The scale carries over between pinches: a twentyfold spread clamps at 4, and the pinch
        // down to 10 clamps at 1.
        pinch(picture, 100, 2000);
        assertEquals(4f, picture.getScaleX(), 0.001f);
        pinch(picture, 2000, 10);
        assertEquals(1f, picture.getScaleY(), 0.001f);
    }

    @Test
    public void backAsksWhetherToQuitTheRound() {
        NormalActivity screen = firstQuestion();
        screen.onBackPressed();
        assertEquals("Quit the quiz?", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }
}
