/*
 * Lists online songs and previews them through one static MediaPlayer shared by every adapter
 * instance. Tapping a row starts, stops or switches playback, and currentPos with play_Pause
 * records which row is highlighted and whether it shows a pause icon. notifyDataSetChanged redraws
 * all rows after each tap. onSbPosition plays from a start second and arms a one-second polling
 * runnable that stops playback at selectedMaxValue. The use button hands the chosen URL and range
 * to MusicActivity.cutForOnline.
 */
package video.status.maker.music.video.master.music.online;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import video.status.maker.music.video.master.R;
import video.status.maker.music.video.master.crop.Constant;
import video.status.maker.music.video.master.music.MusicActivity;

public class OnlineSongAdapter extends RecyclerView.Adapter<OnlineSongAdapter.ViewHolder> {
    /**
     * Static, so starting a song in any list first stops the one playing in another; null means
     * nothing is loaded.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * -1 means no row is selected, so every row shows its number on first bind.
     */
    public int currentPos;
    Context context;
    Fragment fragment;
    Handler handler;
    ArrayList<Integer> playedPositions;
    boolean play_Pause;
    /**
     * Stop point in seconds, computed by onSbPosition; it stays 0 until that method runs.
     */
    int selectedMaxValue;
    int selectedMinValue;
    int songDuration;
    int sec;
    ArrayList<SongData> songList;
    Runnable runnable;

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_pause;
        ImageView img_play_pause;
        AppCompatImageView ivSound;
        LinearLayout lin_use;
        LinearLayout rlAudio;
        TextView tvAudioName;
        AppCompatTextView tvDuration;
        TextView txt_num;

