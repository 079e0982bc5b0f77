/*
 * Runs searches on the main screen as a user would and checks the result cells, the rewrite of
 * simplified input into traditional, the Enter key, copying an entry, a tap during a later search,
 * failing storage and the menu toggle. One test queries the Jyonten table directly through the
 * database singleton.
 */
package com.valdaren.bighiung.app;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTestCase {

    @Test
    public void searchConvertsToTraditionalAndListsEveryReading() {
        // The field is rewritten in traditional characters, and 風 gives two rows, the second read
        // in the going tone.
        search("东风");

        assertEquals("東風", ((EditText) activity.findViewById(R.id.editText)).getText().toString());
        ListView listView = list(R.id.listView);
        assertEquals(3, listView.getAdapter().getCount());
        View cell = listView.getChildAt(0);
        assertEquals("1", text(cell, R.id.IndexTV));
        assertEquals("東", text(cell, R.id.CHAR_TV));
        assertEquals("德紅", text(cell, R.id.PyanTshetTV));
        assertEquals("東", text(cell, R.id.SiauYonTV));
        assertEquals("端母", text(cell, R.id.sjiengMoTV));
        assertEquals("東韻", text(cell, R.id.YonTV));
        assertEquals("一等", text(cell, R.id.TeengTV));
        assertEquals("開口", text(cell, R.id.kheeighapTV));
        assertEquals("平聲", text(cell, R.id.SjiengDeuTV));
        assertEquals("通", text(cell, R.id.SjiepTV));
        assertEquals("tuŋ", text(cell, R.id.NgiQimTV));
        assertEquals("春方也", text(cell, R.id.NgiNgiTV));
        assertEquals("風", text(listView.getChildAt(1), R.id.CHAR_TV));
        assertEquals("風", text(listView.getChildAt(2), R.id.CHAR_TV));
        assertEquals("去聲", text(listView.getChildAt(2), R.id.SjiengDeuTV));
    }

    @Test
    public void enterInTheFieldSearchesAndAnEmptyFieldListsNothing() {
        EditText field = activity.findViewById(R.id.editText);
        field.setText("东风");
        // Only the key down is sent, and it alone starts the search.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals("東風", field.getText().toString());
        assertEquals(3, list(R.id.listView).getAdapter().getCount());

        // An empty field still runs a search, which lists nothing.
        search("");
        assertEquals(0, list(R.id.listView).getAdapter().getCount());
    }

    @Test
    public void longPressCopiesTheEntry() {
        search("东");
        ListView listView = list(R.id.listView);
        // The listener is called directly, as a long press would.
        listView.getOnItemLongClickListener().onItemLongClick(listView, listView.getChildAt(0), 0, 0);

        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("複製", popup.getMenu().getItem(0).getTitle());
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy holds one field per line, with 切 after the spelling, 小韻 after the small rhyme
        // and 解釋: before the gloss.
        assertEquals("東\n德紅切\n東小韻\n端母\n東韻\n一等\n開口\n平聲\n解釋:春方也",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aTapWhileTheNextSearchRunsOpensTheEntryThatIsShown() {
        search("东风");
        List<Runnable> running = new ArrayList<>();
        // The second search's background work is queued, then run by hand below without idling the
        // main looper, so its result has not reached the list yet.
        ShadowPausedAsyncTask.overrideExecutor(running::add);
        ((EditText) activity.findViewById(R.id.editText)).setText("东");
        activity.findViewById(R.id.searchButton).performClick();
        // Later tasks run at once again, as the setup had them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        running.get(0).run();

        ListView listView = list(R.id.listView);
        // The tap goes to the third row of the old results, 風 in the going tone, and the title
        // shows the detail opened for that shown row.
        listView.performItemClick(listView.getChildAt(2), 2, 0);
        idle();
        assertEquals("風-廣韻第兩千一百零六小韻", ((TextView) activity.findViewById(R.id.TitleTV)).getText().toString());
    }

    @Test
    public void aSearchThatCannotOpenTheDatabaseSaysSoAndTheNextOneWorks() throws Exception {
        search("东");
        // The first search opened the database; storageFails then drops the singleton and blocks
        // its folder, so the next search must open it afresh and fail.
        File blocker = storageFails();
        search("风");
        assertEquals(activity.getString(R.string.search_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(R.id.listView).getAdapter().getCount());

        // Deleting the blocker mends storage, and the next search opens the database and finds
        // both readings of 風.
        blocker.delete();
        search("风");
        assertEquals(2, list(R.id.listView).getAdapter().getCount());
    }

    @Test
    public void everyRowOfTheTableBuildsAYonMode() throws Exception {
        // The query gives one result per table row, 131 in all.
        assertEquals(131, YonDataBase.getInstance().SearchBySQLString("SELECT * FROM Jyonten").size());
    }

    @Test
    public void cellsShowEnteringRhymesDiungNiuTypesAndTheMedialsOfTheReconstruction() {
        // The map is filled from the last row up, so for a character listed more than once the
        // first row wins.
        search("卑陂屋卓中寅羊");
        ListView listView = list(R.id.listView);
        Map<String, View> cells = new HashMap<>();
        for (int count = listView.getChildCount() - 1; count >= 0; count--) {
            cells.put(text(listView.getChildAt(count), R.id.CHAR_TV), listView.getChildAt(count));
        }
        // For the A and B types the level cell holds two lines of text.
        assertEquals("重鈕A類\n重鈕四等", text(cells.get("卑"), R.id.TeengTV));
        assertEquals("pie", text(cells.get("卑"), R.id.NgiQimTV));
        assertEquals("重鈕B類\n重鈕三等", text(cells.get("陂"), R.id.TeengTV));
        assertEquals("pɯie", text(cells.get("陂"), R.id.NgiQimTV));
        assertEquals("支韻", text(cells.get("陂"), R.id.YonTV));
        assertEquals("屋韻", text(cells.get("屋"), R.id.YonTV));
        assertEquals("通", text(cells.get("屋"), R.id.SjiepTV));
        assertEquals("ʔuk", text(cells.get("屋"), R.id.NgiQimTV));
        assertEquals("trɔk", text(cells.get("卓"), R.id.NgiQimTV));
        // The reconstructions carry medials, such as the i of 中 here and the ɯ of 陂 above.
        assertEquals("tjiuŋ", text(cells.get("中"), R.id.NgiQimTV));
        assertEquals("jin", text(cells.get("寅"), R.id.NgiQimTV));
        assertEquals("jaŋ", text(cells.get("羊"), R.id.NgiQimTV));
    }

    @Test
    public void menuButtonShowsAndHidesTheOptions() {
        View menu = activity.findViewById(R.id.Optionmenu);
        // Each press of the menu button toggles the options between visible and invisible.
        click(R.id.MenuBtn);
        assertEquals(View.VISIBLE, menu.getVisibility());
        click(R.id.MenuBtn);
        assertEquals(View.INVISIBLE, menu.getVisibility());

        click(R.id.MenuBtn);
        View decor = activity.getWindow().getDecorView();
        // A down and an up near the window's bottom-right corner, sent through the decor view,
        // close the open menu.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    decor.getWidth() - 10, decor.getHeight() - 10, 0));
        }
        assertEquals(View.INVISIBLE, menu.getVisibility());
    }
}
