/*
 * Checks the high-score screen: the casual table of rank counts, the survival top ten of the
 * chosen category, and switching between them. The mode is stored in the hs_mode preference (1
 * casual, 2 survival), and a switch restarts the screen.
 */
package com.valrirel.csgoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;

public class HighscoresActivityTest extends QuizTest {

    static int mode() {
        return PreferenceManager.getDefaultSharedPreferences(app()).getInt("hs_mode", 1);
    }

    /**
     * A horizontal drag at height 300 from fromX to toX over 100 ms, with one move at the
     * midpoint; a fromX larger than toX makes a left swipe.
     */
    static void swipe(HighscoresActivity screen, float fromX, float toX) {
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void casualTableShowsTheCountOfEachRankReached() {
        HighScoresDB db = scores();
        // Row 8 of the both-categories table gets count 3, which shows in the eighth line,
        // highscore7, while the empty first line stays hidden.
        db.updateBoth(null, 3, 8);
        db.close();
        HighscoresActivity screen = start(HighscoresActivity.class, new Intent());
        assertEquals("Both", text(screen, R.id.titleSmall));
        assertEquals("3", text(screen, R.id.highscore7));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view7).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.view0).getVisibility());
    }

    @Test
    public void survivalTableShowsTheTopTenOfTheCategory() {
        setCategory("2");
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("hs_mode", 2).commit();
        HighScoresDB db = scores();
        // Row 20 is the top of the survival table, so ann appears in the first line and the empty
        // second line is hidden.
        db.updateNoningame("ann", 12, 20);
        db.close();
        HighscoresActivity screen = start(HighscoresActivity.class, new Intent());
        assertEquals("Not in-game", text(screen, R.id.titleSmall));
        assertEquals("ann", text(screen, R.id.score1));
        assertEquals("12", text(screen, R.id.score_1));
        assertEquals(View.GONE, screen.findViewById(R.id.view2).getVisibility());
    }

    @Test
    public void modeSwitchesByButtonAndBySwipeAndIsRemembered() {
        HighscoresActivity screen = start(HighscoresActivity.class, new Intent());
        tap(screen, R.id.survival);
        assertEquals(2, mode());
        screen = follow(screen, HighscoresActivity.class);
        assertNotNull(screen.findViewById(R.id.score_1));

        swipe(screen, 400, 100);
        // getNextStartedActivity consumes each started intent, so null here means the left swipe
        // started nothing in survival mode.
        assertNull("a left swipe acts only on the casual table", shadowOf(screen).getNextStartedActivity());
        swipe(screen, 100, 400);
        assertEquals(1, mode());
        screen = follow(screen, HighscoresActivity.class);
        assertNotNull(screen.findViewById(R.id.highscore0));

        swipe(screen, 400, 100);
        assertEquals(2, mode());
        follow(screen, HighscoresActivity.class);
    }
}
