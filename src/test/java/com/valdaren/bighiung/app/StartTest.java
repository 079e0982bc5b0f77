/*
 * Starts MainActivity under Robolectric with native graphics, checks the search screen's widgets,
 * then draws the whole window into a bitmap and writes it as a PNG.
 */
package com.valdaren.bighiung.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric, the host here, launches MainActivity, and what the screen shows is
 * saved to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startsOnTheSearchScreen() throws Exception {
        // setupActivity takes the activity through create, start and resume, so views are laid out
        // before the checks and the draw.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.RootLayout) instanceof BaseSearchFragement);
        assertTrue(activity.findViewById(R.id.editText).isShown());
        assertTrue(activity.findViewById(R.id.searchButton).isShown());
        // INVISIBLE, not GONE, so the menu still keeps its space in the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.Optionmenu).getVisibility());

        View screen = activity.getWindow().getDecorView();
        // Sizes come from the laid-out decor view; a zero size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
