/*
 * Shows one product whose details arrive as Intent extras: the title, an image slider built from a
 * gallery string, and an HTML description in a WebView. The description is drawn once untranslated
 * and again whenever the translation listener reports back. On creation it also picks one native
 * or banner ad source from the Constant flags and shows a preloaded interstitial kept in
 * MyApplication. getData must run before setupToolbar, renewItems and displayData, and
 * initComponent before displayData, because those read the fields and views the first two set. The
 * install button forwards the archive fields to ActivityInstall.
 */
package com.quadavio.houses.mcpe.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.quadavio.houses.mcpe.R;
import com.quadavio.houses.mcpe.adapters.SliderAdapterExample;
import com.quadavio.houses.mcpe.ads.NativeTemplateStyle;
import com.quadavio.houses.mcpe.ads.TemplateView;
import com.quadavio.houses.mcpe.models.SliderItem;
import com.quadavio.houses.mcpe.utilities.Constant;
import com.quadavio.houses.mcpe.utilities.RateThisApp;
import com.quadavio.houses.mcpe.utilities.TranslateAPI;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivityProductDetail extends AppCompatActivity {

    /**
     * Filled by getData from Intent extras, and null when an extra is absent; item_gallery must be
     * present, since renewItems splits it without a null check.
     */
    private String product_name, product_description, item_gallery,  item_archive_file, product_image, size_archive_file, product_status;
    long product_id;
    FrameLayout nativeAdContainer;
    ImageView icLoadAd;
    /**
     * Body markup that displayData wraps into a page; it stays null until the translation listener
     * or the fallback at the end of onCreate sets it.
     */
    String htmlText;
    //AppLovin MAX native

    private MaxNativeAdLoader nativeAdLoader;
    /**
     * Last MAX native ad put on screen, held so that a newer load or onDestroy can destroy it.
     */
    private MaxAd maxNativeAd;
    //native....
    NativeAd nativeAd;
    TemplateView template;
    WebView txt_product_description;
    TextView txt_product_name;
    Button btn_install;

    //slider
    private SliderAdapterExample mSliderAdapter;

    /**
     * Whichever AdMob interstitial showInter picked last.
     */
    public InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

        SliderView sliderView = findViewById(R.id.imageSliderAPD);
        sliderView.getPagerIndicator().setId(View.generateViewId());

        sliderView.setId(R.id.imageSliderAPD);
        template = findViewById(R.id.my_template_product_detail);
        nativeAdContainer = findViewById(R.id.native_ad_layout_product_detail);
        icLoadAd=findViewById(R.id.ic_load_ad);


        mSliderAdapter = new SliderAdapterExample(this);

        sliderView.setSliderAdapter(mSliderAdapter);

        sliderView.setIndicatorAnimation(IndicatorAnimationType.SWAP);
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        sliderView.setAutoCycleDirection(2);

        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        // Each slide stays three seconds before the slider advances on its own.
        sliderView.setScrollTimeInSec(3);
        sliderView.setAutoCycle(true);
        sliderView.startAutoCycle();

        sliderView.setOnIndicatorClickListener(position -> Log.i("GGG", "onIndicatorClicked: " + sliderView.getCurrentPagePosition()));
        //Load native
        showNativeAd();
        // getData fills the fields the toolbar title and slider read, and translateDescription
        // comes after initComponent because both listener outcomes call displayData, which writes
        // into the views initComponent looks up.
        getData();
        initComponent();
        translateDescription();
        setupToolbar();
        renewItems(sliderView);

        RateThisApp.onCreate(this);
        // If the condition is satisfied, "Rate this app" dialog will be shown
        RateThisApp.showRateDialogIfNeeded(this);
        RateThisApp.init(new RateThisApp.Config(1, 1));
        //Ads...
         showInter();
         //html...
        if(htmlText==null){
            htmlText= product_description;
            displayData();
        }

    }

    //show Inter ads.......................................
    private void showInter() {
        // Six sources are tried in a fixed order, AdMob before MAX for each of the general,
        // install and button placements, and only the first available one is shown. An AdMob ad
        // qualifies just by being non-null, while a MAX ad must also report isReady; when nothing
        // qualifies, only a log line is written.
        if (Constant.isAdmobInterAd && MyApplication.getInstance().mInterstitialAd != null ) {
            mInterstitialAd=MyApplication.getInstance().getInterAd();
            mInterstitialAd.show(ActivityProductDetail.this);
        } else if (Constant.isMaxInterAd && MyApplication.getInstance().maxInterstitialAd != null && MyApplication.getInstance().maxInterstitialAd.isReady()) {
            MyApplication.getInstance().maxInterstitialAd.showAd();
        } else if (Constant.isAdmobInterInstallAd && MyApplication.getInstance().mInterstitialInstallAd != null ) {
            mInterstitialAd=MyApplication.getInstance().getInterInstallAd();
            mInterstitialAd.show(ActivityProductDetail.this);
        } else if (Constant.isMaxInterInstallAd && MyApplication.getInstance().maxInterstitialInstallAd != null && MyApplication.getInstance().maxInterstitialInstallAd.isReady()) {
            MyApplication.getInstance().maxInterstitialInstallAd.showAd();
        } else if (Constant.isAdmobInterBtnAd &&  MyApplication.getInstance().mInterstitialBtnAd != null) {
            mInterstitialAd=MyApplication.getInstance().getInterBtnAd();
            mInterstitialAd.show(ActivityProductDetail.this);
        }else if (Constant.isMaxInterBtnAd && MyApplication.getInstance().maxInterstitialBtnAd != null && MyApplication.getInstance().maxInterstitialBtnAd.isReady()) {
            MyApplication.getInstance().maxInterstitialBtnAd.showAd();
        }
        else {
            Log.d("INFO", "Inter Ads not ready!");
        }
    }


    /**
     * The Up arrow enabled here is handled in onOptionsItemSelected, and the title is
     * product_name, so it is null when the title extra was missing.
     */
    public void setupToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(product_name);
        }
    }

    public void getData(){
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent.
        product_id = intent.getLongExtra("product_id", 0);
        product_name = intent.getStringExtra("title");
        product_description = intent.getStringExtra("product_description");
        item_archive_file = intent.getStringExtra("item_archive_file");
        item_gallery = intent.getStringExtra("item_gallery");

        product_image = intent.getStringExtra("image");
        size_archive_file = intent.getStringExtra("size_archive_file");
        product_status = intent.getStringExtra("product_status");
    }

    public void initComponent(){
        txt_product_name = findViewById(R.id.product_name);
        txt_product_description = findViewById(R.id.product_description);
        btn_install = findViewById(R.id.btn_install);
    }

    public void renewItems(View view) {
        //imageSlder
        String sliderBaseURL_Store = "https://files.example/dddkuuo8ipedp89789009sadfg//upload/product/";
        // The separator is the two-character string " ,". For example, "a.png ,b.png" gives two
        // slides, the base URL plus "a.png" and the base URL plus "b.png", while "a.png,b.png"
        // gives one slide holding the whole string.
        String[] parts = item_gallery.split(" ,");
         List<SliderItem> sliderItemList = new ArrayList<>();
        for (String part : parts) {
            SliderItem sliderItem = new SliderItem();
            String img = sliderBaseURL_Store + part;
            sliderItem.setImageUrl(img);
            Log.d("MyLog", img);
            sliderItemList.add(sliderItem);
        }
        Log.d("MyLog", "Array"+sliderItemList);
        // Replaces whatever slides the adapter held with the list built above.
        mSliderAdapter.renewItems(sliderItemList);
    }

    public void translateDescription(){
        // The source language is detected automatically and the target is the device's language
        // code, such as "en"; both outcomes end in displayData, so the description gets drawn
        // either way.
        TranslateAPI translateAPI = new TranslateAPI(
                "auto",   //Source Language
                Locale.getDefault().getLanguage(),   //Target Language
                product_description);    //Query Text
        //Set Translate Listener

        translateAPI.setTranslateListener(new TranslateAPI.TranslateListener() {
            @Override
            public void onSuccess(String translatedText) {
                Log.d("INFO", "onSuccess: "+translatedText);
                htmlText = translatedText;
                displayData();
            }

            @Override
            public void onFailure(String ErrorText) {
                Log.d("INFO", "onFailure: "+ErrorText);
                // On failure the page falls back to the untranslated description.
                htmlText = product_description;
                displayData();
            }
        });
    }

    /**
     * Can run more than once, from onCreate and from the translation listener; each call reloads
     * the whole page, so the last call decides what is shown.
     */
    public void displayData(){
        txt_product_name.setText(product_name);
        txt_product_description.setBackgroundColor(Color.parseColor("#ffffff"));//"#ffffff"- html body
        txt_product_description.setFocusableInTouchMode(false);
        txt_product_description.setFocusable(false);
        txt_product_description.getSettings().setDefaultTextEncodingName("UTF-8");
        WebSettings webSettings = txt_product_description.getSettings();
        webSettings.setDefaultFontSize(getResources().getInteger(R.integer.font_size));
        // htmlText is inserted as raw markup below, and with JavaScript off any script inside it
        // does not run.
        webSettings.setJavaScriptEnabled(false);
        // htmlText is not escaped, so its tags are rendered inside a body whose default text
        // colour is grey.
        String text = "<html><head>"
                + "<style type=\"text/css\">body{color: #525252;}"
                + "</style></head>"
                + "<body>"
                + htmlText
                + "</body></html>";
        txt_product_description.loadDataWithBaseURL(null, text, "text/html; charset=UTF-8", "utf-8", null);
    }

    /**
     * Releases the shared native ad first, then opens ActivityInstall with the archive, image,
     * name, status and size values under the keys below.
     */
    public void onClickBtnInstall(View v){
        switch (v.getId()) {
            case R.id.btn_install:
                MyApplication.getInstance().removeNativeAd();
                    Intent intent = new Intent(this, ActivityInstall.class);
                    intent.putExtra("item_archive_file", item_archive_file);
                    intent.putExtra("product_image", product_image);
                    intent.putExtra("product_name", product_name);
                    intent.putExtra("product_status", product_status);
                    intent.putExtra("size_archive_file", size_archive_file);
                    startActivity(intent);
                }
            }

    //if use any other ads Max
    private void showMaxBanner(){
        // Hides both native ad views and the loading icon, then sizes MyApplication's shared
        // banner view to full width and banner_height and attaches it to this screen's banner slot
        // before loading it. A view can have only one parent at a time, so the shared banner must
        // not still be attached elsewhere when addView runs.
        nativeAdContainer.setVisibility(View.GONE);
        template.setVisibility(View.GONE);
        icLoadAd.setVisibility(View.GONE);
        MyApplication.getInstance().loadMaxBanner();
        // Dynamically set banner height
        int bannerHeightInPx = getResources().getDimensionPixelSize(R.dimen.banner_height);
        MyApplication.getInstance().adViewBannerMax.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bannerHeightInPx));
        MyApplication.getInstance().adViewBannerMax.setBackgroundColor(getResources().getColor(R.color.white));

        ViewGroup bannerLayout = findViewById(R.id.banner_max_ad_view_apd);
        bannerLayout.addView(MyApplication.getInstance().adViewBannerMax);
        MyApplication.getInstance().adViewBannerMax.loadAd();
        bannerLayout.setVisibility(View.VISIBLE);
    }

    private void showMaxNativeAd() {
        // The loading icon stays visible until the listener receives a result.
        icLoadAd.setVisibility(View.VISIBLE);
        // Create a native ad loader
        nativeAdLoader = new MaxNativeAdLoader(Constant.max_ad_native_id, this);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                // Clean up any previous native ad
                icLoadAd.setVisibility(View.GONE);
                // Only one MAX native ad is held at a time, so the previous one is destroyed
                // before the reference is replaced.
                if (maxNativeAd != null) {
                    nativeAdLoader.destroy(maxNativeAd);
                }

                // Save ad for cleanup
                maxNativeAd = ad;
                // Clearing the container first leaves it holding just the new ad view, and the
                // AdMob template is hidden so only one ad shows.
                nativeAdContainer.removeAllViews();
                template.setVisibility(View.GONE);
                nativeAdContainer.setVisibility(View.VISIBLE);
                nativeAdContainer.addView(nativeAdView);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error)
            {
                // Native ad load failed
                if (Constant.isMaxBannerAd) {
                    showMaxBanner();
                }
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad)
            {
                // Native ad clicked
            }
        });

        // Load the native ad
        nativeAdLoader.loadAd();
    }

    private void showNativeAd() {
        // The AdMob flag wins when the shared list holds a preloaded ad. For example, with the
        // AdMob flag on but an empty list, and the MAX native flag off but the banner flag on, a
        // banner is shown. With no flag set, all three ad views are hidden.
        if (Constant.isAdmobNativeAd) {
            if (MyApplication.getInstance().nativeAdList.size() > 0) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                // The old ad is destroyed only when it differs from the list head, so calling this
                // again from onRestart with the same ad does not destroy the ad it is about to
                // reuse.
                if (nativeAd != MyApplication.getInstance().nativeAdList.get(0)) {
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                }
                nativeAd = MyApplication.getInstance().nativeAdList.get(0);
                template.setStyles(styles);
                nativeAdContainer.setVisibility(View.GONE);
                template.setVisibility(View.VISIBLE);
                template.setNativeAd(nativeAd);

            } else if (Constant.isMaxNativeAd) {
                showMaxNativeAd();
            } else if (Constant.isMaxBannerAd) {
                showMaxBanner();
            }
        } else if (Constant.isMaxNativeAd) {
            showMaxNativeAd();
        } else if (Constant.isMaxBannerAd) {
            showMaxBanner();
        } else {
            template.setVisibility(View.GONE);
            nativeAdContainer.setVisibility(View.GONE);
            icLoadAd.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up acts as Back; every item returns true, so no item is passed on to the superclass.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return true;
    }

    @Override
    protected void onStop() {
        Log.d("INFO", "APD on Stop");
        // Asks MyApplication for a fresh batch of native ads whenever this screen leaves view.
        MyApplication.getInstance().loadNativeAds();
        super.onStop();
    }

    @Override
    protected void onPause() {
        Log.d("INFO", "APD on Pause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d("INFO", "APD on Resume");
        super.onResume();
    }

    @Override
    protected void onRestart() {
        Log.d("INFO", "APD on Restart");
        // Rebinds the ad on return, because the shared list may have changed while the screen was
        // stopped.
        showNativeAd();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // maxNativeAd is set only inside the loader's listener, so when it is non-null the loader
        // exists too.
        if (maxNativeAd != null) {
            nativeAdLoader.destroy(maxNativeAd);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
            // Releases the shared native ad before leaving, as the install button does.
            MyApplication.getInstance().removeNativeAd();
        super.onBackPressed();
    }

}
