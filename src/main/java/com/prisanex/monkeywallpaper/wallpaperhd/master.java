package com.prisanex.monkeywallpaper.wallpaperhd;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

/**
 * Shown before an ad that has a delay: it shows the "springer" text and, once "suday"
 * milliseconds have passed, returns RESULT_OK so that the opener shows the waiting ad. Left
 * earlier, it returns the default RESULT_CANCELED.
 */
public class master extends Activity {
    private final Handler handler = new Handler();
    private final Runnable done = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("springer"));
        setContentView(text);
        handler.postDelayed(done, getIntent().getLongExtra("suday", 0));
    }
}
