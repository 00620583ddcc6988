/*
 * Loads recent products from the catalog API, stores them in MyApplication's shared state and
 * shows them in a one-column pull-to-refresh list. fetchData parses the JSON response with Gson
 * into MyApplication.items. makeListMods then copies those items into the shared listItems and
 * objects lists, mixed with native ads when AdMob native ads are on and some are loaded, and hands
 * both lists to the adapter. Lifecycle hooks manage the shared ad pool: pause removes native ads,
 * stop and every rebuild ask for more, resume rebuilds the lists, and destroy clears them and
 * destroys the MAX ad objects. Tapping a product opens ActivityProductDetail.
 */
package com.quadavio.houses.mcpe.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.quadavio.houses.mcpe.R;
import com.quadavio.houses.mcpe.activities.ActivityProductDetail;
import com.quadavio.houses.mcpe.activities.MyApplication;
import com.quadavio.houses.mcpe.adapters.RecyclerAdapterProduct;
import com.quadavio.houses.mcpe.models.Product;
import com.quadavio.houses.mcpe.utilities.Constant;
import com.quadavio.houses.mcpe.utilities.ItemOffsetDecoration;
import com.quadavio.houses.mcpe.utilities.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;

public class FragmentRecent extends Fragment implements RecyclerAdapterProduct.ProductAdapterListener {

    LinearLayout lyt_root;
    /**
     * Created in onCreateView with this fragment as its listener, so taps come back to
     * onProductSelected; makeListMods is the only place that feeds it data.
     */
    private RecyclerAdapterProduct mAdapter;

