package com.teltenex.flashlight.lifeServices;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.teltenex.flashlight.R;
import com.teltenex.flashlight.lifeServices.adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 星座运势: the fortune of the chosen sign for today, tomorrow, the week, the month and the year,
 * one HoroscopeFortuneFragment a page; the fragments read the sign from {@link #selectedSign}.
 */
public class HoroscopeFortuneActivity extends FragmentActivity implements View.OnClickListener {
    /** The sign whose fortune the pages ask for, e.g. "白羊座". */
    public static String selectedSign = "白羊座";

    TextView tvTitle;
    Spinner signChoose;
    ViewPager viewPager;
    List<HoroscopeFortuneFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_layout_horoscope_fortune);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        signChoose = (Spinner) findViewById(R.id.sign_choose);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        findViewById(R.id.img_back).setOnClickListener(this);
        if (getIntent().hasExtra("title")) {
            tvTitle.setText(getIntent().getStringExtra("title"));
        }
        selectedSign = (String) signChoose.getSelectedItem();
        int[] periods = {R.string.today, R.string.tomorrow, R.string.week, R.string.month1, R.string.year1};
        for (int period : periods) {
            fragments.add(new HoroscopeFortuneFragment().withHoroscope(getString(period)));
        }
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOffscreenPageLimit(fragments.size());
        signChoose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String sign = (String) signChoose.getSelectedItem();
                if (sign.equals(selectedSign)) {
                    return;
                }
                selectedSign = sign;
                // The page shown asks again for the new sign; the others ask when shown. The pages
                // are the pager's, which after a rotation are the restored ones, not the list's.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    ((HoroscopeFortuneFragment) fragment).tryLoadData(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
            finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
        }
    }
}
