/*
 * Shows a list of countries, each with its name and code, read from the JSON text that
 * CountryDataSource supplies. After inflation, onFinishInflate fills the country list before it
 * builds the adapter, because the adapter reads that list on every call. Tapping a row passes its
 * Country to the registered listener and then clears input on the AccountView container. For that
 * reason setContainer must be called before the user can tap.
 */
package com.teltenex.accounts.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.account.AccountView;
import app.account.Country;
import app.common.CountryDataSource;
import com.teltenex.flashlight.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountrySelectView extends LinearLayout {

    private final static String TAG = "CountrySelectView";

    private AccountView container;
    private Context context;
    private List<Country> countries;
    private ListView listView;
    private CountryAdapter adapter;
    private TextView titleView;
    private OnCountryItemClickListener listener;

    public interface OnCountryItemClickListener {
        void onCountrySelected(Country country);
    }

    public void setOnCountryItemClickListener(OnCountryItemClickListener listener) {
        this.listener = listener;
    }

    private void notifyCountrySelected(Country country) {
        if (listener != null) {
            listener.onCountrySelected(country);
        }
        container.clearInput();
    }

    /**
     * Expects an array of objects with string keys name, code and pattern, e.g.
     * [{"name":"A","code":"1","pattern":"p"}] adds one Country. getString throws on a missing key,
     * which ends the parse with the earlier entries already added.
     */
    private void parseCountries(String countriesJSON) throws JSONException {
        JSONArray array = new JSONArray(countriesJSON);
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            countries.add(new Country(item.getString("name"), item.getString("code"), item.getString("pattern")));
        }
    }

    private void loadCountries() {
        // The list is created before parsing so the adapter's getCount works even when parsing
        // fails and nothing is added.
        if (this.countries == null) {
            this.countries = new ArrayList<Country>();
        }
        String countryJSON = CountryDataSource.getCountryJson(getContext());
        try {
            parseCountries(countryJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        this.titleView = (TextView) findViewById(R.id.accounts_top_title);
        this.titleView.setText(R.string.accounts_select_countrys_top_title);
        this.listView = (ListView) findViewById(R.id.accounts_select_country_list);

        this.adapter = new CountryAdapter();
        this.listView.setAdapter(this.adapter);
    }

    public void handleNoCountries() {
    }

    public void setContainer(AccountView container) {
        this.container = container;
        // Checks the raw source text, not the parsed list, so handleNoCountries runs only when the
        // JSON is null or empty, not when parsing failed.
        if (TextUtils.isEmpty(CountryDataSource.getCountryJson(getContext()))) {
            handleNoCountries();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.context = getContext();
        this.loadCountries();
        // initViews runs after super.onFinishInflate, so the title and list children from the
        // layout can be found.
        this.initViews();
    }

    public CountrySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    class CountryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return countries.size();
        }

        @Override
        public Object getItem(int position) {
            return countries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The list position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is given; a recycled row reuses the
            // ViewHolder in its tag instead of calling findViewById again.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.account_country_item_view, parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.accounts_country_name);
                holder.codeView = (TextView) convertView.findViewById(R.id.accounts_country_code);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Country country = countries.get(position);
            holder.nameView.setText(country.getName().trim());
            holder.codeView.setText(country.getCode().trim());
            // The click listener is replaced on every bind because a recycled row may now show a
            // different country.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyCountrySelected(country);
                }
            });
            return convertView;
        }
    }

    class ViewHolder {
        TextView nameView;
        TextView codeView;
    }
}
