/*
 * Shows purchasable PurchaseItem cards in a RecyclerView and writes the selected card's price into
 * a TextView owned by the caller. Selection lives in each item's selected flag. A click or
 * selectDefault() clears every flag, sets one, updates the price text and redraws all rows.
 * getSelectedCard() reads the first flagged item back.
 */
package app.vip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teltenex.flashlight.R;

import java.util.List;

import model.PurchaseItem;
import pay.CommonUtils;

public class VipCardAdapter extends RecyclerView.Adapter<VipCardAdapter.CardViewHolder> {

    private Context context;
    private TextView priceView;
    private List<PurchaseItem> cards;

    public VipCardAdapter(Context context, List<PurchaseItem> cards, TextView priceView) {
        this.context = context;
        this.cards = cards;
        this.priceView= priceView;
    }

    /**
     * Returns the first item with its flag set, or null when the list is null or nothing is
     * selected.
     */
    public PurchaseItem getSelectedCard() {
        if(cards!=null){
            for(PurchaseItem card:cards){
                if(card.selected){
                    return card;
                }
            }
        }
        return null;
    }

    @NonNull
    @Override
    public VipCardAdapter.CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VipCardAdapter.CardViewHolder(LayoutInflater.from(context).inflate(R.layout.horizontal_manify_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VipCardAdapter.CardViewHolder holder, int position) {
        PurchaseItem item = cards.get(position);
        Glide.with(context).load(item.image).placeholder(R.drawable.vip_card).into(holder.cardImage);
        holder.titleView.setText(item.title);
        // The selected card is drawn at full scale with a highlighted title and background. Others
        // shrink to 86 percent with black text on a transparent background. Both branches set
        // every property, so reused holders don't keep old styling.
        if(item.selected){
            holder.cardImage.setScaleX(1f);
            holder.cardImage.setScaleY(1f);
            holder.titleView.setTextColor(0xFFFF8383);
            holder.titleView.setBackgroundResource(R.drawable.vip_text_shape);
        }else{
            holder.cardImage.setScaleX(0.86f);
            holder.cardImage.setScaleY(0.86f);
            holder.titleView.setTextColor(Color.BLACK);
            holder.titleView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the already selected card changes nothing.
                if(item.selected)return;
                for(PurchaseItem card:cards){
                    card.selected=false;
                }
                item.selected=true;
                // Prices are stored in hundredths: a price of 1990 becomes 19.9 before formatting.
                // It then gets a fullwidth currency sign in front and the vip_2 string after.
                String price = "\uFFE5" + CommonUtils.formatPrice(item.price / 100f) + " " +context.getString(R.string.vip_2);
                priceView.setText(price);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Selects the first card when there is any. With an empty or null list, it shows the vip_7
     * text in the price view instead.
     */
    public void selectDefault(){
        if(getItemCount()>0){
            for(PurchaseItem card:cards){
                card.selected=false;
            }
            PurchaseItem item = cards.get(0);
            item.selected=true;
            String price = "\uFFE5" + CommonUtils.formatPrice(item.price / 100f) + " " +context.getString(R.string.vip_2);
            priceView.setText(price);
            notifyDataSetChanged();
        }else{
            priceView.setText(context.getString(R.string.vip_7));
        }
    }

    @Override
    public int getItemCount() {
        return cards != null ? cards.size() : 0;
    }

    class CardViewHolder extends  RecyclerView.ViewHolder {
        ImageView cardImage;
        TextView titleView;
        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            cardImage = itemView.findViewById(R.id.item_card);
            titleView=itemView.findViewById(R.id.item_title);
        }
    }
}