    /**
     * Stays null until onCreateView runs; the refresh, response and error callbacks all touch it
     * and rely on the view having been created first.
     */
    SwipeRefreshLayout swipeRefreshLayout = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent, container, false);
        setHasOptionsMenu(true);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // The spinner starts before the first request and is turned off only by fetchData's
        // success or error callback.
        swipeRefreshLayout.setRefreshing(true);

        // Starts filling the native ad pool early, because makeListMods merges ads only if
        // nativeAdList already has entries when the response arrives.
        loadNativeAds();

        lyt_root = view.findViewById(R.id.lyt_root);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        mAdapter = new RecyclerAdapterProduct(getActivity(), this);
        // A span count of 1 puts one product per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.addItemDecoration(new ItemOffsetDecoration(requireActivity(), R.dimen.item_offset));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        recyclerView.hasFixedSize();
        recyclerView.setNestedScrollingEnabled(false);

        // Starts the first load at once; the following onRefresh call only registers the pull
        // listener and fetches nothing itself.
        fetchData();
        onRefresh();

        // The MAX interstitials are created here, while the activity is available as their
        // Context.
        preLoadInterMaxFirst();

        return view;
    }

    /**
     * Registers the pull-to-refresh handler: it redraws the current lists, then after the delay
     * either refetches or reports that there is no network.
     */
    private void onRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Redraws from the lists already held, so the old data stays on screen until the
                // new response replaces it.
                mAdapter.notifyDataSetChanged();
                // Waits 2000 ms before checking the network, so the spinner stays visible for at
                // least two seconds after a pull. If the screen has gone by then, nothing is done.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        if (Utils.isNetworkAvailable(requireActivity())) {
                            swipeRefreshLayout.setRefreshing(false);
                            // Drops native ads before the refetch; makeListMods later calls
                            // loadNativeAds, which asks for more only while fewer than QUANTITY_AD
                            // are held.
                            MyApplication.getInstance().removeNativeAd();
                            fetchData();
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 2000);
            }
        });
    }

    /**
     * Queues a GET on the app-wide Volley queue, whose callbacks run on the main thread. The count
     * sent is QUANTITY_AD * 8, so with QUANTITY_AD at 4 the URL ends in get_recent=32. On success
     * the product list is replaced and the screen rebuilt; on failure a toast is shown. Either way
     * the spinner stops.
     */
    private void fetchData() {
        final JsonArrayRequest request = new JsonArrayRequest(Constant.GET_RECENT_PRODUCT + Constant.QUANTITY_AD * 8, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                if (jsonArray == null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.failed_fetch_data), Toast.LENGTH_LONG).show();
                    return;
                }
                // Round-trips the array through its JSON text so that Gson can map each object to
                // a Product by field name. The shared list is replaced, not appended to, so
                // repeated refreshes never duplicate products.
                MyApplication.getInstance().items = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<Product>>() {
                }.getType());

                Log.d("INFO", "Items Loaded: " + MyApplication.getInstance().items.size());
                makeListMods();
                swipeRefreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                Log.e("INFO", "Error: " + e.getMessage());
                // Uses the application instance as the Context, which does not depend on this
                // fragment still being attached.
                Toast.makeText(MyApplication.getInstance(), R.string.failed_fetch_data, Toast.LENGTH_LONG).show();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Rebuilds the shared listItems and objects lists from MyApplication.items and gives both to
     * the adapter. Only when AdMob native ads are on and at least one is loaded does MyApplication
     * build the mixed lists. In every other case both lists are cleared and refilled with the
     * products alone; clearing first keeps repeated calls, such as one per onResume, from doubling
     * the list.
     */
    private void makeListMods() {
        if (Constant.isAdmobNativeAd && MyApplication.getInstance().nativeAdList.size() > 0) {
            MyApplication.getInstance().makeListItems();
            MyApplication.getInstance().makeListObjects();
            mAdapter.setProductList(MyApplication.getInstance().listItems);
            mAdapter.setObject(MyApplication.getInstance().objects);

            Log.d("INFO", "Objects: " + MyApplication.getInstance().objects.size());

        } else if (!Constant.isAdmobNativeAd && !Constant.isAppodealNativeAd) {
            MyApplication.getInstance().objects.clear();
            MyApplication.getInstance().listItems.clear();
            MyApplication.getInstance().objects.addAll(MyApplication.getInstance().items);
            MyApplication.getInstance().listItems.addAll(MyApplication.getInstance().items);
            mAdapter.setProductList(MyApplication.getInstance().listItems);
            mAdapter.setObject(MyApplication.getInstance().objects);
        } else {
            MyApplication.getInstance().objects.clear();
            MyApplication.getInstance().listItems.clear();
            MyApplication.getInstance().objects.addAll(MyApplication.getInstance().items);
            MyApplication.getInstance().listItems.addAll(MyApplication.getInstance().items);
            mAdapter.setProductList(MyApplication.getInstance().listItems);
            mAdapter.setObject(MyApplication.getInstance().objects);
        }
        // Tops up the ad pool so that the next rebuild has ads to merge.
        loadNativeAds();
    }

    /**
     * Only the AdMob flag is checked here; the Appodeal native flag starts no loading.
     */
    private void loadNativeAds() {
        if (Constant.isAdmobNativeAd) {
            // Loads more only while fewer than QUANTITY_AD are held, which keeps repeated calls
            // from piling up ads.
            if (MyApplication.getInstance().nativeAdList.size() < Constant.QUANTITY_AD) {
                MyApplication.getInstance().loadNativeAds();
            }
        }
    }

    /**
     * For each of the three MAX interstitial flags that is on, builds a new ad object from the
     * matching id in Constant and stores it in MyApplication before that placement's MyApplication
     * loader and loadAd run.
     */
    private void preLoadInterMaxFirst() {
        if (Constant.isMaxInterAd) {
            MyApplication.getInstance().maxInterstitialAd = new MaxInterstitialAd(Constant.max_ad_inter_id, getActivity());
            MyApplication.getInstance().loadMaxInterstitial();
            MyApplication.getInstance().maxInterstitialAd.loadAd();
        }
        if (Constant.isMaxInterInstallAd) {
            MyApplication.getInstance().maxInterstitialInstallAd = new MaxInterstitialAd(Constant.max_ad_inter_install_id, getActivity());
            MyApplication.getInstance().loadMaxInterstitialInstall();
            MyApplication.getInstance().maxInterstitialInstallAd.loadAd();
        }
        if (Constant.isMaxInterBtnAd) {
            MyApplication.getInstance().maxInterstitialBtnAd = new MaxInterstitialAd(Constant.max_ad_inter_btn_id, getActivity());
            MyApplication.getInstance().loadMaxInterstitialBtn();
            MyApplication.getInstance().maxInterstitialBtnAd.loadAd();
        }
        // Set whether or not any of the three flags was on; onDestroy resets it to false.
        MyApplication.getInstance().interMaxReadyLoad = true;
    }

    /**
     * Passes eight product fields as extras under fixed string keys, which the detail screen must
     * read back by the same names; product_id travels as a long.
     */
    @Override
    public void onProductSelected(Product product) {
        Intent i = new Intent(getActivity(), ActivityProductDetail.class);
        i.putExtra("product_id", product.getProduct_id());
        i.putExtra("item_archive_file", product.getItem_archive_file());
        i.putExtra("item_gallery", product.getItem_gallery());
        i.putExtra("title", product.getProduct_name());
        i.putExtra("image", product.getProduct_image());
        i.putExtra("product_description", product.getProduct_description());
        i.putExtra("product_status", product.getProduct_status());
        i.putExtra("size_archive_file", product.getSize_archive_file());
        startActivity(i);
    }

    /**
     * Empties the shared native ad list, objects and listItems, then destroys each MAX ad object
     * that exists. The null checks are needed because each ad is created only when its flag is on,
     * and the banner is not created here at all. Resetting both ready flags happens before
     * super.onDestroy.
     */
    @Override
    public void onDestroy() {
        MyApplication.getInstance().nativeAdList.clear();
        MyApplication.getInstance().objects.clear();
        MyApplication.getInstance().listItems.clear();
        if (MyApplication.getInstance().adViewBannerMax != null) {
            MyApplication.getInstance().adViewBannerMax.destroy();
        }
        if (MyApplication.getInstance().maxInterstitialAd != null) {
            MyApplication.getInstance().maxInterstitialAd.destroy();
        }
        if (MyApplication.getInstance().maxInterstitialInstallAd != null) {
            MyApplication.getInstance().maxInterstitialInstallAd.destroy();
        }
        if (MyApplication.getInstance().maxInterstitialBtnAd != null) {
            MyApplication.getInstance().maxInterstitialBtnAd.destroy();
        }
        MyApplication.getInstance().interMaxReadyLoad = false;
        MyApplication.getInstance().interAdmobReadyLoad = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Native ads are removed on pause; onStop asks for them again when fewer than QUANTITY_AD
        // remain.
        MyApplication.getInstance().removeNativeAd();
        super.onPause();
    }

    @Override
    public void onStop() {
        loadNativeAds();
        super.onStop();
    }

    @Override
    public void onResume() {
        // Rebuilds only when products have already been fetched, so ad changes made during pause
        // and stop appear without a new request.
        if (MyApplication.getInstance().items.size() > 0) {
            makeListMods();
        }
        super.onResume();
    }
}
