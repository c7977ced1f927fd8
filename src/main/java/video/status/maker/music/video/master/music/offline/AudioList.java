package video.status.maker.music.video.master.music.offline;

/**
 * Element type of MusicActivity's lstCatAudio, which is never filled or read.
 */
public class AudioList {
}
