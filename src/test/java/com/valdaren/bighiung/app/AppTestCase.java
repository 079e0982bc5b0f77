package com.valdaren.bighiung.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts MainActivity as the app does and drives it as a user would. Background tasks run at
 * once, and their results reach the screen when the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startApp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** The screen turns: the system makes the activity anew. */
    void rotate() {
        controller.recreate();
        activity = controller.get();
        idle();
    }

    /** The system ends the app in the background and starts it again from its saved state. */
    void restart() {
        Bundle saved = new Bundle();
        controller.pause().saveInstanceState(saved).stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup(saved);
        activity = controller.get();
        idle();
    }

    /**
     * From here the app runs as on a fresh start whose storage fails: a file stands where the
     * database's folder would be made. Deleting the returned file mends the storage.
     */
    File storageFails() throws IOException {
        ReflectionHelpers.setStaticField(YonDataBase.class, "instance", null);
        File folder = new File(activity.getApplicationInfo().dataDir, "Database");
        new File(folder, "kuangjyon.sqlite").delete();
        folder.delete();
        folder.createNewFile();
        return folder;
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The fragment on top: the one that the user sees in RootLayout. */
    Fragment shown() {
        Fragment top = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                top = fragment;
            }
        }
        return top;
    }

    void search(String text) {
        ((EditText) activity.findViewById(R.id.editText)).setText(text);
        click(R.id.searchButton);
    }

    ListView list(int id) {
        ListView listView = shown().getView().findViewById(id);
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 4000);
        return listView;
    }

    static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    void openMenu(int optionId) {
        click(R.id.MenuBtn);
        click(optionId);
    }
}
