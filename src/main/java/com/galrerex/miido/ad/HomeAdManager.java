/*
 * Fetches the home-screen ad through the AdController and keeps the raw JSON in preferences. It
 * parses that JSON into adInfo and settings and downloads the cover into the image cache
 * directory, naming the file by the MD5 of the cover URL. showAdIfNeeded then decides whether the
 * ad is due by comparing the last shown time, also kept in preferences, with the stored interval.
 * It hands a due ad to the registered AdShowCallback. The silent flag given to loadAd is read
 * later, when the cover download finishes, to decide whether to show the ad at once.
 */
package com.galrerex.miido.ad;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.config.BaseApplication;
import com.api.ServiceType;
import com.net.api.callback.ResponseCallback;
import com.net.api.service.LibServiceLocator;
import com.galrerex.miido.ad.controller.AdController;
import com.galrerex.miido.ad.model.ADSettingModel;
import com.galrerex.miido.ad.model.HomeScreenAdModel;
import com.util.JsonUtils;
import com.util.Logger;
import com.util.Md5Utils;
import com.util.PrefsUtil;
import com.util.StorageUtils;

import java.io.File;

/**
 * 首页广告管理器
 */
public class HomeAdManager {

    /**
     * The clicked flag is reset to false by parseAdData whenever a different ad id arrives.
     * showAdIfNeeded reads it to block one-time ads after they have been clicked.
     */
    public static boolean isAdClicked() {
        return PrefsUtil.get(BaseApplication.getInstance(), "FLAG_AD_HOME_SCREEN_CLICKED", false);
    }

    public static void setAdClicked(Boolean clicked) {
        PrefsUtil.put(BaseApplication.getInstance(), "FLAG_AD_HOME_SCREEN_CLICKED", clicked);
    }

    /**
     * The default of -1 stands for no stored id, so the first successfully parsed ad always
     * differs from it and gets stored.
     */
    public static int getAdId() {
        return PrefsUtil.get(BaseApplication.getInstance(), "FLAG_AD_HOME_SCREEN_ID", Integer.valueOf(-1));
    }

    public static void setAdId(int adId) {
        PrefsUtil.put(BaseApplication.getInstance(), "FLAG_AD_HOME_SCREEN_ID", Integer.valueOf(adId));
    }

    /**
     * Stores the value in the unit isAdExpired compares against, which is whole seconds.
     */
    public static void setAdInterval(int adId) {
        PrefsUtil.put(BaseApplication.getInstance(), "FLAG_AD_HOME_SCREEN_INTERVAL", Integer.valueOf(adId));
    }

    /**
     * When this is -1, isAdExpired falls back to a fixed window of 360000 ms, which is 6 minutes.
     */
    public static int getAdInterval() {
        return PrefsUtil.get(BaseApplication.getInstance(), "FLAG_AD_HOME_SCREEN_INTERVAL", Integer.valueOf(-1));
    }

    /**
     * The default of 0 means the ad has never been shown, so isAdExpired treats it as due.
     */
    private static long getLastShowMillis() {
        return PrefsUtil.get(BaseApplication.getInstance(), "FLAG_AD_HOME_SYSTEM_MILLIS", Long.valueOf(0L));
    }

    private static void saveShowMillis() {
        PrefsUtil.put(BaseApplication.getInstance(), "FLAG_AD_HOME_SYSTEM_MILLIS", Long.valueOf(System.currentTimeMillis()));
    }

    /**
     * Backdates the timestamp by the interval plus one second so the ad counts as due at once. For
     * example, an interval of 30 stores now - 31000 ms, and 31 > 30 passes the check. With an
     * interval of -1 it stores the current time instead.
     */
    private static void resetShowMillis() {
        PrefsUtil.put(BaseApplication.getInstance(), "FLAG_AD_HOME_SYSTEM_MILLIS", Long.valueOf(System
                .currentTimeMillis() - (getAdInterval() + 1) * 1000));
    }

