/*
 * Shows the score of a finished fixed-length quiz round, whose values arrive as intent extras, and
 * maps the number of correct answers to a rank title and image. onCreate reads answered, amount
 * and time, fills the score views, prepares the replay button by loading 20 question IDs from the
 * selected category, and wires the main-menu button. Only when time is 1 does it add one to the
 * per-rank counter in the high-score database and wire the mistakes button; the mistakes and
 * questions arrays for that button also come from the intent. The category key in shared
 * preferences picks both the question set and the high-score table.
 */
package com.valrirel.csgoquiz;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.Random;

/**
 * Result screen for the fixed-length mode; each button leaves through finish(), so this screen is
 * not kept beneath the one it opens.
 */
public class ResultsActivity extends BaseActivity {
    
    /**
     * Number of correct answers, or -1 when the extra is absent; it drives the score text, the
     * rank shown and the high-score row updated.
     */
    int answered;
    int amount;
    /**
     * Filled only by viewMistakes, so both stay null unless time is 1; the click handler reads
     * these fields, not the intent.
     */
    String[] mistakes;
    int[] questions;
    /**
     * Read as a flag: 1 turns on recording and mistake review, and any other value, including the
     * -1 default, skips both.
     */
    int time;

    @Override
    public void onBackPressed() {
        // Closes the screen without the fade transition that the buttons use.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);

        answered=getIntent().getIntExtra("answered", -1);
        amount=getIntent().getIntExtra("amount",-1);
        time=getIntent().getIntExtra("time",-1);

        // results() only fills views, but againButton() queries the question database here, so the
        // replay list is ready before any click.
        results();
        againButton();

        buttonMain();

        // Without viewMistakes this code sets no listener on the mistakes button, so the else
        // branch hides it.
        if(time==1)
        {
            record();
            viewMistakes();
        }
        else
            findViewById(R.id.viewmistakes).setVisibility(View.GONE);

        // Checked after the branch above, so a score of 20 hides the button even when time is 1.
        if(answered==20)
            findViewById(R.id.viewmistakes).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so coming back to this screen rolls for an ad
        // again.
        checkingBigAds();
    }

    public void checkingBigAds()
    {
        Random rand = new Random();
        int n = rand.nextInt(4);
        Log.w("adscheck", String.format("random number is %d",n));
        // With n in 0..3, show() is reached when n is 0, 1 or 2 (three in four), the ad is
        // loaded and time is 1.
        if(n < 3 && NormalActivity.mInterstitialAd.isLoaded() && time==1)
        {
            NormalActivity.mInterstitialAd.show();
            Log.w("adscheck","Showing big ad");
        }
    }

    /**
     * Takes the mistake texts and question IDs from the intent and sets the button to open the
     * review screen, passing them on with answered and amount.
     */
    private void viewMistakes()
    {
        mistakes=getIntent().getStringArrayExtra("mistakes");
        questions=getIntent().getIntArrayExtra("questions");

        Button button = (Button) findViewById(R.id.viewmistakes);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResultsActivity.this, MistakesActivity.class);
                intent.putExtra("mistakes",mistakes);
                intent.putExtra("question",0);

                // Counts the non-null slots among the first 20; for example, entries only at
                // indexes 2, 5 and 11 give a total of 3.
                int total=0;
                for(int i =0; i<20; i++)
                    if(mistakes[i]!=null)
                        total++;
                intent.putExtra("total",total);

