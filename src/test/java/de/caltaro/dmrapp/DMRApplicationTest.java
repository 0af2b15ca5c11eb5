/*
 * Tests DMRApplication's Java side under Robolectric. Each test launches the app activity and
 * triggers one call, either a static method or a testodmr link. It then builds the helper activity
 * the app started, from that exact intent, and feeds the helper a picker result. Shadows route the
 * helpers' native callbacks into QtSide.received as "method arguments" strings, which the
 * assertions compare. TableProvider answers the helpers' content lookups under the authority they
 * query.
 */
package de.caltaro.dmrapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.MediaStore;
import android.view.Window;
import android.view.WindowManager;

import de.caltaro.mobileapps.ContactAdapterAndroid;
import de.caltaro.mobileapps.ImageAdapterAndroid;
import de.caltaro.mobileapps.InterAppCommunicationAdapterAndroid;
import de.caltaro.mobileapps.MailAdapterAndroid;
import de.caltaro.qtside.QtSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

/** The calls that the native side makes through DMRApplication, each from a launched app. */
@RunWith(RobolectricTestRunner.class)
public class DMRApplicationTest
{
    @Before
    public void clear()
    {
        // Both stores are static and live for the whole JVM, so without this a test would also see
        // the calls and rows of earlier tests.
        QtSide.received.clear();
        TableProvider.rows.clear();
    }

    private static ActivityController<DMRApplication> launch(Intent intent)
    {
        // setup drives the activity through create, start, resume and visible, so its intent
        // handling has already run when this returns.
        return Robolectric.buildActivity(DMRApplication.class, intent).setup();
    }

    private static DMRApplication launch()
    {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
    }

    /** Runs the helper activity that the app started, from the intent it started. */
    private static <T extends Activity> T startedHelper(Activity app, Class<T> helper)
    {
        // Each call pops the next started intent, so every test asks for exactly as many helpers
        // as it triggered, in the order it triggered them.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(helper.getName(), started.getComponent().getClassName());
        // Building the helper from the started intent keeps the extras the app set on it, such as
        // "Type".
        return Robolectric.buildActivity(helper, started).setup().get();
    }

