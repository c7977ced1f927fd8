package video.status.maker.music.video.master.music.audiotrimmer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * An MP3 file read as a list of MPEG audio frames (offset and length of each), so a span of
 * frames can be copied out as a playable MP3 without decoding.
 */
public class CheapSoundFile {

    public interface ProgressListener {
        /**
         * Returns false to stop reading.
         */
        boolean reportProgress(double fractionComplete);
    }

    // Bitrates in kbit/s by [MPEG1 ? 0 : 1][layer - 1][index]; index 0 (free) and 15 are invalid.
    private static final int[][][] BITRATES = {
            {{0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
                    {0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
                    {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}},
            {{0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
                    {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160},
                    {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}}};
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    private File inputFile;
    private int sampleRate;
    private int samplesPerFrame;
    private int frameRate;
    private int frameSamples;
    private final List<long[]> frames = new ArrayList<>();

    /**
     * Reads the frames of an .mp3 file. Returns null for other extensions, for a file with no
     * frame, or when the listener stops the read.
     */
    public static CheapSoundFile create(String path, ProgressListener listener) throws IOException {
        File file = new File(path);
        if (!file.isFile() || !path.toLowerCase().endsWith(".mp3")) {
            return null;
        }
        CheapSoundFile soundFile = new CheapSoundFile();
        soundFile.inputFile = file;
        if (!soundFile.readFile(listener) || soundFile.frames.isEmpty()) {
            return null;
        }
        return soundFile;
    }

    private boolean readFile(ProgressListener listener) throws IOException {
        byte[] data = new byte[(int) inputFile.length()];
        try (InputStream in = new FileInputStream(inputFile)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
        }
        int pos = 0;
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            int size = ((data[6] & 0x7f) << 21) | ((data[7] & 0x7f) << 14) | ((data[8] & 0x7f) << 7) | (data[9] & 0x7f);
            pos = 10 + size + ((data[5] & 0x10) != 0 ? 10 : 0);
        }
        int lastReport = 0;
        while (pos + 4 <= data.length) {
            if (pos - lastReport > 65536) {
                lastReport = pos;
                if (listener != null && !listener.reportProgress((double) pos / data.length)) {
                    return false;
                }
            }
            int length = frameLength(data, pos);
            if (length <= 0 || pos + length > data.length
                    || (!frames.isEmpty() && (frameRate != sampleRate || frameSamples != samplesPerFrame))) {
                pos++;
                continue;
            }
            if (frames.isEmpty()) {
                sampleRate = frameRate;
                samplesPerFrame = frameSamples;
            }
            frames.add(new long[]{pos, length});
            pos += length;
        }
        if (listener != null) {
            listener.reportProgress(1.0);
        }
        return true;
    }

    /**
     * Decodes the header at pos into frameRate and frameSamples; returns the frame length in
     * bytes, or 0 when it is not a valid header.
     */
    private int frameLength(byte[] d, int pos) {
        int b1 = d[pos] & 0xff, b2 = d[pos + 1] & 0xff, b3 = d[pos + 2] & 0xff;
        if (b1 != 0xff || (b2 & 0xe0) != 0xe0) return 0;
        int version = (b2 >> 3) & 3; // 3: MPEG1, 2: MPEG2, 0: MPEG2.5
        int layer = 4 - ((b2 >> 1) & 3); // 4 means reserved
        int bitrateIndex = b3 >> 4;
        int rateIndex = (b3 >> 2) & 3;
        if (version == 1 || layer == 4 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) return 0;
        boolean mpeg1 = version == 3;
        int rate = SAMPLE_RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
        int bitrate = BITRATES[mpeg1 ? 0 : 1][layer - 1][bitrateIndex] * 1000;
        int padding = (b3 >> 1) & 1;
        int samples = layer == 1 ? 384 : (layer == 3 && !mpeg1) ? 576 : 1152;
        int length = layer == 1 ? (12 * bitrate / rate + padding) * 4 : samples / 8 * bitrate / rate + padding;
        frameRate = rate;
        frameSamples = samples;
        return length;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    /**
     * Writes frames [startFrame, startFrame + numFrames), clamped to the frames that exist, one
     * after another into outputFile.
     */
    public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
        int from = Math.max(0, startFrame);
        int to = (int) Math.min((long) frames.size(), (long) startFrame + numFrames);
        try (RandomAccessFile in = new RandomAccessFile(inputFile, "r");
             FileOutputStream out = new FileOutputStream(outputFile)) {
            byte[] buffer = new byte[0];
            for (int i = from; i < to; i++) {
                long[] frame = frames.get(i);
                if (buffer.length < frame[1]) buffer = new byte[(int) frame[1]];
                in.seek(frame[0]);
                in.readFully(buffer, 0, (int) frame[1]);
                out.write(buffer, 0, (int) frame[1]);
            }
        }
    }
}
