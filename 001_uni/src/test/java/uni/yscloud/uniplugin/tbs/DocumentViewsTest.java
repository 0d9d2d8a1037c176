/*
 * Robolectric tests with native graphics render a TbsReaderView's watermark layer into a bitmap
 * and measure its red pixels to check colour, slant and subtext placement. They also check which
 * files the FileProvider authority will hand out. The watermark's red text colour on a blue
 * background lets a simple colour test tell marks from background.
 */
package uni.yscloud.uniplugin.tbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import java.io.File;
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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentViewsTest {
    private static final String AUTHORITY = "uni.yscloud.uniplugin.tbs.fileprovider";
    /**
     * JUnit makes a new test instance for each test, so each test gets its own Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Lays a reader with the watermark out at 720x1280, shows its layer and draws it. */
    private Bitmap drawWatermark(String text, String subtext) {
        Watermark watermark = new Watermark();
        watermark.setText(text);
        watermark.setSubtext(subtext);
        watermark.setTextcolor("#FF0000");
        watermark.setTextsize("14");
        watermark.setBackground("#0000FF");
        TbsReaderView reader = new TbsReaderView(activity);
        reader.setWaterMark(watermark);
        View water = reader.getWaterView();
        // The layer is invisible until shown, so it is made visible only after this is checked.
        assertEquals(View.INVISIBLE, water.getVisibility());
        water.setVisibility(View.VISIBLE);
        reader.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        reader.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        ((ViewGroup) water).getChildAt(0).draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Count, mean row and fitted slope of the red pixels of the second row of marks. */
    private static double[] redPixels(Bitmap bitmap) {
        // Longs keep the sums from overflowing: x*y reaches 199*699 = 139101 per pixel, and over
        // up to 40000 pixels the total passes the int range.
        long count = 0, sumX = 0, sumY = 0, sumXY = 0, sumXX = 0;
        // Rows 500 to 699 and columns 0 to 199 are the window taken as holding the second row of
        // marks.
        for (int y = 500; y < 700; y++) {
            for (int x = 0; x < 200; x++) {
                int p = bitmap.getPixel(x, y);
                // Strong red with little blue excludes the blue background and most anti-aliased
                // edge pixels blended with it.
                if (Color.red(p) > 200 && Color.blue(p) < 100) {
                    count++;
                    sumX += x;
                    sumY += y;
                    sumXY += (long) x * y;
                    sumXX += (long) x * x;
                }
            }
        }
        // Least-squares slope (n Σxy − Σx Σy) / (n Σxx − (Σx)²). Bitmap y grows downward, so text
        // rising to the right gives a negative slope, −tan 30° ≈ −0.577. With no red pixels this
        // is 0/0.0 and yields NaN, as does the mean row.
        double slope = (count * sumXY - sumX * sumY) / (double) (count * sumXX - sumX * sumX);
        return new double[] {count, sumY / (double) count, slope};
    }

    @Test
    public void watermarkLayerDrawsSlantedTextAndSubtextInItsColoursOnceShown() {
        Bitmap textOnly = drawWatermark("SECRET", "");
        // The bottom-right pixel shows the background colour, #0000FF, exactly.
        assertEquals(Color.BLUE, textOnly.getPixel(719, 1279));
        double[] text = redPixels(textOnly);
        assertTrue("text drawn", text[0] > 100);
        assertEquals("slanted 30 degrees up", -Math.tan(Math.PI / 6), text[2], 0.1);

        double[] both = redPixels(drawWatermark("SECRET", "reader 42"));
        // Adding subtext must raise the red count by more than half.
        assertTrue("subtext drawn", both[0] > 1.5 * text[0]);
        // The mean row moves down by more than 10 px, which puts the subtext under the text.
        assertTrue("subtext below the text", both[1] > text[1] + 10);
    }

    @Test
    public void watermarkWiderThanTheRowSpacingOrOfOneGlyphWithoutSubtextIsDrawn() throws Exception {
        Bitmap[] wide = new Bitmap[1];
        // Drawing on a separate thread with its own Looper lets join's 30 s limit end a drawing
        // that never finishes, so the assertion fails instead of the suite hanging. The daemon
        // flag keeps a stuck thread from holding the JVM open.
        Thread draw = new Thread(() -> {
            Looper.prepare();
            wide[0] = drawWatermark("SECRET ".repeat(30), "reader 42");
        });
        draw.setDaemon(true);
        draw.start();
        draw.join(30000);
        assertTrue("wide text drawn", wide[0] != null && redPixels(wide[0])[0] > 100);
        // A single glyph with a null subtext still has to produce more than 20 red pixels.
        assertTrue("one glyph drawn", redPixels(drawWatermark("W", null))[0] > 20);
    }

    @Test
    public void fileProviderServesThePluginsFilesOnly() throws Exception {
        File file = new File(activity.getFilesDir(), "doc.txt");
        Files.write(file.toPath(), "document".getBytes(StandardCharsets.UTF_8));
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
        // The URI path is the provider's name for the files directory followed by the file's
        // relative path.
        assertEquals("content://" + AUTHORITY + "/files/doc.txt", uri.toString());
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals("document", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        try {
            // /etc/hostname lies outside every configured path, so getUriForFile must throw
            // IllegalArgumentException.
            FileProvider.getUriForFile(activity, AUTHORITY, new File("/etc/hostname"));
            throw new AssertionError("a file outside the provider's paths was handed out");
        } catch (IllegalArgumentException expected) {
        }
    }
}
