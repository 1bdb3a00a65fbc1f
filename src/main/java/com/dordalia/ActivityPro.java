/*
 * Shows a lesson's word list and lets the user practise saying each word with on-device speech
 * recognition. onCreate picks a dictionary name from the package name and builds the list with
 * optional header and delete controls. It then writes a JSGF grammar from the word names and
 * starts recognition when record permission is already granted. startListening records
 * currentWord, and the recognizer callbacks later clear that word's recording flag, score it, play
 * feedback and redraw the list. busyState, recognizer, player, listAdapter and currentWord are
 * inherited fields shared by these paths. stopEverything returns them to a resting state before
 * any new playback.
 */
package com.dordalia;

import app.chat.net.AppSettings;
import app.chat.util.AdLoader;
import app.chat.util.AppUtils;
import app.speech.DelayedStart;
import app.voice.PlayListener;
import app.speech.PlaybackListener;
import app.recognizer.SpeechRecognizer;
import app.speech.WordHeaderView;
import app.speech.WordListAdapter;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvetra.libs.entry.EntryProWord;
import com.tidee.ironservice.R;

import edu.cmu.pocketsphinx.Hypothesis;

import java.util.ArrayList;

/**
 * The inherited base supplies words, lesson, recognizer, player, the feedback sounds, database and
 * the typed adapter; the click listener serves the three practice buttons in the list header.
 */
public class ActivityPro extends BaseActivityPro<WordListAdapter> implements View.OnClickListener
{
    /**
     * Created lazily in playWord, reset before each reuse, and released in onDestroy.
     */
    public MediaPlayer wordPlayer;
    /**
     * Read once from the launching intent in onCreate; when true the delete icon is shown and
     * wired, otherwise it is hidden.
     */
    public boolean allowDelete = false;

    @Override
    public void onClick ( View view )
    {
        // Only one exact package name forwards the practice buttons; under any other package these
        // clicks do nothing.
        if ( getPackageName ().equals ( "com.example.phatamtienganh" ) )
        {
            // The local broadcast carries the whole word list and the lesson, and the id extra is
            // 1, 2 or 3 for the read, listen or write button; a view matching none of them is sent
            // without an id.
            Intent intent = new Intent ( "start_practice" );
            intent.putExtra ( "entries" , words );
            intent.putExtra ( "lesson" , lesson );

            if ( view.getId () == R.id.btn_pro_read )
            {
                intent.putExtra ( "id" , 1 );
            } else if ( view.getId () == R.id.btn_pro_listen )
            {
                intent.putExtra ( "id" , 2 );
            } else if ( view.getId () == R.id.btn_pro_write )
            {
                intent.putExtra ( "id" , 3 );
            }
            LocalBroadcastManager.getInstance ( this ).sendBroadcast ( intent );
        }
    }

    @Override
    public void onCreate ( @Nullable Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );

        // Two exact package names are checked first, then substring matches in this order, so a
        // package name containing both substrings gets the first matching dictionary; any other
        // package uses the general vocabulary dictionary.
        if ( getPackageName ().equals ( "example.co.hoctienganhv2" ) || getPackageName ().equals ( "example.co.hoctienganh" ) )
            dictName = getString ( R.string.en_study_vocab_dic );
        else if ( getPackageName ().contains ( "phatam" ) )
            dictName = getString ( R.string.phatam_dic );
        else if ( getPackageName ().contains ( "tienganhlop13" ) )
            dictName = getString ( R.string.lop13_dic );
        else
            dictName = getString ( R.string.vocab_dic );

        setContentView ( R.layout.activity_pro );

        // lesson and words must already be set when super.onCreate returns; without them the
        // screen closes before any view or adapter is wired, which is why later methods still
        // guard listAdapter against null.
        if ( lesson == null || words == null )
        {
            finish ();
            return;
        }

        AppSettings.prepareAudio ( this );

        allowDelete = getIntent ().getBooleanExtra ( "allow_delete" , false );

