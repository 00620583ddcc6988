/*
 * Shows one downloadable item, saves its archive in the app's internal files directory and passes
 * it to another app to open. onCreate reads the item's archive name, image, title, status and size
 * from the launching intent, fills the screen and tries to show an interstitial. Creating the
 * options menu calls searchFile, which sets the Install, Cancel and Open buttons and the delete
 * menu item by whether the archive file exists. Install starts the InstallMod task, which streams
 * the file, publishes percent progress and then calls searchFile again. Loaded ads are held by the
 * MyApplication singleton and shared with this screen.
 */
package com.quadavio.houses.mcpe.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.quadavio.houses.mcpe.Config;
import com.quadavio.houses.mcpe.R;
import com.quadavio.houses.mcpe.ads.NativeTemplateStyle;
import com.quadavio.houses.mcpe.ads.TemplateView;
import com.quadavio.houses.mcpe.utilities.Constant;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

@SuppressWarnings("deprecation")
public class ActivityInstall extends AppCompatActivity {
    ProgressBar pbInstall;
    Button btn_install;
    Button btn_open;
    Button btn_cancel;
    TextView tv_product_size;
    ImageView iv_product;
    TextView tv_progress_install;
    /**
     * Archive name from the intent, used in the download URL and as the file name under
     * getFilesDir(); the download saves under the URL's last path segment, which equals this value
     * only when it has no slash.
     */
    String archive_file;
    String product_image;
    String product_name;
    String product_status;
    String size_archive_file;
    String fileDir;
    String name_archive_file;
    /**
     * Null until the first Install click, and a new task replaces it on each click; the cancel
     * handler uses null to mean no download was started.
     */
    InstallMod im;
    /**
     * Set on the worker thread from Content-Length, which is -1 when the server sends no length.
     */
    int fileSize;
    TemplateView template;
    boolean dirCreated = false;
    /**
     * The delete menu item, assigned in onCreateOptionsMenu and shown or hidden by searchFile.
     */
    MenuItem item;
    private MaxNativeAdLoader nativeAdLoader;
    /**
     * Only the latest MAX native ad is kept, so it can be destroyed when replaced or in onDestroy.
     */
    private MaxAd maxNativeAd;
    NativeAd nativeAd;
    FrameLayout nativeAdContainer;
    public InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install);

        template = findViewById(R.id.my_template_install);
        nativeAdContainer = findViewById(R.id.native_ad_layout_install);

        // Runs after both ad views are found because each branch of showNativeAd changes their
        // visibility.
        showNativeAd();

        Intent intent = getIntent();
        archive_file = intent.getStringExtra("item_archive_file");
        product_image = intent.getStringExtra("product_image");
        product_name = intent.getStringExtra("product_name");
        product_status = intent.getStringExtra("product_status");
        size_archive_file = intent.getStringExtra("size_archive_file");

        // Must run before the size label below and any button handler touch the views.
        initComponent();
        setupToolbar();

        // Picasso loads the image off the main thread, scales it to 640x360 and shows ic_loading
        // until it arrives.
        Picasso.get().load(Config.ADMIN_PANEL_URL + "/upload/product/" + product_image).resize(640, 360)
                .placeholder(R.drawable.ic_loading).into(iv_product);
        tv_product_size.setText("Size: " + size_archive_file);

        showInter();
    }

    /**
     * Shows at most one interstitial, trying in this order: general AdMob, general MAX, install
     * AdMob, install MAX, button AdMob, button MAX. Each needs its Constant flag on and the ad
     * present in MyApplication, and MAX ads must also report isReady; if none qualifies it only
     * logs.
     */
    @SuppressLint("SetTextI18n")
    private void showInter() {
        if (Constant.isAdmobInterAd && MyApplication.getInstance().mInterstitialAd != null) {
            mInterstitialAd = MyApplication.getInstance().getInterAd();
            mInterstitialAd.show(this);
        } else if (Constant.isMaxInterAd && MyApplication.getInstance().maxInterstitialAd != null &&
                MyApplication.getInstance().maxInterstitialAd.isReady()) {
            MyApplication.getInstance().maxInterstitialAd.showAd();
        } else if (Constant.isAdmobInterInstallAd && MyApplication.getInstance().mInterstitialInstallAd != null) {
            mInterstitialAd = MyApplication.getInstance().getInterInstallAd();
            mInterstitialAd.show(this);
        } else if (Constant.isMaxInterInstallAd && MyApplication.getInstance().maxInterstitialInstallAd != null &&
                MyApplication.getInstance().maxInterstitialInstallAd.isReady()) {
            MyApplication.getInstance().maxInterstitialInstallAd.showAd();
        } else if (Constant.isAdmobInterBtnAd && MyApplication.getInstance().mInterstitialBtnAd != null) {
            mInterstitialAd = MyApplication.getInstance().getInterBtnAd();
            mInterstitialAd.show(this);
        } else if (Constant.isMaxInterBtnAd && MyApplication.getInstance().maxInterstitialBtnAd != null &&
                MyApplication.getInstance().maxInterstitialBtnAd.isReady()) {
            MyApplication.getInstance().maxInterstitialBtnAd.showAd();
        } else {
            Log.d("INFO", "Inter Ads not ready!");
        }
    }

    /**
     * Hides both native slots, sizes the application's shared MAX banner to full width and
     * banner_height, adds it to the banner container and loads it.
     */
    private void showMaxBanner() {
        nativeAdContainer.setVisibility(View.GONE);
        template.setVisibility(View.GONE);
        int height = getResources().getDimensionPixelSize(R.dimen.banner_height);
        MyApplication.getInstance().adViewBannerMax.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        MyApplication.getInstance().adViewBannerMax.setBackgroundColor(getResources().getColor(R.color.white));
        ViewGroup maxAdContainer = findViewById(R.id.banner_max_ad_view_ai);
        MyApplication.getInstance().loadMaxBanner();
        maxAdContainer.addView(MyApplication.getInstance().adViewBannerMax);
        MyApplication.getInstance().adViewBannerMax.loadAd();
        maxAdContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Requests one MAX native ad. On success it replaces the container's content and hides the
     * template; on failure it falls back to the MAX banner if that flag is on.
     */
    private void showMaxNativeAd() {
        nativeAdLoader = new MaxNativeAdLoader(Constant.max_ad_native_id, this);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                // The earlier ad is destroyed before its reference is overwritten, since only the
                // newest one is kept.
                if (maxNativeAd != null) {
                    nativeAdLoader.destroy(maxNativeAd);
                }
                maxNativeAd = ad;
                nativeAdContainer.removeAllViews();
                template.setVisibility(View.GONE);
                nativeAdContainer.setVisibility(View.VISIBLE);
                nativeAdContainer.addView(nativeAdView);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                if (Constant.isMaxBannerAd) {
                    showMaxBanner();
                }
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {

            }
        });
        nativeAdLoader.loadAd();
    }

    /**
     * Picks the native slot. With AdMob native on and an ad cached, the first cached ad goes into
     * the template; with an empty cache it shows a MAX native or banner, or hides both, and asks
     * the application to refill the cache. With AdMob native off it tries MAX native, then MAX
     * banner, then hides both.
     */
    private void showNativeAd() {
        if (Constant.isAdmobNativeAd) {
            if (MyApplication.getInstance().nativeAdList.size() > 0) {
                final NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                // The old ad is destroyed only when it is a different object from the cached head;
                // on onRestart the same ad is shown again and must stay alive.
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
            } else {
                if (Constant.isMaxNativeAd) {
                    showMaxNativeAd();
                } else if (Constant.isMaxBannerAd) {
                    showMaxBanner();
                } else {
                    template.setVisibility(View.GONE);
                    nativeAdContainer.setVisibility(View.GONE);
                }
                MyApplication.getInstance().loadNativeAds();
            }
        } else if (Constant.isMaxNativeAd) {
            showMaxNativeAd();
        } else if (Constant.isMaxBannerAd) {
            showMaxBanner();
        } else {
            template.setVisibility(View.GONE);
            nativeAdContainer.setVisibility(View.GONE);
        }
    }

    public void initComponent() {
        btn_install = findViewById(R.id.btn_install_finish);
        btn_open = findViewById(R.id.btn_open_finish);
        btn_cancel = findViewById(R.id.btn_cancel_finish);
        iv_product = findViewById(R.id.category_image_install);
        tv_product_size = findViewById(R.id.product_size_install);
        tv_progress_install = findViewById(R.id.progressTextView);
        pbInstall = findViewById(R.id.progressBarInstallAct);
    }

    /**
     * Each click creates a new task, because an AsyncTask can be executed only once; the URL is
     * the panel base plus upload/mods/ and the archive name.
     */
    public void installMod() {
        im = new InstallMod(this);
        im.execute(Config.ADMIN_PANEL_URL + "upload/mods/" + archive_file);
    }

    /**
     * Shows the interstitial, the spinner and the Cancel button before the download starts; the
     * buttons are swapped even if the view is not the install button.
     */
    public void onClickBtnInstallFinish(View view) {
        showInter();
        pbInstall.setVisibility(View.VISIBLE);
        if (view.getId() == R.id.btn_install_finish) {
            installMod();
        }
        btn_install.setVisibility(View.GONE);
        btn_cancel.setVisibility(View.VISIBLE);
    }

    public void onClickBtnOpenFinish(View view) {
        if (view.getId() == R.id.btn_open_finish) {
            openFile();
        }
    }

    /**
     * Cancels the download if one was ever started; otherwise it only resets the buttons from the
     * file on disk.
     */
    public void onClickBtnCancelInstall(View view) {
        if (view.getId() == R.id.btn_cancel_finish) {
            if (im != null) {
                // cancel(true) interrupts the worker; the read loop's isCancelled check then
                // closes the streams, and onCancelled removes the partial file.
                im.cancel(true);
                return;
            }
        }
        searchFile();
    }

    /**
     * Deletes the stored archive, reports the result in a toast and resets the buttons;
     * File.delete also returns false when the file is already gone.
     */
    public void deleteFile() {
        File file = new File(getFilesDir() + "/", archive_file);
        boolean deleted = file.delete();
        if (deleted) {
            Toast.makeText(getApplicationContext(), "File deleted", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Operation failed", Toast.LENGTH_SHORT).show();
        }
        searchFile();
    }

    /**
     * The file's presence sets the state: if present, only Open is shown, the status text turns
     * green and the delete item appears; if absent, only Install is shown, the label is cleared
     * and the delete item is hidden. It uses item, so onCreateOptionsMenu must have run first.
     */
    @SuppressLint("SetTextI18n")
    public void searchFile() {
        File checkFile = new File(getFilesDir() + "/" + archive_file);
        Log.d("INFO", "FileDir: " + getFilesDir() + "/" + archive_file);
        if (checkFile.exists() && checkFile.isFile()) {
            btn_open.setVisibility(View.VISIBLE);
            btn_cancel.setVisibility(View.GONE);
            btn_install.setVisibility(View.GONE);
            tv_progress_install.setText(product_status + " downloaded!");
            tv_progress_install.setVisibility(View.VISIBLE);
            tv_progress_install.setTextColor(getResources().getColor(R.color.green));
            item.setVisible(true);
            Log.d("INFO", "yes");
        } else {
            btn_cancel.setVisibility(View.GONE);
            btn_install.setVisibility(View.VISIBLE);
            btn_open.setVisibility(View.GONE);
            tv_progress_install.setVisibility(View.INVISIBLE);
            tv_progress_install.setText("");
            tv_progress_install.setTextColor(getResources().getColor(R.color.black));
            item.setVisible(false);
            Log.d("INFO", "no");
        }
        // The spinner is hidden in both cases because install, cancel and delete all end here.
        pbInstall.setVisibility(View.GONE);
    }

    public void openFile() {
        String path = getFilesDir() + "/" + archive_file;
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File newFile = new File(path);
            Uri contentUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() +
                    ".provider", newFile);
            Log.d("INFO", "contentUri: " + contentUri.toString());
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndTypeAndNormalize(contentUri, "mcworld/mcaddon/mcpack");
            // The flags give the receiving app access to the content URI for this intent.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            Uri uri = Uri.fromFile(new File(path));
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "mcworld/mcaddon/mcpack");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // startActivity throws when no app handles the intent, and that case is shown to the user
        // as the game not being installed.
        try {
            startActivity(intent);
            MyApplication.getInstance().removeNativeAd();
        } catch (Exception ex) {
            Log.d("INFO", "Error open mod: " + ex);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Error").setMessage("Your device does not have Minecraft PE installed on it, or its version is outdated. Please install the game and try again.")
                    .setCancelable(false).setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(product_name);
        }
    }

    /**
     * searchFile is called here, not in onCreate, because it needs the delete item, which exists
     * only after the menu is inflated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image, menu);
        item = menu.findItem(R.id.archive_delete);
        searchFile();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return false;
            case R.id.archive_delete:
                // deleteFile runs 300 ms later on the main thread, after this handler has
                // returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deleteFile();
                    }
                }, 300);
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * onPreExecute takes a wake lock, doInBackground streams the URL into getFilesDir(), and
     * onProgressUpdate drives the bar and the label. After that, either onPostExecute or
     * onCancelled runs, never both; each releases the lock and calls searchFile.
     */
    public class InstallMod extends AsyncTask<String, Integer, String> {
        private final Context context;
        private PowerManager.WakeLock mWakeLock;
        File file;
        URL myFileUrl;

        public InstallMod(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A partial wake lock keeps the CPU running with the screen off, and without a timeout
            // it stays held until released.
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();
        }

        @Override
        protected String doInBackground(String... sUrl) {
            try {
                myFileUrl = new URL(sUrl[0]);
                HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                // Asking for identity encoding keeps the body uncompressed, so Content-Length
                // matches the bytes read and the percentage is correct.
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.setDoInput(true);
                conn.connect();
                int length = conn.getContentLength();
                fileSize = length;
                InputStream is = conn.getInputStream();

                String fileUrlString = myFileUrl.getFile();
                // The saved name is the last path segment, so a URL ending in
                // upload/mods/house.mcaddon saves house.mcaddon.
                String fileName = fileUrlString.substring(fileUrlString.lastIndexOf('/') + 1);

                File downloadDir = context.getFilesDir();
                fileDir = downloadDir.toString();
                name_archive_file = fileName;
                // getFilesDir already creates the directory, so this mkdir returns false.
                dirCreated = downloadDir.mkdir();
                file = new File(downloadDir, fileName);
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                long total = 0;
                int count;
                // Reads 4 KB at a time and checks for cancellation before each write, so a
                // cancelled download stops within one chunk.
                while ((count = is.read(buffer)) != -1) {
                    if (isCancelled()) {
                        is.close();
                        fos.close();
                        return null;
                    }
                    total += count;
                    if (length > 0) {
                        // 100L makes the product a long so large files don't overflow int; with
                        // length 8,000,000 and total 2,000,000 the result is 25.
                        long per = 100L * total / length;
                        publishProgress((int) per);
                    }
                    fos.write(buffer, 0, count);
                }
                is.close();
                fos.close();
                System.out.println("[SYSTEM/INFO]: File Downloaded!");

                // The finished file is passed to the media scanner; the completion callback does
                // nothing.
                String[] paths = new String[]{file.toString()};
                MediaScannerConnection.scanFile(ActivityInstall.this, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(final String path, final Uri uri) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // A partial file would show as downloaded, so it is removed and Install shows again.
                if (file != null) {
                    file.delete();
                }
            }
            // The result is always null, so the outcome is known only from whether the file
            // exists.
            return null;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            // Arrays.toString gives "[42]", and removing the non-digits leaves "42", so the label
            // reads Downloaded (42%).
            tv_progress_install.setVisibility(View.VISIBLE);
            tv_progress_install.setText("Downloaded (" + Arrays.toString(progress)
                    .replaceAll("[^0-9]", "") + "%)");
            // On the first update the bar changes from the indeterminate spinner to a 0-100 bar.
            pbInstall.setIndeterminate(false);
            pbInstall.setMax(100);
            pbInstall.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The lock is released first, and searchFile is then posted to the main thread's
            // queue.
            releaseWakeLock();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchFile();
                }
            }, 0);
        }

        /**
         * Runs on the main thread after doInBackground returns for a cancelled task. It deletes
         * the partly written file by archive_file so searchFile shows Install again.
         */
        @Override
        public void onCancelled() {
            releaseWakeLock();
            im.cancel(true);
            Toast.makeText(getApplicationContext(), "Download Cancelled", Toast.LENGTH_SHORT).show();

            File checkFile = new File(getFilesDir() + "/", archive_file);
            checkFile.delete();
            searchFile();
        }

        // The wake lock taken for the download must not outlive it
        private void releaseWakeLock() {
            // The isHeld check prevents a second release, which throws for a reference-counted
            // wake lock.
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    }

    /**
     * Asks the application to refill its native ad cache when this screen stops.
     */
    @Override
    protected void onStop() {
        MyApplication.getInstance().loadNativeAds();
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("INFO", "onPause ActI");
    }

    /**
     * nativeAdLoader is set here, because maxNativeAd is only assigned inside that loader's
     * listener.
     */
    @Override
    protected void onDestroy() {
        if (maxNativeAd != null) {
            nativeAdLoader.destroy(maxNativeAd);
        }
        super.onDestroy();
        Log.d("INFO", "onDestroy ActI");
    }

    /**
     * Removes the shared native ad before going back, as openFile does when it leaves the screen.
     */
    @Override
    public void onBackPressed() {
        MyApplication.getInstance().removeNativeAd();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * onCreate does not run again on return from another activity, so the native slot is chosen
     * again here.
     */
    @Override
    protected void onRestart() {
        showNativeAd();
        super.onRestart();
    }
}
