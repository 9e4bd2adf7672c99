/*
 * Drives SignatureActivity under Robolectric with real touch events on its drawing view, then
 * reads back both the view's rendering and the PNG files written to the Signatures folder. Before
 * each test the activity is opened with storage permission granted. Helpers draw one stroke, click
 * a view by its text, type a name and save, and sample a rendered pixel.
 */
package com.galrafen.signature;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrafen.digitalsignature.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** Drawing, colour picking, clearing and saving on the signature screen. */
@RunWith(RobolectricTestRunner.class)
public class SignatureActivityTest {

    /**
     * The second swatch's colour; tests click that swatch and compare pixels against it.
     */
    private static final int RED = Color.parseColor("#FFD32F2F");
    /**
     * Several tests assert that creating this folder succeeds, so it must not exist when a test
     * begins.
     */
    private final File dir = new File(Environment.getExternalStorageDirectory(), "Signatures");
    private SignatureActivity activity;
    private View drawing;

    @Before
    public void open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(SignatureActivity.class).setup().get();
        drawing = activity.findViewById(R.id.drawing);
    }

    /**
     * Draws one stroke along y = 50 from x = 20 to x = 140, so (80, 50) lies on it and (80, 90)
     * lies off it.
     */
    private void stroke() {
        drawing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 50, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 50, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 140, 50, 0));
    }

    /**
     * Clicks the first view whose text findViewsWithText matches; if none matches, get(0) throws
     * and the test fails.
     */
    private void press(String word) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private void saveAs(String name) {
        ((EditText) activity.findViewById(R.id.personName)).setText(name);
        press("Save");
    }

    /**
     * Renders the whole view into a fresh bitmap of its size and returns the pixel at (x, y).
     */
    private int shown(int x, int y) {
        Bitmap shot = Bitmap.createBitmap(drawing.getWidth(), drawing.getHeight(), Bitmap.Config.ARGB_8888);
        drawing.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    /**
     * The top-left pixel of a swatch's image tells the selected swatch apart from the others.
     */
    private static int highlight(View swatch) {
        return ((BitmapDrawable) ((ImageButton) swatch).getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void swatchSetsTheColourAndNewEmptiesTheCanvas() {
        LinearLayout swatches = activity.findViewById(R.id.paint_colors);
        // Swatch 0 starts selected; clicking swatch 1 must move that look to it and take it off
        // swatch 0.
        int pressed = highlight(swatches.getChildAt(0));
        swatches.getChildAt(1).performClick();
        assertEquals(pressed, highlight(swatches.getChildAt(1)));
        assertTrue(pressed != highlight(swatches.getChildAt(0)));

        stroke();
        assertEquals(RED, shown(80, 50));
        press("New");
        assertEquals(Color.WHITE, shown(80, 50));
    }

    @Test
    public void saveWritesTheDrawingAndCloses() throws Exception {
        ((LinearLayout) activity.findViewById(R.id.paint_colors)).getChildAt(1).performClick();
        stroke();
        saveAs("Alice");

        Bitmap saved = BitmapFactory.decodeFile(new File(dir, "Alice.png").getPath());
        assertEquals(RED, saved.getPixel(80, 50));
        // A point off the stroke must read white in the file, not transparent.
        assertEquals(Color.WHITE, saved.getPixel(80, 90));
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("Signature saved", toast.getText().toString());
        // The activity may finish after a delay, so this polls for up to about five seconds.
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blankNameAsksForOneAndWritesNothing() {
        stroke();
        saveAs(" ");
        // File.list returns null for a missing folder, so counting zero entries also needs the
        // folder to exist by now.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(0, dir.list().length);
        prompt.findViewById(R.id.insert_btn).performClick();
        assertFalse(prompt.isShowing());
    }

    @Test
    public void existingNameInAnotherCaseAsksToReplaceOrCancel() throws Exception {
        // A file whose name differs only in case must count as taken.
        assertTrue(dir.mkdir());
        File old = new File(dir, "alice.png");
        byte[] before = {1, 2, 3};
        Files.write(old.toPath(), before);
        stroke();

        saveAs("Alice");
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        assertArrayEquals(before, Files.readAllBytes(old.toPath()));
        assertEquals(1, dir.list().length);

        // The name is still in the field, so saving again brings the prompt back; insert_btn2
        // replaces the file.
        press("Save");
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.insert_btn2).performClick();
        assertFalse(prompt.isShowing());
        Bitmap saved = BitmapFactory.decodeFile(new File(dir, "Alice.png").getPath());
        // Black, not red: no swatch was clicked here, so the first swatch's colour drew the
        // stroke.
        assertEquals(Color.BLACK, saved.getPixel(80, 50));
    }

    @Test
    public void anUnlistableFolderStillPromptsAndAFailedSaveSaysSo() throws Exception {
        // A plain file where the folder should be makes listing fail, yet a blank name must still
        // prompt and a real name must report failure.
        assertTrue(dir.createNewFile());
        stroke();
        saveAs(" ");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        saveAs("Alice");
        assertEquals("The Signature was not saved", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFailedReplaceSaysSoAndKeepsTheScreen() throws Exception {
        // A directory named like the target file makes the replace fail, and the activity must
        // stay open through three seconds of polling.
        assertTrue(new File(dir, "Alice.png").mkdirs());
        stroke();
        saveAs("Alice");
        ShadowDialog.getLatestDialog().findViewById(R.id.insert_btn2).performClick();
        assertEquals("The Signature was not saved", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 30 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutACaptureTheSaveSaysSo() {
        // At zero size the view has nothing to capture, which the save must report without writing
        // a file.
        drawing.layout(0, 0, 0, 0);
        saveAs("Alice");
        assertEquals("You did not place the Signature", ShadowToast.getTextOfLatestToast());
        assertEquals(0, dir.list().length);
    }

    @Test
    public void hideSoftKeyboardClosesItForTheFocusedField() {
        EditText name = activity.findViewById(R.id.personName);
        shadowOf(activity).setCurrentFocus(name);
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        keyboard.showSoftInput(name, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        SignatureActivity.hideSoftKeyboard(activity);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
