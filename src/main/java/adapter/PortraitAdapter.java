package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltenex.flashlight.R;

/** The preset head portraits to pick from, by their drawable names; a tap reports the position. */
public class PortraitAdapter extends RecyclerView.Adapter<PortraitAdapter.PortraitHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private final String[] names;
    private OnItemClickListener listener;

    public PortraitAdapter(Context context, String[] names) {
        this.context = context;
        this.names = names;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public PortraitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.account_portrait_item, parent, false);
        return new PortraitHolder(view);
    }

    @Override
    public void onBindViewHolder(PortraitHolder holder, final int position) {
        holder.image.setImageResource(context.getResources().getIdentifier(names[position], "drawable",
                context.getPackageName()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    static class PortraitHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        PortraitHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.account_portrait_image);
        }
    }
}