    /**
     * Return true only if the ad was actually displayed, because only then is the show time saved.
     */
    public interface AdShowCallback {
        boolean onShowAd(HomeScreenAdModel.DatainfoBean ad);
    }

    private static HomeAdManager instance;

    /**
     * The single instance is created lazily on the first call.
     */
    public static HomeAdManager getInstance() {
        if (instance == null) {
            instance = new HomeAdManager();
        }
        return instance;
    }

    private AdShowCallback callback;

    public void setCallback(AdShowCallback cb) {
        this.callback = cb;
    }

    public void clearCallback() {
        this.callback = null;
    }

    private AdController adController = (AdController) LibServiceLocator.getService(ServiceType.AD);
    private HomeScreenAdModel.DatainfoBean adInfo;
    private ADSettingModel settings;
    /**
     * This is read in CoverDownloadTask.onPostExecute: when it is true, a finished download does
     * not trigger showAdIfNeeded.
     */
    private boolean silentMode;

    /**
     * With nothing parsed yet, this falls back to the cached JSON. It returns true once the checks
     * pass, even when no callback is set or the callback declines.
     */
    public boolean showAdIfNeeded() {
        if (adInfo == null) {
            String ad = getCachedAdData();
            if (TextUtils.isEmpty(ad) || !parseAdData(ad)) {
                return false;
            }
        }

        Logger.getInstance().debug("ad count=" + isAdExpired(getLastShowMillis()) + isAdImageCached());
        if (isAdImageCached() && isAdExpired(getLastShowMillis())) {
            // A showtpe of 1 marks a one-time ad, which stays hidden once handleAdClick has set
            // the clicked flag.
            if (settings.getShowtpe() == 1 && isAdClicked()) {
                Logger.getInstance().info("该广告位一次性广告，且广告已被点击，不再显示");
            } else {
                if (callback != null && callback.onShowAd(adInfo)) {
                    saveShowMillis();
                }
                return true;
            }
        }
        return false;
    }

    public void loadAd(final String adType, final String imageSize, final boolean reload,
                       final boolean showAtOnce, final boolean silent) {
        this.silentMode = silent;
        adController.requestHomeScreenAd(new ResponseCallback() {
            @Override
            public void onExecute(int requestCode, String message) {
                // Only request code 189 is handled; network failures and errors are ignored.
                if (189 == requestCode) {
                    Logger.getInstance().debug("ChapingAd=" + message + getCachedAdData().equals(message));
                    // If the server JSON matches the cache, only the display step or a missing
                    // cover download is retried. Nothing is deleted in that case.
                    if (getCachedAdData().equals(message)) {
                        if (!showAtOnce) {
                            showAdIfNeeded();
                        } else {
                            if (!isAdImageCached()) {
                                parseAdData(message, reload);
                            }
                        }
                    } else {
                        // New JSON replaces the cache, and the whole image cache directory is
                        // wiped so that old covers are removed. Parsing the JSON then starts the
                        // download of the new cover.
                        cacheAdData(message);
                        deleteRecursively(new File(StorageUtils
                                .getImageCacheDir(BaseApplication.getInstance())));
                        Logger.getInstance().debug("loadaaaaaaaa:1" + isAdImageCached());
                        parseAdData(message, reload);
                    }
                }
            }

            @Override
            public void onNetworkError(int requestCode) {

            }

            @Override
            public void onError(int requestCode, VolleyError errorMessage) {

            }
        }, adType, imageSize);
    }

    private boolean parseAdData(String message) {
        return parseAdData(message, false);
    }

