/*
 * Previews an exported file or shares a set of files, chosen by the Type extra. In OPEN_FILE mode
 * the file extension decides the preview. A csv file becomes a table, a pdf file is handed to an
 * external viewer, and any other extension is shown as an image; then the title and the back and
 * export buttons are wired up. In SHARE_FILES mode a ';'-separated path list is split. A single
 * file relaunches this activity in OPEN_FILE mode, while several files go out in one
 * ACTION_SEND_MULTIPLE intent. Whenever a started activity returns, this one finishes, so closing
 * a share target or viewer also closes the preview.
 */
package de.caltaro.mobileapps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import de.caltaro.dmrapp.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class ExportAdapterAndroid extends Activity
{
    private static final String TAG = "ExportAdapterAndroid";

    /**
     * Values of the Type extra; shareFiles also uses OPEN_FILE as the request code when it
     * relaunches this activity.
     */
    private final int SHARE_FILES = 6;
    private final int OPEN_FILE = 4;

    public ExportAdapterAndroid()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Hide title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Without extras no layout is set and the activity stays blank.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            int type = extras.getInt("Type");
            switch(type)
            {
                case OPEN_FILE:
                {
                    String file = getIntent().getStringExtra("filePath");
                    String savedToMessage = getIntent().getStringExtra("savedToMessage");
                    Log.d(TAG, "FileNameAndroid: " + file);
                    //generate file preview
                    String extension = file.substring(file.lastIndexOf(".") + 1);
                    if (extension.equals("csv"))
                    {
                        generatePreviewCsv(file, savedToMessage);
                    }
                    else if (extension.equals("pdf"))
                    {
                        generatePreviewPdf(file);
                    }
                    else if (extension != "")
                    {
                        generatePreviewImage(file, savedToMessage);
                    }

                    // These views are looked up in the layout that the chosen preview method just
                    // installed, so they must be fetched after it runs.
                    TextView title  = (TextView) findViewById(R.id.title);
                    // Shows the name after the last slash, for example "report.csv".
                    title.setText(file.substring(file.lastIndexOf("/") + 1));

                    ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
                    ImageButton btnExport = (ImageButton) findViewById(R.id.btnExport);

                    btnBack.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });

                    btnExport.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {
                            // Shares the previewed file with any app that accepts ACTION_SEND;
                            // when that app returns, onActivityResult closes the preview.
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("*/*");
                            i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
                            startActivityForResult(i, 1);
                        }
                    });
                    break;
                }
                case SHARE_FILES:
                {
                    String files = getIntent().getStringExtra("files");
                    // share given files
                    shareFiles(files);
                    break;
                }
                default:
                {
                    Log.w(TAG, "No valid type found. Preview may not work properly!");
                    break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent)
    {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        // Whatever activity returns (share target, PDF viewer or nested preview), this one closes,
        // so the user lands back in the caller.
        finish();
    }

    void generatePreviewCsv(String file, String savedToMessage)
    {
        // The toast is skipped only when the message is exactly ": "; otherwise the message is
        // shown with the path appended, so an empty message shows the bare path.
        if (!": ".equals(savedToMessage)) Toast.makeText(ExportAdapterAndroid.this, savedToMessage + file, Toast.LENGTH_LONG).show();

        setContentView(R.layout.csv);

        TableLayout table = (TableLayout) findViewById(R.id.table);
        FileInputStream fis = null;

        try
        {
            fis = new FileInputStream(file);

            if (fis != null)
            {
                InputStreamReader inputStreamReader = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(inputStreamReader);
                String line;
                TableRow.LayoutParams trparams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT);

                // White cells on a black row with a 2px right margin and 2px bottom padding draw
                // the table's grid lines.
                trparams.setMargins(0, 0, 2, 0);

                while ((line = br.readLine()) != null)
                {
                    line = line.trim();

                    TableRow tr = new TableRow(ExportAdapterAndroid.this);
                    tr.setBackgroundColor(Color.BLACK);
                    tr.setPadding(0, 0, 0, 2);

                    if (!line.equals(""))
                    {
                        // the last character of the line is used as separator
                        String[] values = line.split(Pattern.quote(line.substring(line.length() -1)));
                        // For "a;b;c;" the separator is ';' and the cells are a, b and c, because
                        // split drops trailing empty fields. Pattern.quote makes characters such
                        // as '.' or '|' match literally.
                        for (String element : values)
                        {
                            LinearLayout cell = new LinearLayout(ExportAdapterAndroid.this);
                            cell.setBackgroundColor(Color.WHITE);
                            cell.setLayoutParams(trparams);

                            TextView tv = new TextView(ExportAdapterAndroid.this);
                            tv.setText(element);
                            tv.setBackgroundColor(Color.WHITE);
                            tv.setTextColor(Color.BLACK);
                            tv.setPadding(4, 4, 4, 4);

                            cell.addView(tv);
                            tr.addView(cell);
                        }
                    }
                    else
                    {
                        LinearLayout cell = new LinearLayout(ExportAdapterAndroid.this);
                        cell.setBackgroundColor(Color.WHITE);

                        TableRow.LayoutParams cellparams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                                TableRow.LayoutParams.WRAP_CONTENT);

                        cellparams.setMargins(0, 0, 2, 0);

                        cell.setLayoutParams(cellparams);
                    }

                    // Every line read adds one row, including blank lines.
                    table.addView(tr);
                }
            }
        }
        catch (Exception e)
        {
            // A read failure is only logged, and the rows added so far stay visible.
            Log.w(TAG, e.getMessage());
        }
        finally
        {
            try
            {
                // Closing the file stream here also releases the reader chain built on top of it.
                if (fis != null) fis.close();
            }
            catch (Exception e)
            {
                Log.w(TAG, e.getMessage());
            }
        }
    }

    void generatePreviewPdf(String file)
    {
        // The pdf layout stays behind the external viewer, and onCreate wires its title and
        // buttons afterwards.
        setContentView(R.layout.pdf);
        Uri path = Uri.fromFile(new File(file));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        try
        {
            // Request code 1 is never inspected; the viewer's return only triggers finish in
            // onActivityResult.
            startActivityForResult(intent, 1);
        }
        catch (ActivityNotFoundException e)
        {
            // Without a PDF viewer the preview stays open with just the toast.
            Log.w(TAG, e.getMessage());
            Toast.makeText(ExportAdapterAndroid.this,
                    "No Application Available to View PDF",
                    Toast.LENGTH_LONG).show();
        }
    }

    void generatePreviewImage(String file, String savedToMessage)
    {
        if (!": ".equals(savedToMessage)) Toast.makeText(ExportAdapterAndroid.this, savedToMessage + file, Toast.LENGTH_LONG).show();

        setContentView(R.layout.image);

        // The view with id image is cast to TouchImageView, so that layout has to declare that
        // class or a ClassCastException follows.
        TouchImageView image = (TouchImageView) findViewById(R.id.image);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageURI(Uri.fromFile(new File(file)));
    }

    void shareFiles(String allFilePaths)
    {
        // split drops trailing empty entries, so "a.csv;" counts as a single file.
        List<String> files = Arrays.asList(allFilePaths.split(";"));

        if (files.size() == 1)
        {
            String file = files.get(0);

            // open a single file in the preview
            String savedToMessage = "";

            // Starts a new instance of this activity in OPEN_FILE mode; when it returns,
            // onActivityResult closes this one too.
            Intent intent = new Intent(ExportAdapterAndroid.this, ExportAdapterAndroid.class);

            intent.putExtra("Type", OPEN_FILE);
            intent.putExtra("filePath", file);
            intent.putExtra("savedToMessage", savedToMessage);
            startActivityForResult(intent, OPEN_FILE);
        }
        else
        {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("*/*");

            ArrayList<Uri> files_uri = new ArrayList<Uri>();
            Iterator<String> it = files.iterator();

            // Each path becomes a file URI, all sent together in the EXTRA_STREAM list.
            while (it.hasNext())
            {
                File file = new File(it.next());
                Uri uri = Uri.fromFile(file);
                files_uri.add(uri);
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files_uri);
            startActivityForResult(intent, 1);
        }
    }
}
