/*
 * Lets the user edit favorites on a working copy of the application's list; addFavorite,
 * removeFavorite and isFavorite act on that copy only. Done hands the copy to the application,
 * which saves it, and finishes; back from the main list asks first and, on Ok, finishes without
 * saving. Like the favorites screen, it sets the background and back-key flags on pause and key
 * press and sends the user to the splash screen on a resume that follows a trip to the background.
 */
package com.zenvalia.android.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.zenvalia.android.ESPNStarApplication;
import com.zenvalia.android.R;
import com.zenvalia.android.fragments.FavoritesEditFragment;
import com.zenvalia.android.models.ESPNStar;
import com.zenvalia.android.models.sports.Sport;
import com.zenvalia.android.util.GuiUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavoritesEditActivity extends FragmentActivity {

    public final static String TAG_MAIN_FAVORITES = "main_favorites";
    /**
     * Looked up by onKeyDown; while a fragment with this tag exists, back skips the discard
     * dialog.
     */
    public final static String TAG_SUB_FAVORITES = "sub_favorites";
    
    private final static int DIALOG_BACK = 1;
    
    /**
     * Edits stay here until Done; setFavorites then keeps this very list as the application's
     * list.
     */
    List<Sport> favoriteSports;
    ESPNStarApplication application;
    View favoriteDoneButton;
    View favoriteEditButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorites_edit);
        
        favoriteDoneButton = findViewById(R.id.button_done_favorites);
        favoriteDoneButton.setVisibility(View.VISIBLE);
        favoriteDoneButton.bringToFront();
        
        favoriteEditButton = findViewById(R.id.button_edit_favorites);
        favoriteEditButton.setVisibility(View.GONE);
        
        favoriteDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving before finishing lets the preference commit reach registered listeners
                // such as FavoritesActivity; the back flag then keeps that screen's onResume from
                // starting the splash screen, and onPause here keeps it because the activity is
                // finishing.
                saveFavorites();
                finish();
                application.setBackKeyPressed(true);
            }
        });
        application = (ESPNStarApplication) getApplication();
        // Arrays.asList is fixed-size, so it is wrapped in an ArrayList to allow add and remove;
        // the Sport objects themselves are shared.
        favoriteSports = new ArrayList<Sport>(Arrays.asList(application.getFavorites()));

        List<Sport> favoritableSports =  ESPNStar.getFavoritableSports();
        List<Sport> listedSports = new ArrayList<Sport>();
        for(int i=0; i<favoritableSports.size(); i++){
            Sport sport = favoritableSports.get(i);
            if(sport instanceof Sport) {
                listedSports.add(sport);
            }
        }   
        // A recreated screen gets its lists back from the fragment manager, so only a new one
        // adds the main list.
        if (savedInstanceState == null) {
            Fragment fragment = new FavoritesEditFragment(listedSports);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_content, fragment, TAG_MAIN_FAVORITES);
            transaction.commit();
        }
        
        // Cleared so arriving from a screen that just paused and set the flag is not taken for a
        // return from the background.
        application.setApplicationFromBackground(false);
    }
    
    public void addFavorite(Sport sport) {
        // Changes only the copy; nothing is saved until Done.
        favoriteSports.add(sport);
    }

    public void removeFavorite(Sport sport) {
        // Removes the first equal entry; a sport not in the copy leaves it unchanged.
        favoriteSports.remove(sport);
    }

    /** Whether the edited copy, which Done saves, holds the sport. */
    public boolean isFavorite(Sport sport) {
        return favoriteSports.contains(sport);
    }
    
    public void saveFavorites() {
        application.setFavorites(favoriteSports);
    }
    
    public void onHomeClick(View view) {
		GuiUtil.goHome(this);
	}
    
    // Back key click listener
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The back key flag is set before anything else so onPause keeps it. The discard dialog
    	// appears only on the main list, and takes the key so the screen stays until Ok; with a
    	// sub list showing, back goes to default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		application.setBackKeyPressed(true);
    		Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_SUB_FAVORITES);
			if (fragment == null) {
    			showDialog(DIALOG_BACK);
    			return true;
			}
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		application.setApplicationFromBackground(true);
		// The back flag survives only when finishing, so the Done and Ok exits keep it for the
		// next screen's onResume.
		if (!this.isFinishing()) {
			application.setBackKeyPressed(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//To reload the app when go back from background. 
		if (application.isApplicationFromBackground()
				&& !application.isBackKeyPressed()) {
			application.setApplicationFromBackground(true);
			application.setBackKeyPressed(false);
			Intent intent = new Intent(this, SplashActivity.class);
			intent.putExtra(SplashActivity.EXTRA_SHOW_RELOAD, true);
			startActivity(intent);

		}
	}
    
    @Override
    protected Dialog onCreateDialog(final int id) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Dialog dialog;
        // showDialog builds each id's dialog once per activity instance and reuses it afterwards.
        switch (id) {
        case DIALOG_BACK:
        	builder.setMessage("Going back in the main edit favourites page will cancel any changes made to favourites");
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	// Finishes without saveFavorites, so the copy's edits are dropped; the back
	            	// flag from onKeyDown is kept.
	            	finish();
	            }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	// Only closes the dialog; the screen and its edited copy stay as they were.
	            	dismissDialog(id);
	            }
            });
            dialog = builder.create();
            break;

        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }
}
