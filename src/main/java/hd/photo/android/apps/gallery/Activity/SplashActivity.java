/*
 * Launch screen that applies the saved theme and measures the status bar height once per process.
 * After 200 ms it opens the screen chosen by the stored "AppScreenOpen" count: 0 opens
 * DateActivity, 1 opens PhotosActivity and 2 opens VideosActivity. While
 * MyApplication.dateScreenPending is true, each check reposts itself every 1800 ms instead of
 * leaving. Any other count schedules nothing and leaves the splash on screen.
 */
package hd.photo.android.apps.gallery.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.TextView;

import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

public class SplashActivity extends AppCompatActivity {

    // Every check below is posted here, so onDestroy drops the ones still waiting.
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The mode is applied before super.onCreate, using the same mapping as MyApplication.
        if (MyApplication.getInstance().nightMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        try {
            // The flag is set before setContentView so the splash is drawn without the status bar.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        try {
            // Zero means not measured yet. The value is static, so later screens reuse it for the
            // rest of the process. If the platform has no such dimension, the result stays 0 and
            // is measured again on the next launch.
            if(MyApplication.statusBarHeight == 0) {
                try {
                    MyApplication.statusBarHeight = MyApplication.getStatusBarHeight(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored count defaults to 1 when it was never saved, so a first launch goes to
        // PhotosActivity.
        if (MyApplication.getAppScreenOpenCount(this)==0) {
            final Intent intent = new Intent(this, DateActivity.class);
            TextView textview = findViewById(R.id.tv_version);
            textview.setText("Version 2.0.0");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The runnable reposts itself, so the target starts after 200 ms at the
                    // earliest, or 200 + n×1800 ms after n checks that found the flag set. For
                    // example, if the flag clears between the first and second check, the target
                    // starts at 2000 ms.
                    if (!MyApplication.dateScreenPending) {
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        handler.postDelayed(this, 1800);
                    }
                }
            }, 200);
        } else if (MyApplication.getAppScreenOpenCount(this)==1) {
            final Intent photosIntent = new Intent(this, PhotosActivity.class);
            TextView textview = findViewById(R.id.tv_version);
            textview.setText("Version 2.0.0");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!MyApplication.dateScreenPending) {
                        startActivity(photosIntent);
                        finish();
                    }
                    else
                    {
                        handler.postDelayed(this, 1800);
                    }
                }
            }, 200);
        } else if (MyApplication.getAppScreenOpenCount(this)==2) {
            final Intent videosIntent = new Intent(this, VideosActivity.class);
            TextView textview = findViewById(R.id.tv_version);
            textview.setText("Version 2.0.0");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!MyApplication.dateScreenPending) {
                        startActivity(videosIntent);
                        finish();
                    }
                    else
                    {
                        handler.postDelayed(this, 1800);
                    }
                }
            }, 200);
        }
    }

    @Override
    protected void onDestroy() {
        // A null token matches every pending runnable of this handler, including a check that
        // keeps reposting itself.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