                intent.putExtra("answered",answered);
                intent.putExtra("amount",amount);
                intent.putExtra("number",1);
                intent.putExtra("questions",questions);
                startActivity(intent);
                ResultsActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // finish() runs after startActivity, so pressing Back on the review screen does
                // not return here.
                finish();
            }
        });
    }

    /**
     * Adds one to the stored count for the rank reached, in the table that matches the category
     * preference: "1" and "2" each pick their own table, and any other value, such as the "1,2"
     * default, picks the combined one.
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

        // row is 1-based: a new cursor sits before its first row, so move(k) lands on the k-th
        // row, and the same k is passed to the update.
        int row=0;
        Cursor cursor;
            switch(category)
            {
                case "1":
                    cursor = myDbHelper.getIngame();
                    // Folds 21 possible scores onto 19 rows, in step with results(): 0..8 go to
                    // rows 1..9, 9 and 10 share row 10 because both show gold3, 11 and 12 share
                    // row 11 because both show gold4, and 13..20 go to rows 12..19, so a score of
                    // 20 lands on row 19.
                    if(answered<9)
                    {
                        cursor.move(answered+1);
                        row=answered+1;
                    }
                    else if(answered==9||answered==10)
                    {
                        cursor.move(10);
                        row=10;
                    }
                    else if(answered==11||answered==12)
                    {
                        cursor.move(11);
                        row=11;
                    }
                    else if(answered>12)
                    {
                        cursor.move(answered-1);
                        row=answered-1;
                    }
                    // The score column is read from the chosen row, raised by one and written back
                    // to that same row.
                    int entry=cursor.getInt(cursor.getColumnIndex("score"));
                    entry++;
                    myDbHelper.updateIngame(null,entry, row);
                    break;
                case "2":
                    // Same row mapping as case "1", applied to the other table.
                    cursor = myDbHelper.getNoningame();
                    if(answered<9)
                    {
                        cursor.move(answered+1);
                        row=answered+1;
                    }
                    else if(answered==9||answered==10)
                    {
                        cursor.move(10);
                        row=10;
                    }
                    else if(answered==11||answered==12)
                    {
                        cursor.move(11);
                        row=11;
                    }
                    else if(answered>12)
                    {
                        cursor.move(answered-1);
                        row=answered-1;
                    }
                    int entry1=cursor.getInt(cursor.getColumnIndex("score"));
                    entry1++;
                    myDbHelper.updateNoningame(null,entry1,row);
                    break;
                default:
                    // Same row mapping again, applied to the combined table.
                    cursor = myDbHelper.getBoth();
                    if(answered<9)
                    {
                        cursor.move(answered+1);
                        row=answered+1;
                    }
                    else if(answered==9||answered==10)
                    {
                        cursor.move(10);
                        row=10;
                    }
                    else if(answered==11||answered==12)
                    {
                        cursor.move(11);
                        row=11;
                    }
                    else if(answered>12)
                    {
                        cursor.move(answered-1);
                        row=answered-1;
                    }
                    int entry2=cursor.getInt(cursor.getColumnIndex("score"));
                    entry2++;
                    myDbHelper.updateBoth(null,entry2,row);
                    break;
            }

        // Closed after the switch, because every branch leaves cursor holding an open query.
        cursor.close();
        myDbHelper.close();

    }

    /**
     * Writes the score as "label: answered / amount", for example "…: 14 / 20", then sets the rank
     * title and a drawable that is looked up by name at run time.
     */
    private void results() {
        String score = getResources().getString(R.string.score);

        TextView textViewName = (TextView) findViewById(R.id.result);
        textViewName.setText(String.format("%s: %d / %d", score, answered, amount));

        // There is no default case, so a value outside 0..20, such as the -1 fallback, leaves the
        // layout's own rank text and image in place.
        switch (answered) {
            case 0:
                ((TextView) findViewById(R.id.ranktext)).setText(getString(R.string.unranked));
                ((ImageView)findViewById(R.id.rankimg)).setImageDrawable(getResources().getDrawable(getResources().getIdentifier("rank_sad", "drawable", getPackageName())));
                break;
            case 1:
                ((TextView) findViewById(R.id.ranktext)).setText(getString(R.string.silver1));
                ((ImageView)findViewById(R.id.rankimg)).setImageDrawable(getResources().getDrawable(getResources().getIdentifier("rank_silver1", "drawable", getPackageName())));
                break;
            case 2:
                ((TextView) findViewById(R.id.ranktext)).setText(getString(R.string.silver2));
                ((ImageView)findViewById(R.id.rankimg)).setImageDrawable(getResources().getDrawable(getResources().getIdentifier("rank_silver2", "drawable", getPackageName())));
                break;
            case 3:
                ((TextView) findViewById(R.id.ranktext)).setText(getString(R.string.silver3));
                ((ImageView)findViewById(R.id.rankimg)).setImageDrawable(getResources().getDrawable(getResources().getIdentifier("rank_silver3", "drawable", getPackageName())));
                break;
            case 4:
                ((TextView) findViewById(R.id.ranktext)).setText(getString(R.string.silver4));
                ((ImageView)findViewById(R.id.rankimg)).setImageDrawable(getResources().getDrawable(getResources().getIdentifier("rank_silver4", "drawable", getPackageName())));
                break;
            case 5:
                ((TextView) findViewById(R.id.ranktext)).setText(getString(R.string.silver5));
                ((ImageView)findViewById(R.id.rankimg)).setImageDrawable(getResources().getDrawable(getResources().getIdentifier("rank_silver5", "drawable", getPackageName())));
                break;
            case 6:
                ((TextView) findViewById(R.id.ranktext)).setText(getString(R.string.silver6));
                ((ImageView)findViewById(R.id.rankimg)).setImageDrawable(getResources().getDrawable(getResources().getIdentifier("rank_silver6", "drawable", getPackageName())));
                break;
            case 7:
                ((TextView) findViewById(R.id.ranktext)).setText(getString(R.string.gold1));
                ((ImageView)findViewById(R.id.rankimg)).setImageDrawable(getResources().getDrawable(getResources().getIdentifier("rank_gold1", "drawable", getPackageName())));
                break;
            case 8:
                ((TextView) findViewById(R.id.ranktext)).setText(getString(R.string.gold2));
                ((ImageView)findViewById(R.id.rankimg)).setImageDrawable(getResources().getDrawable(getResources().getIdentifier("rank_gold2", "drawable", getPackageName())));
                break;
            case 9:
                ((TextView) findViewById(R.id.ranktext)).setText(getString(R.string.gold3));
                ((ImageView)findViewById(R.id.rankimg)).setImageDrawable(getResources().getDrawable(getResources().getIdentifier("rank_gold3", "drawable", getPackageName())));
                break;
            // 10 repeats the gold3 rank of 9, and 12 below repeats the gold4 rank of 11, which
            // matches the shared rows in record().
            case 10:
                ((TextView) findViewById(R.id.ranktext)).setText(getString(R.string.gold3));
                ((ImageView)findViewById(R.id.rankimg)).setImageDrawable(getResources().getDrawable(getResources().getIdentifier("rank_gold3", "drawable", getPackageName())));
                break;
            case 11:
                ((TextView) findViewById(R.id.ranktext)).setText(getString(R.string.gold4));
                ((ImageView)findViewById(R.id.rankimg)).setImageDrawable(getResources().getDrawable(getResources().getIdentifier("rank_gold4", "drawable", getPackageName())));
                break;
            case 12:
                ((TextView) findViewById(R.id.ranktext)).setText(getString(R.string.gold4));
                ((ImageView)findViewById(R.id.rankimg)).setImageDrawable(getResources().getDrawable(getResources().getIdentifier("rank_gold4", "drawable", getPackageName())));
                break;
            case 13:
                ((TextView) findViewById(R.id.ranktext)).setText(getString(R.string.mg1));
                ((ImageView)findViewById(R.id.rankimg)).setImageDrawable(getResources().getDrawable(getResources().getIdentifier("rank_mg1", "drawable", getPackageName())));
                break;
            case 14:
                ((TextView) findViewById(R.id.ranktext)).setText(getString(R.string.mg2));
                ((ImageView)findViewById(R.id.rankimg)).setImageDrawable(getResources().getDrawable(getResources().getIdentifier("rank_mg2", "drawable", getPackageName())));
                break;
            case 15:
                ((TextView) findViewById(R.id.ranktext)).setText(getString(R.string.mg3));
                ((ImageView)findViewById(R.id.rankimg)).setImageDrawable(getResources().getDrawable(getResources().getIdentifier("rank_mg3", "drawable", getPackageName())));
                break;
            case 16:
                ((TextView) findViewById(R.id.ranktext)).setText(getString(R.string.mg4));
                ((ImageView)findViewById(R.id.rankimg)).setImageDrawable(getResources().getDrawable(getResources().getIdentifier("rank_mg4", "drawable", getPackageName())));
                break;
            case 17:
                ((TextView) findViewById(R.id.ranktext)).setText(getString(R.string.le));
                ((ImageView)findViewById(R.id.rankimg)).setImageDrawable(getResources().getDrawable(getResources().getIdentifier("rank_eagle1", "drawable", getPackageName())));
                break;
            case 18:
                ((TextView) findViewById(R.id.ranktext)).setText(getString(R.string.lem));
                ((ImageView)findViewById(R.id.rankimg)).setImageDrawable(getResources().getDrawable(getResources().getIdentifier("rank_eagle2", "drawable", getPackageName())));
                break;
            case 19:
                ((TextView) findViewById(R.id.ranktext)).setText(getString(R.string.supreme));
                ((ImageView)findViewById(R.id.rankimg)).setImageDrawable(getResources().getDrawable(getResources().getIdentifier("rank_supreme", "drawable", getPackageName())));
                break;
            case 20:
                ((TextView) findViewById(R.id.ranktext)).setText(getString(R.string.globalelite));
                ((ImageView)findViewById(R.id.rankimg)).setImageDrawable(getResources().getDrawable(getResources().getIdentifier("rank_global", "drawable", getPackageName())));
                break;

        }

    }

    /**
     * Returns to the activity beneath by finishing this one, with a fade.
     */
    private void buttonMain()
    {
        Button button = (Button) findViewById(R.id.main);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        });
    }

    /**
     * Builds the replay list now rather than on click: the first 20 uniqueID values that
     * getQuestions returns for the chosen category are copied into an int array, and then the
     * cursor and database are closed.
     */
    private void againButton() {
        DataBaseHelper myDbHelper = new DataBaseHelper(this);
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

        // Copied into a plain array because the cursor is closed before any click can happen; the
        // handler needs only these IDs.
        final int[] questions = new int[20];
        // Left with 20 null slots so the new round starts with no recorded mistakes; this local
        // shadows the field of the same name.
        String[] mistakes = new String[20];

        for(int i =0; i<20; i++) {
            int qID = cursor.getInt(cursor.getColumnIndex("uniqueID"));
            questions[i] = qID;
            cursor.moveToNext();
        }


        Button button = (Button) findViewById(R.id.again);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResultsActivity.this, NormalActivity.class);
                // A replay is always 20 questions, starting at number 0 with nothing answered.
                intent.putExtra("amount",20);
                intent.putExtra("questionIDs",questions);
                intent.putExtra("number",0);
                intent.putExtra("answered",0);
                intent.putExtra("mistakes",mistakes);
                startActivity(intent);
                ResultsActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        });

        cursor.close();
        myDbHelper.close();
    }
}