    /**
     * A code of 0 means success. When the ad id is unchanged, the stored clicked flag and interval
     * are kept, so a click on a one-time ad survives later refreshes.
     */
    private boolean parseAdData(String message, boolean reload) {
        boolean result = false;
        HomeScreenAdModel resultData = JsonUtils.fromJson(
                message, HomeScreenAdModel.class,
                new HomeScreenAdModel());
        if (resultData.getCode() == 0) {
            if (getAdId() != resultData.getDatainfo().getId()) {
                setAdId(resultData.getDatainfo().getId());
                setAdClicked(false);
                setAdInterval(resultData.getDatainfo().getInterval());
            }

            settings = (ADSettingModel) JsonUtils.fromJson(resultData.getDatainfo().getSettings(), ADSettingModel.class);
            adInfo = resultData.getDatainfo();
            // The flag is only ever set to true here; it is never cleared.
            if (reload) {
                adInfo.setFlag(reload);
            }
            if (!isAdImageCached()) {
                downloadCover();
            }
            result = true;
        } else {
            // A non-zero code empties the cache and clears the fields, so showAdIfNeeded returns
            // false until a valid ad arrives.
            cacheAdData("");
            settings = null;
            adInfo = null;
            result = false;
        }
        return result;
    }

    /**
     * Children are deleted first because File.delete fails on a directory that is not empty.
     */
    private void deleteRecursively(File f) {
        if (f.isDirectory()) {
            for (File c : f.listFiles()) {
                deleteRecursively(c);
            }
            f.delete();
        } else if (f.exists()) {
            f.delete();
        }
    }

    private boolean isAdImageCached() {
        if (adInfo == null) {
            return false;
        }
        // This path must match the one CoverDownloadTask writes: the cache directory, then
        // md5(cover URL), then ".jpg".
        String fileName = StorageUtils.getImageCacheDir(BaseApplication.getInstance()) + File.separator +
                Md5Utils.md5(adInfo.getCover()) + ".jpg";
        return new File(fileName).exists();
    }

    private String getCachedAdData() {
        return PrefsUtil.getString(BaseApplication.getInstance(), "home_ad_cache_data");
    }

    private void cacheAdData(String message) {
        PrefsUtil.put(BaseApplication.getInstance(), "home_ad_cache_data",
                message);
    }

    /**
     * 下载广告图片
     */
    private void downloadCover() {
        Logger.getInstance().info("广告图片资源不存在开始下载");
        new CoverDownloadTask().execute(new String[]{adInfo.getCover()});
    }

    public class CoverDownloadTask extends
            AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            String url = strings[0];
            Logger.getInstance().info("url = " + url);
            try {

                // Integer.MIN_VALUE is Glide's marker for the original size. get() blocks, which
                // is acceptable only because this runs on the background thread.
                File image = Glide.with(BaseApplication.getInstance())
                        .download(url)
                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
                String fileCover = StorageUtils.getImageCacheDir(BaseApplication.getInstance()) + File.separator +
                        Md5Utils.md5(url) + ".jpg";
                // Glide's own file is deleted after the copy. The method returns the cache path
                // only if the copy succeeded, and null otherwise.
                boolean result = StorageUtils.copyFile(image
                        .getAbsolutePath(), fileCover);
                if (image.isFile() && image.exists()) {
                    image.delete();
                }
                if (result) {
                    return fileCover;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (TextUtils.isEmpty(result)) {
                Logger.getInstance().info("保存失败");
            } else if (new File(result).exists()) {
                Logger.getInstance().info("广告图片保存成功 " + result);
                // A freshly downloaded cover backdates the show time, so the ad is shown right
                // away unless loadAd asked for silent mode.
                resetShowMillis();
                if (!silentMode) {
                    showAdIfNeeded();
                }
            } else {
                Logger.getInstance().info("保存失败");
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * The elapsed time uses integer seconds. For example, with an interval of 60, 60500 ms gives
     * 60 > 60, which is false, while 61000 ms gives 61, which is true.
     */
    private boolean isAdExpired(long lastShowMillis) {
        boolean result = true;
        Logger.getInstance().debug("ChapingAd=" + lastShowMillis);
        if (getAdInterval() != -1) {
            if ((System.currentTimeMillis() - lastShowMillis) / 1000 > getAdInterval()) {
                result = true;
            } else {
                result = false;
            }
        } else {
            if (System.currentTimeMillis() - lastShowMillis > 360000L) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }
}
