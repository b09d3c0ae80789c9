/*
 * Checks that the question query keeps to the listed categories, returns each of their questions
 * once, and shuffles them on each call.
 */
package com.valrirel.csgoquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class DataBaseHelperTest extends QuizTest {

    /**
     * Collects the uniqueIDs of one query in cursor order and adds each row's category to the
     * given set.
     */
    static List<String> rows(DataBaseHelper db, String category, Set<String> categories) {
        List<String> ids = new ArrayList<>();
        Cursor cursor = db.getQuestions(category);
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(cursor.getColumnIndex("uniqueID")));
            categories.add(cursor.getString(cursor.getColumnIndex("category")));
        }
        cursor.close();
        return ids;
    }

    @Test
    public void getQuestionsReturnsTheListedCategoriesInRandomOrder() throws IOException {
        DataBaseHelper db = new DataBaseHelper(app());
        db.createDataBase();
        db.openDataBase();
        String[][] cases = {{"1", "[1]"}, {"2", "[2]"}, {"1,2", "[1, 2]"}};
        for (String[] c : cases) {
            Set<String> categories = new HashSet<>();
            List<String> ids = rows(db, c[0], categories);
            assertEquals(c[1], categories.toString());
            // Each single category holds 25 distinct questions, and both together hold 50.
            assertEquals(c[0].length() == 1 ? 25 : 50, new HashSet<>(ids).size());
        }
        List<String> first = rows(db, "1,2", new HashSet<>());
        List<String> second = rows(db, "1,2", new HashSet<>());
        // Two calls over the same 50 rows are expected to come back in different orders.
        assertNotEquals(first, second);
        db.close();
    }
}
