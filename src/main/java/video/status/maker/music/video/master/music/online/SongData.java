/*
 * Holds one song's id, name, URL and category id as set by the fragments' getSongs, plus a static
 * field that keeps a reference to the list most recently passed to setSongList.
 */
package video.status.maker.music.video.master.music.online;

import java.util.ArrayList;

/**
 * One song of the online catalogue, as the server's JSON describes it.
 */
public class SongData {
    private static ArrayList<SongData> songList = new ArrayList<>();
    int id;
    String song_name;
    String song_url;
    int cat_id;

    public static void setSongList(ArrayList<SongData> songList) {
        SongData.songList = songList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }

    public void setSong_url(String song_url) {
        this.song_url = song_url;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }
}
