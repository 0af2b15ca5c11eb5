/*
 * Composes a mail or share request from intent extras: a ';'-separated attachment list, a subject
 * and a single recipient. All of these go into one ACTION_SEND_MULTIPLE intent, and the activity
 * finishes once the chosen app returns.
 */
package de.caltaro.mobileapps;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public class MailAdapterAndroid extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ArrayList<Uri> uri = new ArrayList<Uri>();
        // Each ';'-separated piece is passed to Uri.parse unchanged, so entries are treated as URI
        // strings, and split drops any trailing empty entry.
        for (String substr : getIntent().getStringExtra("filePath").split(";"))
        {
            System.out.println("MailMultipleAttachmentsAdapterAndroid substr: " + substr);
            uri.add(Uri.parse(substr));
        }

        String subject = getIntent().getStringExtra("subject");
        String recipient = getIntent().getStringExtra("recipient");

        System.out.println("MailMultipleAttachmentsAdapterAndroid subject: " + subject);
        System.out.println("MailMultipleAttachmentsAdapterAndroid recipient: " + recipient);

        Intent mailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        mailIntent.setType("*/*");

        mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { recipient });
        mailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uri);

        // Request code 1 is not checked; any return simply ends this activity in onActivityResult.
        startActivityForResult(mailIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent)
    {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        finish();
    }
}
