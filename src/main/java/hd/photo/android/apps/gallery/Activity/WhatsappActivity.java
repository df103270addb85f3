/*
 * Hosts a two-page swipeable screen whose pages are two status-list fragments, with a custom tab
 * bar kept in step with the pager. Tapping a tab only moves the pager, and every page change
 * retints the tab icons, so both paths meet in the page-change listener. The pager adapter creates
 * both fragments and keeps the activity's two fragment fields pointing at the instances actually
 * on screen, which onResume relies on to refresh the second page. The back controls finish the
 * activity, one icon launches an external app by package name, and a native ad is placed into its
 * container at the end of setup.
 */
package hd.photo.android.apps.gallery.Activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.status.WhatsappStatusFragment;

import hd.photo.android.apps.gallery.MyApplication;
import hd.photo.android.apps.gallery.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import ads.AdManager;

import androidx.fragment.app.FragmentPagerAdapter;

public class WhatsappActivity extends AppCompatActivity {


    /**
     * Page 1 fragment; the adapter reassigns it so it refers to the instance actually shown, which
     * is the one onResume reloads.
     */
    public WhatsappStatusFragment savedStatusFragment;
    public ViewPager viewPager;
    public TextView backText;
    public ImageView whatsappIcon;
    /**
     * Page 0 fragment, kept current by the adapter in the same way as savedStatusFragment.
     */
    public WhatsappStatusFragment statusFragment;
    public ImageView backIcon;

    public LinearLayout tab1Layout,tab2Layout;
    public ImageView tab1Icon,tab2Icon;
    public TextView tab1Text,tab2Text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // apply the saved night mode setting
        if (MyApplication.getInstance().nightMode)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // The night mode default is chosen before super.onCreate and setContentView, so the layout
        // is inflated under it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp);
        viewPager = findViewById(R.id.viewpager);
        tab1Layout = findViewById(R.id.lv_tab1);
        tab2Layout = findViewById(R.id.lv_tab2);
        tab1Icon = findViewById(R.id.iv_tab1);
        tab2Icon = findViewById(R.id.iv_tab2);
        tab1Text = findViewById(R.id.tv_tab1);
        tab2Text = findViewById(R.id.tv_tab2);
        backText = findViewById(R.id.tv_back);
        backIcon = findViewById(R.id.iv_back);
        whatsappIcon = findViewById(R.id.iv_whatsapp);
        // The adapter's constructor assigns both fragment fields, so they are non-null from here
        // on.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The selected page's icon is tinted transparent and the other black; for example,
                // selecting page 1 gives tab1 black and tab2 transparent. Any other position
                // returns early and skips the text colours below.
                switch (position) {
                    case 0:
                        // Image tint lists exist only from API 21, so older devices keep their
                        // icons untinted.
                        if (Build.VERSION.SDK_INT >= 21) {
                            tab1Icon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.transparent)));
                            tab2Icon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
                        }
                        break;
                    case 1:
                        if (Build.VERSION.SDK_INT >= 21) {
                            tab1Icon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));

                            tab2Icon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.transparent)));
                        }
                        break;
                    default:
                        return;
                }
                // Both labels get the same colour, so only the icons mark the selected tab.
                tab1Text.setTextColor(getResources().getColor(R.color.black));
                tab2Text.setTextColor(getResources().getColor(R.color.black));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });




        // The listener fires only when the page changes, not for the initial page 0, so the first
        // tab's selected tint is applied here by hand.
        if (Build.VERSION.SDK_INT >= 21) {
            tab1Icon.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.transparent)));
        }


        // Tab clicks only move the pager; the tint update then comes from onPageSelected.
        tab1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        tab2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        whatsappIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Returns null when the package is absent or has no launcher activity; every
                    // failure path shows the same toast.
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                    if (intent != null) {
                        try {
                            startActivity(intent);
                            // The application flag is cleared only after startActivity returns
                            // without throwing.
                            MyApplication.appOpenAdAllowed = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Whatsapp not installed!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Whatsapp not installed!", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Whatsapp not installed!", Toast.LENGTH_SHORT).show();
                }
            }
        });


        AdManager.showNativeAd(this, findViewById(R.id.lv_nativeads));
    }


    @Override
    public void onResume() {
        super.onResume();

        // Together the two tests reduce to the current page being 1, so only the second page
        // reloads when the user returns to this screen; any error is only logged.
        if (viewPager.getCurrentItem() != 0 && viewPager.getCurrentItem() == 1) {
            try {
                savedStatusFragment.loadStatuses();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * pageCount 2 matches the two tabs and the page indices 0 and 1 used above. Each new instance
     * replaces both fragment fields, and each page the pager shows sets its field again, since a
     * re-created screen shows the fragments the system restored.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public int pageCount = 2;

        public TabPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
            // The constructor flag is the only difference between the two page instances: false
            // for page 0, true for page 1.
            statusFragment = new WhatsappStatusFragment(false);
            savedStatusFragment = new WhatsappStatusFragment(true);
        }


        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the manager holds no fragment for that
            // page, so after the activity is re-created these constructor instances may go unused.
            return position == 0 ? statusFragment : savedStatusFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            WhatsappStatusFragment fragment = (WhatsappStatusFragment) super.instantiateItem(container, position);
            if (position == 0) statusFragment = fragment;
            else savedStatusFragment = fragment;
            return fragment;
        }
    }
}
