/*
 * Shows an exit prompt with two image buttons. iv_no closes the dialog and finishes the host
 * activity along with the activities below it in the task that share its affinity. iv_yes stores
 * true under the rate_dialog key in the activity's private preferences, opens the app's store
 * listing and closes the dialog.
 */
package app.gallery.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;

public class ExitDialog extends DialogFragment {

    public Dialog dialog;
    public SharedPreferences preferences;

    @Override
    public Dialog onCreateDialog(Bundle paramBundle) {
        dialog = super.onCreateDialog(paramBundle);
        // Window features must be requested before setContentView adds content, hence this order.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Fully transparent, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_exit);
        Window window = this.dialog.getWindow();
        int i = ViewGroup.LayoutParams.MATCH_PARENT;
        // Full screen width, and only as tall as the layout.
        window.setLayout(i, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.preferences = getActivity().getPreferences(Context.MODE_PRIVATE);

        ImageView iv_yes = (ImageView)this.dialog.findViewById(R.id.iv_yes);
        ImageView iv_no = (ImageView)this.dialog.findViewById(R.id.iv_no);
        iv_no.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View paramView)
            {
                ExitDialog.this.dialog.dismiss();
                System.gc();
                ExitDialog.this.getActivity().finishAffinity();
                ExitDialog.this.getActivity().finish();
            }
        });
        iv_yes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View paramView)
            {
                SharedPreferences.Editor localEditor = ExitDialog.this.preferences.edit();
                // Written before the launch attempt, so the flag is stored even if no app can
                // handle the intent.
                localEditor.putBoolean("rate_dialog", true);
                localEditor.apply();
                try
                {
                    Intent localIntent = new Intent("android.intent.action.VIEW");
                    localIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=hd.photo.android.apps.gallery"));
                    ExitDialog.this.startActivity(localIntent);
                    // Reached only when startActivity did not throw; otherwise the exception is
                    // logged and this field keeps its value.
                    MyApplication.appOpenAdAllowed = false;
                }
                catch (Exception localException)
                {
                    localException.printStackTrace();
                }
                // Dismissed whether or not the store launch succeeded.
                ExitDialog.this.dialog.dismiss();
                System.gc();
            }
        });
        return this.dialog;
    }
}
