package com.valrirel.csgoquiz;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import java.io.IOException;

/**
 * The launcher screen. It stays open under the screens it starts, so Main on a results screen and
 * quitting a round come back here.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		findViewById(R.id.normal).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A round of 20, started the same way as the Again button of ResultsActivity.
				Intent intent = new Intent(MainActivity.this, NormalActivity.class);
				intent.putExtra("amount", 20);
				intent.putExtra("questionIDs", questionIDs(20));
				intent.putExtra("number", 0);
				intent.putExtra("answered", 0);
				intent.putExtra("mistakes", new String[20]);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		findViewById(R.id.survival).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every question of the category, as the Again button of ResultsSurvivalActivity.
				int[] questions = questionIDs(Integer.MAX_VALUE);
				Intent intent = new Intent(MainActivity.this, SurvivalActivity.class);
				intent.putExtra("amount", questions.length);
				intent.putExtra("questionIDs", questions);
				intent.putExtra("number", 0);
				intent.putExtra("answered", 0);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		findViewById(R.id.highscores).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, HighscoresActivity.class));
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Settings.showSettingsDialog(MainActivity.this);
			}
		});
	}

	/**
	 * The uniqueIDs of the chosen category in random order, at most limit of them.
	 */
	private int[] questionIDs(int limit) {
		DataBaseHelper myDbHelper = new DataBaseHelper(this);
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		myDbHelper.openDataBase();

		Cursor cursor = myDbHelper.getQuestions(sp.getString("selected_radio", "1,2"));
		int[] questions = new int[Math.min(limit, cursor.getCount())];
		for (int i = 0; i < questions.length; i++) {
			cursor.moveToPosition(i);
			questions[i] = cursor.getInt(cursor.getColumnIndex("uniqueID"));
		}
		cursor.close();
		myDbHelper.close();
		return questions;
	}
}
