/*
 * Shows the score of a finished survival run and checks it against ten stored high-score rows.
 * onCreate reads answered and amount from the intent, wires both buttons, fills the text views and
 * then runs record(), which may overwrite one of those texts and open the nickname dialog. The
 * category preference picks the high-score table and, on replay, the question set. A replay loads
 * every question in that category into the next run.
 */
package com.valrirel.csgoquiz;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.util.Random;

public class ResultsSurvivalActivity extends BaseActivity {
    /**
     * -1 when the intent lacks the extra; amount is used only to detect a run that reached amount
     * - 1 answers.
     */
    int answered;
    int amount;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results_survival);

        answered=getIntent().getIntExtra("answered", -1);
        amount=getIntent().getIntExtra("amount",-1);

        buttonAgain();
        buttonMain();
        // results() has to run before record(): record may overwrite text2 with the high-score
        // message, and in the opposite order results() could replace it.
        results();
        record();
    }

    /**
     * Compares answered with the survival rows of the table chosen by the category preference and,
     * at the first row it beats, opens the nickname dialog for that row.
     */
    private void record()
    {
        HighScoresDB myDbHelper = new HighScoresDB(this);

        try
        {
            myDbHelper.createDataBase();
        }
        catch(IOException ioe) { throw new Error("Unable to create database"); }

        try { myDbHelper.openDataBase(); }catch(android.database.SQLException sqle){throw sqle;}

        String category = sp.getString("selected_radio", "1,2");

        Cursor cursor;
        switch(category)
        {
            case "1":
                cursor = myDbHelper.getIngame();
                break;
            case "2":
                cursor = myDbHelper.getNoningame();
                break;
            default:
                cursor = myDbHelper.getBoth();
                break;
        }

        // A new cursor sits before its first row, so move(20) lands on the 20th row; rows 20 to 29
        // are the ten scores compared, and i tracks that row number.
        cursor.move(20);
        for(int i=20; i<=29; i++)
        {
            int entry=cursor.getInt(cursor.getColumnIndex("score"));
            // The comparison is strict, so tying a stored score does not qualify. For example,
            // with rows 20..22 holding 50, 40 and 30 and answered at 35, rows 20 and 21 fail,
            // enterNickname gets row 22 and 35, and the break stops the scan.
            if(answered>entry)
            {
                Dialogs.enterNickname(this,i,answered);
                ((TextView)findViewById(R.id.text2)).setText(getString(R.string.hitscore));
                break;
            }
            cursor.moveToNext();
        }
        cursor.close();
        myDbHelper.close();

    }

    @Override
    protected void onResume() {
        super.onResume();
        checkingBigAds();
    }

    public void checkingBigAds()
    {
        Random rand = new Random();
        int n = rand.nextInt(4);
        Log.w("adscheck", String.format("random number is %d",n));
        // Shows an ad on three rolls in four, only after more than three correct answers, and only
        // if the ad is loaded.
        if(n < 3 && answered>3)
        {
            if(SurvivalActivity.mInterstitialAd.isLoaded()) {
                SurvivalActivity.mInterstitialAd.show();
                Log.w("adscheck","Showing big ad");
            }
        }
    }

    private void results() {
        String score = getResources().getString(R.string.score);

        TextView textViewName = (TextView) findViewById(R.id.result);
        textViewName.setText(String.format("%s: %d", score, answered));

        if(answered==0) {
            ((TextView) findViewById(R.id.text1)).setText(getString(R.string.badluck));
            ((TextView) findViewById(R.id.text2)).setText(getString(R.string.didntasnswer));
        }
        else if(answered==(amount-1)) {
            ((TextView) findViewById(R.id.text1)).setText(getString(R.string.incredible));
            ((TextView) findViewById(R.id.text2)).setText(getString(R.string.wonthegame));
        }
    }

    /**
     * Unlike the fixed mode, the database is opened only on click, and every matching question is
     * taken rather than 20.
     */
    private void buttonAgain()
    {
        Button button = (Button) findViewById(R.id.again);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataBaseHelper myDbHelper = new DataBaseHelper(ResultsSurvivalActivity.this);
                try {
                    myDbHelper.createDataBase();
                } catch (IOException ioe) {
                    throw new Error("Unable to create database");
                }

                try {
                    myDbHelper.openDataBase();
                } catch (SQLException sqle) {
                    throw sqle;
                }

                String category = sp.getString("selected_radio", "1,2");

                Cursor cursor = myDbHelper.getQuestions(category);
                cursor.moveToFirst();
                // Shadows the field and holds the cursor's row count; for example, 150 rows give a
                // 150-slot ID array.
                int amount=cursor.getCount();
                Log.w("amnt",String.format("%d",amount));

                int[] questions = new int[amount];

                for (int i = 0; i < amount; i++) {
                    int qID = cursor.getInt(cursor.getColumnIndex("uniqueID"));
                    questions[i] = qID;
                    cursor.moveToNext();
                }

                Intent intent = new Intent(ResultsSurvivalActivity.this, SurvivalActivity.class);
                intent.putExtra("amount", amount);
                intent.putExtra("questionIDs", questions);
                intent.putExtra("number",0);
                intent.putExtra("answered", 0);
                startActivity(intent);
                ResultsSurvivalActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // finish() does not end this method, so the cursor and database are still closed
                // after it.
                finish();

                cursor.close();
                myDbHelper.close();
            }
        });
    }

    /**
     * Leaves for the activity beneath with a fade.
     */
    private void buttonMain()
    {
        Button button = (Button) findViewById(R.id.main);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResultsSurvivalActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        });
    }
}
