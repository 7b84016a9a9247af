/*
 * Speaks text aloud through one TextToSpeech engine and can repeat it, with some overloads also
 * playing a media sound between repetitions on one shared MediaPlayer. The constructor starts
 * engine setup asynchronously. Each speak overload sets audio usage, rate and pitch on the engine
 * and attaches a progress listener. It then speaks at once, or hands off to a 100 ms polling loop
 * that waits for setup to finish. Repetition is driven by the listener's onDone, either counted
 * down through the utterance id or endless in loop mode. Each overload returns a future that its
 * listener completes when repetition ends; in loop mode the listener never completes it, and
 * shutdown must be the last call.
 */
package me.carda.awesome_notifications.core.utils;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import me.carda.awesome_notifications.core.models.DateDeserializer;
import me.carda.awesome_notifications.core.models.DateTypeAdapter;

/**
 * 语音播报工具类
 */
public class TTsUtils {
    /**
     * Used only by the media overloads to turn the channelMedia JSON into a Map; two Date adapters
     * are registered on it.
     */
    public Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateDeserializer("yyyy-MM-dd'T'HH:mm:ss.SSS"))
            .registerTypeAdapter(Date.class, new DateTypeAdapter())
            .create();
    /**
     * Written by the engine's init callback and read by every speak overload and by the polling
     * loop; it stays false when setup does not report SUCCESS.
     */
    private boolean isSuccess = false; // 保存TTS引擎初始化的结果
    final TextToSpeech textToSpeech;
    /**
     * The one player reused by every sound play; playAlarmSoundOrSpeak resets it each time, and
     * shutdown releases it for good.
     */
    final MediaPlayer mediaPlayer = new MediaPlayer();


    /**
     * Engine setup runs asynchronously with an explicitly named engine package, so a speak call
     * made right after construction usually takes the polling path.
     */
    public TTsUtils(Context context) {
        // 创建TTS引擎实例
        textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Only a SUCCESS status sets the flag and the default language; with any other
                // status, every later speak call waits in the polling loop.
                if (status == TextToSpeech.SUCCESS) {
                    isSuccess = true; // 初始化成功
                    //  设置语言
                    textToSpeech.setLanguage(Locale.getDefault());

                }
            }
        },"com.google.android.tts");
    }

    // 等待TTS引擎初始化成功后再语音播报文本
    private void initializeAndWaitAndSpeak(final String text, final Bundle params, final String utteranceId , final UtteranceProgressListener listener) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, such as the main thread.
        final Handler handler = new Handler();

        // Checks the flag every 100 ms, first after an initial 100 ms delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 检查TTS引擎是否已经初始化成功
                if (isSuccess) {
                    // The engine holds a single progress listener, so setting it here replaces the
                    // listener of any earlier speak call on this instance.
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params, utteranceId);
                    Log.i("AlarmWindowService:", "initializeAndWaitAndSpeak开始播放语音");
                    textToSpeech.setOnUtteranceProgressListener(listener);
                } else {
                    // Reposts this same runnable with no retry limit, so polling goes on for as
                    // long as setup has not succeeded.
                    handler.postDelayed(this, 100); // 安排下一次执行
                }
            }
        }, 100); // 初始延迟
    }

    /**
     * Only these three schemes go through the content resolver in uriExists; anything else,
     * file:// included, is treated as a plain file path.
     */
    private boolean isUri(String uri) {
        // The match is a case-sensitive check on the string prefix only.
        return uri.startsWith("http://") || uri.startsWith("https://") || uri.startsWith("content://");
    }

    /**
     * Plays uri once. The future completes when playback ends, or at once for a null uri.
     * prepare() is synchronous and blocks the calling thread while the source loads. On
     * IOException the error is logged and the future completes without sound.
     */
    final CompletableFuture<Void> playAlarmSoundOrSpeak(Context context, Uri uri, MediaPlayer mediaPlayer, float volume, int audioUsage) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        if (uri != null) {
            try {
                // 重置 MediaPlayer 对象
                mediaPlayer.reset();
                // The reset above returns the player to its idle state, which setDataSource needs
                // even when the player was used before.
                mediaPlayer.setDataSource(context, uri);
                // The same volume is applied to the left and right channels.
                mediaPlayer.setVolume(volume, volume);
                mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(audioUsage).build());
                mediaPlayer.prepare();
                mediaPlayer.start();
                Log.i("AlarmWindowService:", "开始播放铃声");
                // A successful play completes the future only through this listener; exceptions
                // other than IOException from the calls above reach the caller uncaught.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        future.complete(null);
                    }
                });
            } catch (IOException e) {
                Log.e("AlarmWindowService", "播放铃声时发生异常: " + e.getMessage());
                future.complete(null);
            }
        } else {
            future.complete(null);
        }
        return future;
    }

    /**
     * True only when a file behind uri exists; null gives false. Scheme URIs are resolved through
     * MediaStore's DATA column, which holds a file path or null; the cursor is closed on every path
     * that opens one.
     */
    private boolean uriExists(Context context, Uri uri) {
        if (uri == null) return false;
        if (isUri(uri.toString())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    if (path != null && new File(path).exists()) {
                        cursor.close();
                        return true;
                    }
                }
                cursor.close();
            }
            return false;
        } else {
            File file = new File(uri.getPath());
            return file.exists();
        }
    }

    // 释放资源
    public void shutdown() {
        // Stops playback only while the player is playing; release below follows either way.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // After release this instance can no longer play sounds or speak; create a new TTsUtils to
        // use it again.
        mediaPlayer.release();
        if(textToSpeech != null){
            // 不再需要后立即停止当前的语音播放
            textToSpeech.stop();

            // 释放TTS资源
            textToSpeech.shutdown();
        }

    }

    /**
     * Speaks text timeNumber times in a row with no sound in between. The remaining count travels
     * in the utterance id: timeNumber 3 gives id "2", and each onDone parses the id, decrements it
     * and speaks again, so ids 2, 1 and 0 are spoken and the future completes when id 0 finishes.
     * The countdown stops only at exactly 0, so timeNumber must be at least 1. An error on any
     * repetition completes the future early.
     */
    public CompletableFuture<Void> speak(String text, int audioUsage,  int timeNumber, float rate, float pitch) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        // Returns an already completed future and leaves the engine settings unchanged.
        if (textToSpeech == null || text == null || text.isEmpty()) {
            future.complete(null);
            return future; // 直接返回，如果引擎为空或文本为空
        }
        // Build AudioAttributes from the given usage and apply them to TextToSpeech
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(audioUsage)
                .build();
        Bundle params = new Bundle();
        // The numeric usage value is passed as a string in the stream parameter.
        params.putString(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(audioAttributes.getUsage()));
        String utteranceId = String.valueOf(timeNumber - 1);
        params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
        // Audio attributes, speech rate and pitch are engine-wide and persist for later calls on
        // this instance; the rate is doubled, so 0.5 gives 1.0, the engine's normal speed.
        textToSpeech.setAudioAttributes(audioAttributes);
        // 设置语速
        textToSpeech.setSpeechRate(rate * 2.0f);

        // 设置音调
        if (pitch >= 0.5f && pitch <= 2.0f) {
            // A pitch outside 0.5 to 2.0 is ignored, and the engine keeps its previous pitch.
            textToSpeech.setPitch(pitch);
        }

        UtteranceProgressListener listener = new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                // 开始回调，这里可以不做任何操作
            }

            @Override
            public void onDone(String utteranceId) {
                // This overload always builds a numeric id, so the parse does not fail here.
                int timeNumber = Integer.parseInt(utteranceId);
                if (timeNumber != 0) {
                    timeNumber--;
                    // 当前次数播放结束且次数不为0，更新次数并再次播放
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params, String.valueOf(timeNumber));
                    Log.i("AlarmWindowService:", "timeNumber完成播放语音");
                } else {
                    // 播放结束，完成Future
                    future.complete(null);
                }
            }

            // An error on any repetition ends the countdown and completes the future without
            // speaking again.
            @Override
            public void onError(String utteranceId) {
                // 播放错误时完成Future
                future.complete(null);
            }
        };

        // TTS引擎已初始化时直接播放，否则等待初始化完成后播放
        if (isSuccess) {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params, utteranceId);
            Log.i("AlarmWindowService:", "timeNumber开始播放语音");
            textToSpeech.setOnUtteranceProgressListener(listener);
        } else {
            initializeAndWaitAndSpeak(text, params, utteranceId, listener);
        }
        return future;
    }


    /**
     * Works like the counted overload, but after each utterance it plays the channel's sound once
     * before the next repetition, and after the last one before completing. channelMedia is JSON
     * whose "uri" names the sound. If no file is found behind it, the default alarm sound (for
     * USAGE_ALARM) or the default notification sound is used instead. Volume goes both to the
     * engine parameters and to the player. Example: timeNumber 2 gives speech, sound, speech,
     * sound, then completion.
     */
    public CompletableFuture<Void> speak(String text, float volume, int audioUsage,  int timeNumber, float rate, float pitch, Context context, String channelMedia) {
        // Gson returns null for null or empty JSON; then, as without a "uri", no sound is played.
        Map<String, Object> media = gson.fromJson(channelMedia, Map.class);
        Uri uri = null;
        // A missing or empty "uri" leaves uri null, so no sound plays; a non-string value would
        // fail the cast below.
        if (media != null && media.get("uri") != null && !Objects.equals(media.get("uri"), "")) {
            uri = Uri.parse((String) media.get("uri"));
            if (!uriExists(context, uri)) {
                if (audioUsage == AudioAttributes.USAGE_ALARM) {
                    // The default sound URI can be null when none is set; playAlarmSoundOrSpeak
                    // then completes at once without sound.
                    uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
                } else {
                    uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                }
            }
        }

        // The sound URI above is resolved even when the text check here then returns early.
        CompletableFuture<Void> future = new CompletableFuture<>();
        if (textToSpeech == null || text == null || text.isEmpty()) {
            future.complete(null);
            return future; // 直接返回，如果引擎为空或文本为空
        }
        // Build AudioAttributes from the given usage and apply them to TextToSpeech
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(audioUsage)
                .build();
        Bundle params = new Bundle();
        params.putString(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(audioAttributes.getUsage()));
        params.putString(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf(volume));
        String utteranceId = String.valueOf(timeNumber - 1);
        params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
        textToSpeech.setAudioAttributes(audioAttributes);
        // 设置语速
        textToSpeech.setSpeechRate(rate * 2.0f);

        // 设置音调
        if (pitch >= 0.5f && pitch <= 2.0f) {
            textToSpeech.setPitch(pitch);
        }
        // uri is reassigned above, so this effectively final copy is what the anonymous listeners
        // capture.
        final Uri finalUri = uri;
        UtteranceProgressListener listener = new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                // 开始回调，这里可以不做任何操作
            }

            @Override
            public void onDone(String utteranceId) {
                int timeNumber = Integer.parseInt(utteranceId);
                if (timeNumber != 0) {
                    timeNumber--;
                    // Copied so the Runnable can capture it; the next speak starts only when the
                    // sound's future completes, which for a null uri happens immediately on this
                    // callback thread.
                    int finalTimeNumber = timeNumber;
                    // 当前次数播放结束且次数不为0，播放铃声后更新次数并再次播放
                    playAlarmSoundOrSpeak(context,finalUri,mediaPlayer,volume,audioUsage).thenRun(new Runnable() {
                        @Override
                        public void run() {
                            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params, String.valueOf(finalTimeNumber));
                            Log.i("AlarmWindowService:", "timeNumber完成播放语音");
                        }
                    });

                } else {
                    // Last repetition: the sound plays once more, and only then is the future
                    // completed.
                    playAlarmSoundOrSpeak(context,finalUri,mediaPlayer,volume,audioUsage).thenRun(new Runnable() {
                        @Override
                        public void run() {
                            // 播放结束，完成Future
                            future.complete(null);
                        }
                    });

                }
            }

            // An error completes the future at once, without playing the sound.
            @Override
            public void onError(String utteranceId) {
                // 播放错误时完成Future
                future.complete(null);
            }
        };

        // TTS引擎已初始化时直接播放，否则等待初始化完成后播放
        if (isSuccess) {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params, utteranceId);
            Log.i("AlarmWindowService:", "timeNumber开始播放语音");
            textToSpeech.setOnUtteranceProgressListener(listener);
        } else {
            initializeAndWaitAndSpeak(text, params, utteranceId, listener);
        }
        return future;
    }

    /// 这个因该是“循环播放”准备的语音
    public CompletableFuture<Void> speak(String text,  float volume, int audioUsage,  float rate, float pitch, boolean loop) {
        // With loop true, each finished or failed utterance is spoken again under the same id, and
        // the listener never completes the future. With loop false, the text is spoken once and
        // the future completes on done or on error.
        CompletableFuture<Void> future = new CompletableFuture<>();
        if (textToSpeech == null || text == null || text.isEmpty()) {
            future.complete(null);
            return future; // 直接返回，如果引擎为空或文本为空
        }
        // Build AudioAttributes from the given usage and apply them to TextToSpeech
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(audioUsage)
                .build();
        Bundle params = new Bundle();
        params.putString(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(audioAttributes.getUsage()));
        params.putString(TextToSpeech.Engine.KEY_PARAM_VOLUME,String.valueOf(volume));
        textToSpeech.setAudioAttributes(audioAttributes);
        // 设置语速
        textToSpeech.setSpeechRate(rate * 2.0f);

        // 设置音调
        if (pitch >= 0.5f && pitch <= 2.0f) {
            textToSpeech.setPitch(pitch);
        }
        // A random id that carries no count; it is reused for every repetition.
        String utteranceId = UUID.randomUUID().toString();


        UtteranceProgressListener listener = new UtteranceProgressListener() {
            @Override
            public void onStart(String startedId) {
                // 开始回调，这里可以不做任何操作
            }

            @Override
            public void onDone(String finishedId) {
                // In loop mode, finishing one utterance starts the next one at once.
                if(loop){
                    // 循环模式下再次播放
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params, utteranceId);
                    Log.i("AlarmWindowService:", "useLoop完成循环播放语音");
                }else {
                    // 播放结束，完成Future
                    future.complete(null);
                }

            }


            @Override
            public void onError(String failedId) {
                // 循环模式下播放错误时再次播放，否则完成Future

                if(loop){

                    // In loop mode an error also restarts speech, so failing utterances keep being
                    // retried.
                    textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params, utteranceId);
                    Log.i("AlarmWindowService:", "useLoop错误循环播放语音");
                } else {
                    future.complete(null);
                }
            }
        };

        // TTS引擎已初始化时直接播放，否则等待初始化完成后播放
        if (isSuccess) {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params, utteranceId);
            Log.i("AlarmWindowService:", "useLoop开始播放语音");
            textToSpeech.setOnUtteranceProgressListener(listener);
        } else {
            initializeAndWaitAndSpeak(text,params, utteranceId, listener);
        }
        return future;
    }

    /**
     * The loop overload with a sound between repetitions; channelMedia is resolved, with its
     * fallback sound, exactly as in the counted media overload. In loop mode each done or error
     * plays the sound and then speaks again, without end. With loop false, one utterance is
     * followed by one sound and then completion, while an error completes at once with no sound.
     */
    public CompletableFuture<Void> speak(String text,  float volume, int audioUsage,  float rate, float pitch, boolean loop,Context context,String channelMedia) {
        Map<String, Object> media = gson.fromJson(channelMedia, Map.class);
        Uri uri = null;
        if (media != null && media.get("uri") != null && !Objects.equals(media.get("uri"), "")) {
            uri = Uri.parse((String) media.get("uri"));
            if (!uriExists(context, uri)) {
                if (audioUsage == AudioAttributes.USAGE_ALARM) {
                    uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM);
                } else {
                    uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                }
            }
        }
        CompletableFuture<Void> future = new CompletableFuture<>();
        if (textToSpeech == null || text == null || text.isEmpty()) {
            future.complete(null);
            return future; // 直接返回，如果引擎为空或文本为空
        }
        // Build AudioAttributes from the given usage and apply them to TextToSpeech
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(audioUsage)
                .build();
        Bundle params = new Bundle();
        params.putString(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(audioAttributes.getUsage()));
        params.putString(TextToSpeech.Engine.KEY_PARAM_VOLUME,String.valueOf(volume));
        textToSpeech.setAudioAttributes(audioAttributes);
        // 设置语速
        textToSpeech.setSpeechRate(rate * 2.0f);

        // 设置音调
        if (pitch >= 0.5f && pitch <= 2.0f) {
            textToSpeech.setPitch(pitch);
        }
        String utteranceId = UUID.randomUUID().toString();
        final Uri finalUri = uri;
            UtteranceProgressListener listener = new UtteranceProgressListener() {
                @Override
                public void onStart(String startedId) {
                    // 开始回调，这里可以不做任何操作
                }

                @Override
                public void onDone(String finishedId) {
                    if (loop) {
                        // 循环模式下播放铃声后再次播放
                        playAlarmSoundOrSpeak(context, finalUri, mediaPlayer, volume, audioUsage).thenRun(new Runnable() {
                            @Override
                            public void run() {
                                textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params, utteranceId);
                            }
                        });

                        // Logged right after the sound is scheduled, before it has finished and
                        // before speech restarts.
                        Log.i("AlarmWindowService:", "useLoop完成循环播放语音");
                    } else {
                        playAlarmSoundOrSpeak(context, finalUri, mediaPlayer, volume, audioUsage).thenRun(new Runnable() {
                            @Override
                            public void run() {
                                // 播放结束，完成Future
                                future.complete(null);
                            }
                        });
                    }

                }


                @Override
                public void onError(String failedId) {
                    // 循环模式下播放错误时，播放铃声后再次播放，否则完成Future

                    if (loop) {
                        // After an error in loop mode, the sound plays first and then the same
                        // text is spoken again under the same id.
                        playAlarmSoundOrSpeak(context, finalUri, mediaPlayer, volume, audioUsage).thenRun(new Runnable() {
                            @Override
                            public void run() {
                                textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params, utteranceId);
                            }
                        });
                        Log.i("AlarmWindowService:", "useLoop错误循环播放语音");
                    } else {
                        future.complete(null);
                    }
                }
            };

            // TTS引擎已初始化时直接播放，否则等待初始化完成后播放
            if (isSuccess) {
                textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params, utteranceId);
                Log.i("AlarmWindowService:", "useLoop开始播放语音");
                textToSpeech.setOnUtteranceProgressListener(listener);
            } else {
                initializeAndWaitAndSpeak(text, params, utteranceId, listener);
            }
            return future;
    }

}
