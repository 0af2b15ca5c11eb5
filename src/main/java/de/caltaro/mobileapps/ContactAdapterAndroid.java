/*
 * Lets the user pick a contact and passes its details to native code. On creation it opens the
 * system contact picker. When the picker returns OK, it looks up the contact's _ID and then runs
 * separate provider queries keyed by that ID for phone, email, display name and postal address.
 * Each value is trimmed and handed to the native returnContact under a fixed key. The activity
 * always finishes after the result, and when the picker is cancelled nothing is reported.
 */
package de.caltaro.mobileapps;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

public class ContactAdapterAndroid extends Activity
{
    /**
     * Request code for the picker; onActivityResult reads the contact only when this code comes
     * back.
     */
    static final int CONTACT_PICKER_RESULT = 1;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
       super.onCreate(savedInstanceState);

       // Pop up the contact picker
       Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
       contactPickerIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
       startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
       super.onActivityResult(requestCode, resultCode, data);

       Intent returnIntent = new Intent();
       // The caller receives the picker's result code with an empty intent, since the details
       // travel through returnContact instead.
       setResult(resultCode, returnIntent);

       // Empty defaults mean any field that is not found is still reported, as an empty string.
       String phoneNumber = "";
       String emailAddress = "";
       String name = "";
       String street = "";
       String city = "";
       String postcode = "";

       // On cancel, or on any other request code, nothing is queried or reported and the activity
       // just finishes.
       if (requestCode == CONTACT_PICKER_RESULT && resultCode == Activity.RESULT_OK)
       {
           Uri contactUri = data.getData();

           String contactId = "";
           // Resolves the picked URI to the contact's _ID, which every later query uses as its
           // CONTACT_ID selection argument.
           Cursor cursorContact = getContentResolver().query(contactUri, null, null, null, null);
           if (cursorContact != null && cursorContact.moveToFirst())
           {
               int contactIdIdx = cursorContact.getColumnIndex(ContactsContract.Contacts._ID);
               contactId = cursorContact.getString(contactIdIdx);
           }
           if (cursorContact != null) cursorContact.close();

           // Each lookup reads only the first row the provider returns, so a contact with several
           // numbers, emails or addresses reports just one of each.
           Cursor cursorPhone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
           if (cursorPhone != null && cursorPhone.moveToFirst())
           {
               int idx = cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
               phoneNumber = cursorPhone.getString(idx);
           }
           if (cursorPhone != null) cursorPhone.close();

           Cursor cursorEmail = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[] { contactId }, null);
           if (cursorEmail != null && cursorEmail.moveToFirst())
           {
               int idx = cursorEmail.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
               emailAddress = cursorEmail.getString(idx);
           }
           if (cursorEmail != null) cursorEmail.close();

           // Every data row of a contact carries its DISPLAY_NAME, so the first row of any kind
           // supplies the name.
           Cursor cursorName = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null , ContactsContract.CommonDataKinds.Contactables.CONTACT_ID + " = ?", new String[] { contactId }, null);
           if (cursorName != null && cursorName.moveToFirst())
           {
               int idx = cursorName.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
               name = cursorName.getString(idx);
           }
           if (cursorName != null) cursorName.close();

           Cursor cursorCompany = getContentResolver().query(ContactsContract.Data.CONTENT_URI , null, ContactsContract.CommonDataKinds.Contactables.CONTACT_ID + " = ?", new String[] { contactId }, null);
           if (cursorCompany != null && cursorCompany.moveToFirst())
           {
               int idx = cursorCompany.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA);
               cursorCompany.getString(idx);
           }
           if (cursorCompany != null) cursorCompany.close();

           Cursor cursorAddress = getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, ContactsContract.CommonDataKinds.Contactables.CONTACT_ID + " = ?", new String[] { contactId }, null);
           if (cursorAddress != null && cursorAddress.moveToFirst())
           {
               int idx1 = cursorAddress.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET);
               int idx2 = cursorAddress.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE);
               int idx3 = cursorAddress.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY);

               street = cursorAddress.getString(idx1);
               postcode = cursorAddress.getString(idx2);
               city = cursorAddress.getString(idx3);

               // replace missing values with empty strings
               street = street == null ? "" : street;
               postcode = postcode == null ? "" : postcode;
               city = city == null ? "" : city;

               // bring contact address strings into our order. In android the street could be everything.
               // So search for text after a new line to set that as city.
               if (street.contains("\n") && postcode.isEmpty() && city.isEmpty())
               {
                   // When the whole address sits in STREET, for example "Main St 1\nBerlin" with
                   // no postcode or city, this gives street "Main St 1" and city "Berlin". The
                   // contains check guarantees at least two elements, and any lines after the
                   // second are dropped.
                   String[] addressArray = street.split("\n", -1);

                   street = addressArray[0];
                   city = addressArray[1];
               }
           }
           if (cursorAddress != null) cursorAddress.close();

           // return found contact details
           returnContact("phone", phoneNumber.trim());
           returnContact("email", emailAddress.trim());
           returnContact("name", name.trim());
           returnContact("street", street.trim());
           returnContact("city", city.trim());
           returnContact("postcode", postcode.trim());
       }

       finish();
    }

    /**
     * Implemented in native code; it receives each contact detail as a key/value pair.
     */
    private static native void returnContact(String key, String contactDetail);
}
