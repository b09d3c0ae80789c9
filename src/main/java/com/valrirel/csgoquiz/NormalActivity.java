/*
 * Runs a quiz one question per screen. Each instance reads the question index, total, question
 * ids, correct count and mistake texts from its launching intent, loads one database row, shuffles
 * the answers onto four buttons, and on a tap starts a fresh instance of itself with the updated
 * values before finishing. When the incoming index equals the total, it forwards the tallies to
 * ResultsActivity instead. State passes between screens only through intent extras; the one static
 * piece is an interstitial ad that is built at a set index and reloads each time it is closed.
 */
package com.valrirel.csgoquiz;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.Random;

public class NormalActivity extends BaseActivity {
    /**
     * question starts as the zero-based index of the row to show and is advanced by playNormal,
     * after which it names the next index; answered counts correct taps so far.
     */
    int amount, question, answered;
    /**
     * Database ids of the quiz rows, indexed by question.
     */
    int[] questions;
    /**
     * One slot per question: null after a correct tap, otherwise the text of the chosen wrong
     * answer, so it must hold at least amount slots.
     */
    String[] mistakes;
    /**
     * Time of the last accepted answer tap, used to drop taps less than 1000 ms apart.
     */
    private long mLastClickTime = 0;

    @Override
    public void onBackPressed() {
        // Back does not leave directly; the quit dialog decides.
        Dialogs.showQuitQuiz(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Finishing on pause means a screen sent to the background is not kept; its content views
        // are then passed to freeResources.
        finish();
        freeResources((ViewGroup) findViewById(android.R.id.content));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal);

        amount = getIntent().getIntExtra("amount", -1);
        questions = getIntent().getIntArrayExtra("questionIDs");
        question = getIntent().getIntExtra("number", -1);
        answered = getIntent().getIntExtra("answered", -1);
        mistakes =  getIntent().getStringArrayExtra("mistakes");
        Log.w("mistakes", String.format("%d", question));
        // An index equal to the total means every question has been answered, e.g. amount 10 and
        // number 10 after the tenth tap.
        if (question != amount) {
            Dialogs.showQuizNumber(this, question+1, amount);
            playNormal();
        } else {
            Intent results = new Intent(this, ResultsActivity.class);
            results.putExtra("answered", answered);
            results.putExtra("amount", amount);
            results.putExtra("time", 1);
            results.putExtra("mistakes", mistakes);
            results.putExtra("questions", questions);
            finish();
            startActivity(results);
        }
        checkingBigAds();
    }

