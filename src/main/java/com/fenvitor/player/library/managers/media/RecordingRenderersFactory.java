/*
 * Makes ExoPlayer build an audio sink whose processor chain is a PcmTeeAudioProcessor wrapping the
 * recorder, so decoded audio reaches the recorder on its way to playback. The recorder is stored
 * at construction and handed to every sink this factory builds.
 */
package com.fenvitor.player.library.managers.media;

import android.content.Context;

import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink;

/**
 * Renderers factory whose audio sink passes the decoded 16-bit PCM through a PcmTeeAudioProcessor
 * to the recorder.
 */
public class RecordingRenderersFactory extends DefaultRenderersFactory {
    private final PcmWavRecorder recorder;

    public RecordingRenderersFactory(Context context, PcmWavRecorder recorder) {
        super(context);
        this.recorder = recorder;
    }

    @Override
    protected AudioSink buildAudioSink(Context context, boolean enableFloatOutput, boolean enableAudioTrackPlaybackParams) {
        // enableFloatOutput is not passed to the builder, so the builder keeps its own default for
        // float output.
        return new DefaultAudioSink.Builder(context)
                .setAudioProcessorChain(new DefaultAudioSink.DefaultAudioProcessorChain(new PcmTeeAudioProcessor(recorder)))
                .setEnableAudioTrackPlaybackParams(enableAudioTrackPlaybackParams)
                .build();
    }
}
