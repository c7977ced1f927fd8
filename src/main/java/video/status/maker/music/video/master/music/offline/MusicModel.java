/*
 * Data holder for one song. Every field is set once in the constructor. Only the play flag and the
 * trim start and stop have setters, so those are the only fields callers can change afterwards.
 */
package video.status.maker.music.video.master.music.offline;

/**
 * One song of the local list. Times are in milliseconds: startPos/stopPos are the selected trim,
 * selectedMin/selectedMax the range the trim bar spans. url and audioName are only for songs
 * from a server, so they stay null for local files.
 */
public class MusicModel {
    private String audio;
    private String path;
    private String url;
    private String audioName;
    private int duration;
    /**
     * Each song holds its own flag; setting it on one song leaves the others unchanged.
     */
    private boolean audioPlayPause;
    /**
     * Set only through the constructor, with no setter, so this flag cannot change on an existing
     * object.
     */
    private boolean downloaded;
    private long lastModified;
    private String durationTime;
    /**
     * startPos and stopPos are not checked against each other or against selectedMin and
     * selectedMax. Callers of the setters must keep start at or below stop and inside that range.
     */
    private int startPos;
    private int stopPos;
    private int selectedMin;
    private int selectedMax;

    /**
     * Takes every field except url and audioName; durationTime is a separate string from the
     * numeric duration.
     */
    public MusicModel(String audio, String path, int duration, boolean audioPlayPause, boolean downloaded, long lastModified, String durationTime, int startPos, int stopPos, int selectedMin, int selectedMax) {
        this.audio = audio;
        this.path = path;
        this.duration = duration;
        this.audioPlayPause = audioPlayPause;
        this.downloaded = downloaded;
        this.lastModified = lastModified;
        this.durationTime = durationTime;
        this.startPos = startPos;
        this.stopPos = stopPos;
        this.selectedMin = selectedMin;
        this.selectedMax = selectedMax;
    }

    public String getAudio() {
        return audio;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public String getAudioName() {
        return audioName;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isAudioPlayPause() {
        return audioPlayPause;
    }

    public void setAudioPlayPause(boolean audioPlayPause) {
        this.audioPlayPause = audioPlayPause;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public String getDurationTime() {
        return durationTime;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public int getStopPos() {
        return stopPos;
    }

    public void setStopPos(int stopPos) {
        this.stopPos = stopPos;
    }

    public int getSelectedMin() {
        return selectedMin;
    }

    public int getSelectedMax() {
        return selectedMax;
    }
}