    static InterstitialAd mInterstitialAd;
    // Made in a static context, so the listener that the static ad keeps holds no activity.
    private static final AdListener mReloadListener = new AdListener() {
        @Override
        public void onAdClosed() {
            requestNewInterstitial();
        }
    };
    /**
     * Expects mInterstitialAd to be set already; it is called only after checkingBigAds assigns
     * it, or from that ad's close listener.
     */
    private static void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        Log.w("adscheck", "loading_ad");
    }


    public void checkingBigAds() {
        // In the quiz branch playNormal has already advanced question, so this matches when the
        // incoming number was 13; in the results branch question is unchanged and matches only
        // when amount is 14.
        if (question == 14) {
            // The static ad outlives this screen, so it is built from the application context.
            mInterstitialAd = new InterstitialAd(getApplicationContext());
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            mInterstitialAd.setAdListener(mReloadListener);
            requestNewInterstitial();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    private void playNormal() {

        DataBaseHelper myDbHelper = new DataBaseHelper(NormalActivity.this);
        try {
            // An IOException while creating the database becomes an Error, so the screen ends
            // instead of showing a question.
            myDbHelper.createDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }
        try {
            myDbHelper.openDataBase();
        }
        catch (SQLException sqle) {
            throw sqle;
        }
        // questions[question] must exist, which holds because this path runs only while question
        // differs from amount.
        Cursor question_one = myDbHelper.getSingleQuestion(questions[question]);
        question_one.moveToFirst();
        // random order for the first three answer columns, the remaining column goes last
        int[] rand = new int[5];
        Random random = new Random();
        rand[0] = random.nextInt(3) + 1;
        rand[1] = random.nextInt(3) + 1;
        while(rand[1] == rand[0])
            rand[1] = random.nextInt(3) +1;
        rand[2] = random.nextInt(3) + 1;
        while(rand[2] == rand[1] || rand[2] == rand[0])
            rand[2] = random.nextInt(3) +1;
        rand[3] = 1;
        // rand[0..2] always ends as a permutation of 1..3, so this loop stops at 4; e.g. 2, 3, 1
        // makes rand[3] climb 1, 2, 3, 4.
        while (rand[3] == rand[2] || rand[3] == rand[1] || rand[3] == rand[0])
            rand[3]++;
        final String answer[] = new String[4];
        for (int i = 0; i < 4; i++) {
            // Button i+1 shows column answer{rand[i]}, uppercased only for display; answer[] keeps
            // the raw text that the click handlers compare with the correct column.
            answer[i] = question_one.getString(question_one.getColumnIndex(String.format("answer%d", rand[i])));
            int buttonId = getResources().getIdentifier(String.format("answer%d", i+1), "id", getPackageName());
            Button answerButton = (Button) findViewById(buttonId);
            answerButton.setText(answer[i].toUpperCase());
        }
        String questionTitle = question_one.getString(question_one.getColumnIndex("question"));
        TextView questionView = (TextView) findViewById(R.id.question);
        questionView.setText(questionTitle);
        String image = question_one.getString(question_one.getColumnIndex("image"));
        // imag starts nonzero so a missing image name is not taken for a failed lookup below.
        int imag = 1;
        ZoomableImageView imv = (ZoomableImageView) findViewById(R.id.imageView);
        if (image != null && !image.equals(""))
            imag = getResources().getIdentifier(image, "drawable", getPackageName());
        // A found drawable is shown and the error view hidden; a named but missing drawable shows
        // the placeholder and leaves the error view visible; no name at all shows the placeholder
        // with the error view hidden.
        if (image != null && !image.equals("") && imag != 0) {
            imv.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(image, "drawable", getPackageName())));
            findViewById(R.id.error).setVisibility(View.GONE);
        } else if (imag == 0)
            imv.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("question_null", "drawable", getPackageName())));
        else {
            imv.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("question_null", "drawable", getPackageName())));
            findViewById(R.id.error).setVisibility(View.GONE);
        }
        // Advanced before the listeners are built, so inside them question-1 is the slot just
        // answered and question is the number passed to the next screen.
        question++;
        // Copied into a final string, like answer[], so the handlers still work after the cursor
        // is closed at the end.
        final String correct = question_one.getString(question_one.getColumnIndex("correct"));
        Button answer1 = (Button) findViewById(R.id.answer1);
        answer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap within one second, so a double tap neither launches two
                // next screens nor counts twice.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent next_quiz = new Intent(NormalActivity.this, NormalActivity.class);
                next_quiz.putExtra("amount", amount);
                next_quiz.putExtra("questionIDs", questions);
                next_quiz.putExtra("number", question);
                // Exact, case-sensitive match against the correct column; e.g. with question now
                // 3, slot 2 is cleared on a match or set to this answer text.
                if (answer[0].equals(correct)) {
                    answered++;
                    mistakes[question-1] = null;
                } else
                    mistakes[question-1] = answer[0];
                next_quiz.putExtra("answered", answered);
                next_quiz.putExtra("mistakes", mistakes);
                startActivity(next_quiz);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        });
        // Same flow as the first button, judging answer[1].
        Button answer2 = (Button) findViewById(R.id.answer2);
        answer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent next_quiz = new Intent(NormalActivity.this, NormalActivity.class);
                next_quiz.putExtra("amount", amount);
                next_quiz.putExtra("questionIDs", questions);
                next_quiz.putExtra("number", question);
                if (answer[1].equals(correct)) {
                    answered++;
                    mistakes[question-1] = null;
                } else
                    mistakes[question-1] = answer[1];
                next_quiz.putExtra("answered", answered);
                next_quiz.putExtra("mistakes", mistakes);
                startActivity(next_quiz);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        });
        // Same flow, judging answer[2].
        Button answer3 = (Button) findViewById(R.id.answer3);
        answer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent next_quiz = new Intent(NormalActivity.this, NormalActivity.class);
                next_quiz.putExtra("amount", amount);
                next_quiz.putExtra("questionIDs", questions);
                next_quiz.putExtra("number", question);
                if (answer[2].equals(correct)) {
                    answered++;
                    mistakes[question-1] = null;
                } else
                    mistakes[question-1] = answer[2];
                next_quiz.putExtra("answered", answered);
                next_quiz.putExtra("mistakes", mistakes);
                startActivity(next_quiz);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        });
        // Same flow, judging answer[3], which always comes from column answer4.
        Button answer4 = (Button) findViewById(R.id.answer4);
        answer4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent next_quiz = new Intent(NormalActivity.this, NormalActivity.class);
                next_quiz.putExtra("amount", amount);
                next_quiz.putExtra("questionIDs", questions);
                next_quiz.putExtra("number", question);
                if (answer[3].equals(correct)){
                    answered++;
                    mistakes[question-1] = null;
                }
                else
                    mistakes[question-1] = answer[3];
                next_quiz.putExtra("answered", answered);
                next_quiz.putExtra("mistakes", mistakes);
                startActivity(next_quiz);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        });
        // The cursor can close here because every value the listeners use was already copied out
        // of the row.
        question_one.close();
        myDbHelper.close();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // In the quiz branch the logged value is the already advanced index.
        Log.w("checking", String.format("Activity number %d destroyded", question));
    }
}
