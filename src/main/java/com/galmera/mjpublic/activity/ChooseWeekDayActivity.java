/*
 * Shows seven day entries; tapping one opens WeekContronlActivity for the device MAC this screen
 * received, passing that day's label and its number from 1 to 7.
 */
package com.galmera.mjpublic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galmera.mjpublic.R;

public class ChooseWeekDayActivity extends BaseActivity {

    private String mac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_day);
        goBack();
        setTitleName(R.string.choose_date);
        // MAC from the caller, forwarded unchanged; null if the extra is absent.
        mac = getIntent().getStringExtra("mac");
        findViewById(R.id.t_day_1).setOnClickListener(click);
        findViewById(R.id.t_day_2).setOnClickListener(click);
        findViewById(R.id.t_day_3).setOnClickListener(click);
        findViewById(R.id.t_day_4).setOnClickListener(click);
        findViewById(R.id.t_day_5).setOnClickListener(click);
        findViewById(R.id.t_day_6).setOnClickListener(click);
        findViewById(R.id.t_day_7).setOnClickListener(click);
    }

    /**
     * One listener serves all seven views and tells them apart by id. Each day's label comes from
     * a string resource and its number from its place, e.g. t_day_3 sends week_day_3 and 3.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(baseContext, WeekContronlActivity.class);
            intent.putExtra("mac", mac);
            // An id outside these seven cases still starts the screen, carrying only the mac
            // extra.
            switch (v.getId()) {
                case R.id.t_day_1:
                    intent.putExtra("week", getString(R.string.week_day_1));
                    intent.putExtra("num", 1);
                    break;
                case R.id.t_day_2:
                    intent.putExtra("week", getString(R.string.week_day_2));
                    intent.putExtra("num", 2);
                    break;
                case R.id.t_day_3:
                    intent.putExtra("week", getString(R.string.week_day_3));
                    intent.putExtra("num", 3);
                    break;
                case R.id.t_day_4:
                    intent.putExtra("week", getString(R.string.week_day_4));
                    intent.putExtra("num", 4);
                    break;
                case R.id.t_day_5:
                    intent.putExtra("week", getString(R.string.week_day_5));
                    intent.putExtra("num", 5);
                    break;
                case R.id.t_day_6:
                    intent.putExtra("week", getString(R.string.week_day_6));
                    intent.putExtra("num", 6);
                    break;
                case R.id.t_day_7:
                    intent.putExtra("week", getString(R.string.week_day_7));
                    intent.putExtra("num", 7);
                    break;
            }

            // Started without asking for a result, so this screen stays in the back stack for
            // picking another day.
            startActivity(intent);
        }
    };
}
