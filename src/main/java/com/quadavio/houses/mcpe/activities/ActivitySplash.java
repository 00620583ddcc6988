/*
 * Holds the splash screen until the network is up and ad settings have arrived, then opens
 * MainActivity and finishes. A one-second retry loop waits for connectivity, then asks
 * MyApplication to fetch ad ids and starts a countdown. Each tick checks whether
 * MyApplication.jsonArrayAd has been filled, initializes one ad SDK based on the Constant flags,
 * and leaves early once that path is ready. The destroyTimer flag, set in onDestroy, stops both
 * the retry loop and the countdown.
 */
package com.quadavio.houses.mcpe.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quadavio.houses.mcpe.R;
import com.quadavio.houses.mcpe.utilities.Constant;
import com.quadavio.houses.mcpe.utilities.Utils;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class ActivitySplash extends AppCompatActivity {
    private ProgressBar progressBar;
    private ImageView iv_logo;
    /**
     * Set only by onDestroy and read by both the retry loop and the countdown.
     */
    boolean destroyTimer = false;
    /**
     * At most one of initAdmobAds and initMaxAds becomes true, and it records which SDK initAds
     * started.
     */
    boolean initAdmobAds = false;
    boolean initMaxAds = false;
    boolean initAdsOFF = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progressBar = findViewById(R.id.progressBarSA);
        iv_logo = findViewById(R.id.iv_logo);

        Transformation transformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(10)
                .oval(false)
                .build();
        Picasso
                .get()
                .load(R.drawable.logo)
                .placeholder(R.drawable.ic_loading)
                .transform(transformation)
                .into(iv_logo);

        // Empties the shared native ad list and resets loadNativeAds and jsonArrayAd, so the
        // countdown only moves on once this launch's fetchAdId has filled them again.
        if (MyApplication.getInstance().nativeAdList.size() > 0) {
            MyApplication.getInstance().nativeAdList.clear();
            Log.d("INFO", "nativeAdList cleaned");
        }

        initAdmobAds = false;
        initMaxAds = false;
        initAdsOFF = false;

        MyApplication.getInstance().loadNativeAds = false;
        MyApplication.getInstance().jsonArrayAd = null;
        checkInternet();
    }

    private void checkInternet() {

        // Retries every 1 second, for example 1 * 1000 ms, with no upper limit, until the network
        // becomes available or the screen is destroyed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyTimer) {
                    return;
                }
                if (Utils.isNetworkAvailable(ActivitySplash.this)) {
                    Log.d("INFO", "Network Available");
                    MyApplication.getInstance().fetchAdId();
                    cdStartMainActivity();
                } else {
                    Log.d("INFO", "Network Not Available");
                    Toast.makeText(ActivitySplash.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    checkInternet();
                }
            }
        }, 1 * 1000);
    }

    private void cdStartMainActivity() {
        // Runs for Constant.splashTime milliseconds, ticking once a second; onFinish opens
        // MainActivity whatever the ad state, so splashTime caps the wait. For example, a value of
        // 5000 gives about five ticks before onFinish.
        new CountDownTimer(Constant.splashTime, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.d("INFO", "Timer: " + millisUntilFinished / 1000);
                if (!destroyTimer && MyApplication.getInstance().jsonArrayAd != null && MyApplication.getInstance().jsonArrayAd.length() > 0) {
                    initAds();

                    // The AdMob path also waits for native ads to be loaded and for no app-open ad
                    // to be on screen, while the MAX path leaves at the first tick after its SDK
                    // starts.
                    if (initAdmobAds) {
                        if (MyApplication.getInstance().loadNativeAds && !MyApplication.getInstance().isShowingAdOpen) {
                            Log.d("INFO", "StartMainActivity");
                            cancel();
                            startMainActivity();
                        }
                    } else if (initMaxAds) {
                        Log.d("INFO", "StartMainActivity");
                        cancel();
                        startMainActivity();
                    }
                }

                // onDestroy sets this flag so the timer neither opens MainActivity nor keeps ticking
                // after the activity is gone.
                if (destroyTimer) {
                    cancel();
                }
            }

            public void onFinish() {
                Log.d("INFO", "AdOpen: " + MyApplication.getInstance().isShowingAdOpen);
                startMainActivity();
            }
        }.start();
    }

    private void startMainActivity() {
        progressBar.setVisibility(View.GONE);
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        Log.d("INFO", "Start MainActivity");
        finish();
    }

    private void initAds() {
        // The guard ignores initAdsOFF, so with no ad flag set the check repeats every tick and
        // neither early branch opens MainActivity; only onFinish does.
        if (initAdmobAds || initMaxAds) {
            return;
        }
        Log.d("INFO", "initAds--->");
        // When any AdMob flag is on, only AdMob is initialized and the MAX flags are not
        // consulted.
        if (Constant.isAdmobNativeAd || Constant.isAdmobInterAd || Constant.isAdmobInterInstallAd || Constant.isAdmobInterBtnAd || Constant.isAdmobRewardAd || Constant.isAdmobOpenAd) {
            // Initialize admob mobile ads sdk
            initAdmobAds = true;
            MyApplication.getInstance().initializeMobileAds();
            Log.d("INFO", "initAdmobAds");
        } else if (Constant.isMaxNativeAd || Constant.isMaxInterAd || Constant.isMaxInterInstallAd || Constant.isMaxInterBtnAd || Constant.isMaxRewardAd || Constant.isMaxBannerAd) {
            // Initialize AppLovin sdk
            initMaxAds = true;
            MyApplication.getInstance().initializeAppLovinSdk();
            Log.d("INFO", "initMaxAds");
        } else {
            initAdsOFF = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyTimer = true;
    }

}
