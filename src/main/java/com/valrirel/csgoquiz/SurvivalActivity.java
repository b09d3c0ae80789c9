/*
 * Runs one question of a survival quiz per screen: the launching Intent carries the question ID
 * list, the index to show, the total count and the running score. onCreate either shows a question
 * or, on the last index, hands the score to the results screen. playSurvival loads the question
 * row, shuffles three of its answers, fills the views and wires the four buttons. A correct tap
 * relaunches this activity with the next index and the score plus one. A wrong tap colours the
 * buttons and lets delayProcess move to the results screen after a pause.
 */
package com.valrirel.csgoquiz;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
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
import java.util.Timer;
import java.util.TimerTask;

public class SurvivalActivity extends BaseActivity {
    /**
     * Question IDs handed unchanged from screen to screen; an entry is looked up by the index in
     * question.
     */
    int[] questions;
    /**
     * Index of the question to load. playSurvival raises it by one once loaded, so every Intent
     * built by a click already points at the next entry.
     */
    int question;
    int amount;
    /**
     * Count of correct answers carried through the chain; only a correct tap raises it.
     */
    int answered;
    /**
     * Shared by all four listeners, so the one-second guard also blocks a quick tap on a different
     * button.
     */
    private long mLastClickTime = 0;
    Button button1;
    Button button2;
    Button button3;
    Button button4;
    static InterstitialAd mInterstitialAd;