        if ( allowDelete )
        {
            findViewById ( R.id.imgDelete ).setVisibility ( View.VISIBLE );
            findViewById ( R.id.imgDelete ).setOnClickListener ( new View.OnClickListener ()
            {
                @Override
                public void onClick ( View view )
                {
                    // The adapter is assigned further down in onCreate, so a tap before that point
                    // is ignored.
                    if ( listAdapter == null )
                        return;
                    showProgress ( getString ( R.string.processing ) );
                    // Database writes run off the UI thread, and the progress dialog stays up
                    // until the runnable posted back to the UI thread dismisses it.
                    new Thread ( new Runnable ()
                    {
                        @Override
                        public void run ()
                        {
                            // Clear the favorite flag of every listed word
                            WordListAdapter adapter = listAdapter;
                            ArrayList<EntryProWord> adapterWords = adapter.words;
                            if ( adapterWords != null )
                            {
                                // Only words currently marked favorite are changed, each written
                                // back under the adapter's database name; the words stay in the
                                // list and only the redraw shows the cleared flag.
                                for ( EntryProWord word : adapterWords )
                                {
                                    if ( word.isFavorite () )
                                    {
                                        word.setFavorite ( false );
                                        word.updateItSelfToFavDB ( adapter.dbName );
                                    }
                                }
                            }
                            runOnUiThread ( new Runnable ()
                            {
                                @Override
                                public void run ()
                                {
                                    dismissProgress ();
                                    listAdapter.notifyDataSetChanged ();
                                }
                            } );
                        }
                    } ).start ();
                }
            } );
        } else
        {
            findViewById ( R.id.imgDelete ).setVisibility ( View.GONE );
        }

