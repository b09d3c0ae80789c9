/*
 * Shows a high-score table in one of two modes, casual (1) or survival (2), stored in the shared
 * preference hs_mode, for the question category chosen in selected_radio. A button or a horizontal
 * swipe switches modes by writing the other value to hs_mode, starting a new instance of this
 * activity and finishing the current one; the new instance reads the value in onCreate to pick its
 * layout and fill method. Scores come from the highscores database, one table per category choice,
 * and are copied row by row into views found by numbered id names, with rows whose score is 0
 * hidden.
 */
package com.valrirel.csgoquiz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;

public class HighscoresActivity extends BaseActivity {
	/**
	 * Receives every touch through dispatchTouchEvent, so swipes are seen even when they start
	 * over child views.
	 */
	private GestureDetector gestureDetector;
	
	@Override
	public void onBackPressed() {
		// Back only finishes with a fade and starts nothing.
		finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        gestureDetector = new GestureDetector(new SwipeGestureDetector());
        // Any stored value other than 1 or 2 sets no content view and fills nothing.
        int mode = sp.getInt("hs_mode", 1);
    	switch(mode){
		case 1:
		    setContentView(R.layout.activity_highscores);
			casual();
			break;
		case 2:
	        setContentView(R.layout.activity_highscores_survival);
			survival();
			break;
    	}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Заполняет таблицу рекордов обычного режима для выбранной категории
	 */
	private void casual() {
		// Stores mode 2 and starts a new instance of this activity, finishing the current one so
		// only one high-score screen stays on the stack.
		Button button = (Button) findViewById(R.id.survival);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HighscoresActivity.this,
						HighscoresActivity.class);
				SharedPreferences.Editor spe = sp.edit();
				spe.putInt("hs_mode", 2);
				// commit writes before returning, so the instance started next already reads mode
				// 2 in its onCreate.
				spe.commit();
				startActivity(intent);
				HighscoresActivity.this.finish();
				overridePendingTransition(R.anim.left, R.anim.right);
			}
		});

		HighScoresDB myDbHelper;
		myDbHelper = new HighScoresDB(this);

		try {
			// On first use the database file is copied from assets; it must then be opened before
			// any query, and a copy failure is rethrown as an Error.
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		try {
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		Cursor cursor;
		String selected = sp.getString("selected_radio", "1,2");
		// selected_radio holds "1", "2" or, by default, "1,2"; any value other than a single
		// category reads the combined table.
		switch (selected) {
		case "1":
			cursor = myDbHelper.getIngame();
			((TextView) findViewById(R.id.titleSmall))
					.setText(getString(R.string.ingame));
			break;
		case "2":
			cursor = myDbHelper.getNoningame();
			((TextView) findViewById(R.id.titleSmall))
					.setText(getString(R.string.noningame));
			break;
		default:
			cursor = myDbHelper.getBoth();
			((TextView) findViewById(R.id.titleSmall))
					.setText(getString(R.string.both));
			break;
		}
		// Casual scores are the first 19 rows, positions 0 to 18, shown in highscore0 to
		// highscore18 with their row containers view0 to view18; the loop reads each row without
		// checking moveToNext, so the table needs at least 19 rows.
		cursor.moveToFirst();
		for (int k = 0; k < 19; k++) {
			int id1 = getResources().getIdentifier(String.format("highscore%d", k), "id",
					getPackageName());
			int id2 = getResources().getIdentifier(String.format("view%d",k ), "id",
					getPackageName());
			int score = cursor.getInt(cursor.getColumnIndex("score"));
			// A score of 0 marks an empty slot, so its whole row is hidden instead of showing 0.
			// For example, scores 50, 30, 0 show two rows.
			if (score == 0) {
				findViewById(id2).setVisibility(View.GONE);
			} else {
				((TextView) findViewById(id1)).setText(String.format("%d", score));
			}
			cursor.moveToNext();
		}
		cursor.close();
		myDbHelper.close();

	}
	private void survival(){
		// Mirror of the survival button: it stores mode 1 and slides in the other direction.
		Button button = (Button) findViewById(R.id.normal);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HighscoresActivity.this,
						HighscoresActivity.class);
				SharedPreferences.Editor spe = sp.edit();
				spe.putInt("hs_mode", 1);
				spe.commit();
				startActivity(intent);
				HighscoresActivity.this.finish();
				overridePendingTransition(R.anim.animation_right, R.anim.animation_left);
			}
		});
		HighScoresDB myDbHelper;
		myDbHelper = new HighScoresDB(this);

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
		Cursor cursor;
		String selected = sp.getString("selected_radio", "1,2");
		switch (selected) {
		case "1":
			cursor = myDbHelper.getIngame();
			((TextView) findViewById(R.id.titleSmall))
					.setText(getString(R.string.ingame));
			break;
		case "2":
			cursor = myDbHelper.getNoningame();
			((TextView) findViewById(R.id.titleSmall))
					.setText(getString(R.string.noningame));
			break;
		default:
			cursor = myDbHelper.getBoth();
			((TextView) findViewById(R.id.titleSmall))
					.setText(getString(R.string.both));
			break;
		}
		// The cursor starts before the first row at position -1, so move(20) lands on position 19,
		// just past the 19 casual rows. Survival then reads positions 19 to 28 into score_k
		// (score), scorek (nick) and viewk for k from 1 to 10.
		cursor.move(20);
		for (int k = 1; k <= 10; k++) {
			int id1 = getResources().getIdentifier(String.format("score%d",k), "id",
					getPackageName());
			int id_1 = getResources().getIdentifier(String.format("score_%d",k), "id",
					getPackageName());
			int id2 = getResources().getIdentifier(String.format("view%d", k ), "id",
					getPackageName());
			// As in casual, a 0 score hides the row; any nonzero score shows both the nick and the
			// score.
			int score = cursor.getInt(cursor.getColumnIndex("score"));
			String nick = cursor.getString(cursor.getColumnIndex("nick"));
			if (score == 0) {
				findViewById(id2).setVisibility(View.GONE);
			} else {
				((TextView) findViewById(id_1)).setText(String.format("%d", score));
				((TextView) findViewById(id1)).setText(nick);

			}
			cursor.moveToNext();
		}
		cursor.close();
		myDbHelper.close();
	}
		/** Detect a swipe event **/
    private class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener{
            /**
             * Thresholds in pixels and pixels per second: a fling counts as a swipe when it moves
             * more than 120 horizontally, drifts at most 200 vertically and exceeds 200 in
             * horizontal speed.
             */
            private static final int SWIPE_MIN_DISTANCE = 120;
            private static final int SWIPE_MAX_OFF_PATH = 200;
            private static final int SWIPE_THRESHOLD_VELOCITY = 200;

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    try {
                            // e1 is where the gesture started and e2 where it ended, so a positive
                            // diff means the finger moved left. For example, x going from 400 to
                            // 200 gives diff 200 > 120, a left swipe if |velocityX| > 200.
                            float diffAbs = Math.abs(e1.getY() - e2.getY());
                            float diff = e1.getX() - e2.getX();
                            
                            if (diffAbs > SWIPE_MAX_OFF_PATH){
                            	// Too much vertical movement - not a horizontal swipe
                                    return false;
                            }
                           
                            // Left swipe
                            if (diff > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                                    HighscoresActivity.this.onLeftSwipe();
                            }
                            // Right swipe
                             else if (-diff > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                                    HighscoresActivity.this.onRightSwipe();
                            }
                    } catch (Exception e) {
                            // Any exception while reading the events is logged and treated as no
                            // swipe.
                            Log.e("YourActivity", "Error on gestures");
                    }
                    // The fling is never reported as consumed; switching modes happens only as a
                    // side effect.
                    return false;
            }
    }
    
    /**
     * Acts only in casual mode, moving to survival with the same animation as the survival button;
     * in survival mode a left swipe does nothing.
     */
    private void onLeftSwipe() {
		int mode = sp.getInt("hs_mode", 1);
    	if (mode == 1){
			Intent intent = new Intent(HighscoresActivity.this,
					HighscoresActivity.class);
			SharedPreferences.Editor spe = sp.edit();
			spe.putInt("hs_mode", 2);
			spe.commit();
			startActivity(intent);
			HighscoresActivity.this.finish();
			overridePendingTransition(R.anim.left, R.anim.right);
    	}
    }

    /**
     * Acts only in survival mode, moving back to casual with the same animation as the normal
     * button.
     */
    private void onRightSwipe() {
		int mode = sp.getInt("hs_mode", 1);
    	if (mode == 2){
			Intent intent = new Intent(HighscoresActivity.this,
					HighscoresActivity.class);
			SharedPreferences.Editor spe = sp.edit();
			spe.putInt("hs_mode", 1);
			spe.commit();
			startActivity(intent);
			HighscoresActivity.this.finish();
			overridePendingTransition(R.anim.animation_right, R.anim.animation_left);
    	}
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
            // Touches the detector does not claim fall through to the default handling.
            return gestureDetector.onTouchEvent(event) ? true : super.onTouchEvent(event);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
            // Children handle the event first, then the detector sees it, and the detector's
            // result is returned whatever the children did.
            super.dispatchTouchEvent(ev);
            return gestureDetector.onTouchEvent(ev);
    }
}
