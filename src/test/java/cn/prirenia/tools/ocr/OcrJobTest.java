package cn.prirenia.tools.ocr;

import static cn.prirenia.tools.ToolsSteps.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import cn.prirenia.extract.AppHost;
import cn.prirenia.extract.R;
import cn.prirenia.extract.business.main.MainActivity;
import cn.prirenia.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * T2 from the home tab against the stand-in server (which hands the picture on to tesseract): a
 * picture with two lines of text is picked from the album, cropped, uploaded and recognised; the
 * result page copies the text and removes and restores its line breaks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrJobTest {
    private static final String AUTHORITY = "media.test";

    private StandInServer mServer;

    @Before
    public void startServer() throws IOException {
        mServer = StandInServer.start(0);
        System.setProperty("prirenia.standin", mServer.getUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("prirenia.standin");
        mServer.stop();
    }

    @Test
    public void pickedPictureIsCroppedRecognisedAndCopied() throws Exception {
        File picture = picture("HELLO OCR", "LINE TWO");
        Robolectric.setupContentProvider(Album.class, AUTHORITY);
        Album.sFile = picture;
        AppHost.logIn(mServer.getUrl(), "13700000021");
        MainActivity main = (MainActivity) AppHost.launchToMain();
        main.findViewById(R.id.home_ocr_cell).performClick();
        AppHost.idle();

        find(AppHost.top(main), R.id.ocr_home_album_btn).performClick();
        AppHost.idle();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + AUTHORITY + "/images/1")));
        AppHost.idle();
        assertTrue(AppHost.top(main) instanceof OCRCropFragment);

        // The user looks at the loaded picture (the frame starts on its middle, text inside), then
        // taps Done: the crop page pops, and the upload and the recognition run.
        long look = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > look);
        find(AppHost.top(main), R.id.ocr_crop_done_btn).performClick();
        await(() -> AppHost.top(main) instanceof OCRResultFragment2);

        Fragment result = AppHost.top(main);
        EditText content = (EditText) find(result, R.id.ocr_result_content_edit);
        assertEquals("HELLO OCR\nLINE TWO\n", content.getText().toString());
        find(result, R.id.ocr_bottom_delete_break_btn).performClick();
        assertEquals("HELLO OCRLINE TWO", content.getText().toString());
        find(result, R.id.ocr_bottom_delete_break_btn).performClick();
        assertEquals("HELLO OCR\nLINE TWO\n", content.getText().toString());
        find(result, R.id.ocr_bottom_copy_btn).performClick();
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("HELLO OCR\nLINE TWO\n", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The album's part: one picture, with its file path in the DATA column as MediaStore gives it. */
    public static class Album extends ContentProvider {
        static File sFile;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[]{sFile.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(sFile, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Black text on white, one string a line, away from the edges. */
    private static File picture(String... lines) throws IOException {
        BufferedImage image = new BufferedImage(1000, 400 + 90 * lines.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 56));
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 200, 240 + 90 * i);
        }
        g.dispose();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    private static void await(BooleanSupplier condition) {
        AppHost.await(condition, 50, 100);
    }
}
