package se.peltalia.division.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays a short tone for a right answer and another for a wrong one. No sound files are needed.
 */
public class SoundPlayer {

    private static final int TONE_LENGTH_MS = 200;

    private ToneGenerator toneGenerator;

    public SoundPlayer(Context context) {
        // Tones use the music stream at half of ToneGenerator.MAX_VOLUME.
        toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
    }

    public void playRightSound() {
        toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK, TONE_LENGTH_MS);
    }

    public void playWrongSound() {
        toneGenerator.startTone(ToneGenerator.TONE_PROP_NACK, TONE_LENGTH_MS);
    }

    /**
     * Frees the tone generator; the player cannot be used after this.
     */
    public void release() {
        toneGenerator.release();
        // After release any play call throws NullPointerException instead of reaching the freed
        // generator.
        toneGenerator = null;
    }
}
