/*
 * Walks through the mistakes of a finished quiz, one activity instance per question: each instance
 * reads its position and the quiz data from intent extras, shows the question with the given
 * answer and the correct answer, then starts the next instance with question advanced by one.
 * Questions with no stored mistake are skipped without being shown, and once question reaches
 * amount the chain ends in ResultsActivity. Pausing in any way finishes the instance and clears
 * its images.
 */
package com.valrirel.csgoquiz;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;

public class MistakesActivity extends BaseActivity {
	/**
	 * question indexes both mistakes and questions; number counts the mistakes reached so far and
	 * is compared with total to spot the last one.
	 */
	int question, number, total;
	int[] questions;
	/**
	 * Static, but reassigned from the extras in each onCreate.
	 */
	static int answered;
	static int amount;
	String[] mistakes;
	/**
	 * Time of the last accepted Next click from elapsedRealtime, used by the one-second guard.
	 */
	private long mLastClickTime = 0;
	/**
	 * Set only by a Next click, so a skipped question passes number on unchanged.
	 */
	boolean wasNextClicked = false;

	@Override
	public void onBackPressed() {

		Dialogs.showQuitMistakes(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Any pause finishes the instance so it is not returned to; its images are then cleared
		// from the content view.
		finish();
		freeResources((ViewGroup) findViewById(android.R.id.content));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mistakes);
		mistakes = getIntent().getStringArrayExtra("mistakes");
		total = getIntent().getIntExtra("total", -1);
		question = getIntent().getIntExtra("question", 0);
		number = getIntent().getIntExtra("number", -1);
		questions = getIntent().getIntArrayExtra("questions");
		answered = getIntent().getIntExtra("answered", -1);
		amount = getIntent().getIntExtra("amount", -1);
		
		// With amount 5, questions 0 to 4 are shown or skipped, and the instance started with
		// question 5 goes straight to results with time 0 and the answered and amount counts.
		if (question != amount) {
			// A null entry has no recorded mistake, so the chain moves on at once with number
			// unchanged.
			if (mistakes[question] != null) {
				Dialogs.showMistakeNumber(this, number, total);
				showMistakes();
				buttonNext();
			} else {
				nextActivity();
			}
		} else {
			Intent intent = new Intent(this, ResultsActivity.class);
			intent.putExtra("time", 0);
			intent.putExtra("answered", answered);
			intent.putExtra("amount", amount);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			finish();
		}

	}

	/**
	 * Показывает вопрос, данный ответ и правильный ответ
	 */
	private void showMistakes() {
		DataBaseHelper myDbHelper;
		myDbHelper = new DataBaseHelper(this);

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

		Cursor cursor = myDbHelper.getSingleQuestion(questions[question]);

		cursor.moveToFirst();
		// Only two answer buttons carry text: answer1 gets the given answer and answer2 the
		// correct one, while answer4 serves as Next.
		findViewById(R.id.answer3).setVisibility(View.INVISIBLE);

		String questionTitle = cursor.getString(cursor
				.getColumnIndex("question"));
		((TextView) findViewById(R.id.question)).setText(questionTitle);

		String image;
		ZoomableImageView touch = (ZoomableImageView) findViewById(R.id.imageView);
		image = cursor.getString(cursor.getColumnIndex("image"));

		// drw starts at 1 so a missing image name can be told apart from a name with no drawable,
		// which makes the lookup return 0. Both show question_null, but only the unmatched name
		// leaves the error view visible.
		int drw = 1;
		if (image != null && !image.equals("")) {
			drw = getResources().getIdentifier(image, "drawable",
					this.getPackageName());
		}
		if (image != null && !image.equals("") && drw != 0) {
			touch.setImageBitmap(BitmapFactory.decodeResource(
					this.getResources(), this.getResources().getIdentifier(
							image, "drawable", this.getPackageName())));
			findViewById(R.id.error).setVisibility(View.GONE);

		} else {
			if (drw == 0) {
				touch.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), getResources().getIdentifier(
								"question_null", "drawable",
								this.getPackageName())));
			} else {
				touch.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), getResources().getIdentifier(
								"question_null", "drawable",
								this.getPackageName())));
				findViewById(R.id.error).setVisibility(View.GONE);
			}
		}
		((Button) findViewById(R.id.answer1)).setText(mistakes[question].toUpperCase());
		String correct = cursor.getString(cursor.getColumnIndex("correct"));
		((Button) findViewById(R.id.answer2)).setText(correct.toUpperCase());

		cursor.close();

		myDbHelper.close();

	}

	private void buttonNext() {
		Button button;
		button = (Button) findViewById(R.id.answer4);
		// On the last mistake the Next button reads OK instead.
		if(total == number){
			button.setText(getString(R.string.ok));
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * Защита от множественных кликов (не чаще раза в секунду)
				 */
				if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				wasNextClicked = true;
				nextActivity();
			}
		});
	}

	private void nextActivity() {
		Intent intent = new Intent(this, MistakesActivity.class);
		intent.putExtra("mistakes", mistakes);
		intent.putExtra("total", total);
		// question always advances by one, while number advances only after a Next click.
		intent.putExtra("question", question + 1);
		intent.putExtra("questions", questions);
		intent.putExtra("answered", answered);
		intent.putExtra("amount", amount);
		if (wasNextClicked) {
			intent.putExtra("number", number + 1);
		} else {
			intent.putExtra("number", number);
		}
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		// Finishing keeps only the newest instance of the chain on the stack.
		finish();
	}
}
