package com.valrirel.csgoquiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;

/**
 * The notices and questions that the quiz screens show.
 */
public class Dialogs {

	public static void showQuizNumber(Activity activity, int number, int amount) {
		Toast.makeText(activity, activity.getString(R.string.question_number, number, amount), Toast.LENGTH_SHORT).show();
	}

	public static void showQuizNumberSurvival(Activity activity, int number) {
		Toast.makeText(activity, activity.getString(R.string.question_number_survival, number), Toast.LENGTH_SHORT).show();
	}

	public static void showMistakeNumber(Activity activity, int number, int total) {
		Toast.makeText(activity, activity.getString(R.string.mistake_number, number, total), Toast.LENGTH_SHORT).show();
	}

	public static void showQuitQuiz(Activity activity) {
		showQuit(activity, R.string.quit_quiz);
	}

	public static void showQuitMistakes(Activity activity) {
		showQuit(activity, R.string.quit_mistakes);
	}

	/**
	 * Yes finishes the activity, which leaves the screen under it; No only closes the question.
	 */
	private static void showQuit(final Activity activity, int message) {
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				})
				.setNegativeButton(R.string.no, null)
				.show();
	}

	/**
	 * Asks for a nickname and puts it with score into the given row (20..29) of the survival top
	 * ten of the chosen category. The entries from that row on move one place down first, so
	 * row 29 drops out.
	 */
	public static void enterNickname(final Activity activity, final int row, final int score) {
		final EditText nickname = new EditText(activity);
		new AlertDialog.Builder(activity)
				.setMessage(R.string.enter_nickname)
				.setView(nickname)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HighScoresDB myDbHelper = new HighScoresDB(activity);
						try {
							myDbHelper.createDataBase();
						} catch (IOException ioe) {
							throw new Error("Unable to create database");
						}
						myDbHelper.openDataBase();

						String category = BaseActivity.sp.getString("selected_radio", "1,2");
						Cursor cursor;
						switch (category) {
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
						// Row id k is at position k-1; row 28 goes to 29, and so on up to this row.
						for (int id = 28; id >= row; id--) {
							cursor.moveToPosition(id - 1);
							update(myDbHelper, category, cursor.getString(cursor.getColumnIndex("nick")),
									cursor.getInt(cursor.getColumnIndex("score")), id + 1);
						}
						update(myDbHelper, category, nickname.getText().toString(), score, row);
						cursor.close();
						myDbHelper.close();
					}
				})
				.show();
	}

	private static void update(HighScoresDB myDbHelper, String category, String nick, int score, int id) {
		switch (category) {
			case "1":
				myDbHelper.updateIngame(nick, score, id);
				break;
			case "2":
				myDbHelper.updateNoningame(nick, score, id);
				break;
			default:
				myDbHelper.updateBoth(nick, score, id);
				break;
		}
	}
}
