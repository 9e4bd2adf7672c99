/*
 * Gallery that shows each file in the Signatures folder on external storage in a grid. onCreate
 * lists the folder once and sizes names and bmpArray to the file count. loadSignatures then
 * decodes every file on a worker thread and appends an Item to gridArray. Only after the whole
 * list is built does updateGridView post adapter creation to the UI thread. When the folder is
 * empty or missing, an alert offers to open SignatureActivity instead.
 */
package com.prisatia.customgridview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.GridView;

import com.galrafen.digitalsignature.R;
import com.galrafen.signature.SignatureActivity;

import java.io.File;
import java.util.ArrayList;

public class CustViewMain extends Activity {

    GridView gridView;
    ArrayList<Item> gridArray = new ArrayList<Item>();
    CustomGridViewAdapter customGridAdapter;
    Bitmap[] bmpArray;
    private File file;
    String[] names;
    File[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        file = new File(Environment.getExternalStorageDirectory() + File.separator + "Signatures");
        // listFiles returns null when the folder does not exist, which the check below treats like
        // an empty folder.
        files = file.listFiles();

        if (files != null && files.length > 0) {
            names = new String[files.length];
            bmpArray = new Bitmap[files.length];
            loadSignatures();
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            alertDialog.setTitle("Alert !");
            alertDialog.setMessage("No signature saved");
            alertDialog.setPositiveButton("Create Signature", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(CustViewMain.this, SignatureActivity.class);
                    startActivity(intent);
                    // This activity finishes after starting the signature screen, so going back
                    // from there does not return to the empty gallery.
                    CustViewMain.this.finish();
                }
            });
            alertDialog.show();
        }
    }

    private void loadSignatures() {
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();
                // The arrays were sized from the same files array in onCreate, so each index i
                // fits both.
                for (int i = 0; i < files.length; i++) {
                    names[i] = files[i].getName();
                    File imageFile = new File(file.getAbsoluteFile() + File.separator + names[i]);
                    try {
                        // decodeFile returns null for a file it cannot decode, and that null
                        // bitmap is still added to the grid with its name.
                        bmpArray[i] = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    } catch (OutOfMemoryError e) {
                        // retry at half resolution
                        BitmapFactory.Options o2 = new BitmapFactory.Options();
                        // inSampleSize 2 halves each dimension, e.g. a 1000x800 image decodes as
                        // 500x400, using a quarter of the pixels.
                        o2.inSampleSize = 2;
                        bmpArray[i] = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), o2);
                        e.printStackTrace();
                    }
                    gridArray.add(new Item(bmpArray[i], names[i]));
                }
                // Called once, after every file has been processed, so the adapter is built from
                // the complete list.
                updateGridView();
            }
        };
        t.start();
    }

    private void updateGridView() {
        // Views may only be touched on the UI thread, so the grid lookup and adapter assignment
        // are posted there from the worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gridView = findViewById(R.id.gridView1);
                customGridAdapter = new CustomGridViewAdapter(CustViewMain.this, R.layout.row_grid, gridArray);
                gridView.setAdapter(customGridAdapter);
            }
        });
    }
}
