/*
 * Lists songs in a RecyclerView and, when a playable row is tapped, opens a bottom dialog for
 * picking a clip window of that song and confirming it. Rows whose model has a non-empty URL but
 * is not downloaded show only a name and number. All other rows get a duration, an equalizer
 * marker for the current row, and the dialog. Playback, seek handling and use of the chosen window
 * are left to the subclass through clickOfAdd, onPlayPause and onSbPosition. The window is kept on
 * the MusicModel as start and stop positions, while the static isPlay flag and currentPos carry
 * play state and the active row between taps.
 */
package video.status.maker.music.video.master.music.offline;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import video.status.maker.music.video.master.R;

public abstract class OfflineSongAdapter extends RecyclerView.Adapter<OfflineSongAdapter.ViewHolder> {

    /**
     * Static, so one play flag is shared by every instance of this adapter; the play button
     * toggles it, while opening the dialog and moving the range both force it to true.
     */
    public static boolean isPlay = false;
    /**
     * Positions from binding index straight into this list; it is the object passed in, so outside
     * edits show up on the next bind.
     */
    public ArrayList<MusicModel> lstAudio;
    ImageView icPlayMusic;
    RelativeLayout rlSb;
    RangeSeekBar sbRange;
    /**
     * The selection that "use" checks: read from the song's start/stop when "use" is tapped.
     */
    int selectedMinValue;
    int selectedMaxValue;
    int sec;
    public Context context;
    /**
     * Overwritten on each row click, so only the most recently opened dialog is held here.
     */
    Dialog dialog;
    /**
     * Index of the row whose song was last opened, or -1 before any; binding compares against it
     * to show the equalizer instead of the row number.
     */
    public int currentPos = -1;

    public OfflineSongAdapter(Context context, ArrayList<MusicModel> lstAudio, int sec) {
        this.lstAudio = lstAudio;
        this.context = context;
        this.sec = sec;
    }

