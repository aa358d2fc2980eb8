package com.fenvitor.player.library.managers.media

import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Writes PCM chunks to a WAV file on a daemon thread. A 44-byte header slot comes first and is
 * rewritten with the final size when writing ends.
 */
class PcmWavRecorder {

    private val TAG = "PcmWavRecorder"

    // وضعیت عمومی
    @Volatile private var isRecording = false
    val isActive: Boolean get() = isRecording

    // فایل و هدر WAV
    private var outputPath: String? = null
    private val headerWritten = AtomicBoolean(false)

    // فرمت PCM ورودی
    private var sampleRate: Int = 0
    private var channelCount: Int = 0
    private var bytesPerSample: Int = 2 // 2 for 16-bit, 3 for 24-bit, 4 for 32-bit/float

    // دیتای ضبط‌شده (بایت‌های PCM خام، بدون هدر)
    private var totalPcmBytes: Long = 0

    // صف پشت‌صحنه و رایتر
    private val queue = LinkedBlockingQueue<ByteArray>(64)
    private var writerThread: Thread? = null

    /** اگر قبلاً ضبط در جریان است، استاپ خودکار می‌شود. */
    fun start(path: String) {
        // Any running recording is stopped first, so only one file is written at a time.
        stop()
        outputPath = path
        isRecording = true
        headerWritten.set(false)
        totalPcmBytes = 0

        writerThread = Thread({
            val header = ByteArray(44) // جای هدر WAV PCM 44-بایتی (فعلاً پر از صفر)
            var fos: FileOutputStream? = null
            try {
                val file = File(path)
                fos = FileOutputStream(file)
                fos.write(header) // رزرو جای هدر

                // The loop keeps draining after isRecording turns false, so chunks queued before
                // stop are still written. When the queue is empty it polls every 4 ms.
                while (isRecording || queue.isNotEmpty()) {
                    val chunk = queue.poll() ?: run {
                        Thread.sleep(4); null
                    } ?: continue

                    // اولین بار که فرمت معلوم شد، هدر را بنویس
                    if (!headerWritten.get() && sampleRate > 0 && channelCount > 0) {
                        // بازگشتی برای نوشتن هدر صحیح
                        fos.channel.position(0)
                        // Written once, as soon as a format is known, with dataSize 0. The
                        // position then returns to the end of the file so chunks keep appending.
                        fos.write(buildWavHeader(sampleRate, channelCount, bytesPerSample, dataSize = 0)) // ۰: موقت
                        fos.channel.position(fos.channel.size())
                        headerWritten.set(true)
                    }

                    fos.write(chunk)
                    totalPcmBytes += chunk.size
                }
                fos.flush()
            } catch (t: Throwable) {
                Log.e(TAG, "writer error", t)
            } finally {
                try { fos?.close() } catch (_: Throwable) {}
                // Runs in finally after close, so the header gets its size even after a write
                // error.
                try { finalizeHeader() } catch (t: Throwable) { Log.e(TAG, "finalize error", t) }
            }
        }, "pcm-wav-writer").apply {
            isDaemon = true
            start()
        }
    }

    /** توقف ضبط. */
    fun stop() {
        if (!isRecording) return
        isRecording = false
        try {
            // Waits at most 1500 ms for the writer, then clears the queue.
            writerThread?.join(1500)
        } catch (_: Throwable) {
        }
        writerThread = null
        queue.clear()
    }

    /** از PcmTeeAudioProcessor صدا زده می‌شود */
    fun onAudioFormat(sampleRate: Int, channelCount: Int, bytesPerSample: Int) {
        this.sampleRate = sampleRate
        this.channelCount = channelCount
        this.bytesPerSample = bytesPerSample
    }

    /** صدای دریافتی از PcmTeeAudioProcessor */
    fun enqueuePcm(bytes: ByteArray) {
        // Chunks that arrive while not recording are dropped.
        if (!isRecording) return
        // اگر صف پر بود، قدیمی‌ترین نمونه را دور بریز تا سبک بمونه
        if (!queue.offer(bytes)) {
            // When all 64 slots are full, the oldest chunk is dropped so the audio thread never
            // blocks.
            queue.poll()
            queue.offer(bytes)
        }
    }

    /** مدت زمان تقریبی ضبط‌شده (ثانیه) */
    fun getRecordedDurationSec(): Long {
        // Example: 48000 Hz, 2 channels and 2 bytes per sample give 192000 bytes per second, so
        // 960000 bytes is 5 s. Integer division truncates.
        if (sampleRate <= 0 || channelCount <= 0 || bytesPerSample <= 0) return 0
        val frameBytes = bytesPerSample * channelCount
        val frames = totalPcmBytes / frameBytes
        return frames / sampleRate
    }

    // -------- WAV header helpers --------

    /**
     * هدر فایل را با dataSize نهایی بازنویسی می‌کند.
     */
    private fun finalizeHeader() {
        val path = outputPath ?: return
        val f = File(path)
        if (!f.exists()) return

        // dataSize فعلی (کل فایل منهای هدر۴۴)
        val dataSize = (f.length() - 44).coerceAtLeast(0)
        // The size is taken from the file on disk minus the 44 header bytes, or 0 if the file is
        // shorter.
        RandomAccessFile(f, "rw").use { raf ->
            // بازنویسی هدر با اندازه صحیح
            raf.seek(0)
            raf.write(buildWavHeader(sampleRate, channelCount, bytesPerSample, dataSize.toInt()))
        }
    }

    private fun buildWavHeader(sampleRate: Int, channels: Int, bytesPerSample: Int, dataSize: Int = 0): ByteArray {
        val bitsPerSample = bytesPerSample * 8
        // Example: 44100 Hz, 2 channels and 2 bytes per sample give 176400 bytes per second, with
        // a blockAlign of 4.
        val byteRate = sampleRate * channels * bytesPerSample
        val blockAlign = channels * bytesPerSample

        val bb = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        // RIFF header
        bb.put("RIFF".toByteArray())
        // The file length minus the 8 bytes of "RIFF" and this size field.
        bb.putInt(36 + dataSize) // ChunkSize
        bb.put("WAVE".toByteArray())
        // fmt subchunk
        bb.put("fmt ".toByteArray())
        bb.putInt(16)          // Subchunk1Size (PCM=16)
        bb.putShort(1)         // AudioFormat (PCM=1)
        bb.putShort(channels.toShort())
        bb.putInt(sampleRate)
        bb.putInt(byteRate)
        bb.putShort(blockAlign.toShort())
        bb.putShort(bitsPerSample.toShort())
        // data subchunk
        bb.put("data".toByteArray())
        bb.putInt(dataSize)
        return bb.array()
    }
}
