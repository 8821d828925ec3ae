/*
 * Shows a full-screen, portrait-locked popup with a blurred, translucent copy of the splash image
 * and one button. The button opens a store listing through a market: URI with ACTION_VIEW. Back
 * presses are swallowed by an empty override.
 */
package com.zenvalia.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvalia.android.R;
import com.zenvalia.android.blurbuilder.BlurBuilder;

public class RedirectToFSP extends Activity {

	ImageView blurImage;
	ImageButton imageButton;
	RelativeLayout layout;

	@Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redirectpopup);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        TypedValue outValue = new TypedValue();
        // The alpha comes from a dimension resource read as a float; passing true resolves any
        // resource reference through to the actual value.
        getResources().getValue(R.dimen.backgroundAlphe, outValue, true);        
        float alpha = outValue.getFloat();
        
        blurImage = (ImageView)findViewById(R.id.blurImageView);
    		blurImage.setAlpha(alpha);

        Bitmap imageToBlur = BitmapFactory.decodeResource(this.getResources(), R.drawable.splash_image);
        Bitmap bluredBitmap;
        // API 17 and above use BlurBuilder.blur with the context; older devices use
        // BlurBuilder.fastblur on the bitmap with both extra arguments zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        		bluredBitmap = BlurBuilder.blur(this,imageToBlur);
        }
        else {
        		bluredBitmap = BlurBuilder.fastblur(imageToBlur, 0, 0);
        }
        blurImage.setImageBitmap(bluredBitmap);
        
        imageButton = (ImageButton)findViewById(R.id.imageButton);
        imageButton.setOnClickListener(new View.OnClickListener() {
    	    public void onClick(View v) {
    	    	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.fox.android.fsp"));
    	    	startActivity(i);
    	    }
    	});
    }

    /**
     * The empty body makes back presses do nothing, keeping the user on this screen.
     */
    @Override
    public void onBackPressed() {
    	
    }
}