        ViewHolder(View view) {
            super(view);
            this.ivSound = view.findViewById(R.id.ivSound);
            this.rlAudio = view.findViewById(R.id.lin_Audio);
            this.tvAudioName = view.findViewById(R.id.tvAudioName);
            this.txt_num = view.findViewById(R.id.txt_num);
            this.tvDuration = view.findViewById(R.id.tvDuration);
            this.img_play_pause = view.findViewById(R.id.img_play_pause);
            this.lin_use = view.findViewById(R.id.lin_use);
            OnlineSongAdapter.this.playedPositions = new ArrayList<>();
        }
    }

    public OnlineSongAdapter(Context context, ArrayList<SongData> songList, int sec, Fragment fragment) {
        this.play_Pause = false;
        this.currentPos = -1;
        this.handler = new Handler();
        // Polls playback every second and stops it once the selected end position is reached
        this.runnable = new Runnable() {
            public void run() {
                int currentSecond = 0;
                if (OnlineSongAdapter.mediaPlayer != null) {
                    // getCurrentPosition is in milliseconds; for example 41500 becomes second 41.
                    currentSecond = OnlineSongAdapter.mediaPlayer.getCurrentPosition() / 1000;
                }
                int stopSecond = OnlineSongAdapter.this.selectedMaxValue;
                Log.e("STOPVALUE", stopSecond + "\n" + currentSecond);
                // Example: a stop second of 40 keeps reposting through second 39 and stops at 40.
                if (OnlineSongAdapter.mediaPlayer != null && (!OnlineSongAdapter.mediaPlayer.isPlaying() || currentSecond < stopSecond)) {
                    OnlineSongAdapter.this.handler.postDelayed(this, 1000);
                    return;
                }
                OnlineSongAdapter.this.handler.removeCallbacks(OnlineSongAdapter.this.runnable);
                OnlineSongAdapter.freezMediaPlayer();
            }
        };
        this.context = context;
        this.songList = songList;
        this.sec = sec;
        this.fragment = fragment;
        this.playedPositions = new ArrayList<>();
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_online_song, viewGroup, false));
    }

    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {

        viewHolder.tvAudioName.setText(this.songList.get(position).song_name);
        Log.e("cuurentpos", "" + this.currentPos);
        // Only the selected row shows the equalizer and use button; every other row gets the play
        // icon, so icons left over from recycled views are reset.
        if (this.currentPos == position) {
            viewHolder.ivSound.setVisibility(View.VISIBLE);
            viewHolder.txt_num.setVisibility(View.GONE);
            if (this.play_Pause) {
                viewHolder.img_play_pause.setImageResource(R.drawable.ic_music_pause_icon);
            } else {
                viewHolder.img_play_pause.setImageResource(R.drawable.ic_music_play_icon);
            }
            viewHolder.lin_use.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivSound.setVisibility(View.GONE);
            viewHolder.txt_num.setVisibility(View.VISIBLE);
            viewHolder.img_play_pause.setImageResource(R.drawable.ic_music_play_icon);
            viewHolder.lin_use.setVisibility(View.GONE);
        }
        viewHolder.txt_num.setText("" + (position + 1));
        Glide.with(this.context).load(R.drawable.equalizer).into(viewHolder.ivSound);
        viewHolder.rlAudio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A player that exists but is not playing, such as one still preparing, ignores
                // the tap apart from the redraw below.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        if (currentPos == position) {
                            OnlineSongAdapter.freezMediaPlayer();
                            play_Pause = false;
                            viewHolder.img_play_pause.setImageResource(R.drawable.ic_music_play_icon);
                            Log.d("KKKK", "gyo to");
                        } else {
                            // Switches directly to the tapped row; play_Pause keeps its value, so
                            // the new row also shows pause.
                            freezMediaPlayerAndPlayNext(viewHolder, position);
                        }
                    }
                    Log.d("KKKK", "freezmethod");
                } else {
                    Log.d("KKKK", "PlayCondition");
                    play_Pause = true;
                    try {
                        // A bad URL throws from setDataSource; the catch releases the half-built
                        // player so the next tap starts fresh.
                        playAudio(viewHolder, songList.get(position).song_url);
                        viewHolder.img_play_pause.setImageResource(R.drawable.ic_music_pause_icon);
                    } catch (Exception e) {
                        e.printStackTrace();
                        OnlineSongAdapter.freezMediaPlayer();
                    }
                    currentPos = position;
                    playedPositions.add(position);
                    Log.d("KKKK", "playAudioMethod");
                }
                Log.d("KKKK", "Sav Bar");
                // Redraws every row so the highlight moves from the old currentPos to the new one.
                notifyDataSetChanged();
            }
        });
        viewHolder.lin_use.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Constant.song = songList.get(position).song_url;
                Log.d("LLLLLLL", "\n");
                OnlineSongAdapter.freezMediaPlayer();
                ((MusicActivity) OnlineSongAdapter.this.context).cutForOnline(songList.get(position).song_url, selectedMinValue, selectedMaxValue);

            }
        });
    }

    public int getItemCount() {
        return this.songList.size();
    }

    private void playAudio(final ViewHolder viewHolder, String songUrl) throws Exception {
        Log.d("KKKK", "playAudioMethod1");
        // Only one player exists at a time: the old one is released before the new one replaces
        // the static field.
        freezMediaPlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(songUrl);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Prepares asynchronously so network buffering stays off the main thread; playback starts
        // in onPrepared.
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public final void onPrepared(MediaPlayer mediaPlayer) {

                mediaPlayer.setLooping(false);
                mediaPlayer.start();
                Log.d("KKKK", "prepare");
                int duration = mediaPlayer.getDuration();
                int seconds = duration / 1000;
                DateUtils.formatElapsedTime(seconds);
                Log.d("DUration", "" + duration);
                // Duration is stored in whole seconds, for example 185400 ms gives 185.
                songDuration = seconds;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public final void onCompletion(MediaPlayer mediaPlayer) {
                // At the end of the song the player is released and this holder returns to the
                // play icon.
                OnlineSongAdapter.freezMediaPlayer();
                viewHolder.img_play_pause.setImageResource(R.drawable.ic_music_play_icon);
            }
        });
    }

    private void playAudioNew(String songUrl, final int secVal) throws Exception {
        freezMediaPlayer();
        mediaPlayer = new MediaPlayer();
        if (handler != null)
            handler.removeCallbacks(runnable);
        mediaPlayer.setDataSource(songUrl);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public final void onPrepared(MediaPlayer mediaPlayer) {
                // The start second is converted to milliseconds, so 12 seeks to 12000.
                mediaPlayer.seekTo(secVal * 1000);
                Log.d("YUUU", "" + secVal);
                mediaPlayer.setLooping(false);
                mediaPlayer.start();

            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public final void onCompletion(MediaPlayer mediaPlayer) {
                handler.removeCallbacks(runnable);
                freezMediaPlayer();
            }
        });
        // The first check runs one second after the request, so the loop also covers the time
        // spent preparing.
        handler.postDelayed(runnable, 1000);
    }

    private void killMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the default display's metrics and returns its height in pixels.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }


    public long takeDuration(String songUrl) {
        final long[] timeFinal = new long[1];
        try {
            mediaPlayer.setDataSource(songUrl);
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mediaPlayer) {
                    DateUtils.formatElapsedTime(mediaPlayer.getDuration() / 1000);
                    long seconds = mediaPlayer.getDuration() / 1000L;
                    long LunchTimeDurationMinutes = (seconds - (TimeUnit.SECONDS.toHours(seconds) * 60 * 60)) / 60;
                    timeFinal[0] = seconds / 1000;
                    Log.d("DUration", "" + seconds);
                }
            });
            Log.d("ppppp", "" + mediaPlayer.getDuration());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return timeFinal[0];
    }

    public void onSbPosition(int position, ImageView img_play_pause, int secVal) {
        // Example: start 10 with sec 30 sets the stop point to 40, which the runnable enforces.
        selectedMaxValue = secVal + sec;
        freezMediaPlayer();
        try {
            playAudioNew(songList.get(position).song_url, secVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so fragments and the runnable can stop playback without an adapter reference. Nulling
     * the field makes the tap handler treat the next tap as a fresh start.
     */
    public static void freezMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                Log.d("KKKK", "freezzzzz");
            }
        } catch (IllegalStateException e) {
            // stop() throws on a player that never prepared; it is released all the same.
            Log.d("LLLL", "" + e.getStackTrace());
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void freezMediaPlayerAndPlayNext(ViewHolder viewHolder, int position) {
        try {
            if (mediaPlayer != null) {
                // Set before stopping so the redraw after this call highlights the new row.
                currentPos = position;
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                try {
                    // The field is already null here, so the stop inside playAudio does nothing
                    // and only the new player is created.
                    playAudio(viewHolder, songList.get(position).song_url);
                } catch (Exception e) {
                    e.printStackTrace();
                    freezMediaPlayer();
                }
                Log.d("KKKK", "freezzzzz");
            }
        } catch (IllegalStateException e) {
            // An IllegalStateException from stop() is only logged here, and the old player is not
            // released.
            Log.d("LLLL", "" + e.getStackTrace());
        }
    }
}
