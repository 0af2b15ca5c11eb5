/*
 * Tests ExportAdapterAndroid by starting it with the extras the native side sends. "Type" 4 with
 * "filePath" and "savedToMessage" opens a preview chosen by file type. "Type" 6 with a
 * semicolon-separated "files" string shares the files. Each test inspects views, toasts, logs and
 * the next started intent through Robolectric shadows, on files from a fresh TemporaryFolder.
 */
package de.caltaro.mobileapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import de.caltaro.dmrapp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** File previews (Type 4) and sharing (Type 6), as the native side starts them. */
@RunWith(RobolectricTestRunner.class)
public class ExportAdapterAndroidTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static ExportAdapterAndroid start(Intent intent)
    {
        return Robolectric.buildActivity(ExportAdapterAndroid.class, intent).setup().get();
    }

    private static ExportAdapterAndroid preview(File file, String savedToMessage)
    {
        return start(new Intent().putExtra("Type", 4).putExtra("filePath", file.getPath()).putExtra("savedToMessage", savedToMessage));
    }

    /**
     * Assumes each cell is a LinearLayout whose first child is the TextView; a different cell
     * layout makes these casts fail.
     */
    private static List<String> cells(TableLayout table, int row)
    {
        List<String> texts = new ArrayList<String>();
        ViewGroup tableRow = (ViewGroup) table.getChildAt(row);
        for (int i = 0; i < tableRow.getChildCount(); i++)
        {
            texts.add(((TextView) ((LinearLayout) tableRow.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return texts;
    }

    @Test
    public void csvPreviewShowsARowPerLineAndExportsTheFile() throws Exception
    {
        File csv = folder.newFile("list.csv");
        // There are three lines: one split on ";", one empty, and one split on ","; trailing
        // separators add no empty cell.
        Files.write(csv.toPath(), "a;b;\n\nc,d,e,\n".getBytes());

        ExportAdapterAndroid preview = preview(csv, ": ");
        TableLayout table = preview.findViewById(R.id.table);
        // The empty line still yields a row, just one without cells.
        assertEquals(3, table.getChildCount());
        assertEquals(Arrays.asList("a", "b"), cells(table, 0));
        assertEquals(Arrays.asList(), cells(table, 1));
        assertEquals(Arrays.asList("c", "d", "e"), cells(table, 2));
        assertEquals("list.csv", ((TextView) preview.findViewById(R.id.title)).getText().toString());
        // With ": " as the message no toast appears; the second preview below shows that "Saved
        // to: " is followed by the file path.
        assertNull(ShadowToast.getLatestToast());

        // Export sends the file itself as EXTRA_STREAM and leaves the preview open; only Back
        // finishes it.
        preview.findViewById(R.id.btnExport).performClick();
        Intent export = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, export.getAction());
        assertEquals(Uri.fromFile(csv), export.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(preview.isFinishing());
        preview.findViewById(R.id.btnBack).performClick();
        assertTrue(preview.isFinishing());

        preview(csv, "Saved to: ");
        assertEquals("Saved to: " + csv.getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pdfPreviewOpensAViewerOrSaysThereIsNone() throws Exception
    {
        File pdf = folder.newFile("report.pdf");

        // A PDF is not shown in the app; the adapter hands it straight to a viewer, by type
        // application/pdf.
        Intent view = shadowOf(preview(pdf, ": ")).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(pdf), view.getData());
        assertEquals("application/pdf", view.getType());
        assertNull(ShadowToast.getLatestToast());

        // With activity checking on, starting an intent that no registered activity resolves
        // fails, and the adapter answers that with its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        preview(pdf, ": ");
        assertEquals("No Application Available to View PDF", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds one finger event from x,y pairs, one pointer per pair, with ids 0, 1 and so on. Every
     * event uses down time 0, so together they form one gesture.
     */
    private static MotionEvent touch(long time, int action, float... xy)
    {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, time, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float matrixValue(TouchImageView image, int index)
    {
        // getValues fills nine floats in row order, which MSCALE_X and MTRANS_X index.
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        return values[index];
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagePreviewShowsTheImageZoomedByAPinchAndMovedByADrag() throws Exception
    {
        // Native graphics mode, set above, lets compress write a real 40x20 PNG that the preview
        // can decode into a drawable.
        File png = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(png))
        {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ExportAdapterAndroid preview = preview(png, ": ");
        TouchImageView image = preview.findViewById(R.id.image);
        assertNotNull(image.getDrawable());
        assertEquals("photo.png", ((TextView) preview.findViewById(R.id.title)).getText().toString());

        // The starting scale is whatever the view's scale type chose, so the zoom is checked
        // relative to it.
        float scale = matrixValue(image, Matrix.MSCALE_X);
        image.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, 100, 100));
        image.dispatchTouchEvent(touch(10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 300, 100));
        image.dispatchTouchEvent(touch(20, MotionEvent.ACTION_MOVE, 50, 100, 350, 100));
        // The fingers go 200, 300, then 600 apart. The detector starts its gesture at 300, so only
        // the step from 300 to 600 is applied, a factor of 2.
        image.dispatchTouchEvent(touch(30, MotionEvent.ACTION_MOVE, 0, 100, 600, 100));
        assertEquals(2 * scale, matrixValue(image, Matrix.MSCALE_X), 0.01);

        // This event still reports pointer 0 at 0,100, which TouchImageView stores as the drag
        // start, so the next move shifts x by 30.
        image.dispatchTouchEvent(touch(40, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 100, 600, 100));
        float x = matrixValue(image, Matrix.MTRANS_X);
        image.dispatchTouchEvent(touch(50, MotionEvent.ACTION_MOVE, 30, 140));
        assertEquals(x + 30, matrixValue(image, Matrix.MTRANS_X), 0.01);
    }

    @Test
    public void shareFilesPreviewsOneFileAndSendsSeveral()
    {
        // A single file is not sent directly; the adapter starts itself again as a Type 4 preview
        // of that path.
        Intent single = shadowOf(start(new Intent().putExtra("Type", 6).putExtra("files", "/sdcard/a.csv"))).getNextStartedActivity();
        assertEquals(ExportAdapterAndroid.class.getName(), single.getComponent().getClassName());
        assertEquals(4, single.getIntExtra("Type", 0));
        assertEquals("/sdcard/a.csv", single.getStringExtra("filePath"));

        Intent several = shadowOf(start(new Intent().putExtra("Type", 6).putExtra("files", "/sdcard/a.csv;/sdcard/b.pdf"))).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, several.getAction());
        assertEquals(Arrays.asList(Uri.parse("file:///sdcard/a.csv"), Uri.parse("file:///sdcard/b.pdf")), several.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void anIntentWithoutAValidTypeOnlyLogs()
    {
        // Without "Type", the adapter neither starts anything nor finishes; its first log line
        // under its own tag is a warning.
        ExportAdapterAndroid adapter = start(new Intent().putExtra("files", "/sdcard/a.csv"));
        assertNull(shadowOf(adapter).getNextStartedActivity());
        assertFalse(adapter.isFinishing());
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("ExportAdapterAndroid").get(0).type);
    }
}
