// Small working replacement for com.github.zagum's speech recognition view
// RecognitionProgressView: draws a centred row of round-capped bars that bob while idle,
// follow the voice level while speaking and circle while the recognizer thinks; it listens
// to a SpeechRecognizer and passes every callback on to the app's listener.
package com.github.zagum.speechrecognitionview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.view.View;

import com.github.zagum.speechrecognitionview.adapters.RecognitionListenerAdapter;

public class RecognitionProgressView extends View implements RecognitionListener {

    private static final int MODE_IDLE = 0;
    private static final int MODE_SPEECH = 1;
    private static final int MODE_THINKING = 2;
    private static final float RMS_MIN = -2f;
    private static final float RMS_MAX = 10f;
    private static final RecognitionListener NO_LISTENER = new RecognitionListenerAdapter();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (playing) {
                invalidate();
                postOnAnimation(this);
            }
        }
    };

    private RecognitionListener listener = NO_LISTENER;
    private int[] colors = {Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY, Color.GRAY};
    private float[] maxHeights;
    private float radius;
    private float spacing;
    private float idleAmplitude;
    private float rotationRadius;
    private boolean playing;
    private int mode = MODE_IDLE;
    private float level;
    private long startTime;

    public RecognitionProgressView(Context context) {
        this(context, null);
    }

    public RecognitionProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecognitionProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        setBarMaxHeightsInDp(new int[] {60, 46, 70, 54, 64});
        setCircleRadiusInDp(5);
        setSpacingInDp(11);
        setIdleStateAmplitudeInDp(2);
        setRotationRadiusInDp(25);
    }

    public void setSpeechRecognizer(SpeechRecognizer recognizer) {
        if (recognizer != null) {
            recognizer.setRecognitionListener(this);
        }
    }

    public void setRecognitionListener(RecognitionListener listener) {
        this.listener = listener != null ? listener : NO_LISTENER;
    }

    public void setColors(int[] colors) {
        this.colors = colors.clone();
        invalidate();
    }

    public void setBarMaxHeightsInDp(int[] heights) {
        maxHeights = new float[heights.length];
        for (int i = 0; i < heights.length; i++) {
            maxHeights[i] = heights[i] * density;
        }
        invalidate();
    }

    public void setCircleRadiusInDp(int radius) {
        this.radius = radius * density;
        invalidate();
    }

    public void setSpacingInDp(int spacing) {
        this.spacing = spacing * density;
        invalidate();
    }

    public void setIdleStateAmplitudeInDp(int amplitude) {
        this.idleAmplitude = amplitude * density;
        invalidate();
    }

    public void setRotationRadiusInDp(int radius) {
        this.rotationRadius = radius * density;
        invalidate();
    }

    public void play() {
        if (playing) {
            return;
        }
        playing = true;
        startTime = SystemClock.uptimeMillis();
        postOnAnimation(frame);
    }

    public void stop() {
        playing = false;
        removeCallbacks(frame);
        mode = MODE_IDLE;
        level = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = colors.length;
        float seconds = playing ? (SystemClock.uptimeMillis() - startTime) / 1000f : 0f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float rowWidth = count * 2 * radius + (count - 1) * spacing;
        for (int i = 0; i < count; i++) {
            paint.setColor(colors[i]);
            if (mode == MODE_THINKING) {
                double angle = seconds * 2 * Math.PI + i * 2 * Math.PI / count;
                float x = cx + rotationRadius * (float) Math.cos(angle);
                float y = cy + rotationRadius * (float) Math.sin(angle);
                canvas.drawCircle(x, y, radius, paint);
                continue;
            }
            float left = cx - rowWidth / 2f + i * (2 * radius + spacing);
            float height = 2 * radius;
            float offset = 0f;
            if (mode == MODE_SPEECH) {
                float max = maxHeights.length == 0 ? height : maxHeights[i % maxHeights.length];
                height += Math.max(0f, max - height) * level;
            } else if (playing) {
                offset = idleAmplitude * (float) Math.sin(seconds * 2 * Math.PI + i * 0.8);
            }
            rect.set(left, cy - height / 2f + offset, left + 2 * radius, cy + height / 2f + offset);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        listener.onReadyForSpeech(params);
    }

    @Override
    public void onBeginningOfSpeech() {
        mode = MODE_SPEECH;
        invalidate();
        listener.onBeginningOfSpeech();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        if (mode != MODE_THINKING) {
            mode = MODE_SPEECH;
            level = Math.max(0f, Math.min(1f, (rmsdB - RMS_MIN) / (RMS_MAX - RMS_MIN)));
            invalidate();
        }
        listener.onRmsChanged(rmsdB);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        listener.onBufferReceived(buffer);
    }

    @Override
    public void onEndOfSpeech() {
        // The stub switches straight to circling dots here, with no transition; the real library
        // first animates the bars into the circle and then rotates it.
        mode = MODE_THINKING;
        invalidate();
        listener.onEndOfSpeech();
    }

    @Override
    public void onError(int error) {
        mode = MODE_IDLE;
        level = 0f;
        invalidate();
        listener.onError(error);
    }

    @Override
    public void onResults(Bundle results) {
        mode = MODE_IDLE;
        level = 0f;
        invalidate();
        listener.onResults(results);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        listener.onPartialResults(partialResults);
    }

    @Override
    public void onSegmentResults(Bundle segmentResults) {
        listener.onSegmentResults(segmentResults);
    }

    @Override
    public void onEndOfSegmentedSession() {
        listener.onEndOfSegmentedSession();
    }

    @Override
    public void onLanguageDetection(Bundle results) {
        listener.onLanguageDetection(results);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        listener.onEvent(eventType, params);
    }
}
