package com.fenvitor.player.library.managers.media;

import android.content.Context;

import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink;

/**
 * Renderers factory whose audio sink passes the decoded PCM through a PcmTeeAudioProcessor, so
 * the given recorder gets a copy of everything that is played.
 */
public class RecordingRenderersFactory extends DefaultRenderersFactory {

    private final PcmWavRecorder recorder;

    public RecordingRenderersFactory(Context context, PcmWavRecorder recorder) {
        super(context);
        this.recorder = recorder;
    }

    /**
     * The tee comes first in the processor chain (before the default silence skipping and speed
     * processors). Float output stays off: the recorder writes 16-bit PCM.
     */
    @Override
    protected AudioSink buildAudioSink(Context context, boolean enableFloatOutput,
                                       boolean enableAudioTrackPlaybackParams) {
        return new DefaultAudioSink.Builder(context)
                .setAudioProcessorChain(
                        new DefaultAudioSink.DefaultAudioProcessorChain(new PcmTeeAudioProcessor(recorder)))
                .setEnableFloatOutput(false)
                .setEnableAudioTrackPlaybackParams(enableAudioTrackPlaybackParams)
                .build();
    }
}
