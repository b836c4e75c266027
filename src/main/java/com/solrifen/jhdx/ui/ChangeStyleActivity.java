/*
 * Lets the user pick one of three home-screen styles, stored as 0, 1 or 2 through
 * ShareprefenceUtil. initView first marks the stored style. It then gives each of the three rows a
 * click handler that moves the marker at once. Only when the choice differs from the stored value
 * does the handler save it, reset the default wallpaper to match, clear the tracked activities and
 * open the home screen for that style. changeDefaultBg reads the style that was just saved, so
 * each handler must write the new value before calling it.
 */
package com.solrifen.jhdx.ui;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.framework.ui.BasicActivity;
import com.solrifen.jhdx.framework.ui.MCActivityManager;
import com.solrifen.jhdx.logic.adapter.db.WallpaperDBManager;
import com.solrifen.jhdx.model.WallpaperEntity;
import com.solrifen.jhdx.util.ShareprefenceUtil;

import java.util.ArrayList;

public class ChangeStyleActivity extends BasicActivity {
    private static final String TAG = "ChangeStyleActivity";

    /**
     * Each row layout is paired with the select image declared below it, and each click handler
     * shows exactly one of those images.
     */
    private RelativeLayout defaultStyleLayout;
    private RelativeLayout pagemarkStyleLayout;
    private RelativeLayout slidemenuStyleLayout;
    private ImageView defaultStyleSelect;
    private ImageView pagemarkStyleSelect;
    private ImageView slidemenuStyleSelect;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changestyle);

        initTitle(getString(R.string.ChangeStyle_index_style));

        findView();

        initView();

    }

    private void findView() {
        defaultStyleLayout = (RelativeLayout) findViewById(R.id.changestyle_default);
        pagemarkStyleLayout = (RelativeLayout) findViewById(R.id.changestyle_pagemark);
        slidemenuStyleLayout = (RelativeLayout) findViewById(R.id.changestyle_slidemenu);
        defaultStyleSelect = (ImageView) findViewById(R.id.changestyle_default_select);
        pagemarkStyleSelect = (ImageView) findViewById(R.id.changestyle_pagemark_select);
        slidemenuStyleSelect = (ImageView) findViewById(R.id.changestyle_slidemenu_select);

    }

    private void initView() {
        // A stored value other than 0, 1 or 2 changes no marker, so the images keep the visibility
        // set in the layout.
        int sytle = ShareprefenceUtil.getHomeStyle(ChangeStyleActivity.this);
        if(sytle == 0){
            defaultStyleSelect.setVisibility(View.VISIBLE);
            pagemarkStyleSelect.setVisibility(View.GONE);
            slidemenuStyleSelect.setVisibility(View.GONE);
        }else if(sytle == 1){
            defaultStyleSelect.setVisibility(View.GONE);
            pagemarkStyleSelect.setVisibility(View.VISIBLE);
            slidemenuStyleSelect.setVisibility(View.GONE);
        }else if(sytle == 2){
            defaultStyleSelect.setVisibility(View.GONE);
            pagemarkStyleSelect.setVisibility(View.GONE);
            slidemenuStyleSelect.setVisibility(View.VISIBLE);
        }
        defaultStyleLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                defaultStyleSelect.setVisibility(View.VISIBLE);
                pagemarkStyleSelect.setVisibility(View.GONE);
                slidemenuStyleSelect.setVisibility(View.GONE);

                // Tapping the style already in use only shows a toast; nothing is saved and no
                // screen is started.
                if (ShareprefenceUtil.getHomeStyle(ChangeStyleActivity.this) == 0) {
                    Toast.makeText(ChangeStyleActivity.this, R.string.ChangeStyle_style_ing, Toast.LENGTH_SHORT).show();
                } else {
                    // The style is saved before changeDefaultBg runs, because that method reads
                    // this value to choose the wallpaper files.
                    ShareprefenceUtil.setHomeStyle(ChangeStyleActivity.this, 0);
                    Toast.makeText(ChangeStyleActivity.this, R.string.ChangeStyle_style_alter, Toast.LENGTH_SHORT).show();
                    changeDefaultBg();
                    MCActivityManager.getInstance().clearActivities();
                    // Styles 0 and 2 both open this HomeActivity action; they differ only in the
                    // stored value and in the wallpaper that changeDefaultBg picks.
                    Intent intent = new Intent("com.solrifen.jhdx.action.HomeActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
            }
        });
        pagemarkStyleLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                defaultStyleSelect.setVisibility(View.GONE);
                pagemarkStyleSelect.setVisibility(View.VISIBLE);
                slidemenuStyleSelect.setVisibility(View.GONE);

                if (1 == ShareprefenceUtil.getHomeStyle(ChangeStyleActivity.this)) {
                    Toast.makeText(ChangeStyleActivity.this, R.string.ChangeStyle_style_ing, Toast.LENGTH_SHORT).show();
                } else {
                    ShareprefenceUtil.setHomeStyle(ChangeStyleActivity.this, 1);
                    Toast.makeText(ChangeStyleActivity.this, R.string.ChangeStyle_style_alter, Toast.LENGTH_SHORT).show();
                    changeDefaultBg();
                    MCActivityManager.getInstance().clearActivities();
                    // Style 1 is the only choice that opens the Style2_HomeTab action.
                    Intent intent = new Intent("com.solrifen.jhdx.action.Style2_HomeTab");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        slidemenuStyleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defaultStyleSelect.setVisibility(View.GONE);
                pagemarkStyleSelect.setVisibility(View.GONE);
                slidemenuStyleSelect.setVisibility(View.VISIBLE);
                if (2 == ShareprefenceUtil.getHomeStyle(ChangeStyleActivity.this)) {
                    Toast.makeText(ChangeStyleActivity.this, R.string.ChangeStyle_style_ing, Toast.LENGTH_SHORT).show();
                } else {
                    // Saving 2 first makes changeDefaultBg take the last file of each asset folder
                    // instead of the first.
                    ShareprefenceUtil.setHomeStyle(ChangeStyleActivity.this, 2);
                    Toast.makeText(ChangeStyleActivity.this, R.string.ChangeStyle_style_alter, Toast.LENGTH_SHORT).show();
                    changeDefaultBg();
                    MCActivityManager.getInstance().clearActivities();
                    Intent intent = new Intent("com.solrifen.jhdx.action.HomeActivity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Points the first wallpaper record at bundled asset files that match the stored style, then
     * writes the record back. The big image comes from the wallpaper/big folder and the icon from
     * wallpaper/icon. Style 2 takes the last name in each listing, and every other style takes the
     * first. For example, with big files [a.jpg, b.jpg, c.jpg], style 2 stores
     * assets/wallpaper/big/c.jpg, while styles 0 and 1 store assets/wallpaper/big/a.jpg.
     */
    private void changeDefaultBg() {
        try {
            WallpaperDBManager dbManager = WallpaperDBManager.getInstance(this);
            ArrayList<WallpaperEntity> wpList = dbManager.getWallpaperList();
            AssetManager assManager = this.getAssets();
            String[] files = assManager.list("wallpaper/big");
            String[] smaillFiles = assManager.list("wallpaper/icon");
            Log.d(TAG, "files --> " + files.length+" smaillFiles: "+smaillFiles.length);
            // A null or empty wallpaper list leaves the database unchanged.
            if (wpList != null && wpList.size() > 0) {
                // The first record returned by getWallpaperList is treated as the default
                // wallpaper.
                WallpaperEntity defaultWp = wpList.get(0);
                if(2 == ShareprefenceUtil.getHomeStyle(this)) {
                    defaultWp.setPath("assets/wallpaper/big/" + files[files.length - 1]);
                    defaultWp.setSmallImgSRC("assets/wallpaper/icon/" + smaillFiles[smaillFiles.length-1]);
                }else{
                    defaultWp.setPath("assets/wallpaper/big/" + files[0]);
                    defaultWp.setSmallImgSRC("assets/wallpaper/icon/" + smaillFiles[0]);
                }
                dbManager.updateWallpaper(defaultWp);

            }
        } catch (Exception e) {
            // Any failure, such as an empty asset folder making the array index throw or the asset
            // listing failing, is only logged; the new style has already been saved, and the
            // caller goes on to restart the home screen.
            Log.e(TAG, "changeDefaultBg e---> " + e.getMessage());
        }
    }
}
