/*
 * Full-screen notice screen whose wording is chosen by the boolean extra "getNotificationType".
 * True shows update texts and hides the subtitle; false shows the general notification texts with
 * the subtitle visible. The body text and the button's target URL both come from the shared
 * MyApplication.notificationData. The back key is swallowed, so the button is the screen's way
 * forward.
 */
package hd.photo.android.apps.gallery.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;

import androidx.appcompat.app.AppCompatActivity;

public class Notification1Activity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The fullscreen flag is set before super.onCreate and setContentView, so the window
            // is laid out without the status bar from the start.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        // A missing extra reads as false, which selects the general notification texts below.
        boolean isUpdate = getIntent().getBooleanExtra("getNotificationType", false);
        TextView subText = findViewById(R.id.tv_subtext);
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_subtitle = findViewById(R.id.tv_subtitlemain);
        TextView tv_updatebtn = findViewById(R.id.tv_updatebtn);
        if(isUpdate){
            tv_title.setText("Important Update Avalible");
            tv_updatebtn.setText("Update Now");
            tv_subtitle.setVisibility(View.GONE);
        }else{
            tv_title.setText("Important Notification");
            tv_updatebtn.setText("Download New App");
            tv_subtitle.setVisibility(View.VISIBLE);
        }

        // With no shared data, the body keeps the text from the layout.
        if (MyApplication.notificationData != null) {
            subText.setText(MyApplication.notificationData.message);
        }
        tv_updatebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches open the same notificationData.url; only the labels chosen above
                // differ between the two modes.
                if(isUpdate){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MyApplication.notificationData.url)));
                }
                else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MyApplication.notificationData.url)));
                }

            }
        });
    }

    /**
     * Empty override: the system back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
