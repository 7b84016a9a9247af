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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class TTsUtilsTest {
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void speaksTheTextNTimesOnceTheEngineIsReady() {
        CompletableFuture<Void> done = tts.speak("起床", AudioAttributes.USAGE_ALARM, 3, 0.5f, 1f);
        engineReady();
        runFor(500);
        assertEquals(List.of("起床", "起床", "起床"), spoken());
        assertTrue(done.isDone());

        assertTrue(tts.speak("", AudioAttributes.USAGE_ALARM, 3, 0.5f, 1f).isDone());
        assertEquals(3, spoken().size());
    }

    @Test
    public void theChannelSoundFallsBackToTheDefaultOfItsUsage() {
        engineReady();
        CompletableFuture<Void> done = tts.speak("上课", 1f, AudioAttributes.USAGE_ALARM, 2, 0.5f, 1f, context, MISSING);
        runFor(500);
        assertEquals(2, spoken().size());
        assertTrue(done.isDone());
        assertEquals(alarm, shadowOf(tts.mediaPlayer).getSourceUri());

        TTsUtils other = new TTsUtils(context);
        shadowOf(other.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        other.speak("上课", 1f, AudioAttributes.USAGE_NOTIFICATION, 1, 0.5f, 1f, context, MISSING);
        runFor(500);
        assertEquals(notification, shadowOf(other.mediaPlayer).getSourceUri());
    }

    @Test
    public void theLoopFormsRepeatWhileLoopIsSetUntilShutdown() {
        engineReady();
        CompletableFuture<Void> once = tts.speak("一次", 1f, AudioAttributes.USAGE_ALARM, 0.5f, 1f, false);
        runFor(100);
        assertTrue(once.isDone());

        CompletableFuture<Void> looping = tts.speak("循环", 1f, AudioAttributes.USAGE_ALARM, 0.5f, 1f, true, context, MISSING);
        runFor(500);
        int count = spoken().size();
        assertTrue(count > 3);
        assertEquals(alarm, shadowOf(tts.mediaPlayer).getSourceUri());
        assertFalse(looping.isDone());

        tts.shutdown();
        runFor(500);
        assertTrue(engine().isShutdown());
        assertEquals(count, spoken().size());
    }
}
