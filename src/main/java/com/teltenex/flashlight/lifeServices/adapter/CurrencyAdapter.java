/*
 * Lists currency items, each row showing the item's code, its name and a flag looked up from the
 * code, and hands the tapped CodeItem to a ResultCallback. The adapter keeps the list it was
 * given, so rows follow changes made to that list once the adapter is notified.
 */
package com.teltenex.flashlight.lifeServices.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.CodeItem;
import app.model.ResultCallback;
import app.util.CountryFlags;

import com.teltenex.flashlight.R;

import java.util.List;

public class CurrencyAdapter extends RecyclerView.Adapter<CurrencyAdapter.CurrencyHolder> {
    private Context context;
    /**
     * May be null, in which case getItemCount reports no rows.
     */
    private List<CodeItem> currencies;
    private ResultCallback listener;

    class CurrencyHolder extends RecyclerView.ViewHolder {
        public TextView codeText;
        public ImageView flag;
        public TextView nameText;

        public CurrencyHolder(View itemView) {
            super(itemView);
            this.flag = (ImageView) itemView.findViewById(R.id.national_flag);
            this.codeText = (TextView) itemView.findViewById(R.id.code);
            this.nameText = (TextView) itemView.findViewById(R.id.name);
        }
    }

    public CurrencyAdapter(Context context, List<CodeItem> currencies, ResultCallback listener) {
        this.context = context;
        this.currencies = currencies;
        this.listener = listener;
    }

    public void onBindViewHolder(CurrencyHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.codeText.setText(this.currencies.get(position).getCode());
        holder.nameText.setText(this.currencies.get(position).getName());
        // The flag is looked up by the currency code, not by the name.
        int res = CountryFlags.getCountryFlagId(this.context, this.currencies.get(position).getCode());
        // A result of 0 means no flag resource exists, and the flag view is then cleared.
        if (res != 0) {
            holder.flag.setBackgroundResource(res);
        } else {
            holder.flag.setBackgroundResource(0);
        }
        // A new listener is set on every bind and captures this bind's position, so a recycled row
        // reports the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CurrencyAdapter.this.listener.onResult(CurrencyAdapter.this.currencies.get(position));
            }
        });
    }

    /**
     * Rows are inflated with the adapter's context rather than the parent's.
     */
    public CurrencyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CurrencyHolder(LayoutInflater.from(this.context).inflate(R.layout.life_currency_select_two, parent, false));
    }

    public int getItemCount() {
        return this.currencies != null ? this.currencies.size() : 0;
    }
}
