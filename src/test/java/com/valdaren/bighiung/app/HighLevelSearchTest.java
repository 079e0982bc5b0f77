/*
 * Drives the condition search screen by dragging its pickers with synthetic touches, then reads
 * the screen's public condition fields and the characters each search lists. The setup opens the
 * screen from the menu and keeps that fragment; every search checks the same one is shown again
 * after back, so conditions carry from one search to the next.
 */
package com.valdaren.bighiung.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class HighLevelSearchTest extends AppTestCase {

    /**
     * Row distances to use with the initial picker; the assertions after each drag show where they
     * land.
     */
    private static final int DUAN = 4;
    private static final int GHJYON = 31;

    private HighLevelSearchFragment screen;

    @Before
    public void openConditionSearch() {
        openMenu(R.id.HighLevelSearch);
        screen = (HighLevelSearchFragment) shown();
    }

    /** Drags a picker by this many rows (positive brings later rows to the middle) and lets go. */
    private void drag(int pickerId, float rows) {
        View picker = screen.getView().findViewById(pickerId);
        // The picker is five rows high, so height / 5 is one row; moving up makes the offset
        // negative, and the picker settles on its row plus the rows rounded. Example: 1.4 gives
        // round(−1.4) = −1, so one row later; −0.6 gives round(0.6) = 1, so one row earlier.
        float endY = 100 - rows * picker.getHeight() / 5f;
        long time = SystemClock.uptimeMillis();
        // All three events share one timestamp; the picker uses only their y, and the release
        // reports the settled row.
        picker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 100, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10, endY, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10, endY, 0));
    }

    /** Presses search, reads the results screen's title and characters, and goes back. */
    private List<String> searchResults(int count) {
        click(R.id.HighLevelSearchBtn);
        assertTrue(shown() instanceof HighLevelSearchResultsFragment);
        assertEquals("查询结果:" + count + "项", ((TextView) shown().getView().findViewById(R.id.TitleTV)).getText().toString());
        ListView listView = list(R.id.listView);
        List<String> characters = new ArrayList<>();
        // Only rows the list has laid out are read; the list is 4000 pixels high, and each title's
        // count is checked against them.
        for (int row = 0; row < listView.getChildCount(); row++) {
            characters.add(text(listView.getChildAt(row), R.id.CHAR_TV));
        }
        click(R.id.backBtn);
        assertTrue(shown() == screen);
        return characters;
    }

    @Test
    public void conditionsFindTheirEntries() {
        // Sixteen groups are offered, and the levels, open-close types, rhyme and initial start
        // from the first group's lists.
        assertEquals(16, screen.Sjieps.size());
        assertEquals(Arrays.asList("一等", "三等"), screen.CurrentLevelList);
        assertEquals(Arrays.asList("開口", "合口"), screen.CurrentOpenCloseArray);
        assertEquals("東", screen.conditionForYon);
        assertEquals("幫", screen.conditionForSjiangNiu);

        // Two rows on lands on 止, which leaves only the third level and four rhymes.
        drag(R.id.SjiepPickerView, 2);
        assertEquals("止", screen.conditionForSjiep);
        assertEquals(Arrays.asList("三等"), screen.CurrentLevelList);
        assertEquals(4, screen.CurrentYonArray.length());
        drag(R.id.SjiangNiuPickerView, GHJYON);
        assertEquals("羣", screen.conditionForSjiangNiu);
        assertEquals(Arrays.asList("祇", "岐", "奇", "騎", "技", "芰"), searchResults(6));

        // A drag of zero rows is a tap: the picker reports its current row on every release, and
        // that pick alone narrows six results to four.
        drag(R.id.DeuLyiPickerView, 0);
        assertEquals(Arrays.asList("祇", "岐", "奇", "騎"), searchResults(4));

        drag(R.id.DiungNiuPickerView, 1);
        assertEquals(Arrays.asList("祇", "岐"), searchResults(2));

        click(R.id.backBtn);
        assertTrue(shown() instanceof BaseSearchFragement);
    }

    @Test
    public void resultsStayThroughARotationAndGiveWayWhenTheAppIsRestarted() {
        // The results screen survives a rotation with its four entries, while a restart by the
        // system returns to the condition screen.
        drag(R.id.SjiangNiuPickerView, DUAN);
        click(R.id.HighLevelSearchBtn);
        rotate();
        assertEquals("查询结果:4项", ((TextView) shown().getView().findViewById(R.id.TitleTV)).getText().toString());
        assertEquals(4, list(R.id.listView).getAdapter().getCount());

        restart();
        assertTrue(shown() instanceof HighLevelSearchFragment);
    }

    @Test
    public void dragSettlesOnTheNearestRowWithinTheList() {
        // Through the drag helper: 1.4 rounds to one row, from 通 to 江; 100 clamps to the last
        // group 咸; −0.6 rounds to one row back, to 深; −100 clamps to the first, 通.
        drag(R.id.SjiepPickerView, 1.4f);
        assertEquals("江", screen.conditionForSjiep);
        drag(R.id.SjiepPickerView, 100);
        assertEquals("咸", screen.conditionForSjiep);
        drag(R.id.SjiepPickerView, -0.6f);
        assertEquals("深", screen.conditionForSjiep);
        drag(R.id.SjiepPickerView, -100);
        assertEquals("通", screen.conditionForSjiep);
    }

    @Test
    public void eachPickRebuildsTheLevelsBelowIt() {
        // Each pick rebuilds the lists below it: the group changes the levels, open-close types
        // and rhyme, the level changes the open-close types and rhyme, and the open-close type
        // changes the rhyme while keeping 三等.
        drag(R.id.SjiepPickerView, 3);
        assertEquals(Arrays.asList("一等", "三等"), screen.CurrentLevelList);
        assertEquals(Arrays.asList("合口"), screen.CurrentOpenCloseArray);
        assertEquals("模", screen.conditionForYon);

        drag(R.id.TeengPickerView, 1);
        assertEquals(Arrays.asList("開口", "合口"), screen.CurrentOpenCloseArray);
        assertEquals("魚", screen.conditionForYon);

        drag(R.id.OpenClosePickerView, 1);
        assertEquals("三等", screen.conditionForTeeng);
        assertEquals("虞", screen.conditionForYon);
    }

    @Test
    public void diungNiuIsOfferedOnlyForItsRhymesAndInitials() {
        // This list exists only for some groups and initials; moving the initial one row keeps the
        // list but clears the pick, and moving on to DUAN rows removes both.
        assertNull(screen.DiungNiuList);
        drag(R.id.SjiepPickerView, 2);
        assertEquals(3, screen.DiungNiuList.size());
        drag(R.id.DiungNiuPickerView, 1);
        assertEquals("A類,重四", screen.conditionForDiungNiu);
        drag(R.id.SjiangNiuPickerView, 1);
        assertEquals(3, screen.DiungNiuList.size());
        assertNull(screen.conditionForDiungNiu);

        drag(R.id.SjiangNiuPickerView, DUAN - 1);
        assertNull(screen.DiungNiuList);
        assertNull(screen.conditionForDiungNiu);

        // Back at the first initial, a type is picked under 眞, then switching the open-close type
        // to 諄 removes both the list and the pick.
        drag(R.id.SjiangNiuPickerView, -DUAN);
        drag(R.id.SjiepPickerView, 3);
        drag(R.id.TeengPickerView, 1);
        assertEquals("眞", screen.conditionForYon);
        drag(R.id.DiungNiuPickerView, 1);
        drag(R.id.OpenClosePickerView, 1);
        assertEquals("諄", screen.conditionForYon);
        assertNull(screen.DiungNiuList);
        assertNull(screen.conditionForDiungNiu);
    }

    @Test
    public void withTheRhymeOffTheSearchTakesEveryRhymeOfTheGroup() {
        // The starting conditions match nothing; moving the initial by DUAN rows finds four
        // entries.
        assertEquals(Arrays.asList(), searchResults(0));
        drag(R.id.SjiangNiuPickerView, DUAN);
        assertEquals(Arrays.asList("東", "凍", "董", "凍"), searchResults(4));

        Button yonEnable = screen.getView().findViewById(R.id.YonEnableBtn);
        // Turning the rhyme off greys its button and widens the search to every rhyme of the
        // group; turning the group off too widens it further, and turning the rhyme back on
        // restores black.
        click(R.id.YonEnableBtn);
        assertEquals(Color.GRAY, yonEnable.getCurrentTextColor());
        assertEquals(Arrays.asList("東", "凍", "冬", "董", "凍", "篤", "督"), searchResults(7));
        click(R.id.SjiepEnableBtn);
        assertEquals(Arrays.asList("東", "凍", "冬", "登", "董", "凍", "篤", "督", "德"), searchResults(9));
        click(R.id.YonEnableBtn);
        assertEquals(Color.BLACK, yonEnable.getCurrentTextColor());
    }

    @Test
    public void withTheRhymeOffADiungNiuTypeNarrowsEachOfItsRhymes() {
        // With 止, type row one and the rhyme off, the type still applies and leaves two
        // characters.
        drag(R.id.SjiepPickerView, 2);
        drag(R.id.DiungNiuPickerView, 1);
        click(R.id.YonEnableBtn);
        assertEquals(Arrays.asList("卑", "比"), searchResults(2));
    }
}
