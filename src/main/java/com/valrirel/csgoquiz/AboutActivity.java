/*
 * Shows how many questions the question database holds in each of two categories and their sum,
 * counted anew each time the screen is created, and on back returns to the main screen with a
 * fade.
 */
package com.valrirel.csgoquiz;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.widget.TextView;

import java.io.IOException;

public class AboutActivity extends BaseActivity {

	@Override
	public void onBackPressed() {
		// Finishing first keeps this screen off the back stack under the MainActivity started
		// next.
		finish();
		Intent intent = new Intent(AboutActivity.this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about);

		questions();
		
	}
	@Override
	protected void onResume() {
	    super.onResume();
	}
	/**
	 * Считаем количество вопросов по категориям и записываем их в виджеты
	 */
	private void questions() {
		DataBaseHelper myDbHelper;
		myDbHelper = new DataBaseHelper(this);

		try {
			// createDataBase must run before openDataBase, and a failure to prepare the file is
			// rethrown as an Error instead of showing zero counts.
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		try {
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		Cursor cursor = myDbHelper
				.getQuestions("1");

		// Only the cursor's row count is used, and each cursor is closed before the variable is
		// reused. For example, 30 rows in category 1 and 20 in category 2 show 30, 20 and 50.
		int ingame = cursor.getCount();
		
		cursor.close();
		
		cursor = myDbHelper
				.getQuestions("2");

		int noningame = cursor.getCount();

		cursor.close();
		
		String answer1 = getString(R.string.about3);
		String answer2 = getString(R.string.about4);
		String answer3 = getString(R.string.about6);

		((TextView) findViewById(R.id.total1)).setText(String.format("%s %d", answer1, ingame));
		((TextView) findViewById(R.id.total2)).setText(String.format("%s %d", answer2, noningame));
		((TextView) findViewById(R.id.total3)).setText(String.format("%s %d", answer3, ingame + noningame));
		
		myDbHelper.close();

	}

}
