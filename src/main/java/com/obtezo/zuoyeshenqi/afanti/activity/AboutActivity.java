/*
 * Shows a one-row list with the version string from resources and sends taps on it to
 * AboutItemClickListener. A version check through UpdateChecker starts as soon as the screen is
 * created.
 */
package com.obtezo.zuoyeshenqi.afanti.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obtezo.zuoyeshenqi.afanti.network.UpdateChecker;
import com.obtezo.zuoyeshenqi.afantix.R;

/**
 * About the app: shows the version and checks for a newer one.
 */
public class AboutActivity extends BaseActivity {
    private ListView aboutList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before findViewById, or lvAbout would not be found.
        setContentView(R.layout.activity_about);
        setTitleWithBackButton("关于");
        aboutList = (ListView) findViewById(R.id.lvAbout);
        String[] items = {"当前版本：" + getString(R.string.version)};
        aboutList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
        aboutList.setOnItemClickListener(new AboutItemClickListener(this));
        new UpdateChecker(this).checkVersion();
    }
}
