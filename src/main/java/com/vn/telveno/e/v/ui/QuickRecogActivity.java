/*
 * Starts speech recognition with request code 10 as soon as it is created, sends the top
 * recognized phrase in a "recog_receive" broadcast under the "word" extra, and closes.
 */
package com.vn.telveno.e.v.ui;

import app.chat.util.AppUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;

import androidx.annotation.Nullable;

import com.tidee.ironservice.R;

import java.util.ArrayList;

public class QuickRecogActivity
    extends Activity {
  
  @Override
  public void onActivityResult(int reqCode, int resultCode, Intent data) {
    super.onActivityResult(reqCode, resultCode, data);

    if (reqCode == 10 && resultCode == RESULT_OK) {
      // Only the first result is broadcast; an empty or missing list sends nothing.
      ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
      if (null != thingsYouSaid && thingsYouSaid.size() > 0) {
        String word = thingsYouSaid.get(0);

        //send broadcastreceiver
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("recog_receive");
        broadcastIntent.putExtra("word", word);
        this.sendBroadcast(broadcastIntent);
      }
    }
    // The activity finishes on every result, including a cancelled or unrelated one.
    finish();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    AppUtils.startVoiceRecognition(this, getString(R.string.speak_hint), 10);
  }
}
