/*
 * Static helpers that activities call for navigation, error reporting, hashing, reading resources
 * and ad setup. The ad helpers build on the device checks: getUnitId asks isTablet and isPortrait
 * to choose an ad size and type. It then fills a string resource template with the normalised
 * category and league, and applies both the size and the unit id to the given ad view.
 */
package com.zenvalia.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.zenvalia.android.R;
import com.zenvalia.android.activities.HomeActivity;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.InputStream;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

public class GuiUtil {
    /**
     * FLAG_ACTIVITY_CLEAR_TOP also finishes any activities stacked above an existing HomeActivity
     * in the task.
     */
    public static void goHome(Context context) {
        Intent intent = new Intent(context,
                HomeActivity.class);

        // If activity is already running, just pop it up to the top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(intent);
    }
    
    /**
     * Display the error and close the activity.
     * 
     * @param activity
     *            The parent activity.
     */
    public static void showErrorAndFinish(final Activity activity, Exception ex) {
        String message;
        
        // Falls back to toString when there is no message. A NullPointerException without a
        // message then shows its class name instead of nothing.
        if (ex.getMessage() == null) {
            message = ex.toString();
        } else {
            message = ex.getMessage();
        }
        
        Log.e("LibraryListActivity", message);

        ex.printStackTrace();

        // Because the dialog is not cancelable, Back cannot dismiss it, and OK is the only way
        // out, which finishes the activity. show returns at once, so the caller continues before
        // the user answers.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });

        builder.show();
    }

    /**
     * Get the message of an {@link Exception}.
     * 
     * @param ex
     *            The exception.
     * 
     * @return The error message.
     */
    public static String getErrorMessage(Exception ex) {
        // Tries the localized message, then the plain message, then the class's toString (for
        // example "class java.io.IOException"). The result is therefore never null.
        String result = ex.getLocalizedMessage();

        if (result == null) {
            result = ex.getMessage();
        }

        if (result == null) {
            result = ex.getClass().toString();
        }

        return result;
    }

    /**
     * Generate an MD5 hash of a string.
     * 
     * @param str
     *            The string to generate the MD5 hash for.
     * 
     * @return The MD5 hash.
     * 
     * @throws Exception
     *             Indicates a hashing error.
     */
    public static String md5(String str) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // getBytes uses the platform default charset, so non-ASCII input hashes according to that
        // charset.
        digest.update(str.getBytes());
        byte messageDigest[] = digest.digest();
        StringBuffer hexString = new StringBuffer();
        // Each byte becomes one or two hex digits with no zero padding: 0x0A gives "a" and 0xAB
        // gives "ab". The result is between 16 and 32 characters long.
        for (int i = 0; i < messageDigest.length; i++)
            hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
        return hexString.toString();
    }

    /**
     * Read the contents of a raw resource.
     * 
     * @param context
     *            The application context.
     * @param resId
     *            The resource id.
     * 
     * @return The resource contents, or null if the resource could not be
     *         loaded.
     */
    public static String readRawResource(Context context, int resId) {
        String result = null;
        InputStream stream = null;

        // Any failure is swallowed and the method returns null. closeQuietly still closes the
        // stream, and it is safe to call when opening failed and the stream is null.
        try {
            stream = context.getResources().openRawResource(resId);
            StringWriter writer = new StringWriter();
            IOUtils.copy(stream, writer);
            result = writer.toString();
        } catch (Exception ex) {
        } finally {
            IOUtils.closeQuietly(stream);
        }

        return result;
    }

    public static boolean isTablet(Activity context) {
        // Reads a boolean resource, so the answer follows whichever resource values apply to the
        // current device configuration.
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    public static boolean isPortrait(Activity context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static String getAdTag(Activity activity, String categoryName) {
        Log.d(" adTag", " testing category " + categoryName);
        // A null or empty category becomes "all". Either way the name is lower-cased and its
        // spaces are turned into underscores, so "Formula One" yields "formula_one" before it goes
        // into the ad_tag string.
        if (TextUtils.isEmpty(categoryName)) {
            categoryName = "all";
            return activity.getString(R.string.ad_tag, categoryName.toLowerCase(Locale.US).replace(
                    " ", "_"));
        } else {
            return activity.getString(R.string.ad_tag, categoryName.toLowerCase(Locale.US).replace(
                    " ", "_"));
        }
    }

    /**
     * Also changes adView: it sets the ad sizes and the unit id as well as returning the id. The
     * league loses all whitespace and both quote characters and is lower-cased, so "Premier
     * League's" becomes "premierleagues". The category loses its whitespace, and null becomes
     * "all".
     */
    public static String getUnitId(Activity activity, PublisherAdView adView, String category,
            String leagueName) {

        if (leagueName != null) {
            leagueName = leagueName.replaceAll("\\s+", "").replace("\"", "").replace("'", "")
                    .toLowerCase(Locale.US);
        }

        if (category == null) {
            category = "all";
        } else {
            category = category.replaceAll("\\s+", "").toLowerCase(Locale.US);
        }

        String unitId;
        AdType type;
        // Tablet in portrait gets a 468x60 standard banner, tablet in landscape a leaderboard, and
        // a phone a standard banner with the smartphone type.
        if (GuiUtil.isTablet(activity)) {
            // Tablet
            if (GuiUtil.isPortrait(activity)) {
                adView.setAdSizes(new AdSize(468, 60));
                type = AdType.stdbanner;
            } else {
                adView.setAdSizes(AdSize.LEADERBOARD);
                type = AdType.leaderboard;
            }
        } else {
            // Phone
            adView.setAdSizes(AdSize.BANNER);
            type = AdType.smartphonestatic1;
        }

        // A null or empty league selects the template without a league slot. The arguments go in
        // the order category, league, type name, width, height.
        if (!TextUtils.isEmpty(leagueName)) {
            unitId = String.format(activity.getString(R.string.ad_unit_id_template), category,
                    leagueName, type.getType(), type.getWidth(), type.getHeight());
        } else {
            unitId = String.format(activity.getString(R.string.ad_unit_id_template_league_empty),
                    category, type.getType(), type.getWidth(), type.getHeight());
        }

        adView.setAdUnitId(unitId);

        Log.d(" adunitId", " testing " + unitId);
        return unitId;
    }

}
