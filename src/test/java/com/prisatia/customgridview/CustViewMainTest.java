/*
 * Checks the signature grid activity against the Signatures folder on external storage. Saved PNGs
 * must show as cells named by file name and holding the file's image. A missing or empty folder
 * must bring up a dialog whose positive button opens SignatureActivity and finishes the grid.
 */
package com.prisatia.customgridview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrafen.digitalsignature.R;
import com.galrafen.signature.SignatureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CustViewMainTest {

    private final File dir = new File(Environment.getExternalStorageDirectory(), "Signatures");

    /**
     * Writes a blank PNG of the given width and height 10; distinct widths let each cell be
     * matched to its file.
     */
    private void writePng(String name, int width) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void gridShowsEverySavedSignatureWithItsName() throws Exception {
        assertTrue(dir.mkdir());
        writePng("Alice.png", 30);
        writePng("Bob.png", 40);
        CustViewMain grid = Robolectric.buildActivity(CustViewMain.class).setup().get();
        GridView view = grid.findViewById(R.id.gridView1);
        // The adapter may be set later, so this polls for up to about five seconds, idling the
        // main looper each time so that posted work runs.
        for (int i = 0; i < 250 && view.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Maps each cell's title to its bitmap width; comparing maps ignores the order of the
        // cells.
        Map<String, Integer> widths = new HashMap<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View cell = view.getAdapter().getView(i, null, view);
            BitmapDrawable image = (BitmapDrawable) ((ImageView) cell.findViewById(R.id.item_image)).getDrawable();
            widths.put(((TextView) cell.findViewById(R.id.item_text)).getText().toString(), image.getBitmap().getWidth());
        }
        assertEquals(Map.of("Alice.png", 30, "Bob.png", 40), widths);
    }

    @Test
    public void withoutSignaturesTheGridOffersToCreateOne() {
        CustViewMain grid = Robolectric.buildActivity(CustViewMain.class).setup().get();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No signature saved", shadowOf(offer).getMessage().toString());

        // Idling the looper lets the click's handler start the next activity before it is checked.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SignatureActivity.class.getName(),
                shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        assertTrue(grid.isFinishing());
    }

    @Test
    public void anEmptyFolderCountsAsNoSignature() {
        // The folder exists but holds no files.
        assertTrue(dir.mkdir());
        Robolectric.buildActivity(CustViewMain.class).setup();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
