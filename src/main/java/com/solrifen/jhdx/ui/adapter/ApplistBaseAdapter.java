/*
 * Binds home-grid cells for apps and for the add-app tile, and starts, downloads or updates an app
 * when its cell is tapped. setNomalItem picks the badge and the click action from the app's type
 * and its download and update flags. A tap either calls updateApp, which asks for confirmation and
 * starts a zip download, or startApp, which routes by type and app ID to a native screen, a web
 * page screen or another installed package. Download callbacks post messages to mHandler, which
 * disables the cell while the download runs. On success it restores the cell's label and sends a
 * list-refresh broadcast; on failure it restores the cell and shows a toast.
 */
package com.solrifen.jhdx.ui.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.bus.BusMainActivity;
import com.solrifen.jhdx.component.http.AppMarketDownloadManager;
import com.solrifen.jhdx.component.http.AppMarketDownloadManager.DownloadAppListener;
import com.solrifen.jhdx.component.http.FileManager;
import com.solrifen.jhdx.component.http.HttpHelper;
import com.solrifen.jhdx.logic.adapter.db.ApplistDBManager;
import com.solrifen.jhdx.model.HomeAppEntity;
import com.solrifen.jhdx.ui.DetailActivity;
import com.solrifen.jhdx.ui.HomeActivity;
import com.solrifen.jhdx.ui.LoginDetailActivity;
import com.solrifen.jhdx.util.MyConstant;
import com.solrifen.jhdx.util.ShareprefenceUtil;
import com.solrifen.jhdx.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ApplistBaseAdapter extends BaseAdapter {
    private static final String TAG = "ApplistBaseAdapter";
    private Context mContext;
    /**
     * Singleton loader and display options handed to Utility.setIconBitmap for every normal cell
     * icon.
     */
    public ImageLoader imgLoader;
    public DisplayImageOptions options;
    /**
     * Localized "updating" label. updateApp compares a cell's current label with it to decide
     * whether an update for that cell is already running.
     */
    private String UPDATEING;
    /**
     * Title for the confirmation dialog shown by updateApp.
     */
    private String prompt;
    /**
     * Message codes for mHandler. Each message's obj is an Object[] holding the cell's
     * LinearLayout, its label TextView and the text to show, in that order.
     */
    private static final int WHAT_UPDATE_BEGIN = 10011;
    private static final int WHAT_UPDATE_END = 10012;
    private static final int WHAT_UPDATE_ERROR = 10013;
    /**
     * Built with no looper argument, so it handles messages on the thread that created the
     * adapter. Download callbacks post here rather than changing the views themselves.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case WHAT_UPDATE_BEGIN:
                // Makes the cell unclickable while the in-progress label is shown, so another tap
                // cannot start a second download.
                Object[] beginArgs = (Object[]) msg.obj;
                ((LinearLayout) (beginArgs[0])).setClickable(false);
                ((TextView) (beginArgs[1])).setText((String) beginArgs[2]);
                break;
            case WHAT_UPDATE_END:
                Object[] endArgs = (Object[]) msg.obj;
                ((LinearLayout) (endArgs[0])).setClickable(true);
                ((TextView) (endArgs[1])).setText((String) endArgs[2]);

                // Sent only after the zip was unpacked and the app row stored, so receivers reload
                // the home list with the new flags.
                Intent intent = new Intent("com.solrifen.jhdx.home.updateapplist_br");
                mContext.sendBroadcast(intent);
                break;
            case WHAT_UPDATE_ERROR:
                Object[] errorArgs = (Object[]) msg.obj;
                ((LinearLayout) (errorArgs[0])).setClickable(true);
                ((TextView) (errorArgs[1])).setText((String) errorArgs[2]);
                // The label has already been set back to the app name and the cell re-enabled, so
                // the user can tap to retry.
                Toast.makeText(mContext, R.string.HomeGridView_update_fail, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };

    /**
     * Reads both label strings once and initialises the singleton ImageLoader with a default
     * configuration. Icons are cached in memory and on disk.
     */
    public ApplistBaseAdapter(Context context) {
        mContext = context;
        UPDATEING = context.getString(R.string.HomeGridView_updating);
        prompt = context.getString(R.string.Campusmap_prompt);
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(mContext).build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(configuration);
        options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
    }

    @Override
    public int getCount() {
        // Reports no rows and binds no views. The cell work is done by setMarketItem and
        // setNomalItem, which take the views as arguments.
        return 0;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    /**
     * Turns a cell into the add tile. The label is made invisible, so it keeps its space, while
     * the icon is removed from the layout. A tap opens the app market screen with a slide-up
     * transition applied to HomeActivity's instance.
     */
    public void setMarketItem(TextView type, ImageView icon, final LinearLayout layout) {
        type.setVisibility(View.INVISIBLE);
        icon.setVisibility(View.GONE);

        layout.setBackgroundResource(R.drawable.home_gridview_add);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("com.solrifen.jhdx.action.AppMarketActivity");
                mContext.startActivity(intent);
                HomeActivity.getInstance().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
        });
    }

    /**
     * Turns a cell into a normal app cell and shows its name, its icon and a badge when the app
     * needs a download or an update.
     */
    public void setNomalItem(final TextView type, ImageView icon, final LinearLayout layout, final ImageView needUpdate,
            final HomeAppEntity appEntity) {
        type.setVisibility(View.VISIBLE);
        icon.setVisibility(View.VISIBLE);

        type.setText(appEntity.getName());
        // Badge rule. A type "3" app with downloaded == 0 gets the download badge, which wins over
        // the update flag. Otherwise needUpdate == 1 gets the renew badge, and otherwise no badge
        // is shown. For example, type "3" with downloaded 0 and needUpdate 1 gets the download
        // badge.
        if (("3".equals(appEntity.getAppType()) && appEntity.isDownloaded() == 0) || appEntity.getNeedUpdate() == 1) {
            if ("3".equals(appEntity.getAppType()) && appEntity.isDownloaded() == 0) {
                needUpdate.setBackgroundResource(R.drawable.icon_home_app_download);
            } else if (appEntity.getNeedUpdate() == 1) {
                needUpdate.setBackgroundResource(R.drawable.ic_renew);
            }
            needUpdate.setVisibility(View.VISIBLE);
        } else {
            needUpdate.setVisibility(View.GONE);
        }

        // Chooses the icon source from the app type and local path, using the shared loader and
        // options.
        Utility.setIconBitmap(mContext, appEntity.getAppType(), appEntity.getLocalPath(), icon, imgLoader, options);

        layout.setBackgroundResource(R.drawable.home_gridview_item);
        // The tap re-checks the same flags in the same order as the badge, so the dialog text
        // matches the badge that was shown.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("3".equals(appEntity.getAppType()) && appEntity.isDownloaded() == 0) {
                    updateApp(layout, needUpdate, type, appEntity, mContext.getString(R.string.HomeGridView_new_download));
                } else if (appEntity.getNeedUpdate() == 1) {
                    updateApp(layout, needUpdate, type, appEntity, mContext.getString(R.string.HomeGridView_new_update));
                } else {
                    startApp(appEntity);
                }
            }
        });
    }

    /**
     * Asks for confirmation, then downloads the app's zip and unpacks it into
     * MyConstant.JS_ZIP_PATH. dialogType is appended to the app name to form the dialog message.
     */
    public void updateApp(final LinearLayout layout, final ImageView needUpdate, final TextView type, final HomeAppEntity appEntity,
            final String dialogType) {
        Log.d(TAG, "updateApp");
        // A label that reads the updating text means a download started earlier for this cell, so
        // only a toast is shown and no new download begins.
        if (UPDATEING.equals(type.getText().toString())) {
            if ("3".equals(appEntity.getAppType())) {
                Toast.makeText(mContext, R.string.HomeGridView_updating, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, R.string.HomeGridView_downloading, Toast.LENGTH_LONG).show();
            }
        } else {
            Utility.showCustomDialog(mContext, prompt, appEntity.getName() + dialogType,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utility.closeCustomDialog();

                            // The entity's zip path is joined to the server head URL. The file is
                            // saved as update.zip under JS_ZIP_PATH.
                            String downLoadURL = HttpHelper.HEAD_URL + appEntity.getZipPath();
                            AppMarketDownloadManager.getInstance().startThread(mContext, downLoadURL, "", MyConstant.JS_ZIP_PATH, "update.zip",
                                    appEntity, new DownloadAppListener() {
                                        @Override
                                        public void downloadSuccess(String successFileName, Object obj) {
                                            Log.d(TAG, "downloadSuccess");
                                            // Uses the entity returned in the callback's obj. It
                                            // clears the update flag and, for type "3", marks the
                                            // app downloaded, so after the list reloads the badge
                                            // disappears and a tap starts the app.
                                            HomeAppEntity appEntity = (HomeAppEntity) obj;
                                            appEntity.setNeedUpdate(0);
                                            if ("3".equals(appEntity.getAppType())) {
                                                appEntity.setDownloaded(1);
                                            }

                                            // Joins the folder with the file name the download
                                            // manager reports back.
                                            String zipFileString = MyConstant.JS_ZIP_PATH + "/"
                                                    + successFileName;

                                            try {
                                                // Unpacks into the folder that non-public "res:"
                                                // URLs are resolved against in openDetailActivity,
                                                // so type "2" and "3" pages load from here.
                                                FileManager.getInstance().unZipFolder(zipFileString, MyConstant.JS_ZIP_PATH);

                                                // 插入home数据库
                                                ApplistDBManager dbManager = ApplistDBManager.getInstance(mContext);
                                                // The app row is stored only after a successful
                                                // unpack. A failed unpack skips the database and
                                                // goes to downloadErr.
                                                dbManager.insertHomeApp(appEntity);

                                                // Puts the app name back on the label and re-enables
                                                // the cell, then triggers the refresh broadcast.
                                                Message msg = new Message();
                                                msg.what = WHAT_UPDATE_END;
                                                msg.obj = new Object[] { layout, type, appEntity.getName() };
                                                mHandler.sendMessage(msg);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                downloadErr(e.getMessage());
                                            }
                                        }

                                        @Override
                                        public void beginDownload() {
                                            Log.d(TAG, "beginDownload ");
                                            Message msg = new Message();
                                            msg.what = WHAT_UPDATE_BEGIN;
                                            // Type "3" apps show the downloading text. All other
                                            // types show UPDATEING, which is the text updateApp
                                            // checks to block a repeat tap.
                                            String textStr;
                                            if ("3".equals(appEntity.getAppType())) {
                                                textStr = mContext.getString(R.string.HomeGridView_downloading);
                                            } else {
                                                textStr = UPDATEING;
                                            }
                                            msg.obj = new Object[] { layout, type, textStr };
                                            mHandler.sendMessage(msg);

                                        }

                                        @Override
                                        public void downloading() {
                                        }

                                        @Override
                                        public void downloadErr(String errMsg) {
                                            Message msg = new Message();
                                            msg.what = WHAT_UPDATE_ERROR;
                                            // Uses the captured entity's name to restore the
                                            // label.
                                            msg.obj = new Object[] { layout, type, appEntity.getName() };
                                            mHandler.sendMessage(msg);
                                        }
                                    });

                        }
                    });
        }

    }

    /**
     * Routes by app type first, then by app ID. Type "1" pages come from bundled assets (isPublic
     * true), and the listed IDs open a native screen when their URL starts with "native". Type "2"
     * with ID "100" launches or installs another package; other type "2" and type "3" apps open a
     * page from the unzipped folder. A null URL or an unknown type does nothing.
     */
    public void startApp(HomeAppEntity appEntity) {
        String appType = appEntity.getAppType();
        String appURL = appEntity.getURL();
        String appID = appEntity.getAppID();
        if ("1".equals(appType)) {
            if ("0012".equals(appID)) {
                if (appURL != null) {
                    if (appURL.startsWith("native")) {
                        Intent intent = new Intent("com.solrifen.jhdx.action.NewsActivity");
                        intent.putExtra("name", appEntity.getName());
                        mContext.startActivity(intent);
                    } else {
                        openDetailActivity(true, appURL, appEntity.getName());
                    }
                }
            } else if ("0015".equals(appID)) {
                // This ID has no native screen, so a "native" URL leads nowhere.
                if (appURL != null && !appURL.startsWith("native")) {
                    openDetailActivity(true, appURL, appEntity.getName());
                }
            } else if ("0016".equals(appID)) {
                // busline
                if (appURL != null) {
                    if (appURL.startsWith("native")) {
                        Intent intent = new Intent(mContext, BusMainActivity.class);
                        intent.putExtra("name", appEntity.getName());
                        mContext.startActivity(intent);
                    } else {
                        openDetailActivity(true, appURL, appEntity.getName());
                    }
                }
            } else if ("0013".equals(appID)) {
                // contactlist
                if (appURL != null) {
                    if (appURL.startsWith("native")) {
                        Intent intent = new Intent("com.solrifen.jhdx.CONTACT_MAIN");
                        intent.putExtra("name", appEntity.getName());
                        mContext.startActivity(intent);
                    } else {
                        openDetailActivity(true, appURL, appEntity.getName());
                    }
                }
            } else if ("0014".equals(appID)) {
                // scene

                if (appURL != null) {
                    if (appURL.startsWith("native")) {
                        // The user "guest" gets the single scene screen. Any other stored user
                        // gets the tabbed scene screen.
                        String user = ShareprefenceUtil.getUser(mContext);
                        if ("guest".equals(user)) {
                            Intent intent = new Intent("com.solrifen.jhdx.action.SceneActivity");
                            intent.putExtra("name", appEntity.getName());
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent("com.solrifen.jhdx.action.SceneTabActivity");
                            intent.putExtra("name", appEntity.getName());
                            mContext.startActivity(intent);
                        }

                    } else {
                        openDetailActivity(true, appURL, appEntity.getName());
                    }
                }

            } else if ("0023".equals(appID)) {
                // decoding

                if (appURL != null) {
                    if (appURL.startsWith("native")) {
                        Intent intent = new Intent("com.solrifen.jhdx.action.Decoding");
                        intent.putExtra("name", appEntity.getName());
                        mContext.startActivity(intent);
                    } else {
                        openDetailActivity(true, appURL, appEntity.getName());
                    }
                }
            } else if ("0022".equals(appID)) {
                // Campusmap
                if (appURL != null) {
                    if (appURL.startsWith("native")) {
                        Intent intent = new Intent("com.solrifen.jhdx.action.CampusmapActivity");
                        intent.putExtra("name", appEntity.getName());
                        mContext.startActivity(intent);
                    } else {
                        openDetailActivity(true, appURL, appEntity.getName());
                    }
                }
            } else {
                // Any other type "1" ID always opens its URL as a page, even one starting with
                // "native".
                if (appURL != null) {
                    openDetailActivity(true, appURL, appEntity.getName());
                }
            }
        } else if ("2".equals(appType)) {
            if ("100".equals(appID)) {
                // Launches the fixed component when a package whose name ends with the given name
                // is installed. Otherwise it copies and installs the bundled APK.
                if (checkPackageIsExit("icampus.jhunoem")) {
                    mContext.startActivity(getMainIntent("icampus.jhunoem"));
                } else {
                    installApk();
                }
            } else if (appURL != null) {
                // Non-public, so a "res:" URL resolves inside JS_ZIP_PATH rather than the bundled
                // assets.
                openDetailActivity(false, appURL, appEntity.getName());
            }
        } else if ("3".equals(appType)) {
            if (appURL != null) {
                openDetailActivity(false, appURL, appEntity.getName());
            }
        }
    }

    private void openDetailActivity(boolean isPublic, String appURL, String appName) {
        String htmlURL = "";
        if (appURL.startsWith("res:")) {
            String[] arrAppURL = appURL.split("res:");
            if (isPublic) {
                htmlURL = "file:///android_asset/apps/" + arrAppURL[1];
            } else {
                htmlURL = "file://" + MyConstant.JS_ZIP_PATH + "/" + arrAppURL[1];
            }
        } else if (appURL.startsWith("server:")) {
            String[] arrAppURL = appURL.split("server:");
            htmlURL = HttpHelper.HEAD_URL + arrAppURL[1];
        } else if (appURL.startsWith("http:")) {
            htmlURL = appURL;
        }

        Intent intent = new Intent();
        intent.putExtra("html", htmlURL);
        intent.putExtra("titletext", appName);
        // Only a page with this exact login-portal prefix goes to LoginDetailActivity, and it
        // first sets the global MyConstant.isLoginDetail flag. Every other page, including an
        // empty address, opens DetailActivity.
        if (htmlURL.startsWith("http://elearning.fudan.edu.cn/portal/pda?force.login=yes&")) {
            MyConstant.isLoginDetail = true;
            intent.setClass(mContext, LoginDetailActivity.class);
        } else {
            intent.setClass(mContext, DetailActivity.class);
        }
        mContext.startActivity(intent);
    }

    /**
     * Copies the bundled map.apk asset into JS_ZIP_PATH and opens it with the system
     * package-archive viewer, which offers the install.
     */
    private void installApk() {
        AssetManager assetManager = mContext.getAssets();
        String apkName = "map.apk";
        String filePath = MyConstant.JS_ZIP_PATH + "/" + apkName;
        File file = new File(filePath);
        File fileFolder = new File(MyConstant.JS_ZIP_PATH);
        // The folder must exist before the FileOutputStream is opened, or opening the file throws.
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }

        int byteCount;
        byte[] buffer = new byte[1024];
        InputStream stream;
        FileOutputStream outputStream;
        try {
            stream = assetManager.open(apkName);
            outputStream = new FileOutputStream(filePath);
            // Copies in 1 KB chunks until read returns -1 at the end of the asset.
            while ((byteCount = stream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, byteCount);
            }
            outputStream.flush();
            stream.close();
            outputStream.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

    /**
     * Scans every installed package, including those removed but with data kept. It returns true
     * if any package name ends with the given string, so a longer name with that suffix also
     * counts.
     */
    private boolean checkPackageIsExit(String packageName) {
        boolean exit = false;
        List<PackageInfo> pi = mContext.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo p : pi) {
            if (p.packageName.endsWith(packageName)) {
                exit = true;
            }
        }
        return exit;
    }

    /**
     * Builds an explicit launcher intent aimed at a fixed activity inside the external package.
     */
    private Intent getMainIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        ComponentName cn = new ComponentName("icampus.jhunoem", "icampus.maps.activity.CampusNavActivity");
        intent.setComponent(cn);
        return intent;
    }
}