    @Override
    public void onBackPressed() {
        // No call to super here, so the back key only opens the quit dialog and does not close the
        // screen itself.
        Dialogs.showQuitQuiz(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends this question's activity, so returning to the app does not
        // resume a half-answered question.
        finish();
        // freeResources is given the root content view of this screen.
        freeResources((ViewGroup) findViewById(android.R.id.content));
}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survival);
        // The -1 defaults apply only when the launching Intent lacks an extra.
        amount = getIntent().getIntExtra("amount", -1);
        questions = getIntent().getIntArrayExtra("questionIDs");
        question = getIntent().getIntExtra("number", -1);
        answered = getIntent().getIntExtra("answered", -1);
        // With amount 10, indices 0 through 8 each load a question and index 9 goes to the results
        // screen. For example, number 3 shows dialog number 4 and loads questions[3].
        if(question!=amount-1){
            Dialogs.showQuizNumberSurvival(this, question+1);
            playSurvival();
        }
        else{
            // The results screen gets the score unchanged, because no answer was given on this
            // screen.
            Intent i = new Intent(this, ResultsSurvivalActivity.class);
            i.putExtra("answered", answered);
            i.putExtra("amount", amount);
            startActivity(i);
            finish();
        }
        // Runs on both branches, so the ad check also happens on the screen that only forwards to
        // the results.
        checkingBigAds();
    }

    // Made in a static context, so the listener that the static ad keeps holds no activity.
    private static final AdListener mReloadListener = new AdListener() {
        @Override
        public void onAdClosed() {
            requestNewInterstitial();
        }
    };

    /**
     * Reads the static field, so checkingBigAds must have set it first. After a close,
     * mReloadListener calls this again and reloads into the same object.
     */
    private static void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
        Log.w("adscheck", "loading_ad");
    }

    public void checkingBigAds() {
        // An interstitial is only prepared when the carried score is exactly 3 or 4. The static
        // field is replaced each time this is true. It outlives this screen, so it is built from
        // the application context.
        if(answered == 3 || answered == 4)
        {
            mInterstitialAd = new InterstitialAd(getApplicationContext());
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            mInterstitialAd.setAdListener(mReloadListener);
            requestNewInterstitial();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void playSurvival() {
        DataBaseHelper myDbHelper;
        myDbHelper = new DataBaseHelper(this);
        try {
            myDbHelper.createDataBase();
        } catch (IOException ioe) {
            // A failed copy or creation ends the app with an Error instead of showing a question
            // with no data.
            throw new Error("Unable to create database");
        }
        try {
            myDbHelper.openDataBase();
        } catch (SQLException sqle) {
            throw sqle;
        }
        // A single row is expected; moveToFirst positions on it before any getString call.
        Cursor cursor = myDbHelper.getSingleQuestion(questions[question]);
        cursor.moveToFirst();
        Random r = new Random();
        int[] button = new int[5];
        // shuffle the first three answers; the fourth one always stays last
        button[0] = r.nextInt(3) + 1;
        button[1] = r.nextInt(3) + 1;
        while (button[1] == button[0])
            button[1] = r.nextInt(3) + 1;
        button[2] = r.nextInt(3) + 1;
        while ((button[2] == button[1]) || (button[2] == button[0]))
            button[2] = r.nextInt(3) + 1;
        button[3] = 1;
        while ((button[3] == button[2]) || (button[3] == button[1]) || (button[3] == button[0]))
            button[3]++;

        final String answer[] = new String[4];
        for(int i = 0; i < 4; i++){
            // Slot i reads column "answer" plus button[i], so with {2,3,1,4} the first button
            // shows column answer2. The original text is kept in answer[] for comparison with
            // correct; only the label is upper-cased.
            answer[i] = cursor.getString(cursor.getColumnIndex(String.format("answer%d", button[i])));
            // Button ids are looked up by the names answer1 to answer4, matching R.id.answer1 to
            // answer4 used below.
            int res = getResources().getIdentifier(String.format("answer%d", i+1), "id", getPackageName());
            Button answerX = (Button)findViewById(res);
            answerX.setText(answer[i].toUpperCase());
        }
        ((TextView) findViewById(R.id.question)).setText(cursor.getString(cursor.getColumnIndex("question")));
        String pictureName = cursor.getString(cursor.getColumnIndex("image"));
        ZoomableImageView touch = (ZoomableImageView) findViewById(R.id.imageView);
        // Starting at 1 means the res==0 branch is taken only when a lookup actually ran and found
        // no drawable.
        int res=1;
        if(pictureName!=null && !pictureName.equals(""))
            res = getResources().getIdentifier(pictureName, "drawable", getPackageName());
        // Three cases. If a name is given and found, that drawable is shown and the error view is
        // hidden. If a name is given but missing, the placeholder is shown and the error view
        // keeps its layout visibility. If there is no name, the placeholder is shown and the error
        // view is hidden.
        if (pictureName != null && !pictureName.equals("") && res != 0) {
            touch.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(pictureName, "drawable", getPackageName())));
            findViewById(R.id.error).setVisibility(View.GONE);
        }
        else if(res==0){
            touch.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("question_null", "drawable", getPackageName())));
        }
                        else {
            touch.setImageBitmap(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("question_null", "drawable", getPackageName())));
            findViewById(R.id.error).setVisibility(View.GONE);
        }
        // Done before the listeners exist, so each Intent they build carries the next index.
        question++;


        // Compared by String.equals with the answer texts, so it must match one answer column
        // exactly, case included.
        final String correct = cursor.getString(cursor.getColumnIndex("correct"));


        // All four fields are assigned before this method returns, so any listener that touches
        // another button finds it set.
        button1 = (Button)findViewById(R.id.answer1);
        button1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Each click builds its Intent from the current fields; the class target and the
                // score extra are chosen by the branch below.
                Intent i = new Intent();
                i.putExtra("amount", amount);
                i.putExtra("questionIDs", questions);
                i.putExtra("number", question);
                // A correct answer goes straight to the next screen with no delay, and the score
                // is raised before it is put in the Intent.
                if(answer[0].equals(correct)){
                    answered++;
                        i.setClass(SurvivalActivity.this, SurvivalActivity.class);
                        i.putExtra("answered", answered);
                        startActivity(i);
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                else{
                    i.setClass(SurvivalActivity.this, ResultsSurvivalActivity.class);
                    i.putExtra("answered", answered);
                    // The tapped button turns red. The button whose text equals correct turns
                    // green; if no text matches, only the red mark is shown.
                    button1.setBackgroundResource(getResources().getIdentifier("button_rounded_incorrect", "drawable", getPackageName()));
                    if(answer[1].equals(correct))
                        button2.setBackgroundResource(getResources().getIdentifier("button_rounded_correct", "drawable", getPackageName()));
                    else if(answer[2].equals(correct))
                        button3.setBackgroundResource(getResources().getIdentifier("button_rounded_correct", "drawable", getPackageName()));
                    else if(answer[3].equals(correct))
                        button4.setBackgroundResource(getResources().getIdentifier("button_rounded_correct", "drawable", getPackageName()));

                    // The switch to the results is deferred so both colours stay visible for a
                    // moment.
                    delayProcess(i);
                }
            }

        });

        button2 = (Button)findViewById(R.id.answer2);
        button2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                Intent i = new Intent();
                i.putExtra("amount", amount);
                i.putExtra("questionIDs", questions);
                i.putExtra("number", question);
                // Same flow as the first button, checking slot 1 and colouring the other three
                // slots.
                if(answer[1].equals(correct)){
                    answered++;
                    i.setClass(SurvivalActivity.this, SurvivalActivity.class);
                    i.putExtra("answered", answered);
                    startActivity(i);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                else{
                    i.setClass(SurvivalActivity.this, ResultsSurvivalActivity.class);
                    i.putExtra("answered", answered);
                    button2.setBackgroundResource(getResources().getIdentifier("button_rounded_incorrect", "drawable", getPackageName()));
                    if(answer[0].equals(correct))
                        button1.setBackgroundResource(getResources().getIdentifier("button_rounded_correct", "drawable", getPackageName()));
                    else if(answer[2].equals(correct))
                        button3.setBackgroundResource(getResources().getIdentifier("button_rounded_correct", "drawable", getPackageName()));
                    else if(answer[3].equals(correct))
                        button4.setBackgroundResource(getResources().getIdentifier("button_rounded_correct", "drawable", getPackageName()));

                    delayProcess(i);
                }
            }

        });

        button3 = (Button)findViewById(R.id.answer3);
        button3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                Intent i = new Intent();
                i.putExtra("amount", amount);
                i.putExtra("questionIDs", questions);
                i.putExtra("number", question);
                // Same flow, checking slot 2; the green search order here is slots 1, 0, 3.
                if(answer[2].equals(correct)){
                    answered++;
                    i.setClass(SurvivalActivity.this, SurvivalActivity.class);
                    i.putExtra("answered", answered);
                    startActivity(i);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                else{
                    i.setClass(SurvivalActivity.this, ResultsSurvivalActivity.class);
                    i.putExtra("answered", answered);
                    button3.setBackgroundResource(getResources().getIdentifier("button_rounded_incorrect", "drawable", getPackageName()));
                    if(answer[1].equals(correct))
                        button2.setBackgroundResource(getResources().getIdentifier("button_rounded_correct", "drawable", getPackageName()));
                    else if(answer[0].equals(correct))
                        button1.setBackgroundResource(getResources().getIdentifier("button_rounded_correct", "drawable", getPackageName()));
                    else if(answer[3].equals(correct))
                        button4.setBackgroundResource(getResources().getIdentifier("button_rounded_correct", "drawable", getPackageName()));

                    delayProcess(i);
                }
            }

        });

        button4 = (Button)findViewById(R.id.answer4);
        button4.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Preventing multiple clicks, using threshold of 1 second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                Intent i = new Intent();
                i.putExtra("amount", amount);
                i.putExtra("questionIDs", questions);
                i.putExtra("number", question);
                // Same flow, checking slot 3; the green search order here is slots 1, 2, 0.
                if(answer[3].equals(correct)){
                    answered++;
                    i.setClass(SurvivalActivity.this, SurvivalActivity.class);
                    i.putExtra("answered", answered);
                    startActivity(i);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                else{
                    i.setClass(SurvivalActivity.this, ResultsSurvivalActivity.class);
                    i.putExtra("answered", answered);
                    button4.setBackgroundResource(getResources().getIdentifier("button_rounded_incorrect", "drawable", getPackageName()));
                    if(answer[1].equals(correct))
                        button2.setBackgroundResource(getResources().getIdentifier("button_rounded_correct", "drawable", getPackageName()));
                    else if(answer[2].equals(correct))
                        button3.setBackgroundResource(getResources().getIdentifier("button_rounded_correct", "drawable", getPackageName()));
                    else if(answer[0].equals(correct))
                        button1.setBackgroundResource(getResources().getIdentifier("button_rounded_correct", "drawable", getPackageName()));

                    delayProcess(i);
                }
            }

        });

        // The answer texts and correct are already copied into final locals, so the listeners do
        // not need the cursor after this.
        cursor.close();
        myDbHelper.close();
    }

    private void delayProcess(final Intent i) {
        // Disabling all four stops any further taps, including those past the one-second guard,
        // during the 1750 ms pause.
        button1.setEnabled(false);
        button2.setEnabled(false);
        button3.setEnabled(false);
        button4.setEnabled(false);

        // Timer runs its task off the main thread, so enabling the views has to go through
        // runOnUiThread. This fires at 2500 ms, after the 1750 ms switch below has already
        // finished the activity. The timer is cancelled in its one task, so its thread ends.
        Timer buttonTimer = new Timer();
        buttonTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                buttonTimer.cancel();
                SurvivalActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        button1.setEnabled(true);
                        button2.setEnabled(true);
                        button3.setEnabled(true);
                        button4.setEnabled(true);
                    }
                });
            }
        }, 2500);

        // Created on the main thread, so the Runnable runs on the main looper, where starting an
        // activity and finishing this one can be done directly.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                // The Intent already targets the results screen and holds the score without the
                // wrong answer.
                startActivity(i);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        };
        handler.postDelayed(r, 1750);
    }

}
