/*
 * Common base for the app's screens: it loads the default shared preferences once into a static
 * field read by every subclass, picks the theme from the status_bar preference before the
 * superclass creates the window, and requests a banner ad on each resume. It also offers a
 * recursive helper that strips images from a view tree.
 */
package com.valrirel.csgoquiz;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class BaseActivity extends ActionBarActivity {
	/**
	 * Created once from the application context, so it outlives single activities; subclasses may
	 * read it once super.onCreate has run.
	 */
	public static SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (sp == null)	{
			sp = PreferenceManager
					.getDefaultSharedPreferences(this.getApplicationContext());
		}
		String selected = sp.getString("selected_radio", "1,2");
		boolean showStatusbar = sp.getBoolean("status_bar", true);

		// The theme must be set before super.onCreate for it to apply; true, the default, keeps
		// the status bar.
		if (showStatusbar){
			setTheme(R.style.AppTheme);
		}
		else{
			setTheme(R.style.AppThemeNoStatusBar);
		}
		language();

		super.onCreate(savedInstanceState);
	}

	protected void onResume() {
	    super.onResume();
	    show_ads();
	    }
	
	//Locals
	public void language() {
		String selected = sp.getString("language", "en");
	}
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Every subclass layout must contain a view with id adView, since the lookup result is used
	 * directly.
	 */
	public void show_ads(){
		//ADS layout
		AdView mAdView = (AdView) findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}
	/**
	 * Рекурсивно убирает изображения из всех ImageView внутри группы
	 */
	public void freeResources(ViewGroup viewGroup) {
		int childCount = viewGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View tmp;
			tmp = viewGroup.getChildAt(i);

			// The two clearing calls are tried separately and their exceptions ignored, so one
			// failing image does not stop the walk.
			if (tmp instanceof ImageView) {
				try{
				 ((ImageView)tmp).setImageDrawable(null);
				}
				catch(Exception ex){					
				}
				try {
				 ((ImageView)tmp).setImageResource(0);
				}
				catch(Exception ex){	
				}
	
	
			}
			// Nested groups are walked to any depth.
			if (tmp instanceof ViewGroup) {
				freeResources((ViewGroup) tmp);
			}

		}

	}
}
