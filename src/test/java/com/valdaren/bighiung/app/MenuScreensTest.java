/*
 * Opens the rhyme table, rhyme chart and about screens from the menu, checks what each shows and
 * that back returns to the search screen. The rhyme table is read from the texts its form view
 * draws onto a canvas that Robolectric records.
 */
package com.valdaren.bighiung.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;

public class MenuScreensTest extends AppTestCase {

    /** The texts that the rhyme table draws, row by row. */
    private List<String> tableTexts() {
        // A bitmap of the view's own size; the shadow canvas keeps each drawText call in order,
        // which follows the form's rows top to bottom and cells left to right. Cells whose text is
        // null draw nothing and are absent, while empty strings still appear.
        FormView formView = shown().getView().findViewById(R.id.YonFormView);
        Canvas canvas = new Canvas(Bitmap.createBitmap(formView.getWidth(), formView.getHeight(), Bitmap.Config.ARGB_8888));
        formView.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int count = 0; count < drawn.getTextHistoryCount(); count++) {
            texts.add(drawn.getDrawnTextEvent(count).text);
        }
        return texts;
    }

    @Test
    public void rhymeTableShowsOneGroupAtATime() {
        openMenu(R.id.PiunSjiepYonPiau);
        assertTrue(shown() instanceof YonTableFragment);
        ViewGroup buttons = shown().getView().findViewById(R.id.TopLinearLayout);
        assertEquals(16, buttons.getChildCount());
        // Fifteen texts: a header row of three, then four level rows each with a label and an open
        // and a closed cell.
        assertEquals(Arrays.asList("等/开合", "開", "合", "一等", "東", "冬", "二等", "", "", "三等", "東", "鍾", "四等", "", ""),
                tableTexts());

        Button shan = (Button) buttons.getChildAt(6);
        assertEquals("山", shan.getText().toString());
        shan.performClick();
        idle();
        // The tapped button takes the highlight colour while the others, such as the first, turn
        // black, and the table redraws for 山.
        assertEquals(Color.argb(255, 124, 36, 33), shan.getCurrentTextColor());
        assertEquals(Color.BLACK, ((Button) buttons.getChildAt(0)).getCurrentTextColor());
        assertEquals(Arrays.asList("等/开合", "開", "合", "一等", "寒", "桓", "二等", "刪/山", "刪/山", "三等", "仙/元", "仙/元", "四等", "先", "先"),
                tableTexts());

        click(R.id.backBtn);
        assertTrue(shown() instanceof BaseSearchFragement);
    }

    @Test
    public void rhymeChartShowsItsPicture() {
        openMenu(R.id.TeengYonDo);
        assertTrue(shown() instanceof YonDoFragment);
        // The picture is the layout's second child.
        ImageView chart = (ImageView) ((ViewGroup) shown().getView()).getChildAt(1);
        assertTrue(chart.isShown());
        assertNotNull(chart.getDrawable());

        click(R.id.backBtn);
        assertTrue(shown() instanceof BaseSearchFragement);
    }

    @Test
    public void aboutShowsTheAppAndItsData() {
        openMenu(R.id.aboutBtn);
        assertTrue(shown() instanceof AboutFragment);
        ViewGroup about = (ViewGroup) shown().getView();
        // The about layout's second child names the app and its third must be visible.
        assertEquals(activity.getString(R.string.app_name), ((TextView) about.getChildAt(1)).getText().toString());
        assertTrue(about.getChildAt(2).isShown());

        click(R.id.backBtn);
        assertTrue(shown() instanceof BaseSearchFragement);
    }
}
