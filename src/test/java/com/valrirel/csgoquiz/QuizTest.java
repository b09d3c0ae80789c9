package com.valrirel.csgoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** Shared steps of the screen tests: the app's own screens, joined by the intents they start. */
@RunWith(RobolectricTestRunner.class)
public abstract class QuizTest {

    @Before
    public void freshApp() {
        // Statics outlive a test's application, as they outlive an activity in the app.
        BaseActivity.sp = null;
        NormalActivity.mInterstitialAd = null;
        SurvivalActivity.mInterstitialAd = null;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void setCategory(String category) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("selected_radio", category).commit();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen that from has just started, after checking which one it is. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    /** A tap a second after the last one, so the double-tap guard lets it through. */
    static void tap(Activity screen, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        screen.findViewById(id).performClick();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String dialogMessage() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of question id, read from the app's questions database. */
    static ContentValues question(int id) {
        DataBaseHelper db = new DataBaseHelper(app());
        try {
            db.createDataBase();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        db.openDataBase();
        Cursor cursor = db.getSingleQuestion(id);
        cursor.moveToFirst();
        ContentValues row = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, row);
        cursor.close();
        db.close();
        return row;
    }

    static HighScoresDB scores() {
        HighScoresDB db = new HighScoresDB(app());
        try {
            db.createDataBase();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        db.openDataBase();
        return db;
    }

    /** The score column of a high-score table, indexed by row id. */
    static int[] scoresOf(Cursor table) {
        int[] scores = new int[30];
        while (table.moveToNext())
            scores[table.getInt(table.getColumnIndex("id"))] = table.getInt(table.getColumnIndex("score"));
        table.close();
        return scores;
    }
}
