/*
 * Builds and shows the settings dialog for the main screen and saves each change to shared
 * preferences as soon as it is made. A checkbox turns the status bar on or off and applies the
 * change to the calling activity's window at once. A radio group picks the question category,
 * stored under "selected_radio" as "1", "2" or "1,2". An about button opens the about screen and
 * closes both the dialog and the calling activity.
 */
package com.valrirel.csgoquiz;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;

public class Settings{

    /**
     * Holds the last radio choice; an id that matches none of the three cases leaves it unchanged,
     * and that value is written again.
     */
    private static String selection;

    public static void showSettingsDialog(final MainActivity mContext)
    {
        final Dialog d = new Dialog(mContext);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_settings);
        d.show();

        CheckBox cb = (CheckBox) d.findViewById(R.id.checkBox);

        // Defaults to true, so the status bar shows until the user turns it off.
        boolean showStatusbar = BaseActivity.sp.getBoolean("status_bar", true);

        cb.setChecked(showStatusbar);

        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor spe = MainActivity.sp.edit();
                spe.putBoolean("status_bar", ((CheckBox)v).isChecked());
                // commit() writes synchronously before the window flags change.
                spe.commit();
                if(((CheckBox)v).isChecked())
                {
                    // The flags are swapped as a pair, so FULLSCREEN and FORCE_NOT_FULLSCREEN are
                    // never set together by this code.
                    mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                else
                {
                    mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                }
            }
        });

        RadioGroup rCategory = (RadioGroup)d.findViewById(R.id.category);

        String selectedRadio = BaseActivity.sp.getString("selected_radio", "1,2");

        // Any value other than "1" or "2", including the "1,2" default, checks the combined
        // option.
        if(selectedRadio.equals("1"))
            rCategory.check(R.id.radio1);
        else if(selectedRadio.equals("2"))
            rCategory.check(R.id.radio2);
        else
            rCategory.check(R.id.radio12);


        rCategory.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rCategory, int checkedId) {
                switch (checkedId) {
                    case R.id.radio1:
                        selection = "1";
                        break;
                    case R.id.radio2:
                        selection = "2";
                        break;
                    case R.id.radio12:
                        selection = "1,2";
                        break;
                }
                SharedPreferences.Editor spe = MainActivity.sp.edit();
                spe.putString("selected_radio", selection);
                spe.commit();
            }
        });

        Button about = (Button) d.findViewById(R.id.about);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,AboutActivity.class);
                mContext.startActivity(intent);
                d.dismiss();
                // Also finishes the calling activity, so it is not left beneath the about screen.
                mContext.finish();
            }
        });
    }
}
