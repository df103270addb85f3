/*
 * Shows a poster image loaded with Glide from MyApplication.posterUrl, plus two actions. Close
 * goes through the back-press dispatcher. Update opens MyApplication.updateUrl in an external
 * viewer and then clears the shared MyApplication.appOpenAdAllowed flag.
 */
package hd.photo.android.apps.gallery.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

public class MoreActivity extends AppCompatActivity {
    public ImageView posterImage;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        posterImage = findViewById(R.id.iv_poster);
        try {
            // If building or starting the Glide request throws, the exception is only logged and
            // the screen stays open with an empty poster view.
            Glide.with(MoreActivity.this).load(MyApplication.posterUrl).into(posterImage);
        }catch (Exception e){
            e.printStackTrace();
        }
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through the dispatcher lets any registered back callbacks run first
                // before the activity's default back handling finishes it.
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
        findViewById(R.id.tv_updatebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MyApplication.updateUrl)));
                    // The flag is cleared only after startActivity returns; if no app can handle
                    // the URL, the exception skips this line and the flag keeps its value.
                    MyApplication.appOpenAdAllowed = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
