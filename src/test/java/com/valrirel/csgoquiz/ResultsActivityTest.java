/*
 * Checks the results screen of a normal round: the score, rank name and badge it shows, the count
 * it adds to the rank row of the chosen category's casual table, and its mistakes, again and main
 * buttons. It also walks the mistakes review, where each wrong answer gets its own screen and the
 * review ends on a results screen that adds no count.
 */
package com.valrirel.csgoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;

import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ResultsActivityTest extends QuizTest {

    static final int[] IDS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};

    @Before
    public void roundReachedQuestionFourteen() {
        // A round of 20 has prepared the full-screen ad by the time its results show.
        NormalActivity.mInterstitialAd = new InterstitialAd(app());
    }

    /**
     * Extras of a finished round of 20, with time 1 and question ids 1 to 20.
     */
    static Intent results(int answered, String[] mistakes) {
        return new Intent().putExtra("answered", answered).putExtra("amount", 20).putExtra("time", 1)
                .putExtra("mistakes", mistakes).putExtra("questions", IDS);
    }

    @Test
    public void resultsShowTheRankCountItAndOfferTheNextSteps() {
        String[] mistakes = new String[20];
        mistakes[2] = "wrong";
        ResultsActivity screen = start(ResultsActivity.class, results(7, mistakes));
        assertEquals("Score: 7 / 20", text(screen, R.id.result));
        assertEquals("Gold Nova I", text(screen, R.id.ranktext));
        ImageView rank = (ImageView) screen.findViewById(R.id.rankimg);
        assertEquals(R.drawable.rank_gold1,
                shadowOf(((BitmapDrawable) rank.getDrawable()).getBitmap()).getCreatedFromResId());
        HighScoresDB db = scores();
        assertEquals(1, scoresOf(db.getBoth())[8]);
        db.close();

        tap(screen, R.id.viewmistakes);
        Intent review = shadowOf(screen).getNextStartedActivity();
        assertEquals(MistakesActivity.class.getName(), review.getComponent().getClassName());
        // One non-null slot in mistakes makes a total of 1.
        assertEquals(1, review.getIntExtra("total", -1));
        assertEquals(1, review.getIntExtra("number", -1));

        // A fresh results screen is started for each button, since the previous one has already
        // started an activity.
        screen = start(ResultsActivity.class, results(7, mistakes));
        tap(screen, R.id.again);
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(NormalActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(20, again.getIntArrayExtra("questionIDs").length);
        assertEquals(0, again.getIntExtra("number", -1));
        assertEquals(20, again.getStringArrayExtra("mistakes").length);

        screen = start(ResultsActivity.class, results(7, mistakes));
        tap(screen, R.id.main);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachScoreIsCountedInItsRankRowOfTheCategoryTable() {
        // Category and score pairs; the asserts below expect 0 in row 1 of the in-game table, 9
        // and 10 both in row 10 of the other table, and 12 and 20 in rows 11 and 19 of the both
        // table.
        Object[][] cases = {{"1", 0}, {"2", 9}, {"2", 10}, {"1,2", 12}, {"1,2", 20}};
        for (Object[] c : cases) {
            setCategory((String) c[0]);
            ResultsActivity screen = start(ResultsActivity.class, results((Integer) c[1], new String[20]));
            int mistakesButton = screen.findViewById(R.id.viewmistakes).getVisibility();
            // A perfect score of 20 hides the mistakes button.
            assertEquals(c[1].equals(20) ? View.GONE : View.VISIBLE, mistakesButton);
        }
        HighScoresDB db = scores();
        assertEquals(1, scoresOf(db.getIngame())[1]);
        assertEquals(2, scoresOf(db.getNoningame())[10]);
        int[] both = scoresOf(db.getBoth());
        assertEquals(1, both[11]);
        assertEquals(1, both[19]);
        // The both table sums to 2, so neither of its scores was counted in more than one row.
        assertEquals("nothing else counted", 2, IntStream.of(both).sum());
        db.close();
    }

    @Test
    public void mistakesReviewShowsEachWrongAnswerThenTheResultsAgain() {
        // Wrong answers to questions 2 and 5.
        String[] mistakes = new String[20];
        mistakes[1] = "first wrong";
        mistakes[4] = "second wrong";
        ResultsActivity results = start(ResultsActivity.class, results(18, mistakes));
        tap(results, R.id.viewmistakes);
        MistakesActivity screen = follow(results, MistakesActivity.class);
        // The first review screen at once starts another, which shows mistake 1.
        screen = follow(screen, MistakesActivity.class);
        assertEquals("Mistake 1 of 2", ShadowToast.getTextOfLatestToast());
        assertEquals("FIRST WRONG", text(screen, R.id.answer1));
        assertEquals(question(2).getAsString("correct").toUpperCase(), text(screen, R.id.answer2));
        // The review shows the chosen wrong answer, then the correct one, hides the third button
        // and uses the fourth to go on.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.answer3).getVisibility());
        assertEquals("Next", text(screen, R.id.answer4));
        tap(screen, R.id.answer4);
        // Three screens pass on the way to the second mistake, at question 5.
        for (int skipped = 2; skipped <= 4; skipped++)
            screen = follow(screen, MistakesActivity.class);
        assertEquals("Mistake 2 of 2", ShadowToast.getTextOfLatestToast());
        assertEquals("SECOND WRONG", text(screen, R.id.answer1));
        assertEquals("OK", text(screen, R.id.answer4));

        screen.onBackPressed();
        assertEquals("Quit the review?", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(screen.isFinishing());

        tap(screen, R.id.answer4);
        // Sixteen more screens run through the remaining questions before the results come back.
        for (int skipped = 5; skipped <= 20; skipped++)
            screen = follow(screen, MistakesActivity.class);
        ResultsActivity again = follow(screen, ResultsActivity.class);
        // The review returns with time 0, and the row for 18 stays at 1, so that return adds no
        // count.
        assertEquals(0, again.getIntent().getIntExtra("time", -1));
        assertEquals("Score: 18 / 20", text(again, R.id.result));
        assertEquals(View.GONE, again.findViewById(R.id.viewmistakes).getVisibility());
        HighScoresDB db = scores();
        assertEquals("recorded once", 1, scoresOf(db.getBoth())[17]);
        db.close();
    }
}
