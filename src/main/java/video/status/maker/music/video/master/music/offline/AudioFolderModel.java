package video.status.maker.music.video.master.music.offline;

import java.util.ArrayList;

/**
 * A device folder holding songs; its list starts empty and is filled by the caller.
 */
public class AudioFolderModel {
    private String folderName;
    private ArrayList<MusicModel> lstOfSongs = new ArrayList<>();

    public AudioFolderModel(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    public ArrayList<MusicModel> getLstOfSongs() {
        return lstOfSongs;
    }
}
