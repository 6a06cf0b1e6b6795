package com.prisanex.monkeywallpaper.wallpaperhd;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The screen that uptime's first button opens once the rating offer is spent and the proc rule
 * names no store link.
 */
public class naples extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.app_name);
        setContentView(text);
    }
}
