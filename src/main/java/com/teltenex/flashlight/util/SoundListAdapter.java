/*
 * Binds a list of UserInfo records to checkbox rows and ties row taps to audio playback. A tap
 * toggles the row's checkbox, writes the new state back with setVip, notifies the listener, then
 * plays the file whose path is held in getPhone through a MediaPlayer, with tapping the playing
 * row again acting as stop. selectedPosition and mediaPlayer carry the playback state between taps
 * and are also used by stopPlayingAt and releasePlayer.
 */
package com.teltenex.flashlight.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.event.UserInfo;

import com.teltenex.flashlight.R;

import java.io.File;
import java.util.List;

public class SoundListAdapter extends BaseAdapter {

	private List<UserInfo> items;
	private Context context;
	private ListView listView;
	private MediaPlayer mediaPlayer;
	/**
	 * -1 means no row has been picked yet, so the first tap can never match it.
	 */
	private int selectedPosition = -1;
	private OnItemChangedListener changeListener;

	public SoundListAdapter(List<UserInfo> items, Context context, ListView listView, MediaPlayer mediaPlayer, OnItemChangedListener changeListener) {
		this.items = items;
		this.context = context;
		this.listView = listView;
		this.mediaPlayer = mediaPlayer;
		this.changeListener = changeListener;
	}

	@Override
	public int getCount() {
		// A null list shows as empty, but getItem and getView still index items directly.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(context);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sound_listview_item, parent, false);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.ch_delete);

			// The holder is stored as the view's tag so recycled rows skip the findViewById
			// lookups; the click handler depends on this tag being present.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserInfo info = items.get(position);
		holder.titleView.setText(info.getUserId());
		holder.dateView.setText(info.getNickName());
		holder.timeView.setText(info.getHeadImg());
		holder.checkBox.setChecked(info.getVip());

		// The list-wide click listener is set again on every getView call, each replacing the
		// last; the handler uses the position passed to onItemClick, not the one getView was
		// called with.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.checkBox.toggle();
				items.get(position).setVip(holder.checkBox.isChecked());
				changeListener.onItemChanged();

				// Example: row 2 playing and row 2 tapped stops playback and returns; row 4 tapped
				// stops row 2, sets selectedPosition to 4 and goes on to play row 4.
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					// stop if same position click, else play music
					if (selectedPosition == position) return;
					else selectedPosition = position;
				} else {
					selectedPosition = position;
				}
				// These guards only skip playback; the checkbox toggle, setVip and the listener
				// callback have already run.
				if (items == null) return;
				if (items.get(position) == null) return;
				if (items.get(position).getPhone() == null) return;
				if (items.get(position).getPhone().equals("")) return;
				File file = new File(items.get(position).getPhone());
				Uri contentUri;
				// From API 24 on, the path is turned into a content URI with the FileProvider
				// authority; older versions use a plain file URI.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					contentUri = FileProvider.getUriForFile(context,"com.teltenex.flashlight.fileProvider", file);
				} else {
					contentUri = Uri.fromFile(file);
				}
				mediaPlayer = MediaPlayer.create(context, Uri.parse(contentUri.getPath()));
				// MediaPlayer.create returns null when the source cannot be opened, so nothing is
				// played in that case.
				if (mediaPlayer == null) return;
				mediaPlayer.start();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView titleView;
		TextView dateView;
		TextView timeView;
		CheckBox checkBox;
	}

	/**
	 * Only stops when the track currently playing belongs to the given row; other rows leave it
	 * running.
	 */
	public void stopPlayingAt(int position) {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			if (selectedPosition == position) {
				mediaPlayer.stop();
			}
		}
	}

	/**
	 * Nulling the field after release means a later tap builds a fresh player instead of using the
	 * released one.
	 */
	public void releasePlayer() {
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying())
					mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fired after each checkbox toggle, before any playback starts.
	 */
	public interface OnItemChangedListener {
		void onItemChanged();
	}
}
