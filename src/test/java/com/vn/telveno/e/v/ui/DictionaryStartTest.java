package com.vn.telveno.e.v.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.tidee.ironservice.AppFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.robolectric.shadows.ShadowAlertDialog;

import app.dictionary.db.WordDatabase;
import app.dictionary.db.WordDictionaryDb;
import app.dictionary.screens.SearchFragment;
import app.dictionary.screens.SearchFragment2;

@RunWith(RobolectricTestRunner.class)
public class DictionaryStartTest {

    @Test
    public void firstRunUnpacksTheDictionaryAndOpensTheSearchScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity screen = AppFlow.launch(new Intent(context, Splash.class), 20000);
        assertEquals(HomeActivity.class, screen.getClass());
        HomeActivity home = (HomeActivity) screen;
        AppFlow.await(() -> home.searchFragment instanceof SearchFragment2, 60000);
        assertTrue(WordDatabase.hasEntries(home));
        assertTrue(WordDictionaryDb.isDictionaryReady(home));
    }

    @Test
    public void withoutTheDatabasesTheUserCanSearchOnline() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An earlier run unpacked the data, which is gone now: no extraction on this start.
        context.getSharedPreferences("MY_REF", Context.MODE_PRIVATE).edit().putInt("NUM_EXTRACT_TIME", 1).commit();
        HomeActivity home = (HomeActivity) AppFlow.launch(new Intent(context, Splash.class), 20000);
        AppFlow.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.await(() -> home.searchFragment instanceof SearchFragment, 5000);
        assertTrue(home.searchFragment.isAdded());
    }
}
