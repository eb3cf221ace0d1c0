/*
 * Static wrappers over two Android calls: one consumes a WindowInsets' stable insets, the other
 * queues speech after anything already queued, using mode as the utterance id.
 */
package app.mapview;

import android.speech.tts.TextToSpeech;
import android.view.WindowInsets;

public final class PlatformUtils {

    public static WindowInsets stripStableInsets(WindowInsets windowInsets) {
        return windowInsets.consumeStableInsets();
    }

    public static void speakText(TextToSpeech textToSpeech, String text, String mode) {
        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, mode);
    }
}
