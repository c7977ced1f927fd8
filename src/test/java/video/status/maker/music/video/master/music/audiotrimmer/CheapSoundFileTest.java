/*
 * Builds an MP3 byte stream in memory, an ID3 tag and a stray byte followed by ten frames, and
 * checks what CheapSoundFile reads from it. The checks cover the sample rate, the samples per
 * frame, the exact byte spans WriteFile copies, the null returned for an empty .wav file, and one
 * secondsToFrames value.
 */
package video.status.maker.music.video.master.music.audiotrimmer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CheapSoundFileTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void readsFramesAndCopiesExactSpans() throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The 10-byte tag header, the 5 tag bytes and the stray byte put the first frame at offset
        // 16, which is where every expected span below starts.
        b.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 5, 1, 2, 3, 4, 5, 7}); // 5-byte tag, 1 stray byte
        for (int i = 0; i < 10; i++) {
            // The fifth byte holds the frame index, so each frame differs and copying the wrong
            // frames fails the byte comparison.
            b.write(new byte[]{-1, -5, -112, 100, (byte) i}); // 128 kbps, 44.1 kHz: 417 bytes
            b.write(new byte[412]);
        }
        byte[] data = b.toByteArray();
        File in = tmp.newFile("s.mp3"), out = tmp.newFile("o.mp3");
        Files.write(in.toPath(), data);
        CheapSoundFile f = CheapSoundFile.create(in.getPath(), null);
        assertEquals(44100, f.getSampleRate());
        assertEquals(1152, f.getSamplesPerFrame());
        // Start frame 2, count 3: frames 2 to 4, which is bytes 16 + 834 up to 16 + 2085.
        f.WriteFile(out, 2, 3);
        assertArrayEquals(Arrays.copyOfRange(data, 16 + 2 * 417, 16 + 5 * 417), Files.readAllBytes(out.toPath()));
        // Asks for five frames from frame 8 when only ten exist, and expects just frames 8 and 9
        // up to the end of the data.
        f.WriteFile(out, 8, 5);
        assertArrayEquals(Arrays.copyOfRange(data, 16 + 8 * 417, data.length), Files.readAllBytes(out.toPath()));
        assertNull(CheapSoundFile.create(tmp.newFile("s.wav").getPath(), null));
        // 1.5 × 44100 / 1152 ≈ 57.4, which comes out as 57 frames.
        assertEquals(57, Util.secondsToFrames(1.5, 44100, 1152));
    }
}
