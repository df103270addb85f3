/*
 * Decodes the image named by the intent into one Bitmap field that both buttons work on, and
 * builds the screen in code: the image sits above a bar with two equal buttons. Rotate replaces
 * the bitmap and its display. Save writes the bitmap out and closes the activity only when the
 * write succeeds.
 */
package hd.photo.android.apps.gallery.PhotoEditer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Plain photo editor started with the extra "selectedImage" (a file path). Rotate turns the image
 * a quarter turn clockwise per tap; Save writes the result as a new file beside the original and
 * hands it to the media scanner so the folder's list shows it.
 */
public class EditImageActivity extends AppCompatActivity implements View.OnClickListener {
    public String imagePath;
    /**
     * Replaced by each rotation; Save writes whatever it holds at that moment.
     */
    public Bitmap bitmap;
    public ImageView imageView;
    public Button rotateButton, saveButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getIntent().getStringExtra("selectedImage");
        // The file is decoded at full size, with no sampling.
        bitmap = BitmapFactory.decodeFile(imagePath);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        // Height 0 with weight 1 lets the image take all the height the button bar leaves.
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        rotateButton = new Button(this);
        rotateButton.setText("Rotate");
        rotateButton.setOnClickListener(this);
        // Both buttons have weight 1, so they share the bar's width equally.
        bar.addView(rotateButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        saveButton = new Button(this);
        saveButton.setText("Save");
        saveButton.setOnClickListener(this);
        bar.addView(saveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        if (v == rotateButton) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            // A new bitmap is built with width and height swapped, e.g. 4000x3000 becomes
            // 3000x4000; four taps return to the original orientation.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            imageView.setImageBitmap(bitmap);
        } else if (v == saveButton) {
            // "IMG_1.jpg" is saved as "IMG_1_<time>.jpg" in the same folder; PNG stays PNG.
            int dot = imagePath.lastIndexOf(".");
            String extension = imagePath.substring(dot);
            File output = new File(imagePath.substring(0, dot) + "_" + System.currentTimeMillis() + extension);
            try {
                FileOutputStream out = new FileOutputStream(output);
                // Only an extension of .png, in any case, selects PNG; quality 100 matters only
                // for JPEG.
                bitmap.compress(extension.equalsIgnoreCase(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                // Null MIME types let the scanner infer the type from the file name.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{output.getAbsolutePath()}, null, null);
                Toast.makeText(getApplicationContext(), "Saved " + output.getName(), Toast.LENGTH_SHORT).show();
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
