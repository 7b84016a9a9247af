/*
 * Tests TTsUtils against Robolectric's TextToSpeech and MediaPlayer shadows. setUp sets the alarm
 * and notification defaults in system settings and registers a 50 ms media entry for each, so the
 * player can prepare them. Speech starts only after engineReady sends SUCCESS to the init
 * listener. Queued work moves on only when runFor idles the main looper. The tests check repeat
 * counts, the sound chosen from a channel's JSON uri, completion of the futures on failures, and
 * silence after shutdown.
 */
package me.carda.awesome_notifications.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class TTsUtilsTest {
    /**
     * Its uri has no media entry registered, so the player has to fall back to a default sound.
     */
    private static final String MISSING = "{\"uri\":\"file:///sdcard/Music/none.mp3\"}";
    private final Application context = RuntimeEnvironment.getApplication();
    private final Uri alarm = Uri.parse("content://media/internal/audio/media/7");
    private final Uri notification = Uri.parse("content://media/internal/audio/media/8");
    private TTsUtils tts;

    @Before
    public void setUp() {
        Settings.System.putString(context.getContentResolver(), Settings.System.ALARM_ALERT, alarm.toString());
        Settings.System.putString(context.getContentResolver(), Settings.System.NOTIFICATION_SOUND, notification.toString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, alarm), new ShadowMediaPlayer.MediaInfo(50, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, notification), new ShadowMediaPlayer.MediaInfo(50, 0));
        tts = new TTsUtils(context);
    }

    private ShadowTextToSpeech engine() {
        return shadowOf(tts.textToSpeech);
    }

    private void engineReady() {
        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    private List<String> spoken() {
        return engine().getSpokenTextList();
    }

    private void runFor(int millis) {
        // The main looper's clock is advanced by the given span, running each task due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void speaksTheTextNTimesOnceTheEngineIsReady() {
        // speak is called before the engine is ready, so the text waits until onInit and is then
        // spoken three times.
        CompletableFuture<Void> done = tts.speak("起床", AudioAttributes.USAGE_ALARM, 3, 0.5f, 1f);
        engineReady();
        runFor(500);
        assertEquals(List.of("起床", "起床", "起床"), spoken());
        assertTrue(done.isDone());

        // An empty text returns a future that is already complete and speaks nothing, so the count
        // stays at three.
        assertTrue(tts.speak("", AudioAttributes.USAGE_ALARM, 3, 0.5f, 1f).isDone());
        assertEquals(3, spoken().size());
    }

    private CompletableFuture<Void> speakWithSound(String channelMedia) {
        CompletableFuture<Void> done = tts.speak("上课", 1f, AudioAttributes.USAGE_ALARM, 1, 0.5f, 1f, context, channelMedia);
        runFor(500);
        return done;
    }

    @Test
    public void theChannelSoundFallsBackToTheDefaultOfItsUsage() throws IOException {
        engineReady();
        CompletableFuture<Void> done = tts.speak("上课", 1f, AudioAttributes.USAGE_ALARM, 2, 0.5f, 1f, context, MISSING);
        runFor(500);
        assertEquals(2, spoken().size());
        assertTrue(done.isDone());
        // The missing uri falls back to the alarm default because the usage is USAGE_ALARM, and
        // that usage is carried into the player's audio attributes.
        assertEquals(alarm, shadowOf(tts.mediaPlayer).getSourceUri());
        assertEquals(AudioAttributes.USAGE_ALARM, shadowOf(tts.mediaPlayer).getAudioAttributes().getUsage());

        File bell = new File(context.getFilesDir(), "bell.mp3");
        // A one-byte file is written and registered with the player shadow, and its file uri is
        // then played as given.
        Files.write(bell.toPath(), new byte[]{1});
        Uri file = Uri.fromFile(bell);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, file), new ShadowMediaPlayer.MediaInfo(50, 0));
        speakWithSound("{\"uri\":\"" + file + "\"}");
        assertEquals(file, shadowOf(tts.mediaPlayer).getSourceUri());

        Uri noPath = Uri.parse("content://sounds/9");
        // The cursor reports a first row, but getString returns null for every column, so the
        // content uri yields no path and the alarm default is used again.
        shadowOf(context.getContentResolver()).setCursor(noPath, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return null;
            }

            @Override
            public void close() {
            }
        });
        speakWithSound("{\"uri\":\"" + noPath + "\"}");
        assertEquals(alarm, shadowOf(tts.mediaPlayer).getSourceUri());

        // A second instance speaking with USAGE_NOTIFICATION falls back to the notification
        // default instead, so the fallback follows the usage.
        TTsUtils other = new TTsUtils(context);
        shadowOf(other.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        other.speak("上课", 1f, AudioAttributes.USAGE_NOTIFICATION, 1, 0.5f, 1f, context, MISSING);
        runFor(500);
        assertEquals(notification, shadowOf(other.mediaPlayer).getSourceUri());
    }

    @Test
    public void failuresEndTheSpeechWithoutACrash() {
        engineReady();
        // Preparing the alarm sound now throws an IOException, and the future still completes.
        // "{}" has no uri key at all.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, alarm), new IOException("unreadable"));
        assertTrue(speakWithSound(MISSING).isDone());
        assertTrue(speakWithSound("{}").isDone());

        CompletableFuture<Void> once = tts.speak("一次", 1f, AudioAttributes.USAGE_ALARM, 0.5f, 1f, false);
        // An error reported for utterance "0" completes the future for both the plain and the
        // sound form.
        engine().getUtteranceProgressListener().onError("0");
        assertTrue(once.isDone());
        once = tts.speak("一次", 1f, AudioAttributes.USAGE_ALARM, 0.5f, 1f, false, context, "{}");
        engine().getUtteranceProgressListener().onError("0");
        assertTrue(once.isDone());
    }

    @Test
    public void theLoopFormsRepeatWhileLoopIsSetUntilShutdown() {
        engineReady();
        // With loop false, the text is spoken once and the future is done within 100 ms.
        CompletableFuture<Void> once = tts.speak("一次", 1f, AudioAttributes.USAGE_ALARM, 0.5f, 1f, false);
        runFor(100);
        assertTrue(once.isDone());

        // With loop true, the text keeps repeating, more than three times in 500 ms, and the
        // future stays open.
        CompletableFuture<Void> looping = tts.speak("循环", 1f, AudioAttributes.USAGE_ALARM, 0.5f, 1f, true, context, MISSING);
        runFor(500);
        int count = spoken().size();
        assertTrue(count > 3);
        assertEquals(alarm, shadowOf(tts.mediaPlayer).getSourceUri());
        assertFalse(looping.isDone());

        // After shutdown the engine is shut down and no further texts are spoken, so the count
        // stays as it was.
        tts.shutdown();
        runFor(500);
        assertTrue(engine().isShutdown());
        assertEquals(count, spoken().size());
    }
}
