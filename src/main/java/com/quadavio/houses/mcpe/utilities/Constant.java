/*
 * Holds the catalog API endpoints, native ad placement numbers, in-app update codes, and the ad
 * switches and ad unit ids. The ad fields are static and not final, so they can be reassigned at
 * runtime; they start as false and empty strings. The switches are boxed Boolean, so any that is
 * set to null would throw when unboxed in an if test such as those in FragmentRecent.
 */
package com.quadavio.houses.mcpe.utilities;

@SuppressWarnings("unused")
public class Constant {

    private static final String BASE_URL = "https://catalog.example/YOUR_API_PATH/";

    /**
     * Each endpoint ends with '=' and expects a value appended to it; FragmentRecent appends
     * QUANTITY_AD * 8 to GET_RECENT_PRODUCT.
     */
    public static final String GET_NEW_PRODUCT = BASE_URL + "/api/api.php?get_new=";
    public static final String GET_RECENT_PRODUCT = BASE_URL + "/api/api.php?get_recent=";
    public static final String GET_CATEGORY = BASE_URL + "/api/api.php?get_category=";
    public static final String GET_AD_ID = BASE_URL + "/api/api.php?ad_id_test=";


    //Ads
    public static final int FIRST_POSITION_AD = 2;  //native ad first position.
    /**
     * FragmentRecent also uses this value as the cap on held native ads and, times 8, as the
     * number of products to request.
     */
    public static final int QUANTITY_AD = 4;        //native ad loaded ad number.
    public static final int LIST_AD_DELTA = 4;      //native ad quantity repeat.

    //In-App update
    static final int REQUEST_CODE = 10;
    public static final int IMMEDIATE = 1;
    public static final int FLEXIBLE = 0;

    //AdIds
    public static Boolean isAdmobOpenAd = false, isAdmobInterAd = false, isAdmobInterInstallAd = false, isAdmobInterBtnAd = false, isAdmobNativeAd = false, isAdmobRewardAd = false;
    /**
     * A flag separate from the per-network switches below it.
     */
    public static Boolean adAdmobAndMax = false;
    public static Boolean isMaxInterAd = false, isMaxInterInstallAd = false, isMaxInterBtnAd = false, isMaxNativeAd = false, isMaxRewardAd = false, isMaxBannerAd = false;
    public static Boolean isAppodealInterAd = false, isAppodealInterInstallAd = false, isAppodealInterBtnAd = false, isAppodealNativeAd = false, isAppodealRewardAd = false, isAppodealBannerAd = false;
    public static Boolean turnOtherApp = false;
    public static String ad_open_id = "", ad_inter_id = "", ad_inter_install_id = "", ad_inter_btn_id = "", ad_native_id = "", ad_reward_id = "", ad_banner_id = "";
    public static String max_ad_inter_id = "", max_ad_inter_install_id = "", max_ad_inter_btn_id = "", max_ad_native_id = "", max_ad_reward_id = "", max_ad_banner_id = "";
    public static String appodeal_ad_inter_id = "", appodeal_ad_inter_install_id = "", appodeal_ad_inter_btn_id = "", appodeal_ad_native_id = "", appodeal_ad_reward_id = "", appodeal_ad_banner_id = "";

    public static int splashTime = 15000;
    public static int MY_APP_UPDATE_STATUS = 0;

}
