/*
 * Shows the details of one campus building. It reads a building id from the launching intent, asks
 * CampusmapHttpManager for that building's detail JSON, and parses it into buildingEntity. Results
 * and errors are sent to mHandler as messages, and initView then fills the text rows, the route
 * and phone actions, and a header image carousel. When there is more than one image, a Timer
 * advances the carousel every three seconds by posting messages to the same handler. A finger drag
 * pauses it and a release or settle resumes it. onDestroy stops the timer.
 */
package com.solrifen.jhdx.app.campusmap;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.app.campusmap.adapter.CampusmapDetailPagerAdapter;
import com.solrifen.jhdx.app.campusmap.common.CampusmapMsgWhat;
import com.solrifen.jhdx.app.campusmap.common.CampusmapParseJson;
import com.solrifen.jhdx.app.campusmap.domain.CampusmapDetailImgEntity;
import com.solrifen.jhdx.app.campusmap.domain.CampusmapSchoolBulidEntity_Buliding;
import com.solrifen.jhdx.app.campusmap.http.CampusmapHttpManager;
import com.solrifen.jhdx.app.news.common.HeaderViewPager;
import com.solrifen.jhdx.component.http.HttpTask;
import com.solrifen.jhdx.component.http.IHttpResponseListener;
import com.solrifen.jhdx.framework.ui.BasicActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CampusDetailActivity extends BasicActivity {

    private final static String TAG = "CampusDetailActivity";

    /**
     * Stays null until initHeaderView inflates the header, which is why the handler checks it
     * before moving pages.
     */
    private HeaderViewPager viewPager;
    private LinearLayout vpLayout;
    private TextView headerTextView;
    private LinearLayout headerLayout;
    private LinearLayout routeLayout;
    private TextView introductionTV;
    private TextView addressTV;
    private LinearLayout fuyaoLayout;
    private TextView fuyaoTV;
    private LinearLayout phoneLayout;
    private TextView phoneTV;

    private LinearLayout imgIndexLayout;
    /**
     * Holds one dot view per image, in the same order, so page index i and dot i refer to the same
     * image when the dots are switched.
     */
    private ArrayList<ImageView> indexImageList;
    private ArrayList<CampusmapDetailImgEntity> imageList;
    private CampusmapDetailPagerAdapter viewpagerAdapter;
    private CampusmapSchoolBulidEntity_Buliding buildingEntity;

    private String bulidingID;

    /**
     * Non-null exactly while auto-play is running; startAutoViewPager uses the null check to avoid
     * starting a second timer, and stopAutoViewPager sets it back to null.
     */
    private Timer pagerTimer = null;

    public CampusDetailActivity() {
        super();
        indexImageList = new ArrayList<ImageView>();
    }

    /**
     * A Handler built without a looper is bound to the thread that builds the activity, the main
     * thread, so every branch below runs on the UI thread. The loading dialog is closed for every
     * message, whatever its kind.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            closeLoadingDialog();
            switch (msg.what) {
                case CampusmapMsgWhat.WHAT_SCHOOLAREA_DETAIL:
                    initView();
                    break;
                case CampusmapMsgWhat.WHAT_SCHOOLAREA_DETAIL_AUTOVIEWPAGER:
                    if (viewPager != null) {
                        // arg1 carries the next page index worked out by the timer task in
                        // startAutoViewPager.
                        viewPager.setCurrentItem(msg.arg1);
                    }
                    break;
                case CampusmapMsgWhat.WHAT_ERROR:
                    String errStr = (String) msg.obj;
                    // A null error string falls back to HttpTask's generic unknown-error text, so
                    // the toast always has something to show.
                    Toast.makeText(CampusDetailActivity.this, errStr == null ? HttpTask.HTTPCONNECT_ERROR_UNKNOWN_STR : errStr, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.campusdetail);

        findView();

        // Without an id no request is made; the else branch shows a toast and closes the screen.
        bulidingID = getIntent().getStringExtra("id");
        if (bulidingID != null) {
            //加载loading框
            showLoadingDialog(null);
            // Both callbacks only post messages, so that all view work is left to handleMessage.
            CampusmapHttpManager.getInstance(CampusDetailActivity.this).getSchoolAreaDetail(bulidingID, CampusDetailActivity.this, new IHttpResponseListener() {

                @Override
                public void onError(String errStr) {
                    Message msg = new Message();
                    msg.what = CampusmapMsgWhat.WHAT_ERROR;
                    msg.obj = errStr;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void doHttpResponse(String json) {
                    Log.d(TAG, json);
                    // If parsing fails, the listener posts WHAT_ERROR. When the result is null, no
                    // detail message follows, so the user sees only the error toast.
                    buildingEntity = CampusmapParseJson.parseSchoolAreaDetail(json,
                            new CampusmapParseJson.CampusmapParseJsonListener() {
                                @Override
                                public void parseJsonErr(String err) {
                                    Message msg = new Message();
                                    msg.what = CampusmapMsgWhat.WHAT_ERROR;
                                    msg.obj = err;
                                    mHandler.sendMessage(msg);
                                }
                            }
                    );
                    // buildingEntity is assigned before this message is sent, and initView relies
                    // on it being non-null.
                    if (buildingEntity != null) {
                        Message msg = new Message();
                        msg.what = CampusmapMsgWhat.WHAT_SCHOOLAREA_DETAIL;
                        mHandler.sendMessage(msg);
                    }
                }
            });
        } else {
            Toast.makeText(CampusDetailActivity.this, R.string.campusdetail_invalid_address, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void findView() {
        vpLayout = (LinearLayout) findViewById(R.id.campusdetail_vplayout);
        routeLayout = (LinearLayout) findViewById(R.id.campusdetail_routelayout);
        introductionTV = (TextView) findViewById(R.id.campusdetail_introduction);
        addressTV = (TextView) findViewById(R.id.campusdetail_address);
        fuyaoLayout = (LinearLayout) findViewById(R.id.campusdetail_fuyaolayout);
        fuyaoTV = (TextView) findViewById(R.id.campusdetail_fuyao_text);
        phoneLayout = (LinearLayout) findViewById(R.id.campusdetail_phonelayout);
        phoneTV = (TextView) findViewById(R.id.campusdetail_phonenumber);
    }

    private void initView() {
        this.initTitle(getResources().getString(R.string.campusdetail_info_address));
        imageList = buildingEntity.getImageList();
        if (imageList == null) {
            imageList = new ArrayList<CampusmapDetailImgEntity>();
        }
        // An empty or missing list gets one placeholder entry with path "-1", so the header is
        // still built with a single page. Because the size is 1, no dots are added and auto-play
        // never starts.
        if (imageList.size() == 0) {
            CampusmapDetailImgEntity nullImg = new CampusmapDetailImgEntity();
            nullImg.setPath("-1");
            imageList.add(nullImg);
        }
        this.initHeaderView(imageList);

        //填充介绍信息
        String introductionStr = buildingEntity.getIntroduction();
        // The literal string "null" is treated the same as a missing value and replaced with the
        // campusdetail_no text.
        if (introductionStr == null || "null".equals(introductionStr)) {
            introductionStr = getString(R.string.campusdetail_no);
        }
        introductionTV.setText(introductionStr);

        //填充地址信息
        String addressStr = buildingEntity.getAddress();
        if (addressStr == null || "null".equals(addressStr)) {
            addressStr = getString(R.string.campusdetail_no);
        }
        addressTV.setText(addressStr);

        //填充福耀大教室信息
        String fuyaoStr = buildingEntity.getDemo();
        // A missing demo value hides the whole row instead of showing the placeholder text that
        // the introduction and address rows use.
        if (fuyaoStr == null || "null".equals(fuyaoStr)) {
            fuyaoLayout.setVisibility(View.GONE);
        } else {
            fuyaoLayout.setVisibility(View.VISIBLE);
            fuyaoTV.setText(fuyaoStr);
        }

        //查看地图
        routeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Zoom and coordinates are read from buildingEntity at click time and passed under
                // the keys "zoom", "X" and "Y".
                intent.putExtra("zoom", buildingEntity.getZoom());
                intent.putExtra("X", buildingEntity.getX());
                intent.putExtra("Y", buildingEntity.getY());
                intent.setClass(CampusDetailActivity.this, CampusDetailRouteMapActivity.class);
                startActivity(intent);
            }
        });

        //设置电话
        final String phoneStr = buildingEntity.getPhone();
        if (phoneStr == null || "null".equals(phoneStr)) {
            phoneLayout.setVisibility(View.GONE);
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
            phoneTV.setText(phoneStr);
            // The click listener is only attached when a number exists, so a hidden row never
            // opens the dialer.
            phoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in; the user still has
                    // to place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneStr));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 添加HeaderView，包含ViewPager、标题、位置指示器
     * @param imageList
     */
    private void initHeaderView(final ArrayList<CampusmapDetailImgEntity> imageList) {

        if (imageList == null || imageList.size() <= 0) {
            return;
        }

        // The header is inflated without a parent and only attached to vpLayout after its title is
        // set.
        headerLayout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.campusmap_detail_headerlayout, null);
        viewPager = (HeaderViewPager) headerLayout.findViewById(R.id.campusmap_detail_headerlayout_viewpager);
        imgIndexLayout = (LinearLayout) headerLayout.findViewById(R.id.campusmap_detail_headerlayout_imgindexlayout);
        headerTextView = (TextView) headerLayout.findViewById(R.id.campusmap_detail_headerlayout_title);

        headerTextView.setText(buildingEntity.getName());
        vpLayout.addView(headerLayout);
        //把指示器清空，重新添加
        this.indexImageList.clear();
        imgIndexLayout.removeAllViews();
        viewpagerAdapter = new CampusmapDetailPagerAdapter(this, imageList);
        viewPager.setAdapter(viewpagerAdapter);

        // Dots, auto-play and the page listeners are set up only for two or more images.
        if (imageList.size() > 1) {
            // 添加指示点
            int iLen = imageList.size();
            for (int i = 0; i < iLen; i++) {
                ImageView indexImg = new ImageView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // LayoutParams margins are in pixels, so the gap between dots is 9 px whatever the
                // screen density.
                lp.rightMargin = 9;
                indexImg.setLayoutParams(lp);
                if (i == 0) {
                    indexImg.setBackgroundResource(R.drawable.choiceness_ic_dot_selected);
                } else {
                    indexImg.setBackgroundResource(R.drawable.choiceness_ic_dot_normal);
                }
                imgIndexLayout.addView(indexImg);
                indexImageList.add(indexImg);
            }
            //如果需要ViewPager自动播放，此处启动线程

            stopAutoViewPager(true);
            startAutoViewPager(imageList);

            //重写viewpager的滑动事件，滑动后切换指示器
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int index) {
                    imageList.get(index);
                    //切换指示器
                    int iLen = indexImageList.size();
                    for (int i = 0; i < iLen; i++) {
                        if (i == index) {
                            indexImageList.get(i).setBackgroundResource(R.drawable.choiceness_ic_dot_selected);
                        } else {
                            indexImageList.get(i).setBackgroundResource(R.drawable.choiceness_ic_dot_normal);
                        }
                    }

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                    switch (arg0) {
                        case ViewPager.SCROLL_STATE_SETTLING: // 此状态代表，viewpager虽然已经在屏幕上不动了，但是正在自动滚动重新对齐
                            // startAutoViewPager does nothing while a timer exists, so this only
                            // restarts auto-play after a drag has stopped it.
                            startAutoViewPager(imageList);
                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING: // 此状态代表，viewpager正被手指拖动
                            // Passing false keeps the current page and the adapter cache, so
                            // auto-play resumes from where the user left it.
                            stopAutoViewPager(false);
                            break;
                    }
                }
            });
            viewPager.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false lets the ViewPager still receive and handle the touch;
                    // lifting the finger only restarts the timer.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        startAutoViewPager(imageList);
                    }
                    return false;
                }
            });
        }
    }
    /**
     * 定时器，ViewPager自动播放
     */
    private int viewPagerIndex = 0;

    /**
     * Does nothing when no timer is running. With isNeedClearHashMap true, it also jumps back to
     * page 0 and clears the adapter's cached map.
     */
    private void stopAutoViewPager(boolean isNeedClearHashMap) {
        if (pagerTimer != null) {
            pagerTimer.cancel();
            pagerTimer = null;
            if (isNeedClearHashMap) {
                viewPagerIndex = 0;
                viewPager.setCurrentItem(viewPagerIndex);
                viewpagerAdapter.clearHashMap();
            }
        }
    }

    private void startAutoViewPager(final ArrayList<CampusmapDetailImgEntity> imageList) {
        // The null guard means repeated calls from the listeners never stack timers.
        if (pagerTimer == null) {
            pagerTimer = new Timer();
            TimerTask pagerTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (imageList.size() > 0) {
                        // Wraps to the start. With 3 images and the current item at 2, 2 >= 2
                        // gives index 0; from item 0 the index becomes 1.
                        if (viewPager.getCurrentItem() >= (imageList.size() - 1)) {
                            viewPagerIndex = 0;
                        } else {
                            viewPagerIndex = viewPager.getCurrentItem() + 1;
                        }

                        // The task runs on the Timer thread, so the page change is posted to
                        // mHandler instead of calling setCurrentItem here.
                        Message msg = new Message();
                        msg.arg1 = viewPagerIndex;
                        msg.what = CampusmapMsgWhat.WHAT_SCHOOLAREA_DETAIL_AUTOVIEWPAGER;
                        mHandler.sendMessage(msg);
                    }
                }
            };
            // The first advance comes 3000 ms after start, and then one every 3000 ms until the
            // timer is cancelled.
            pagerTimer.schedule(pagerTimerTask, 3000, 3000);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so no more page messages are posted once the activity is gone. false
        // skips the page reset, which is not needed during teardown.
        stopAutoViewPager(false);
        super.onDestroy();
    }

}
