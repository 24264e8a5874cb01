/*
 * Lists at most five downloadable app items, each with an icon, a name, an installed marker and a
 * progress bar, and starts or stops downloads on tap. Completed items are removed from the given
 * list on construction and in removeCompleted. Taps go to a SpreadItemClickListener made at each
 * bind, which either calls startDownload or sends a remove broadcast from App.executor. Bar state
 * comes from progressPosition, progress and cancelledPosition, set by setProgress and
 * setPausedPosition, together with each item's downloading flag; each setter redraws all rows.
 */
package ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.teltenex.flashlight.R;
import com.teltenex.flashlight.service.DownLoadManagerService;
import com.teltenex.flashlight.util.App;
import com.teltenex.flashlight.util.DeviceUtils;
import com.teltenex.flashlight.widget.RectProgressView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.event.ItemModel;

public class SpreadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final Context context;
    List<ItemModel> items;
    /**
     * -1 means no row; only one row at a time carries a progress value.
     */
    int progressPosition = -1;
    int cancelledPosition = -1;
    float progress;

    /**
     * A fresh listener is built at every bind, so stopDownload and clickTime start over each time
     * the row is redrawn.
     */
    class SpreadItemClickListener implements View.OnClickListener {
        final SpreadAdapter adapter;
        final SpreadViewHolder holder;
        final int position;
        boolean stopDownload;
        int clickTime;

        SpreadItemClickListener(SpreadAdapter adapter, SpreadViewHolder holder, int position) {
            this.adapter = adapter;
            this.holder = holder;
            this.position = position;
            this.stopDownload = false;
            this.clickTime = 0;
        }

        public synchronized void onClick(View v) {
            // A visible bar means this tap stops the download.
            if (this.holder.progressView.getVisibility() == View.VISIBLE) {
                // The first stopping tap sends the remove broadcast; later taps only count until
                // clickTime passes 3. Trace: tap 1 broadcasts, taps 2 to 5 raise clickTime to 4,
                // and tap 6 broadcasts again and resets it. The bar is not hidden here but only at
                // the next bind.
                if (!this.stopDownload || this.clickTime > 3) {
                    this.stopDownload = true;
                    this.clickTime = 0;
                    App.executor.execute(new RemoveRunnable(this));
                    Toast.makeText(this.adapter.context, this.adapter.context.getString(R.string.stop_download), Toast.LENGTH_SHORT).show();
                } else {
                    this.clickTime++;
                }
                // Cleared on every stopping tap, so the next bind no longer forces the bar
                // visible.
                this.adapter.items.get(this.position).downloading = false;
                return;
            }
            this.stopDownload = false;
            this.clickTime = 0;
            this.adapter.startDownload(this.holder, this.position);
        }

        class RemoveRunnable
                implements Runnable {
            final SpreadItemClickListener listener;

            RemoveRunnable(SpreadItemClickListener listener) {
                this.listener = listener;
            }

            public void run() {
                Intent intent = new Intent("DouDouDownloadUrl.com.doudouflashlight.calculator.remove");
                // Runs on the executor and reads the item at this position when it runs, not when
                // queued. The extra carries the adapter position, while the download broadcast
                // carries the item's index field.
                intent.putExtra("downloadUrl", this.listener.adapter.items.get(this.listener.position).downloadUrl);
                intent.putExtra("position", this.listener.position);
                this.listener.adapter.context.sendBroadcast(intent);
            }
        }
    }

    final void startDownload(SpreadViewHolder holder, int position) {
        // An empty cached path means no finished file, so a download is requested; otherwise the
        // cached APK is installed at once and nothing is broadcast.
        String apkPath = DownLoadManagerService.getCachedApkPath(this.context, this.items.get(position).downloadUrl);
        if (TextUtils.isEmpty(apkPath)) {
            holder.progressView.setVisibility(View.VISIBLE);
            App.executor.execute(new Runnable() {
                public void run() {
                    // Until App.agreedToPolicy is set, the download service is started first, as a
                    // foreground service from Android O on, and the broadcast waits 700 ms. An
                    // interruption only prints the trace and the broadcast still goes out. The
                    // flag then stays set, so later requests skip this step.
                    if (!App.agreedToPolicy) {
                        Intent intent = new Intent(SpreadAdapter.this.context, DownLoadManagerService.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            SpreadAdapter.this.context.startForegroundService(intent);
                        } else {
                            SpreadAdapter.this.context.startService(intent);
                        }
                        try {
                            Thread.sleep(700L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        App.agreedToPolicy = true;
                    }
                    Intent intent = new Intent("com.teltenex.flashlight.download");
                    intent.putExtra("downloadUrl", SpreadAdapter.this.items.get(position).downloadUrl);
                    intent.putExtra("new", "yes");
                    intent.putExtra("position", SpreadAdapter.this.items.get(position).index);
                    SpreadAdapter.this.context.sendBroadcast(intent);
                }
            });

            Toast.makeText(this.context, R.string.is_downloading, Toast.LENGTH_SHORT).show();
            // Set on the main thread right after queueing, so any redraw shows the bar at zero
            // while the flag is set.
            this.items.get(position).downloading = true;
            StatService.onEvent(this.context, this.items.get(position).name, this.items.get(position).name);
            return;
        }
        DeviceUtils.installApk(this.context, apkPath);
    }

    /**
     * Only one position holds a progress value; calling this for another row drops the bar from
     * the previous one at the next bind unless that item is marked downloading.
     */
    public void setProgress(int position, float progress) {
        this.progressPosition = position;
        this.progress = progress;
        notifyDataSetChanged();
    }


    /**
     * Hides the bar for this row even when it matches progressPosition, but a downloading item
     * still shows it.
     */
    public void setPausedPosition(int pausedPosition) {
        this.cancelledPosition = pausedPosition;
        notifyDataSetChanged();
    }

    /**
     * Removes from the very list passed to the constructor, so that list must support
     * Iterator.remove.
     */
    public void removeCompleted() {
        Iterator<ItemModel> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().completed) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    public int getItemCount() {
        // Capped at five: with eight items only indices 0 to 4 are shown.
        return this.items.size() <= 5 ? this.items.size() : 5;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Marks the holder as not recyclable, so RecyclerView does not reuse it for another
        // position.
        viewHolder.setIsRecyclable(false);
        final SpreadViewHolder holder = (SpreadViewHolder) viewHolder;
        viewHolder.itemView.setTag(position);
        ItemModel item = this.items.get(position);
        Glide.with(this.context)
                .load(item.iconUrl)
                .into(holder.iconView);

        holder.nameView.setText(item.name);
        if (DeviceUtils.isAppInstalled(this.context, item.packageName)) {
            holder.hitView.setVisibility(View.VISIBLE);
        } else {
            holder.hitView.setVisibility(View.GONE);
        }
        // Later checks override earlier ones: the progress position shows its value,
        // cancelledPosition hides the bar, and a downloading item shows it again at zero.
        if (this.progressPosition == position) {
            holder.progressView.setVisibility(View.VISIBLE);
            holder.progressView.setProgress(this.progress);
        } else {
            holder.progressView.setProgress(0.0F);
            holder.progressView.setVisibility(View.GONE);
        }
        if (this.cancelledPosition == position) {
            holder.progressView.setProgress(0.0F);
            holder.progressView.setVisibility(View.GONE);
        }
        if (item.downloading) {
            holder.progressView.setVisibility(View.VISIBLE);
            holder.progressView.setProgress(0.0F);
        }
        // Replaces the click listener the holder set on itself in its constructor, so taps reach
        // SpreadItemClickListener instead.
        viewHolder.itemView.setOnClickListener(new SpreadItemClickListener(this, holder, position));
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_spread_item_layout_two, parent, false);
        v.setTag(viewType);
        return new SpreadViewHolder(v);
    }

    public SpreadAdapter(Context context, List<ItemModel> items) {
        this.context = context;
        this.items = items;
        if (items == null) {
            this.items = new ArrayList();
        }
        Iterator<ItemModel> iterator = this.items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().completed) {
                iterator.remove();
            }
        }
    }

    public class SpreadViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        public int position;
        public ImageView iconView;
        public ImageView hitView;
        public TextView nameView;

        public RectProgressView progressView;

        public SpreadViewHolder(View v) {
            super(v);
            this.iconView = v.findViewById(butterknife.R.id.icon);
            this.hitView = v.findViewById(R.id.hit);
            this.nameView = v.findViewById(R.id.name);
            this.progressView = v.findViewById(R.id.progress_view);

            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        public void onClick(View v) {
        }

        public boolean onLongClick(View v) {
            return false;
        }
    }
}
