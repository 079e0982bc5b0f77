/*
 * Opens a search result's detail screen and checks its rows, title and back button, and what
 * happens across a rotation, a restart by the system, a detail read that finishes after the user
 * has gone back, and storage that cannot be opened.
 */
package com.valdaren.bighiung.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppTestCase {

    /**
     * Taps the first search result, which must open the detail screen, and returns that screen's
     * adapter after the list has been laid out.
     */
    private ListAdapter openDetail(String character) {
        search(character);
        ListView listView = list(R.id.listView);
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        idle();
        assertTrue(shown() instanceof ItemDetailFragement);
        return list(R.id.itemDetailListView).getAdapter();
    }

    /**
     * Building a row with no old view and no parent lets rows beyond the laid-out ones be read
     * too.
     */
    private static String row(ListAdapter adapter, int position, int id) {
        return text(adapter.getView(position, null, null), id);
    }

    @Test
    public void tapOpensTheDetailAndBackReturnsToTheResults() {
        ListAdapter adapter = openDetail("公");

        assertEquals("公-廣韻第二十二小韻", ((TextView) activity.findViewById(R.id.TitleTV)).getText().toString());
        String[][] rows = {{"小韻", "公"}, {"擬音", "kuŋ"}, {"聲母", "見"}, {"韻攝", "通"}, {"等", "一"},
                {"呼", "開口"}, {"韻", "東"}, {"聲調", "平"}, {"反切", "古紅"}, {"序號", "22"}};
        // Ten property rows come first, then one row for each of the four characters sharing the
        // small rhyme.
        assertEquals(rows.length + 4, adapter.getCount());
        for (int count = 0; count < rows.length; count++) {
            assertEquals(rows[count][0], row(adapter, count, R.id.ItemNameTV));
            assertEquals(rows[count][1], row(adapter, count, R.id.ValueTV));
        }
        String[] sameSiauYon = {"公", "工", "功", "攻"};
        for (int count = 0; count < sameSiauYon.length; count++) {
            assertEquals(sameSiauYon[count], row(adapter, rows.length + count, R.id.DziLabel));
        }
        // Offset one past the properties is the second character, 工, whose gloss is checked.
        assertEquals("官也", row(adapter, rows.length + 1, R.id.NgiTV));

        rotate();
        assertEquals("公-廣韻第二十二小韻", ((TextView) activity.findViewById(R.id.TitleTV)).getText().toString());
        assertEquals(rows.length + 4, list(R.id.itemDetailListView).getAdapter().getCount());
        click(R.id.backBtn);
        assertTrue(shown() instanceof BaseSearchFragement);
        // Back keeps the search text and its single result, so the search screen was kept as it
        // was.
        assertEquals("公", ((EditText) activity.findViewById(R.id.editText)).getText().toString());
        assertEquals(1, list(R.id.listView).getAdapter().getCount());
    }

    @Test
    public void afterTheSystemRestartsTheAppTheDetailGivesWayToTheSearch() {
        openDetail("公");
        restart();
        assertTrue(shown() instanceof BaseSearchFragement);
        assertEquals("公", ((EditText) activity.findViewById(R.id.editText)).getText().toString());
    }

    @Test
    public void backBeforeTheDetailIsReadReturnsToTheResults() {
        search("公");
        List<Runnable> running = new ArrayList<>();
        // From here background tasks are only queued, so the detail read is still pending when
        // back is pressed.
        ShadowPausedAsyncTask.overrideExecutor(running::add);
        ListView listView = list(R.id.listView);
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        idle();
        click(R.id.backBtn);
        // The detail's result then arrives after its screen is gone and must not bring it back.
        running.forEach(Runnable::run);
        idle();
        assertTrue(shown() instanceof BaseSearchFragement);
    }

    @Test
    public void aDetailThatCannotReadTheDatabaseSaysSo() throws Exception {
        search("公");
        // The search has already run, so only the detail's own read meets the failing storage.
        File blocker = storageFails();
        ListView listView = list(R.id.listView);
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        idle();
        // The blocker is removed only after the tap has been handled, so the failure has already
        // happened.
        blocker.delete();
        assertEquals(activity.getString(R.string.search_failed), ShadowToast.getTextOfLatestToast());
        // The title still shows, built from the tapped result rather than from the failed read.
        assertEquals("公-廣韻第二十二小韻", ((TextView) activity.findViewById(R.id.TitleTV)).getText().toString());
    }

    @Test
    public void titleReadsTheNumberWithItsPlacesAndNoStrayZero() {
        openDetail("先");
        // Seven hundred is read with its hundreds place and no 零 after it; the direct calls check
        // the same at the ten-thousand and hundred-million places.
        assertEquals("先-廣韻第七百小韻", ((TextView) activity.findViewById(R.id.TitleTV)).getText().toString());
        assertEquals("一十万", ArabicNumTransformer.toChineseNumeric("100000"));
        assertEquals("一百万零一", ArabicNumTransformer.toChineseNumeric("1000001"));
        assertEquals("一十二亿三千四百五十六万七千八百九十", ArabicNumTransformer.toChineseNumeric("1234567890"));
        assertEquals("一百二十三亿四千五百六十七万八千九百零一", ArabicNumTransformer.toChineseNumeric("12345678901"));
    }

    @Test
    public void enteringRowFindsItsGroupThroughItsLevelRhyme() {
        // The detail of 篤 names group 通 and rhyme 沃, and has twelve rows: ten properties and two
        // characters, the second 督.
        ListAdapter adapter = openDetail("篤");
        assertEquals("通", row(adapter, 3, R.id.ValueTV));
        assertEquals("沃", row(adapter, 6, R.id.ValueTV));
        assertEquals(12, adapter.getCount());
        assertEquals("督", row(adapter, 11, R.id.DziLabel));
    }
}
