package video.status.maker.music.video.master.music.audiotrimmer;

public class Util {

    /**
     * Frame index nearest to the given time: 1.5 s at 44100 Hz and 1152 samples per frame is 57.
     */
    public static int secondsToFrames(double seconds, int sampleRate, int samplesPerFrame) {
        return (int) (1.0 * seconds * sampleRate / samplesPerFrame + 0.5);
    }
}
