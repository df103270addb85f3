/*
 * An activity built on BaseActivity applies the app-wide night-mode flag and loads the default
 * shared preferences. On close or back press it shuts the vault down in three steps: it finishes
 * the activity stored in MyApplication.vaultActivity, runs the superclass back handling, and then
 * finishes itself. Each step has its own try/catch, so a failure in one, such as a null
 * vaultActivity, does not stop the steps after it.
 */
package hd.photo.android.apps.gallery.Vault;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import hd.photo.android.apps.gallery.MyApplication;

import androidx.appcompat.app.AppCompatDelegate;

import p4.BaseActivity;

public  class Vault_CustomPinActivity extends BaseActivity {

    /**
     * Assigned in onCreate. closeVault and onBackPressed both read it, so they depend on onCreate
     * having run first.
     */
    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Night mode is set before super.onCreate so the activity is created in the chosen mode: night
        // when nightMode is on, day otherwise.
        AppCompatDelegate.setDefaultNightMode(MyApplication.getInstance().nightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void closeVault() {
        // Both values of OnBackPress (default false) run the same three steps here. The flag only
        // changes behaviour in onBackPressed.
        if(preferences.getBoolean("OnBackPress", false)) {
            try {
                // If MyApplication.vaultActivity is null, this throws and the exception is caught,
                // so the back handling and finish below still run.
                MyApplication.vaultActivity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                MyApplication.vaultActivity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    @Override
    public void onBackPressed() {

        // Vault_Activity.shouldFinish is raised only when OnBackPress is true, before the vault
        // activity is finished. With the flag off, the same teardown runs without setting it.
        if(preferences.getBoolean("OnBackPress", false)) {
            Vault_Activity.shouldFinish = true;

            try {
                MyApplication.vaultActivity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                MyApplication.vaultActivity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
