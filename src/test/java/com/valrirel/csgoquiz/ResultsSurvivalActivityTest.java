/*
 * Robolectric tests of the survival results screen, each started by results() with an answered
 * count and an amount of 25. The first test checks the score texts, whether a nickname dialog
 * opens, and what the "again" and "main" buttons do. The second seeds ten in-game high scores,
 * saves a new score of 5 through the nickname dialog, and reads the stored table back row by row.
 */
package com.valrirel.csgoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ResultsSurvivalActivityTest extends QuizTest {

    /**
     * Runs before every test, so each one starts with a fresh stub ad in the static field, and the
     * stub's isLoaded() returns false.
     */
    @Before
    public void roundReachedThreeAnswers() {
        // A survival round that got past three answers has prepared the full-screen ad.
        SurvivalActivity.mInterstitialAd = new InterstitialAd(app());
    }

    /**
     * The answered extra is the score under test; amount is fixed at 25, which
     * scoreMessagesAndButtons expects to be passed on.
     */
    static ResultsSurvivalActivity results(int answered) {
        return start(ResultsSurvivalActivity.class,
                new Intent().putExtra("answered", answered).putExtra("amount", 25));
    }

    @Test
    public void scoreMessagesAndButtons() {
        setCategory("2");
        ResultsSurvivalActivity screen = results(0);
        assertEquals("Score: 0", text(screen, R.id.result));
        assertEquals("Bad luck!", text(screen, R.id.text1));
        assertEquals("You didn't answer any question.", text(screen, R.id.text2));
        // A score of 0 must open no nickname dialog.
        assertNull("no high score", ShadowDialog.getLatestDialog());

        screen = results(24);
        assertEquals("Incredible!", text(screen, R.id.text1));
        assertEquals("New high score!", text(screen, R.id.text2));

        // The again intent must restart survival with the same amount, 25 question IDs and index
        // 0.
        tap(screen, R.id.again);
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(SurvivalActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(25, again.getIntExtra("amount", -1));
        assertEquals(25, again.getIntArrayExtra("questionIDs").length);
        assertEquals(0, again.getIntExtra("number", -1));

        screen = results(3);
        tap(screen, R.id.main);
        // The main button only has to finish this screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nicknameGoesInAtItsPlaceAndTheTopTenStaysInOrder() {
        setCategory("1");
        HighScoresDB db = scores();
        // Scores are 30 - id, so p20 gets 10 and p29 gets 1.
        for (int id = 20; id <= 29; id++)
            db.updateIngame("p" + id, 30 - id, id);
        db.close();

        // Scores 10 down to 1: 5 equals row 25 and beats row 26.
        results(5);
        assertEquals("New high score! Enter your nickname:", dialogMessage());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("nick");
        // The positive button saves "nick" with the score of 5.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        db = scores();
        Cursor table = db.getIngame();
        // "nick 5" comes after "p25 5", so an equal older score stays first; every lower row moves
        // down one place and "p29 1" drops out of the ten.
        String[] expected = {"p20 10", "p21 9", "p22 8", "p23 7", "p24 6", "p25 5", "nick 5", "p26 4", "p27 3",
                "p28 2"};
        for (int id = 20; id <= 29; id++) {
            // Position id - 1 maps ids 20 to 29 onto cursor rows 19 to 28.
            table.moveToPosition(id - 1);
            assertEquals(expected[id - 20], table.getString(table.getColumnIndex("nick")) + " "
                    + table.getInt(table.getColumnIndex("score")));
        }
        table.close();
        db.close();
    }
}