    @Test
    public void launchHasNoTitleKeepsTheScreenOnAndOpensNothing()
    {
        DMRApplication app = launch();
        assertTrue(app.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void testodmrLinksReachTheQtSideAtLaunchAndWhileRunning()
    {
        ActivityController<DMRApplication> app = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("testodmr://open?file=a.csv")));
        // The link helper finishes inside its own onCreate, so it is already finishing once setup
        // returns.
        assertTrue(startedHelper(app.get(), InterAppCommunicationAdapterAndroid.class).isFinishing());

        // newIntent delivers the second link to the running app, covering links that arrive after
        // launch.
        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("testodmr://open?file=b.csv")));
        startedHelper(app.get(), InterAppCommunicationAdapterAndroid.class);

        assertEquals(Arrays.asList("returnLink testodmr://open?file=a.csv", "returnLink testodmr://open?file=b.csv"), QtSide.received);
    }

    @Test
    public void otherLinksStartNothing()
    {
        ActivityController<DMRApplication> app = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/a.csv")));
        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/b.csv")));
        // Only the testodmr scheme starts the link helper; http and https links, at launch or
        // later, leave the queue empty.
        assertNull(shadowOf(app.get()).getNextStartedActivity());
    }

    @Test
    public void selectImageHandsThePickedImagesPathToTheQtSide()
    {
        // The key is the path of the content URI handed back below, with no selection arguments;
        // the row holds the one DATA column the helper reads.
        TableProvider.rows.put("/external/images/media/7", new String[][] { { MediaStore.Images.Media.DATA }, { "/sdcard/DCIM/cat.jpg" } });
        Robolectric.buildContentProvider(TableProvider.class).create("media");
        DMRApplication app = launch();

        DMRApplication.selectImage();
        ImageAdapterAndroid helper = startedHelper(app, ImageAdapterAndroid.class);
        Intent picker = shadowOf(helper).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.getData());

        // receiveResult replays the picker's answer into the helper's onActivityResult, with the
        // request code the helper used for this picker intent.
        shadowOf(helper).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(Collections.singletonList("returnImagePath /sdcard/DCIM/cat.jpg"), QtSide.received);
        assertEquals(Activity.RESULT_OK, shadowOf(helper).getResultCode());
        assertTrue(helper.isFinishing());
    }

    @Test
    public void pickContactHandsTheDetailsToTheQtSideWithTheStreetSplit()
    {
        // Keys follow TableProvider: the path, plus "?" and the selection arguments, here the
        // contact id 7 read from /contacts/7.
        TableProvider.rows.put("/contacts/7", new String[][] { { Contacts._ID }, { "7" } });
        // The surrounding spaces check that the reported number comes back trimmed.
        TableProvider.rows.put("/data/phones?7", new String[][] { { Phone.NUMBER }, { " +49 30 1234 " } });
        TableProvider.rows.put("/data/emails?7", new String[][] { { Email.DATA }, { "ann@example.com" } });
        TableProvider.rows.put("/data?7", new String[][] { { Data.DISPLAY_NAME, Organization.DATA }, { "Ann Example", "ACME" } });
        // The street's second line must come back as the city, even though CITY itself is null,
        // and a null postcode must come back as an empty value.
        TableProvider.rows.put("/data/postals?7", new String[][] { { StructuredPostal.STREET, StructuredPostal.POSTCODE, StructuredPostal.CITY }, { "Main St 1\nSpringfield", null, null } });
        Robolectric.buildContentProvider(TableProvider.class).create("com.android.contacts");
        DMRApplication app = launch();

        DMRApplication.pickContact();
        ContactAdapterAndroid helper = startedHelper(app, ContactAdapterAndroid.class);
        Intent picker = shadowOf(helper).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(Contacts.CONTENT_TYPE, picker.getType());

        shadowOf(helper).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        // The details must arrive in this order. The ACME organization row exists, but no entry
        // for it is expected.
        assertEquals(Arrays.asList("returnContact phone=+49 30 1234", "returnContact email=ann@example.com", "returnContact name=Ann Example",
                "returnContact street=Main St 1", "returnContact city=Springfield", "returnContact postcode="), QtSide.received);
        assertTrue(helper.isFinishing());

        // A street that ends with a line break gives an empty city.
        QtSide.received.clear();
        TableProvider.rows.put("/data/postals?7", new String[][] { { StructuredPostal.STREET, StructuredPostal.POSTCODE, StructuredPostal.CITY }, { "Main St 1\n", null, null } });
        DMRApplication.pickContact();
        helper = startedHelper(app, ContactAdapterAndroid.class);
        shadowOf(helper).receiveResult(shadowOf(helper).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        // containsAll checks only these two entries, not their order or the other details.
        assertTrue(QtSide.received.containsAll(Arrays.asList("returnContact street=Main St 1", "returnContact city=")));
    }

    @Test
    public void aCancelledPickerReportsNothingAndFinishes()
    {
        DMRApplication app = launch();
        DMRApplication.selectImage();
        Activity imageHelper = startedHelper(app, ImageAdapterAndroid.class);
        DMRApplication.pickContact();
        // Both helpers start before either result arrives, so each is popped in the order its call
        // ran.
        Activity contactHelper = startedHelper(app, ContactAdapterAndroid.class);

        for (Activity helper : Arrays.asList(imageHelper, contactHelper))
        {
            // A cancelled result carries a null data intent, so each helper must check the result
            // code before it reads the data.
            shadowOf(helper).receiveResult(shadowOf(helper).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
            assertTrue(helper.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(helper).getResultCode());
        }
        assertEquals(Collections.emptyList(), QtSide.received);
    }

    @Test
    public void sendMailWithAttachedFilesSendsEachFileAndFinishesWhenTheMailAppReturns()
    {
        DMRApplication app = launch();

        // Files come as one semicolon-separated string; each becomes its own stream URI, in the
        // same order.
        DMRApplication.sendMailWithAttachedFiles("file:///sdcard/a.csv;file:///sdcard/b.png", "Report", "ann@example.com");
        MailAdapterAndroid helper = startedHelper(app, MailAdapterAndroid.class);
        Intent mail = shadowOf(helper).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[] { "ann@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(Arrays.asList(Uri.parse("file:///sdcard/a.csv"), Uri.parse("file:///sdcard/b.png")), mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // Unlike the pickers, the mail helper stays open while the mail app runs, and finishes
        // only once its result comes back.
        assertFalse(helper.isFinishing());

        shadowOf(helper).receiveResult(mail, Activity.RESULT_OK, null);
        assertTrue(helper.isFinishing());
    }
}