    @NonNull
    @Override
    public OfflineSongAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_adapter, parent, false);
        return new ViewHolder(v);
    }


    /**
     * Replaces the list and redraws every row; currentPos is left as is, so it now points at the
     * same index in the new list.
     */
    public void updateList(ArrayList<MusicModel> lstAudio) {
        this.lstAudio = lstAudio;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        if (!TextUtils.isEmpty(lstAudio.get(position).getUrl()) && !lstAudio.get(position).isDownloaded()) {
            // Every view is set in both branches because recycled holders keep the text and
            // visibility of the row they showed before.
            viewHolder.tvDuration.setText("");
            viewHolder.tvAudioName.setText(lstAudio.get(position).getAudioName());
            viewHolder.ivSound.setVisibility(View.GONE);
            viewHolder.txt_num.setVisibility(View.VISIBLE);
            viewHolder.txt_num.setText("" + (position + 1));

            viewHolder.rlAudio.setOnClickListener(view -> {
                final MusicModel musicModel = lstAudio.get(position);
                if (musicModel.isDownloaded()) {
                }
            });
        } else {
            // Captured once at bind time; the dialog passes this object to onPlayPause, while
            // start and stop reads go back through lstAudio.
            MusicModel musicModel = lstAudio.get(position);
            viewHolder.tvAudioName.setText(musicModel.getAudio());
            Log.e("cuurentpos", "" + currentPos);
            // Only the current row shows the equalizer; others show their one-based number, e.g.
            // position 0 shows 1.
            if (currentPos == position) {
                viewHolder.ivSound.setVisibility(View.VISIBLE);
                viewHolder.txt_num.setVisibility(View.GONE);
            } else {
                viewHolder.ivSound.setVisibility(View.GONE);
                viewHolder.txt_num.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(lstAudio.get(position).getDurationTime())) {
                viewHolder.tvDuration.setText(lstAudio.get(position).getDurationTime());
            } else {
                viewHolder.tvDuration.setText("");
            }

            viewHolder.txt_num.setText("" + (position + 1));
            Glide.with(context)
                    .load(R.drawable.equalizer)
                    .into(viewHolder.ivSound);


            viewHolder.rlAudio.setOnClickListener(view -> {
                // A new dialog is built on each tap and stored in dialog. Its height divides
                // before scaling, so a 1920 px screen gives 1920 / 100 = 19, times 17 = 323 px
                // rather than 326.
                dialog = new Dialog(context);
                dialog.setContentView(R.layout.layout_audio_dialog);
                // Dialog height is 17% of the screen height
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (getScreenHeight(context) / 100) * 17);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                LinearLayout lin_Sb = dialog.findViewById(R.id.lin_Sb);
                RangeSeekBar sbRange = dialog.findViewById(R.id.sbRange);
                ImageView icPlayMusic = dialog.findViewById(R.id.icPlayMusic);
                LinearLayout tvUse = dialog.findViewById(R.id.lin_use);
                dialog.show();
                // currentPos is only updated at the end of this handler, so the range bar shows
                // only when the same row is tapped again; the first tap on a new row hides it.
                if (currentPos == position) {
                    lin_Sb.setVisibility(View.VISIBLE);
                } else {
                    lin_Sb.setVisibility(View.GONE);
                }
                // This icon is provisional: the handler ends by setting the pause icon whatever
                // the model's flag says.
                if (musicModel.isAudioPlayPause()) {
                    icPlayMusic.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_music_pause_icon));
                } else {
                    icPlayMusic.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_music_play_icon));
                }
                icPlayMusic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag is flipped before onPlayPause runs, so the subclass sees the
                        // new state; the icon then shows pause while playing and play while
                        // stopped.
                        if (!isPlay) {
                            isPlay = true;
                            onPlayPause(position, musicModel, icPlayMusic, lin_Sb, tvUse, icPlayMusic, viewHolder.ivSound);
                            icPlayMusic.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_music_pause_icon));
                        } else {
                            isPlay = false;
                            onPlayPause(position, musicModel, icPlayMusic, lin_Sb, tvUse, icPlayMusic, viewHolder.ivSound);
                            icPlayMusic.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_music_play_icon));
                        }

                    }
                });
                tvUse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the window at tap time, which the range listener keeps current.
                        // Equal ends and gaps under 15000 only show a toast and leave the dialog
                        // open; e.g. start 2000, stop 14000 is a gap of 12000 and is refused.
                        selectedMinValue = lstAudio.get(position).getStartPos();
                        selectedMaxValue = lstAudio.get(position).getStopPos();
                        if (selectedMinValue == selectedMaxValue) {

                            Toast.makeText(context, context.getString(R.string.start_end_same), Toast.LENGTH_LONG).show();
                        } else if (selectedMaxValue - selectedMinValue < 15000) {
                            Toast.makeText(context, context.getString(R.string.start_end_small), Toast.LENGTH_LONG).show();
                        } else if (selectedMaxValue - selectedMinValue > 30000) {
                            // A gap over 30000 is cut to 30000 from the start before adding, e.g.
                            // start 5000, stop 50000 becomes stop 35000 and clickOfAdd gets 5000
                            // and 35000.
                            Log.e("max", "value");
                            lstAudio.get(position).setStopPos(selectedMinValue + 30000);
                            clickOfAdd(position, lstAudio.get(position).getStartPos(), lstAudio.get(position).getStopPos());
                            dialog.dismiss();
                        } else {
                            clickOfAdd(position, lstAudio.get(position).getStartPos(), lstAudio.get(position).getStopPos());
                            dialog.dismiss();
                        }
                    }
                });
                // Bounds come from the model's selected min and max, and the thumbs from its
                // stored start and stop; the change listener is attached only after these are set.
                sbRange.setRangeValues(lstAudio.get(position).getSelectedMin(), lstAudio.get(position).getSelectedMax());
                sbRange.setSelectedMinValue(lstAudio.get(position).getStartPos());
                sbRange.setSelectedMaxValue(lstAudio.get(position).getStopPos());
                Log.d("YEEEE", lstAudio.get(position).getSelectedMin() + "\n" + lstAudio.get(position).getStartPos());
                sbRange.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
                    @Override
                    public void onRangeSeekBarValuesChanged(RangeSeekBar rangeSeekBar, Number minValue, Number maxValue) {
                        // Each move writes both ends back to the model, reports it to onSbPosition
                        // with state 0, and marks playback as on.
                        lstAudio.get(position).setStartPos(minValue.intValue());
                        lstAudio.get(position).setStopPos(maxValue.intValue());
                        onSbPosition(position, icPlayMusic, 0);
                        if (minValue.intValue() == maxValue.intValue()) {
                            Toast.makeText(context, context.getString(R.string.start_end_same), Toast.LENGTH_LONG).show();
                        }
                        isPlay = true;
                        icPlayMusic.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_music_pause_icon));
                    }
                });
                selectedMinValue = sbRange.getSelectedMinValue().intValue();
                selectedMaxValue = sbRange.getSelectedMaxValue().intValue();
                // Opening the dialog resets the window to start at 0 and end at the song's
                // duration capped at 30000, e.g. 45000 gives 30000; a 12000 song starts with a
                // window that "use" refuses as too small.
                lstAudio.get(position).setStartPos(0);
                int stopTime = 0;
                if (lstAudio.get(position).getDuration() < 30000) {
                    stopTime = lstAudio.get(position).getDuration();
                } else {
                    stopTime = 30000;
                }
                lstAudio.get(position).setStopPos(stopTime);
                isPlay = true;
                sbRange.setSelectedMinValue(lstAudio.get(position).getStartPos());
                // The bar shows the stop that "use" trims to.
                sbRange.setSelectedMaxValue(lstAudio.get(position).getStopPos());
                Log.d("LLLLLLL", sec + "\n" + lstAudio.get(position).getStopPos());
                // Playback starts with isPlay already true, and only after that call is this row
                // made current.
                onPlayPause(position, musicModel, icPlayMusic, lin_Sb, tvUse, icPlayMusic, viewHolder.ivSound);
                currentPos = position;
                icPlayMusic.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_music_pause_icon));
            });

        }
    }

    /**
     * Same length rules as the dialog's "use" button, on the song's start/stop read at the call.
     * This version does not dismiss any dialog.
     */
    public static void handleAddClick(OfflineSongAdapter adapter, ViewHolder viewHolder, int position, View view) {
        // Writes the adapter's selected fields first, so they hold the last checked window; an
        // over-long stop is written back to the model before clickOfAdd receives it.
        adapter.selectedMinValue = adapter.lstAudio.get(position).getStartPos();
        adapter.selectedMaxValue = adapter.lstAudio.get(position).getStopPos();
        int selectedMinValue = adapter.selectedMinValue;
        int selectedMaxValue = adapter.selectedMaxValue;

        if (selectedMinValue == selectedMaxValue) {
            Toast.makeText(adapter.context, adapter.context.getString(R.string.start_end_same), Toast.LENGTH_LONG).show();
        } else if (selectedMaxValue - selectedMinValue < 15000) {
            Toast.makeText(adapter.context, adapter.context.getString(R.string.start_end_small), Toast.LENGTH_LONG).show();
        } else if (selectedMaxValue - selectedMinValue > 30000) {
            Log.e("max", "value");
            adapter.lstAudio.get(position).setStopPos(adapter.selectedMinValue + 30000);
            adapter.clickOfAdd(position, adapter.selectedMinValue, adapter.lstAudio.get(position).getStopPos());
        } else {
            adapter.clickOfAdd(position, adapter.selectedMinValue, adapter.lstAudio.get(position).getStopPos());
        }
    }

    @Override
    public int getItemCount() {
        return lstAudio.size();
    }

    /**
     * Returns the adapter's own list, so changes made through it need a notify call to reach the
     * rows.
     */
    public ArrayList<MusicModel> getList() {
        return lstAudio;
    }


    /**
     * Returns the display height in pixels.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Holds the row views found once when a row is inflated, so binding does not look them up
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvAudioName;
        LinearLayout rlAudio;
        TextView txt_num;
        AppCompatTextView tvDuration;

        AppCompatImageView ivSound;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivSound = itemView.findViewById(R.id.ivSound);
            rlAudio = itemView.findViewById(R.id.lin_Audio);
            tvAudioName = itemView.findViewById(R.id.tvAudioName);
            txt_num = itemView.findViewById(R.id.txt_num);
            tvDuration = itemView.findViewById(R.id.tvDuration);


        }
    }

    /**
     * Receives the row position and the accepted start and stop, after the 15000 to 30000 gap rule
     * has been applied.
     */
    public abstract void clickOfAdd(int pos, int min, int max);

    /**
     * Called on every play tap and when a row's dialog opens; the play icon arrives twice, as
     * icPlayMusic and as playPause, alongside the dialog's range layout, use button and the row's
     * equalizer view.
     */
    public abstract void onPlayPause(int pos, MusicModel musicModel, ImageView icPlayMusic, LinearLayout sbLayout, LinearLayout tvUse, ImageView playPause, AppCompatImageView sound);

    /**
     * Called after every range change with the row position, the dialog's play icon and state 0.
     */
    public abstract void onSbPosition(int pos, ImageView icPlayMusic, int state);


}
