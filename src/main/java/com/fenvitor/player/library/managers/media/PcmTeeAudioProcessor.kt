/*
 * Passes PCM audio through unchanged while handing a copy of every input buffer to a
 * PcmWavRecorder. configure reports the format to the recorder and returns the input format as the
 * output format. queueInput copies the remaining bytes twice, once for the recorder and once into
 * a fresh output buffer. getOutput returns that buffer until the next input replaces it.
 */
package com.fenvitor.player.library.managers.media

import android.annotation.SuppressLint
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.common.audio.AudioProcessor.AudioFormat
import androidx.media3.common.audio.AudioProcessor.EMPTY_BUFFER
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Non-destructive PCM tee: می‌خونه، می‌فرسته پایین جریان، کپی رو می‌ده ضبط‌کننده.
 */
@SuppressLint("UnsafeOptInUsageError")
class PcmTeeAudioProcessor(
    private val recorder: PcmWavRecorder
) : AudioProcessor {

    private var inputAudioFormat: AudioFormat? = null
    private var outputAudioFormat: AudioFormat? = null
    private var inputEnded = false
    private var outputBuffer: ByteBuffer = EMPTY_BUFFER

    override fun configure(inputAudioFormat: AudioFormat): AudioFormat {
        this.inputAudioFormat = inputAudioFormat
        this.outputAudioFormat = inputAudioFormat
        // Bytes per sample is always passed as 2, meaning 16-bit, whatever
        // inputAudioFormat.encoding holds.
        recorder.onAudioFormat(
            inputAudioFormat.sampleRate,
            inputAudioFormat.channelCount,
            2
        )
        return inputAudioFormat
    }

    override fun isActive(): Boolean = true

    override fun queueInput(inputBuffer: ByteBuffer) {
        if (!inputBuffer.hasRemaining()) return

        // کپی برای ضبط
        val dup = inputBuffer.slice()            // از position فعلی تا پایان
        if (dup.hasRemaining()) {
            val arr = ByteArray(dup.remaining())
            dup.get(arr)
            recorder.enqueuePcm(arr)             // ارسال به thread نوشتن
        }

        // عبور دست‌نخورده به مرحله بعد
        val out = ByteBuffer.allocate(inputBuffer.remaining()).order(ByteOrder.nativeOrder())
        // put consumes inputBuffer entirely, marking it as read for the caller.
        out.put(inputBuffer)
        out.flip()
        outputBuffer = out
    }

    override fun queueEndOfStream() {
        inputEnded = true
    }

    override fun getOutput(): ByteBuffer = outputBuffer

    /**
     * Reports ended only after end of stream is queued and the last output buffer has been fully
     * drained.
     */
    override fun isEnded(): Boolean = inputEnded && !outputBuffer.hasRemaining()

    override fun flush() {
        inputEnded = false
        outputBuffer = EMPTY_BUFFER
    }

    override fun reset() {
        inputEnded = false
        inputAudioFormat = null
        outputAudioFormat = null
        outputBuffer = EMPTY_BUFFER
    }
}
