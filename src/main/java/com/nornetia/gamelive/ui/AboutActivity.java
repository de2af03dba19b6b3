/*
 * About screen that fills its text views with a fixed version label and string resources for the
 * description, web and social-media info, then sets the shared title.
 */
package com.nornetia.gamelive.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.belromex.game.latale.R;
import com.nornetia.gamelive.base.BaseActivity;

public class AboutActivity extends BaseActivity {
    private TextView descriptionView;
    private TextView versionInfoView;
    private TextView webInfoView;
    private TextView sinaInfoView;
    private TextView tencentInfoView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The lookups assume the layout in use contains these ids. A missing id returns null, and
        // the following setText calls would throw.
        descriptionView = (TextView)findViewById(R.id.description);
        
        versionInfoView = (TextView)findViewById(R.id.gl_version_info);
        webInfoView = (TextView)findViewById(R.id.gl_web_info);
        sinaInfoView = (TextView)findViewById(R.id.gl_sina_info);
        tencentInfoView = (TextView)findViewById(R.id.gl_tencent_info);
        
        // The version label is hard-coded here rather than read from a resource.
        versionInfoView.setText("GameLive V.0.0.1.8");
        // The four leading spaces indent the first line of the description.
        descriptionView.setText("    " + getString(R.string.gl_about_description));
        tencentInfoView.setText(R.string.gl_about_tencent_blog);
        sinaInfoView.setText(R.string.gl_about_sina_blog);
        webInfoView.setText(R.string.gl_about_web);
        
        // titleView is a field inherited from BaseActivity.
        titleView.setText(R.string.gl_about);
	}
}
