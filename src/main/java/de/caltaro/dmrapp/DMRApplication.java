/*
 * Hosts the Qt UI as an activity that hides the title bar and keeps the screen on. It offers
 * static entry points that each start a helper activity with its own request code: image
 * selection, mail with attachments and contact picking. Intents whose URI uses the testodmr scheme
 * are forwarded to InterAppCommunicationAdapterAndroid. The static methods reach the activity
 * through m_instance, which the constructor sets, so they work only after an instance exists.
 */
package de.caltaro.dmrapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import de.caltaro.mobileapps.ContactAdapterAndroid;
import de.caltaro.mobileapps.ImageAdapterAndroid;
import de.caltaro.mobileapps.InterAppCommunicationAdapterAndroid;
import de.caltaro.mobileapps.MailAdapterAndroid;

import org.qtproject.qt5.android.bindings.QtActivity;

public class DMRApplication extends QtActivity
{
    /**
     * Set in the constructor; every static launcher dereferences it, and onCreate uses it in place
     * of this.
     */
    private static DMRApplication m_instance;

    /**
     * Request codes for startActivityForResult; onActivityResult only logs them, so results are
     * not routed by code.
     */
    private final int SELECT_IMAGE  = 1;
    private final int SEND_MAIL = 2;
    private final int PICK_CONTACT = 3;
    private final int SEND_MAIL_MULTI_ATTACH = 4;

    public DMRApplication()
    {
        System.out.println("DMRApplication");
        m_instance = this;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        checkIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Applied before super.onCreate because Android accepts requestWindowFeature only before
        // content is set.
        m_instance.requestWindowFeature(Window.FEATURE_NO_TITLE);
        m_instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Cold start here and re-delivery to a running instance in onNewIntent both go through the
        // same scheme check.
        checkIntent(getIntent());
    }

    public static void selectImage()
    {
        System.out.println("selectImage");
        Intent i = new Intent(m_instance, ImageAdapterAndroid.class);
        // The same value is sent as the Type extra and used as the request code.
        i.putExtra("Type", m_instance.SELECT_IMAGE);
        m_instance.startActivityForResult(i, m_instance.SELECT_IMAGE);
    }


    /**
     * allFilePaths is a ';'-separated list; MailAdapterAndroid splits it into one attachment per
     * entry.
     */
    public static void sendMailWithAttachedFiles(String allFilePaths, String strSubject, String strRecipient)
    {
        System.out.println("sendMailWithAttachedFiles: " + allFilePaths + " Subject:" + strSubject + " Recipient:" + strRecipient);
        Intent i = new Intent(m_instance, MailAdapterAndroid.class);

        i.putExtra("subject", strSubject);
        i.putExtra("recipient", strRecipient);
        i.putExtra("filePath", allFilePaths);

        m_instance.startActivityForResult(i, m_instance.SEND_MAIL_MULTI_ATTACH);
    }

    public static void pickContact()
    {
        Intent i = new Intent(m_instance, ContactAdapterAndroid.class);
        // Contact details do not come back through this activity's result; ContactAdapterAndroid
        // passes them to native code via returnContact.
        m_instance.startActivityForResult(i, m_instance.PICK_CONTACT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent)
    {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        System.out.println("DMRApp activity result --> requestCode: " + requestCode + "; resultCode: " + resultCode);
    }

    private void checkIntent(Intent intent)
    {
        // check if called per intent to open special file format
        Uri data = intent.getData();
        // Only URIs with the testodmr scheme are forwarded; any other intent, including one with
        // no data, is not acted on here.
        if (data != null && data.getScheme().equals("testodmr"))
        {
            // forward the intent to InterAppCommunicationAdapterAndroid
            intent.setClass(m_instance, InterAppCommunicationAdapterAndroid.class);
            startActivity(intent);
        }
    }
}
