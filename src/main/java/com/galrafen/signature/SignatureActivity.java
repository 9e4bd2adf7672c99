/*
 * Screen where the user draws a signature, names it, and saves it as a PNG in a Signatures folder
 * on external storage. saveSig snapshots the drawing view into bm and scans the folder for a
 * case-insensitive name match. It then either writes the file or opens a replace/cancel dialog,
 * whose replace button calls save() to overwrite the file using that same bm. After a successful
 * write, a background thread waits closeDelay ms and then finishes the activity. paintClicked
 * moves the pressed state between colour swatches and resets the brush; clear calls the drawing
 * view's startNew.
 */
package com.galrafen.signature;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galrafen.MainActivity.DrawingView;
import com.galrafen.digitalsignature.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class SignatureActivity extends Activity implements View.OnClickListener {

    static int i;
    //custom drawing view
    private DrawingView drawView;
    //buttons
    private ImageButton currPaint,
            drawBtn, eraseBtn,
            newBtn, saveBtn,opacityBtn;
    //sizes
    private float smallBrush, mediumBrush, largeBrush;
    //flag save or replace
    int saveOrReplace = 0;
    /**
     * Name typed by the user; its raw, untrimmed text becomes the file name.
     */
    EditText signName;
    File f;
    /**
     * Read by the close-timer loop; while it stays true the timer runs the full closeDelay.
     */
    protected boolean threadActive = true;
    /**
     * Copy of the duplicate flag from the latest folder scan: 1 when a file with the same name
     * exists, else 0.
     */
    int nameExists = 0;
    protected int closeDelay = 2000;
    /**
     * Snapshot of the canvas taken by saveSig and written by both saveSig and save(); save() has
     * no capture of its own.
     */
    Bitmap bm;
    boolean check = false;
    //flag insert or not
    private boolean insert = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, so the title bar is dropped before
        // the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.signature_file);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        signName = findViewById(R.id.personName);//get name field

        //get drawing view
        drawView = findViewById(R.id.drawing);

        //paint stuff
        LinearLayout paintLayout = findViewById(R.id.paint_colors);
        //choose a further initial paint selection
        currPaint = (ImageButton)paintLayout.getChildAt(0);
        // The first child of paint_colors starts as the selected swatch; marking it pressed here
        // lets paintClicked swap it back to the normal drawable later.
        currPaint.setImageDrawable(getResources().getDrawable(R.drawable.paint_pressed));//set this to basic paint colour

        //sizes
        smallBrush =  10;
        mediumBrush = 20;
        largeBrush = 30;

        //set initial size
        drawView.setBrushSize(5);

        //set font
        try {
            // If the font asset cannot be loaded, the exception is only logged and the name field
            // keeps its default typeface.
            String fontPath = "Fon" + File.separator + "BRADHITC.TTF";
            Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
            signName.setTypeface(tf);
        } catch (Exception e) {
            Log.v("Exc", e.getMessage());
        }
    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE is already granted.
     */
    private boolean checkIfAlreadyHavePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }
    }

    private void requestForSpecificPermission() {
        try {
            // Request code 1 tags this request in the permission result; any exception from the
            // request is swallowed.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } catch (Exception e){
        }
    }

    /**
     * Hides the keyboard for the window of the currently focused view, so the activity needs a
     * focused view when this is called.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Branch order: a duplicate name opens the replace dialog; otherwise a non-blank name with a
     * capture is written; otherwise a blank name opens the insert dialog; otherwise a toast
     * reports that nothing was drawn.
     */
    public void saveSig(View view) {
        // Runtime permissions apply from API 23 (M). Because the request does not block, the save
        // below runs even before the user has answered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkIfAlreadyHavePermission()) {
            } else {
                requestForSpecificPermission();
            }
        }
        try {
            signName = findViewById(R.id.personName);
            // The drawing cache holds the current canvas. bm keeps that capture so save() can
            // write it later from the replace dialog. No capture leaves bm null, for the toast below.
            drawView.setDrawingCacheEnabled(true);
            bm = drawView.getDrawingCache() == null ? null : Bitmap.createBitmap(drawView.getDrawingCache());

            String root = Environment.getExternalStorageDirectory().toString();
            // All saves and the duplicate scan use this one folder directly under the external
            // storage root.
            final File myDir = new File(root + File.separator + "Signatures");

            Log.v("dddd",signName.toString());

            //if no directory exists, create new directory
            if (!myDir.exists()) {
                // mkdir creates only the last level; if it fails, the file write below throws and
                // the catch shows the not-saved toast.
                if (myDir.mkdir()) {
                    Log.v("singnature", "Folder Created");
                }
            }


            // listFiles returns null when the folder is missing or unreadable, which the loop
            // condition guards against.
            File[] files = myDir.listFiles();

            // The name is not trimmed here, so "Anna" gives "Anna.png", which matches an existing
            // "anna.png", but "Anna " gives "Anna .png", which does not.
            String fileName = signName.getText().toString() + ".png";

            // mark an existing signature with the same name (case-insensitive)
            for (int i = 0; files != null && i < files.length; i++) {
                Log.v("fileName", files[i].getName());
                if (fileName.equalsIgnoreCase(files[i].getName())) {
                    // saveOrReplace stays 1 once any file matches. It is reset below, so the next
                    // call starts clean.
                    saveOrReplace = 1;
                }
            }
            nameExists = saveOrReplace;

            // The duplicate branch is tested before the blank-name and missing-capture checks;
            // save() repeats those checks when Replace is pressed.
            if(nameExists==1){

                saveOrReplace = 0;

                showCustomAlertInsertOrCancel();
            }else if (!signName.getText().toString().trim().equals("") && drawView.getDrawingCache() != null) {
                f = new File(Environment.getExternalStorageDirectory() + File.separator + "Signatures"
                        + File.separator + signName.getText().toString() + ".png");
                // createNewFile returns false for an existing file, and the stream opened below
                // truncates it anyway, so this never blocks a write.
                f.createNewFile();

                OutputStream fOut = new FileOutputStream(f);

                OutputStream os = new FileOutputStream(f);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bm.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.close();
                fOut.close();
                // The success toast is shown before the close timer starts, so it stays visible
                // while the screen closes.
                showCustomAlert();
                // Closes the screen after closeDelay ms (2000 ms = 20 sleeps of 100 ms) so
                // the success toast is seen first. finish() sits in finally, so an interrupt also
                // closes the screen.
                Thread logoTimer = new Thread() {
                    public void run() {
                        int logoTimer = 0;
                        try {
                            // If threadActive becomes false, the counter stops and the loop exits
                            // on its next check, so the screen closes early.
                            while (threadActive && (logoTimer < closeDelay)) {
                                sleep(100);
                                if (threadActive)
                                    logoTimer += 100;

                            }
                        } catch (InterruptedException e) {

                        } finally {
                            finish();

                        }
                    }
                };
                logoTimer.start();

            } else if (signName.getText().toString().trim().equals("")) {
                // A name made only of spaces counts as blank after trim and opens the prompt
                // dialog instead of saving.
                showCustomAlertInsert();
            } else {
                // Reached only when the name is filled in but the drawing cache returned no
                // capture.
                Toast.makeText(getApplicationContext(), "You did not place the Signature", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e){
            // Any exception in the whole flow, including a failed file write, ends here and leaves
            // the screen open.
            Toast.makeText(getApplicationContext(), "The Signature was not saved", Toast.LENGTH_SHORT).show();
            Log.v("Gestures",e.getMessage());
            e.printStackTrace();
        }
    }

    public void clear(View view) {
        try {
            // Exceptions are only logged, so the canvas state is left as is.
            drawView.startNew();
        }
        catch (Exception e) {
            Log.v("clear", "claer" + e.getMessage());
        }
    }

    //user clicked paint
    public void paintClicked(View view){
        //use chosen color
        drawView.setErase(false);
        // Every swatch tap, even on the selected one, turns erase off and resets alpha to 100 and
        // the brush size to 5.
        drawView.setPaintAlpha(100);
        drawView.setBrushSize(5);
        // Re-tapping the selected swatch skips the swap and only applies the resets above.
        if(view!=currPaint){
            ImageButton imgView = (ImageButton)view;
            // The colour string comes from the swatch's tag, so each swatch needs a tag or this
            // line throws.
            String color = view.getTag().toString();
            drawView.setColor(color);

            imgView.setImageDrawable(getResources().getDrawable(R.drawable.paint_pressed));
            currPaint.setImageDrawable(getResources().getDrawable(R.drawable.paint));

            // currPaint now tracks the newly pressed swatch, so the next tap can restore its
            // normal drawable.
            currPaint=(ImageButton)view;

        }
    }

    private void showCustomAlert() {
        // Custom layout shown as a long toast, centred vertically, to confirm a successful save.
        View layout = getLayoutInflater().inflate(R.layout.signature_toast, null);
        Toast t = new Toast(this);
        t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        t.setDuration(Toast.LENGTH_LONG);
        t.setView(layout);
        t.show();
    }

    private void showCustomAlertInsert() {
        // Shown when the name is blank; its button only closes the dialog and saves nothing.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.signature_insert);
        dialog.show();
        ImageView insert = dialog.findViewById(R.id.insert_btn);
        insert.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showCustomAlertInsertOrCancel() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.signature_replace_cancel);
        dialog.show();
        ImageView insert = dialog.findViewById(R.id.insert_btn2);
        ImageView cancel = dialog.findViewById(R.id.cancel_btn);
        insert.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // save() runs before the dialog closes; on success its timer later finishes the
                // activity.
                save();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel leaves the existing file untouched and the screen open.
                dialog.dismiss();
            }
        });

    }

    /**
     * Required by View.OnClickListener; the drawing actions are handled by the public methods that
     * take a View.
     */
    @Override
    public void onClick(View view){
    }

    /**
     * Same checks, write and delayed close as saveSig, but without the duplicate-name scan, so an
     * existing file is overwritten. Uses the bm captured by the last saveSig call. A failed write
     * shows a toast and does not close.
     */
    private void save() {
        if (!signName.getText().toString().trim().equals("") && drawView.getDrawingCache() != null) {
            try {

                f = new File(Environment.getExternalStorageDirectory() + File.separator + "Signatures"
                        + File.separator + signName.getText().toString() + ".png");
                f.createNewFile();

                OutputStream fOut = new FileOutputStream(f);

                OutputStream os = new FileOutputStream(f);
                bm.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.close();
                fOut.close();
                showCustomAlert();
            } catch (Exception e) {
                // A failed write keeps the screen open, so the signature can be saved again.
                Toast.makeText(getApplicationContext(), "The Signature was not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached only after the write succeeded, since the catch returns first; the timer
            // behaves exactly as the one in saveSig.
            Thread logoTimer = new Thread() {
                public void run() {
                    int logoTimer = 0;
                    try {
                        while (threadActive && (logoTimer < closeDelay)) {
                            sleep(100);
                            if (threadActive)
                                logoTimer += 100;

                        }
                    } catch (InterruptedException e) {

                    } finally {
                        finish();

                    }
                }
            };
            logoTimer.start();

        } else if (signName.getText().toString().trim().equals("")) {
            showCustomAlertInsert();
        } else {
            Toast.makeText(getApplicationContext(), "You did not place the Signature", Toast.LENGTH_SHORT).show();
        }
    }
}