        // The launching intent may override the color of the header and status bar; without it the
        // main color resource is used.
        int color = getIntent ().getIntExtra ( "color" , getResources ().getColor ( R.color.main ) );
        AppUtils.setStatusBarColor ( this , color );
        findViewById ( R.id.header ).setBackgroundColor ( color );
        findViewById ( R.id.imgBack ).setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick ( View view )
            {
                finish ();
            }
        } );

        findViewById ( R.id.imgMenu ).setVisibility ( View.GONE );

        listView = (ListView) findViewById ( R.id.listview );

        listView.setCacheColorHint ( 0 );
        listView.setBackgroundColor ( getResources ().getColor ( R.color.background_color ) );

        boolean display_header = getIntent ().getBooleanExtra ( "display_header" , false );

        View headerView;

        // The lesson header with practice buttons appears only when the caller asks for it and the
        // list is not empty; otherwise a spacer built with the value 4 takes its place.
        if ( words.size () != 0 && display_header )
        {
            WordHeaderView header = new WordHeaderView ( this , lesson );
            headerView = header;
            View v1 = headerView.findViewById ( R.id.btn_pro_read );
            v1.setOnClickListener ( this );

            View v2 = headerView.findViewById ( R.id.btn_pro_listen );
            v2.setOnClickListener ( this );

            View v3 = headerView.findViewById ( R.id.btn_pro_write );
            v3.setOnClickListener ( this );

            // A lesson id of -1 hides the lesson number and the lesson image in the header.
            if ( lesson.getId () == -1 )
            {
                header.lessonNumber.setVisibility ( View.GONE );
                View imgView = headerView.findViewById ( R.id.ln_img );
                imgView.setVisibility ( View.GONE );
            }
        } else
        {
            headerView = AppUtils.createSpacerView ( this , 4 );
        }
        // Header and footer are added before setAdapter, which older ListView implementations
        // require.
        listView.addHeaderView ( headerView );

        View v = AppUtils.createSpacerView ( this , 4 );
        listView.addFooterView ( v );
        listAdapter = new WordListAdapter ( this , words );
        listView.setAdapter ( listAdapter );

        ActionBar actionBar = getActionBar ();
        if ( actionBar != null )
            getActionBar ().setDisplayHomeAsUpEnabled ( true );

        titleView = (TextView) findViewById ( R.id.txtTitle );

        // onSetupDone writes the title with the current star count, so titleView must be assigned
        // first.
        onSetupDone ();

        // Builds one public JSGF rule whose alternatives are the converted word names joined by "
        // | ". For three words the rule is the first token followed by " | " and each of the other
        // two, then " ;". With no words, no grammar text is produced.
        StringBuilder builder = new StringBuilder ();
        if ( words != null && words.size () != 0 )
        {
            //Add standard header
            String s = "#JSGF V1.0;\n";
            builder.append ( s );
            builder.append ( "grammar" ).append ( " menu;\n" );
            builder.append ( "public <item> = " ).append ( SpeechRecognizer.toGrammarWord ( words.get ( 0 ).getName () ) );
            for ( int i = 1; i < words.size (); i++ )
            {
                String token = SpeechRecognizer.toGrammarWord ( words.get ( i ).getName () );
                builder.append ( " | " ).append ( token );
            }
            builder.append ( " ; \n" );
        }

        grammar = builder.toString ();

        // An empty list shows the empty-state text instead of the list and skips both the banner
        // and the recognition start.
        if ( words.size () == 0 )
        {
            findViewById ( R.id.txt_empty ).setVisibility ( View.VISIBLE );
            listView.setVisibility ( View.GONE );
        } else
        {
            AdLoader.loadBanner ( this , (ViewGroup) findViewById ( R.id.lnAdmob ) );

            if ( checkRecordPermission () )
                startRecognition ();
        }
    }

    /**
     * A null hypothesis gives star -1 without calling scoreWord, so the word's trying count and
     * stored star stay unchanged. Any score of 0 or below counts as a failure and shows a toast; a
     * positive score plays the success sound.
     */
    @Override
    public void result ( Hypothesis hypothesis )
    {
        if ( isFinishing () )
            return;

        busyState = 0;
        if ( currentWord == null || listAdapter == null )
            return;

        boolean ans = false;
        currentWord.setRecording ( ans );

        int star;
        if ( hypothesis != null )
            star = scoreWord ( hypothesis.getHypstr () );
        else
            star = -1;

        if ( star <= 0 )
        {
            // Failures while playing a feedback sound are swallowed so that the toast and the list
            // refresh still happen.
            try
            {
                if ( failSound != null )
                    failSound.start ();
            } catch ( Exception e )
            {
            }
            Toast.makeText ( this , R.string.recognize_fail , Toast.LENGTH_LONG ).show ();

        } else
        {
            try
            {
                if ( rightSound != null )
                    rightSound.start ();
            } catch ( Exception e )
            {
            }
        }

        listAdapter.notifyDataSetChanged ();
    }

    /**
     * When the target name has no space, or no word is current, the first non-empty partial
     * hypothesis stops the recognizer at once. Names with several words keep listening so that the
     * later words can still be heard.
     */
    @Override
    public void partialResult ( Hypothesis hypothesis )
    {
        synchronized ( "BaseActivityPro" )
        {
            if ( hypothesis != null )
            {
                String hypo = hypothesis.getHypstr ();

                if ( ( currentWord == null || !currentWord.getName ().contains ( " " ) ) && ( hypo != null && hypo.length () > 0 ) )
                {
                    if ( recognizer != null )
                    {
                        recognizer.stop ();
                    }
                }
            }
        }
    }

    /**
     * Clears the recording flag, redraws the list and stops the recognizer without scoring, so the
     * word's trying count and star are left as they were.
     */
    @Override
    public void error ( Exception e )
    {
        if ( isFinishing () )
            return;

        synchronized ( "BaseActivityPro" )
        {
            if ( currentWord == null || listAdapter == null )
                return;

            if ( recognizer == null )
                return;

            boolean ans = false;
            currentWord.setRecording ( ans );
            listAdapter.notifyDataSetChanged ();
            String msg = e.getMessage ();
            recognizer.stop ();
        }
    }

    /**
     * A timeout is scored as an empty hypothesis, so it increments the word's trying count and
     * stores whatever star the scorer gives for no speech; error records nothing.
     */
    @Override
    public void timeout ()
    {
        if ( isFinishing () )
            return;

        synchronized ( "BaseActivityPro" )
        {
            if ( currentWord == null || listAdapter == null )
                return;
            if ( recognizer == null )
                return;

            boolean ans = false;
            currentWord.setRecording ( ans );

            scoreWord ( "" );
            listAdapter.notifyDataSetChanged ();
            recognizer.stop ();
        }
    }

    /**
     * Accepts indexes 0 through size-1; a larger index only stops current activity. The user's own
     * recording of the word plays first and the reference audio follows from the finish callback;
     * playWord calls stopEverything again, which sets busyState back to 0.
     */
    @Override
    public void playWordFromList ( int index , Handler handler )
    {
        stopEverything ();
        if ( words != null && index <= words.size () - 1 )
        {
            busyState = 3;
            final EntryProWord word = words.get ( index );
            playRecording ( word.getName () , new PlayListener ()
            {
                @Override
                public void onFinished ()
                {
                    playWord ( word );
                }
            } );
        }
    }

    /**
     * Checks the word is valid, then begins listening for it.
     */
    @Override
    public boolean startListening ( final EntryProWord word )
    {
        // Uses the same literal lock as partialResult, error, timeout and stopEverything, so
        // changes to the listening state from these methods do not interleave.
        synchronized ( "BaseActivityPro" )
        {
            if ( word == null )
                return false;

            // A word with an empty name cannot be listened for, so the method returns false
            // without touching the recognizer.
            if ( word.getName ().equals ( "" ) )
                return false;

            if ( recognizer != null )
            {
                // busyState 2 marks listening, and a DelayedStart is posted to run 500 ms later on
                // the current thread's looper.
                busyState = 2;

                new Handler ().postDelayed ( new DelayedStart ( this ) , 500 );

                currentWord = word;

                // The word's name gives the timeout through computeDelay and is also passed to the
                // recognizer as the expected text.
                int timeOut = computeDelay ( word.getName () );

                return recognizer.startListening ( timeOut , word.getName () );
            } else
            {
                // Without a recognizer an error dialog is shown and the method returns false.
                app.chat.AppUtils.showTitleMessageDialog ( getString ( R.string.error_title ) , getString ( R.string.recognize_setup_fail ) , this );
            }

            return false;
        }
    }

    /**
     * Stop song and search
     */
    @Override
    public void stopEverything ()
    {
        synchronized ( "BaseActivityPro" )
        {
            // attemptCount rises on every stop; busyState goes back to 0, the same value result
            // sets.
            this.attemptCount++;
            busyState = 0;

            if ( player != null )
                player.stop ();

            if ( recognizer != null )
                recognizer.stop ();

            // The adapter is still null when onCreate closes a screen with no lesson or words.
            if ( listAdapter != null )
            {
                // Clears the selected row before the adapter resets its own state.
                listAdapter.selectedIndex = -1;
                listAdapter.reset ();
            }
        }
    }

    @Override
    public void playWord ( EntryProWord word )
    {
        stopEverything ();
        if ( word == null )
            return;

        // Only one package plays a bundled asset through wordPlayer; every other package hands the
        // word to its own playAudio with the sound helper. An entry without an mp3 name plays
        // nothing.
        if ( getPackageName ().equals ( "com.example.tienganhlop13" ) )
        {
            String asset = word.getMp3 ();
            String word2 = word.getName ();

            if ( asset != null && !asset.equals ( "" ) )
            {
                // A player that throws while resetting is dropped and replaced by a new one.
                try
                {
                    if ( wordPlayer != null )
                        wordPlayer.reset ();
                } catch ( Exception e )
                {
                    wordPlayer = null;
                }

                if ( wordPlayer == null )
                    wordPlayer = new MediaPlayer ();

                try
                {
                    if ( getPackageName ().equals ( "com.example.tienganhlop13" ) )
                    {
                        // The asset's start offset and length are passed because the asset lies
                        // inside the package file; the descriptor is closed after setDataSource
                        // whether or not that call succeeds.
                        AssetFileDescriptor afd = getAssets ().openFd ( asset );
                        try
                        {
                            wordPlayer.setDataSource (
                                    afd.getFileDescriptor () ,
                                    afd.getStartOffset () ,
                                    afd.getLength () );
                        } finally
                        {
                            afd.close ();
                        }

                    } else
                        wordPlayer.setDataSource ( asset );

                    // prepare runs synchronously; any failure opening or preparing the asset falls
                    // back to speaking the word's name.
                    wordPlayer.prepare ();
                    wordPlayer.setOnPreparedListener ( new PlaybackListener ( this ) );
                } catch ( Exception e )
                {
                    soundHelper.speak ( word2 );
                }
            }
        } else
        {
            word.playAudio ( this , soundHelper );
        }
    }

    public void onStateChanged ( int state )
    {
    }

    public void onSpeechEnd ()
    {
    }

    @Override
    public void onResume ()
    {
        super.onResume ();
    }

    @Override
    public void onDestroy ()
    {
        // The player is released before the base teardown and cleared so that no later call
        // reaches a released player.
        if ( wordPlayer != null )
        {
            wordPlayer.release ();
            wordPlayer = null;
        }
        super.onDestroy ();
    }

    @Override
    public boolean onOptionsItemSelected ( MenuItem item )
    {
        // The home/up item closes the screen, and every item is reported as handled.
        int id = item.getItemId ();

        //noinspection SimplifiableIfStatement
        if ( id == android.R.id.home )
        {
            finish ();
        }

        return true;
    }

    @Override
    public void refreshAdapter ()
    {
        super.refreshAdapter ();
    }

    /**
     * Lesson id 1401 or any negative id shows name and word count, such as "Name (12)"; other
     * lessons show starred over total, such as "Name (3/12)" for 3 starred out of 12.
     */
    @Override
    public void onSetupDone ()
    {
        if ( words == null )
            return;

        int star_count = countStarred ();
        String lessonName = lesson.getName ();

        if ( lesson.getId () == 1401 || lesson.getId () < 0 )
        {
            titleView.setText ( lessonName + " (" + words.size () + ")" );
        } else
            titleView.setText ( lessonName + " (" + star_count + "/" + words.size () + ")" );


        // When an action bar exists, its title is kept in step with the header title.
        if ( getActionBar () != null )
            setTitle ( titleView.getText () );
    }

    /**
     * A word counts only when its star is above 2; stars 3, 2 and 5 give a count of 2.
     */
    public int countStarred ()
    {
        if ( words == null )
            return 0;

        int c = 0;
        for ( int i = 0; i < words.size (); i++ )
        {
            EntryProWord word = words.get ( i );
            int star = word.getStar ();

            if ( star > 2 )
                c++;
        }

        return c;
    }

    /**
     * currentWord must be non-null. The scorer gets the expected name, the heard text, the
     * attempts so far, the package name and the current starred count. Afterwards trying goes up
     * by one, the star is saved to the database and the title is refreshed; a word with trying 2
     * is scored with 2 and then stored with 3.
     */
    public final int scoreWord ( String word )
    {
        int star = SpeechRecognizer.score ( this.currentWord.getName () , word , this.currentWord.getTrying () , getPackageName () , countStarred () );
        this.currentWord.setTrying ( currentWord.getTrying () + 1 );
        this.currentWord.setStar ( star );
        this.database.updateWord ( this.currentWord );
        // Only one package gets the onWordScored hook after each score.
        if ( getPackageName ().equals ( "com.example.phatamtienganh" ) )
            onWordScored ( currentWord );
        onSetupDone ();
        return star;
    }

    public void onWordScored ( EntryProWord word )
    {
        if ( isFinishing () )
            return;
        if ( word == null )
            return;
    }
}
