/*
 * Runs a two-speaker conversation lesson: it plays lines either as time segments of the lesson's
 * MP3 or through playRecording, and in practice mode listens for spoken lines and scores them with
 * the speech recognizer. The shared busyState selects the mode: 0 idle, 1 play all, 2 practice, 3
 * single line. attemptCount works as a generation number: stopEverything and the settings button
 * increment it, and every delayed runnable or playback listener captures it and does nothing once
 * it has changed. playAllFrom and playEntryAt advance line by line through their completion
 * listeners, and result advances practice after a passing score. onCreate builds the speaker list
 * and recognition grammar, and onResume applies the chosen speaker and difficulty.
 */
package com.dordalia;

import app.voice.PlayListener;
import app.recognizer.SpeechRecognizer;
import app.voice.ConversationAdapter;
import app.chat.AppUtils;
import app.chat.util.AdLoader;
import app.chat.net.AppSettings;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.elvetra.libs.SettingSpeakingConversationActivity;
import com.elvetra.libs.entry.AdEntry;
import com.elvetra.libs.entry.EntryProWord;
import com.tidee.ironservice.R;

import edu.cmu.pocketsphinx.Hypothesis;

import java.util.ArrayList;
import java.util.Locale;

public class ActivityProConversation extends BaseActivityPro<ConversationAdapter>{
	/**
	 * Idle value of busyState; the other values used here are 1 (play all), 2 (practice) and 3
	 * (single tapped line).
	 */
	public static final int STATE_IDLE = 0;
	/**
	 * The two speaker names, in order of first appearance; onCreate rejects the lesson unless
	 * exactly two are found.
	 */
	public ArrayList<String> persons;
	public TextView settingText;
	public MediaPlayer mediaPlayer;
	public ImageView playButton;
	/**
	 * Speaker picked in settings; onResume gives that speaker's lines character 2 and every other
	 * line character 1.
	 */
	public String currentPerson;
	/**
	 * Index into words of the line being played or practised; -1 until playback starts.
	 */
	public int currentIndex = -1;
	@Override
	public void refreshAdapter() {
		super.refreshAdapter();
	}
	// Plays the whole conversation (busy state 1) starting at the given line.
	public static void playAllFrom(final ActivityProConversation conversation, int index){
		// Static, so it reaches the instance through the parameter, while busyState is read
		// without one. Running past the last line ends play-all.
		ArrayList<EntryProWord> words = conversation.words;
		if(words == null || 
				index < 0 || index > words.size() - 1
				){
			if (busyState == 1) {
				// In state 1 the play button's handler resets the icon, makes the list clickable
				// again and calls stopEverything, so clicking it is how play-all finishes.
				conversation.playButton.performClick();
			}
			return;
		}
		conversation.currentIndex = index;
		ConversationAdapter listAdapter = conversation.listAdapter;
		listAdapter.playingPosition = index;
		listAdapter.notifyDataSetChanged();
		
		int firstVisiblePosi = conversation.listView.getFirstVisiblePosition();
        int lastVisiblePosi = conversation.listView.getLastVisiblePosition();
        int currentIndex = conversation.currentIndex;
        
        // When the line is strictly between the first and last visible rows, scrolling two rows
        // past it keeps the following lines in view; the first and last lines scroll to
        // themselves.
        if (currentIndex < lastVisiblePosi && currentIndex > firstVisiblePosi) {
	        if(currentIndex != 0 && currentIndex != conversation.words.size() - 1)
	        	conversation.listView.smoothScrollToPosition(conversation.currentIndex + 2);
	        else
	        	conversation.listView.smoothScrollToPosition(conversation.currentIndex );
        } else {
        	conversation.listView.smoothScrollToPosition(currentIndex);
        }
        EntryProWord entry = conversation.words.get(conversation.currentIndex);
        
		PlayListener playDone = new PlayListener() {
			// Captured when the listener is created, so a stop or restart in the meantime makes
			// onFinished ignore this line's end.
			int attemptAtStart = conversation.attemptCount;
			@Override
			public void onFinished() {
				if(attemptAtStart != conversation.attemptCount)
					return;
				if(busyState == 1){
					playAllFrom(conversation, conversation.currentIndex + 1);
				}
			}
		};
        if (entry != null && !conversation.isFinishing()) {
        	// Character 1 lines go through playRecording with the line's name, and all other lines
        	// play their segment of the lesson MP3.
        	if(entry.getCharacter() == 1){
				conversation.playRecording(entry.getName(), playDone);
			}else{
				conversation.playSegment(entry, playDone);
			}
        }
	}
	// Practises the conversation (busy state 2) starting at the given line.
	public final void playEntryAt(int index){
		// An index past either end stops everything, which is how practice ends after the last
		// line.
		if(words == null || 
				index < 0 || index > words.size() - 1
				){
			stopEverything();
			return;
		}
		currentIndex = index;
		listAdapter.playingPosition = index;
		listAdapter.notifyDataSetChanged();
		
		if (currentIndex == 0) {
			listView.scrollTo(0, 0);
		} else {
			// Scrolling three rows ahead keeps the upcoming lines visible below the current one.
			listView.smoothScrollToPosition(index + 3);
		}
		busyState = 2;
        final EntryProWord entry = words.get(currentIndex);
        
		final PlayListener playDone = new PlayListener() {
			int attemptAtStart = attemptCount;
			@Override
			public void onFinished() {
				if(attemptAtStart != attemptCount)
					return;
				if(busyState == 2){
					int nextIndex = currentIndex + 1;
					playEntryAt(nextIndex);
				}else{
					stopEverything();
				}
			}
		};
        if (entry == null || isFinishing()) 
        	return;
        // The 120 ms delay leaves time for the highlight and scroll; a stop during that time
        // changes attemptCount and cancels the step.
        final int attemptAtPost = attemptCount;
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
	    	
    	    @Override
    	    public void run() {
    	    	if(attemptAtPost != attemptCount)
    	    		return;
    	    	// Character 1 lines are listened for and scored, and result moves on after them;
    	    	// other lines play and then continue through playDone.
    	    	if(entry.getCharacter() == 1){
    				startListening(entry);
    			}else{
    				playSegment(entry, playDone);
    			}
    	    	
    	    }
    	}, 120);
	}
	public void practiceFrom(int index) {
		// Stopping first raises attemptCount, so callbacks left from an earlier run cannot advance
		// this one.
		stopEverything();
		playEntryAt(index);
	}
	@Override
	public void stopEverything() {
		// The string literal is interned, so this block shares one lock with the other blocks
		// synchronized on the same literal.
		synchronized ("BaseActivityPro") {
			// Raising the count invalidates every pending listener and runnable that captured the
			// old value.
			attemptCount ++;
			busyState = STATE_IDLE;
			stopPlayback();
			if(recognizer != null)
				recognizer.stop();
			if(listAdapter != null){
				listAdapter.playingPosition = -1;
				listAdapter.checkDrawWordResult();
			}
		}
	}
	public final void stopPlayback(){
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			// Pausing rather than stopping leaves the player prepared, so playSegment can start it
			// again and seek to another line.
			mediaPlayer.pause();
		};
		if(player != null){
			player.stop();
		}
	}
	public final int scoreAttempt(String myWord){
		currentWord.getNameId();
		// The score passes the line's name id, the recognised text, the number of tries so far,
		// the package name and 0.
		int star= SpeechRecognizer.score(currentWord.getNameId(), myWord, currentWord.getTrying(), getPackageName(),0);
		// The final score is never lower than the best partial score stored in retryCount; for
		// example a final 0 after a partial 2 gives 2.
		if(star < retryCount){
			star = retryCount;
		};
		
		retryCount = 0;
		currentWord.setTrying(currentWord.getTrying() + 1);
		currentWord.setStar(star);
		// The new star and try count are saved through the database, and onSetupDone then
		// refreshes the title.
		database.updateWord(currentWord);
		onSetupDone();
		return star;
	}
	
	@Override
	public void result(Hypothesis hypothesis) {
		if(isFinishing()) return;
       if(currentWord != null && listAdapter != null){
           int ret = 0;
    	   if(hypothesis != null){
               // A missing hypothesis is still scored, with null as the recognised text, so the
               // try is counted.
               ret = scoreAttempt(hypothesis.getHypstr());
           }else{
        	   ret = scoreAttempt(null);
           }
           synchronized ("BaseActivityPro") {
   			listAdapter.checkDrawWordResult();
   			if(ret > 0){	// đúng thì chơi từ tiếp theo.
   				try{
   					if(rightSound != null)
   						rightSound.start();
   				}catch(Exception ex){
   					
   				}
   				// A score above zero moves practice to the next line; past the last line
   				// playEntryAt stops everything.
   				int nextIndex = currentIndex + 1;
   				playEntryAt(nextIndex);
   			} else {		// nhận diện sai
   				stopEverything();
   				try{
   					if(failSound != null)
   						failSound.start();
   				}catch(Exception ex){
   					
   				}
   				
   				Toast.makeText(this, R.string.recognize_fail, Toast.LENGTH_LONG).show();
   			}
   		}
       }       
	}
	@Override
	public void partialResult(Hypothesis hypothesis) {
		if(hypothesis != null){
			String recognized = hypothesis.getHypstr();
			if(recognized != null && recognized.length() > 0 && currentWord != null) {
    			// Partial results are scored with a try count of 0, and only the highest partial
    			// score is kept in retryCount for scoreAttempt.
    			int star = SpeechRecognizer.score(currentWord.getNameId(), recognized, 0, getPackageName(),0);
    			if(star > retryCount){
    				retryCount = star;
    			}
			}
		}
	}
	@Override
	public void error(Exception e) {
		if(isFinishing()) return;
		e.getMessage();
		recognizer.stop();
	}
	@Override
	public void beginSpeech() {
		
	}
	@Override
	public boolean startListening(EntryProWord entry) {
		synchronized ("BaseActivityPro") {
			// An empty line name cannot be recognised, so nothing starts and false is returned.
			if(entry == null || entry.getName().equals("")){
				return false;
			}
			if(recognizer == null){
				AppUtils.showTitleMessageDialog(getString(R.string.error_title), 
						getString(R.string.recognize_setup_fail), this);
				return false;
			}
			busyState = 2;
			Handler h = new Handler();
			// The list refreshes 500 ms later so the adapter can draw the listening state.
			h.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					
					listAdapter.notifyDataSetChanged();
				}
			},500);
					
			currentWord = entry;
			int position = 0;
			// The position is found by reference, not by equals; an entry that is not in the list
			// leaves currentIndex at 0.
			for (int i = 0; i < words.size(); i++) {
				if(entry == words.get(i)){
					position = i;
					break;
				}
			}
			currentIndex = position;
			// The listening delay depends on the line's text, and the name is also passed to the
			// recognizer with it.
			int delay = computeDelay(entry.getName());
			entry.getName();
			return recognizer.startListening(delay, entry.getName());
		}
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// dictName is assigned before super.onCreate runs, so it is already set during that call.
		if(getPackageName().equals("elvetra.co.hoctienganhv2")
				|| getPackageName().equals("elvetra.co.hoctienganh"))
			dictName = getString(R.string.en_study_lesson_dic);
		else
			dictName = getString(R.string.audio_lesson_dic);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pro_conversation);
		// A missing lesson or empty word list shows an error, and the activity finishes when the
		// dialog reports back.
		if(lesson == null || words == null || words.size() == 0){
			AppUtils.showResourceDialogThen(R.string.error_occur, this, new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					finish();
					return false;
				}
			}));
			return;
		}
		ArrayList<EntryProWord> entries = words;
		ArrayList<String> persons = new ArrayList<>();
		for(int i=0; i < entries.size();i++){
			// Lines whose speaker is "introduce", in any case, are removed in place; i-- revisits
			// the index that the next entry shifted into.
			if(entries.get(i).getPerson().toLowerCase(Locale.ENGLISH).equals("introduce")){
				entries.remove(i);
				i--;
				continue;
			}
		}
		String person = entries.get(0).getPerson();
		persons.add(person);
		// The second speaker is the first one that differs from the first line's speaker; the
		// search stops there, so later speakers are ignored.
		for(int i = 1; i < entries.size();i++){
			if(!entries.get(i).getPerson().equals(persons.get(0))){
				persons.add(entries.get(i).getPerson());
				break;
			}
		}
		this.persons = persons;
		if(persons.size() != 2){
			AppUtils.showResourceDialogThen(R.string.error_occur, this, new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					finish();
					return false;
				}
			}));
			return;
			
		}
		ArrayList<AdEntry> ads = app.chat.util.AppUtils.adEntries;
		app.chat.util.AppUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar));
		findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
		        finish();
		    }
		});
		settingText = (TextView)findViewById(R.id.txt_setting);
		settingText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Any running mode is stopped by clicking the play button before settings open.
				if(!isIdle()){
					playButton.performClick();
				}
				if(words == null || words.size() < 2){
					return;
				}
				// Raising attemptCount here keeps pending callbacks from acting while the settings
				// screen is shown.
				attemptCount ++;
				String[] personArray = new String[2];
				personArray = persons.toArray(personArray);
				Intent i = new Intent(ActivityProConversation.this,SettingSpeakingConversationActivity.class);
				i.putExtra("persons", personArray);
				startActivity(i);
				return;
			}
		});
		playButton = (ImageView) findViewById(R.id.btn_play);
		playButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				switch (busyState) {
				case 2:
				case 3:
					stopEverything();
					break;
				case 1:
					busyState = STATE_IDLE;
					listAdapter.clickable = true;
					playButton.setImageResource(R.drawable.ic_play);
					stopEverything();
					break;
				default:
					// playing all needs more than half of the user's lines already passed
					boolean canPlay = false;
					if(words != null){
						// Only character 1 lines count. With 5 such lines, total/2 is 2, so at
						// least 3 need a star above 0; with none, play-all is refused.
						int listened = 0;
						int total = 0;
						for (int i = 0; i < words.size(); i++) {
							if(words.get(i).getCharacter() == 1){
								total ++;
								if(words.get(i).getStar() > 0){
									listened ++;
								}
							}
						}
						if(listened > total/2){
							canPlay = true;
						}
					}
					if(canPlay){
						busyState = 1;
						// busyState is set before the call because playAllFrom's listener only
						// continues while it is 1.
						playAllFrom(ActivityProConversation.this, 0);
						listAdapter.clickable = false;
						listAdapter.checkDrawWordResult();
						playButton.setImageResource(R.drawable.ic_pause);
						break;
					}else{
						AppUtils.showResourceDialog(R.string.play_all_pro_error, ActivityProConversation.this);
						break;
					}
				}
			}
		});
		findViewById(R.id.imgMenu).setVisibility(View.GONE);
		listView = (ListView)findViewById(R.id.listview);
		findViewById(R.id.ln_speak_with).setVisibility(View.INVISIBLE);
		listView.setVisibility(View.INVISIBLE);
		listView.setCacheColorHint(0);
		listView.setBackgroundColor(getResources().getColor(R.color.background_color));
		View view = app.chat.util.AppUtils.createSpacerView(this, 4);
		listView.addHeaderView(view);
		view = app.chat.util.AppUtils.createSpacerView(this, 60);
		listView.addFooterView(view);
		listAdapter = new ConversationAdapter(this, words);
		listView.setAdapter(listAdapter);
		if (getActionBar() != null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		titleView = (TextView)findViewById(R.id.txtTitle);
		onSetupDone();

		// Xây dựng ra cái grammar
		if(words == null || words.size() == 0)
			grammar = "";
		else{
			StringBuilder buff = new StringBuilder();
			buff.append("#JSGF V1.0;\n");
			buff.append("grammar menu;\n");
			
			// The grammar has one public rule, <item>, whose alternatives are each line's grammar
			// word in turn.
			String str = SpeechRecognizer.toGrammarWord(words.get(0).getName());
			buff.append("public <item> = ").append(str);
			for (int i = 1; i < words.size(); i++) {
				String word = SpeechRecognizer.toGrammarWord(words.get(i).getName());
				buff.append(" | " + word);
				
				// For lines after the first, up to three variants with 1, 2 and 3 words randomly
				// dropped are added; each is tried only if the one before it was not empty.
				str = buildRandomPhrase(word, 1);
				if(str.length() > 0){
					buff.append(" | " + str);
					str = buildRandomPhrase(word, 2);
					if(str.length() > 0){
						buff.append(" | " + str);
						str = buildRandomPhrase(word, 3);
						if(str.length() > 0){
							buff.append(" | " + str);
						}
					}
				}
				
			}
			
			buff.append(" ; \n");
			grammar = buff.toString();
		}
		if(words.size() == 0){
			findViewById(R.id.txt_empty).setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else{
			ViewGroup adContainer = (ViewGroup) findViewById(R.id.lnAdmob);
			AdLoader.loadBanner(this, adContainer);
			// Recognition starts only when the record permission check passes.
			if (checkRecordPermission()) {
				startRecognition();
			}
		}
		
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
	    } else {
	    	mediaPlayer.reset();
	    }
		// A lesson with no MP3 path leaves the player unprepared; if setting up the source fails
		// the player is released and set to null, and playSegment then does nothing.
		if(lesson.getMp3() != null && !lesson.getMp3().equals("")){
			try {
				mediaPlayer.setDataSource(lesson.getMp3());
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {  
		            
						@Override
						public void onPrepared(MediaPlayer mp) {
							mediaPlayer.setLooping(false);
						}
		        });
			} catch (Exception ex) {
				mediaPlayer.release();
				mediaPlayer = null;
				Toast.makeText(this, R.string.error_occur, Toast.LENGTH_LONG).show();
				
			}
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Setting the field to null after release keeps onDestroy from releasing the same player
		// again.
		if(mediaPlayer != null){
			try{
				mediaPlayer.release();
			}catch(Exception ex){
				
			}
			mediaPlayer = null;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mediaPlayer != null){
			try{
				mediaPlayer.release();
			}catch(Exception ex){
				
			}
			mediaPlayer = null;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();

		if (itemId == android.R.id.home) {
            finish();
			return true;
		} else {
			// Every other menu item is also reported as handled.
			return true;
		}
	}
	@Override
	public void onSetupDone() {
		if(words == null) return;
		String title = lesson.getName();
		// An empty lesson name falls back to the favourites menu string.
		if(title.equals("")){
			title = getString(R.string.menu_fav);
		}
		titleView.setText(title);
		if(getActionBar() != null)
			setTitle(titleView.getText());
	}
	public final String buildRandomPhrase(String phrase, int wordCount){
		if(wordCount <= 0) return phrase;
		String[] text = phrase.split(" ");
		// The chosen indices may repeat, and a repeated index drops only one word, so fewer than
		// wordCount words can be removed.
		int[] list = new int[wordCount];
		for (int i = 0; i < list.length; i++) {
			list[i] = AppUtils.randomIntInRange(0, text.length - 1);
		}
		String str = "";
		for (int i = 0; i < text.length; i++) {
			int j = 0;
			for (; j < list.length; j++) {
				if(list[j] == i)
					break;
			}
			// The word is kept only if no chosen index matched it; if every word is dropped the
			// result is empty, and the grammar builder then adds no further variants.
			if(j >= list.length){
				// vì ko trùng vs j nào hết
				str = str + text[i] + " ";
			}
		}
		return str.trim();
	}
    public final void playSegment(final EntryProWord item, final PlayListener action){
		stopPlayback();
		if (mediaPlayer == null)return;
		// Segment length is in milliseconds: a line from 4000 to 6500 plays for 2500 ms before the
		// timer below pauses it.
		int duration = item.getEndTime() - item.getStartTime();
		mediaPlayer.start();
		mediaPlayer.seekTo(item.getStartTime());
		// The completion listener covers a segment that runs to the end of the file; both it and
		// the timer check attemptCount.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			int attemptAtStart = attemptCount;
			@Override
			public void onCompletion(MediaPlayer arg0) {
				if(attemptAtStart != attemptCount)
					return;
				if(action != null){
					action.onFinished();
				}
			}
		});
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			int attemptAtStart = attemptCount;
			@Override
			public void run() {
				
				if(isFinishing()) return;
				if(attemptAtStart != attemptCount)
					return;
				stopPlayback();
				if(action != null){
					action.onFinished();
				}

			}

		}, duration);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (words == null || words.size() < 2 || listAdapter == null) {
			return;
		}
		// Playback is stopped on every resume, including the return from settings, before the new
		// speaker and difficulty are applied.
		stopEverything();
        // Speak-as index 0 selects the first speaker; any other value selects the second.
        if(AppSettings.getSpeakAsIndex(this) == 0){
        	currentPerson = persons.get(0);
        }else{
        	currentPerson = persons.get(1);
        }
        for (EntryProWord word : words) {
			if(currentPerson.equals(word.getPerson())){
				word.setCharacter(2);
			}else{
				word.setCharacter(1);
			}
		}
		int difficulty = AppSettings.getDifficulty(this);
		// The difficulty setting indexes this resource array, whose label appears after the
		// speaker name, as in "speaker / label".
		String[] personArray = getResources().getStringArray(R.array.difficulty_array);
        settingText.setText(currentPerson + " / " + personArray[difficulty]);
		findViewById(R.id.ln_speak_with).setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);		
		
		// Each line rebuilds its displayed text for the current difficulty before the list is
		// redrawn.
		for (EntryProWord word : listAdapter.list) {
			word.buildDisplayName(difficulty);
		}
		listAdapter.notifyDataSetChanged();
	}
	@Override
	public void timeout() {
		if(isFinishing()) return;
		recognizer.stop();
	}

	@Override
	public void playWordFromList(int index, Handler post) {
		stopEverything();
		// An index past the end plays nothing, and busyState stays idle from stopEverything.
		if(words == null || index > words.size() - 1)
			return;
		busyState = 3;
		// This listener only returns to idle, so tapping a single word never chains into further playback.
		PlayListener postPlay = new PlayListener() {
			int attemptAtStart = attemptCount;
			@Override
			public void onFinished() {
				if(attemptAtStart == attemptCount && busyState == 3)
					busyState = STATE_IDLE;
			}
		};
		playRecording(words.get(index).getName(), postPlay);
	}

	@Override
	public void playWord(EntryProWord entry) {
		stopEverything();
		// The segment plays with no follow-up action, and busyState stays idle as stopEverything
		// left it.
		playSegment(entry, null);
		
	}

	
}
