/*
 * Wraps one shared TextToSpeech engine that speaks Chinese once it has initialised; callers get it
 * through getInstance and then call startSpeck.
 */
package com.garderio.app_yfb.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks text through Android's TextToSpeech.
 */
public class TTSController_1 implements TextToSpeech.OnInitListener {

    private static TTSController_1 instance;
    private final TextToSpeech textToSpeech;

    private TTSController_1(Context context) {
        textToSpeech = new TextToSpeech(context.getApplicationContext(), this);
    }

    /**
     * Only the first call's context is used, and only its application context; contexts passed on
     * later calls are ignored.
     */
    public static synchronized TTSController_1 getInstance(Context context) {
        if (instance == null)
            instance = new TTSController_1(context);
        return instance;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS)
            textToSpeech.setLanguage(Locale.CHINA);
    }

    public void startSpeck(String text) {
        // QUEUE_FLUSH drops whatever is still being spoken.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "app_yfb");
    }
}
