/*
 * Receives pocketsphinx recognition callbacks: partial and final hypotheses, errors, speech
 * boundaries and timeout.
 */
package app.speech;

import edu.cmu.pocketsphinx.Hypothesis;

public interface SpeechListener {
    void partialResult(Hypothesis hypothesis);
    void result(Hypothesis hypothesis);
    void error(Exception e);
    void beginSpeech();
    void endSpeech();
    void timeout();
}
