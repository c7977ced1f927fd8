/*
 * Downloads one category of online songs and shows them in a scrolling list. If a network is up,
 * onCreateView runs PrefetchData, which clears songList, calls getSongs in the background to POST
 * the category id and parse each JSON entry into a SongData, and on the main thread passes the
 * filled list to a new OnlineSongAdapter.
 */
package video.status.maker.music.video.master.music.online;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import video.status.maker.music.video.master.R;
import video.status.maker.music.video.master.music.MusicActivity;

public class Rock_Fragment extends Fragment {
    RecyclerView recy_online_song;
    ArrayList<SongData> songList = new ArrayList();
    OnlineSongAdapter onlineSongAdapter;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_jazz, viewGroup, false);
        // Starting from an empty list on each view creation prevents duplicates across fetches.
        this.songList.clear();
        this.recy_online_song = view.findViewById(R.id.recy_online_song);
        // Offline means a toast and no fetch, so nothing is bound.
        if (isOnline()) {
            new PrefetchData().execute(new Void[0]);
        } else {
            Toast.makeText(getActivity(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    /**
     * Waits on the network, hence its call from doInBackground. Posts atoken and cat_id 4; the
     * reply's data array must hold objects with song_id, song_name, song_url and cat_id.
     */
    private void getSongs() {
        HttpClient defaultHttpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("https://songs.example/service/get_video_status_song.php");
        ArrayList postParams = new ArrayList(3);
        try {
            postParams.add(new BasicNameValuePair("atoken", "YOUR_API_TOKEN"));
            postParams.add(new BasicNameValuePair("cat_id", "4"));
            httpPost.setEntity(new UrlEncodedFormEntity(postParams));
            String response = EntityUtils.toString(defaultHttpClient.execute(httpPost).getEntity());
            JSONObject responseJson = new JSONObject(response);
            JSONArray songArray = responseJson.getJSONArray("data");
            // Result ignored, though a missing or non-numeric success throws JSONException before
            // any song is parsed.
            responseJson.getInt("success");
            Log.i("Response : ", "" + response);
            int index = 0;
            // Appends songs in order; if the last of four elements lacks song_name, the first
            // three remain.
            while (index < songArray.length()) {
                JSONObject songJson = songArray.getJSONObject(index);
                int songId = songJson.getInt("song_id");
                String songName = songJson.getString("song_name");
                String songUrl = songJson.getString("song_url");
                int catId = songJson.getInt("cat_id");
                SongData songData = new SongData();
                songData.setId(songId);
                songData.setSong_name(songName);
                songData.setSong_url(songUrl);
                songData.setCat_id(catId);
                this.songList.add(songData);
                // SongData's static field is set to this list itself, not a copy, so the last
                // fragment to parse a song determines which list it holds.
                SongData.setSongList(this.songList);
                index++;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * getActiveNetworkInfo gives null when no network is active, so this returns false.
     */
    public boolean isOnline() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private class PrefetchData extends AsyncTask<Void, Void, Void> {
        public void onPreExecute() {
            super.onPreExecute();
            Rock_Fragment.this.songList.clear();
        }

        public Void doInBackground(Void... params) {
            Rock_Fragment.this.getSongs();
            return null;
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Binds only with an attached activity for context and a non-empty list.
            if (Rock_Fragment.this.getActivity() != null && !Rock_Fragment.this.songList.isEmpty()) {
                Rock_Fragment.this.onlineSongAdapter = new OnlineSongAdapter(Rock_Fragment.this.getActivity(), Rock_Fragment.this.songList, MusicActivity.sec, Rock_Fragment.this);
                Rock_Fragment.this.recy_online_song.setLayoutManager(new LinearLayoutManager(Rock_Fragment.this.getActivity()));
                Rock_Fragment.this.recy_online_song.addItemDecoration(new DividerItemDecoration(Rock_Fragment.this.recy_online_song.getContext(), DividerItemDecoration.VERTICAL));
                Rock_Fragment.this.recy_online_song.setAdapter(Rock_Fragment.this.onlineSongAdapter);
            }
        }
    }
}
