package com.teltenex.flashlight.lifeServices;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltenex.flashlight.R;

/** One dream interpretation, handed over as the "newDream" extra: its title (detail) and text (tip). */
public class DreamDetailsActivity extends Activity implements View.OnClickListener {
    TextView tvDreamTitle;
    TextView tvDes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_layout_dream_details);
        tvDreamTitle = (TextView) findViewById(R.id.tv_dream_title);
        tvDes = (TextView) findViewById(R.id.tv_des);
        findViewById(R.id.img_back).setOnClickListener(this);
        FortuneInfo dream = (FortuneInfo) getIntent().getSerializableExtra("newDream");
        if (dream != null) {
            tvDreamTitle.setText(dream.getDetail());
            tvDes.setText(dream.getTip());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
            finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
        }
    }
}
