/*
 * Run as a test to produce artefacts rather than to assert. Builds a watermark from system
 * properties, defaulting each one, and sets it on a TbsReaderView. A sample TextView goes into the
 * reader's content layout, and the reader is laid out at 1080x1920 and drawn into a bitmap saved
 * as PNG. Then it writes a file under the app's files directory, gets a content URI for it from
 * FileProvider and prints what the ContentResolver returns for that URI.
 */
package uni.yscloud.uniplugin.tbs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import uni.yscloud.uniplugin.tbs.bean.Watermark;
import uni.yscloud.uniplugin.tbs.view.TbsReaderView;

/**
 * A TbsReaderView with a watermark (-Dwatermark.text, .subtext, .color, .size, .background) laid
 * out at phone size and drawn to the PNG at -Dpng (default target/reader.png); then a file shared
 * through YSCloud_FileProvider and read back through the ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentViewsExample {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Watermark watermark = new Watermark();
        watermark.setText(System.getProperty("watermark.text", "CONFIDENTIAL"));
        watermark.setSubtext(System.getProperty("watermark.subtext", "reader@example.com 2026-12-12"));
        // An ARGB colour string whose 0x40 alpha makes the marks translucent over the content.
        watermark.setTextcolor(System.getProperty("watermark.color", "#40FF0000"));
        watermark.setTextsize(System.getProperty("watermark.size", "16"));
        watermark.setBackground(System.getProperty("watermark.background", "#FFFFFFF0"));

        TbsReaderView reader = new TbsReaderView(activity);
        reader.setWaterMark(watermark);
        // The watermark layer starts invisible, as DocumentViewsTest checks, so it is shown before
        // drawing or the PNG would carry no marks.
        reader.getWaterView().setVisibility(View.VISIBLE);
        TextView content = new TextView(activity);
        content.setText("Reader content goes into getTbsLayout().");
        reader.getTbsLayout().addView(content);

        int width = 1080;
        int height = 1920;
        // The reader is not attached to a window, so it must be measured and laid out by hand;
        // without this its size stays 0 and draw produces nothing.
        reader.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        reader.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        reader.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory, and its parent directory must
        // already exist or FileOutputStream throws FileNotFoundException.
        File png = new File(System.getProperty("png", "target/reader.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("watermarked reader drawn to " + png);

        File shared = new File(activity.getFilesDir(), "docs/report.txt");
        // The docs subdirectory may not exist yet, and Files.write does not create parent
        // directories.
        shared.getParentFile().mkdirs();
        Files.write(shared.toPath(), "a document shared by the plug-in".getBytes(StandardCharsets.UTF_8));
        // The authority must match a provider declared for the app, and the file must lie under
        // one of the provider's configured paths or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, "uni.yscloud.uniplugin.tbs.fileprovider", shared);
        System.out.println("shared " + shared + " as " + uri);
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            System.out.println("read back: " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
