/*
 * Launches from Splash on a first run, expects HomeActivity within 20 s, then waits up to a minute
 * for Home's search fragment to become a SearchFragment2. Only then does it check that the word
 * database has entries and the dictionary reports ready, so the checks are not read before Home
 * has finished its work.
 */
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

import app.dictionary.db.WordDatabase;
import app.dictionary.db.WordDictionaryDb;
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
}
