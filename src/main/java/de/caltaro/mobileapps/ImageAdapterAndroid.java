/*
 * Picks one image for the native side. onCreate reads the "Type" extra, and for 1 it starts the
 * system picker over external images with request code 1. onActivityResult then reads the DATA
 * column for the returned content URI and passes that file path to the native returnImagePath,
 * then finishes. Any other type only logs a warning and starts nothing.
 */
package de.caltaro.mobileapps;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

/**
 * Short-lived activity driven by the "Type" extra. SELECT_IMAGE opens the system image picker,
 * reports the picked image's file path through returnImagePath, then finishes.
 */
public class ImageAdapterAndroid extends Activity
{
    private static final String TAG = "ImageAdapterAndroid";

    /**
     * This is both the "Type" value that selects picking and the request code that
     * onActivityResult checks, so the two must stay equal.
     */
    private final int SELECT_IMAGE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A missing extra gives 0, which falls to the default case.
        int type = getIntent().getIntExtra("Type", 0);
        switch(type)
        {
            case SELECT_IMAGE:
            {
                // Pop up the image picker
                Intent imagePickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(imagePickerIntent, SELECT_IMAGE);
                break;
            }
            default:
            {
                Log.w(TAG, "No valid type found. Image selection may not work properly!");
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
    {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // The picker's result code is passed on unchanged, so a cancelled pick reports
        // RESULT_CANCELED to whatever started this activity.
        setResult(resultCode);

        if (requestCode == SELECT_IMAGE && resultCode == Activity.RESULT_OK)
        {
            String[] projection = { MediaStore.Images.Media.DATA };
            // The query asks only for DATA, the column holding the file path of the picked content
            // URI; the data intent is read only on RESULT_OK, because a cancelled result may carry
            // none.
            Cursor cursor = getContentResolver().query(imageReturnedIntent.getData(), projection, null, null, null);
            // A null cursor or an empty result reports no path, but the activity still finishes
            // below.
            if (cursor != null && cursor.moveToFirst())
            {
                // return the file path of the picked image
                returnImagePath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
            }
            if (cursor != null) cursor.close();
        }

        // Runs on both the OK and the cancel path, so control always returns to the caller.
        finish();
    }

    /**
     * Implemented in native code.
     */
    private static native void returnImagePath(String imagePath);
}
