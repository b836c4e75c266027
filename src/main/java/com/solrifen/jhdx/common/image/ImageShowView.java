/*
 * Shows one remote image full-screen and lets touch input pan and pinch it through a Matrix.
 * setScreenSize stores the screen size and the loading views, then loadImage either takes the
 * bitmap from NetImageViewCache or downloads it on an AsyncTask. Both paths end in setMainImage,
 * which fits and centres the image and saves the starting matrices. Gestures come in through the
 * public methods: init then drag for one finger, setFirstDist then zoom for two, and up when the
 * fingers lift. Each gesture rebuilds mCurrentMatrix from the saved mBackMatrix, and reflashView
 * applies it and refreshes the on-screen bounds that drag and up read.
 */
package com.solrifen.jhdx.common.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrifen.jhdx.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The annotation silences the lint warning about the FloatMath call in spacing().
 */
@SuppressLint("FloatMath")
public class ImageShowView extends ImageView {

    /**
     * Bitmap now shown; it is replaced by setMainImage and released by recycleBitmap.
     */
    private Bitmap mBitmap = null;

    // 屏幕的宽高
    private float mDeviceWidth;
    private float mDeviceHeight;

    // 图片实际的宽高
    private float mBitmapWidth;
    private float mBitmapHeight;

    // 图片最小比例
    private static float MIN_SCALE = 0.5f;
    // 图片最大比例
    private static float MAX_SCALE = 2.0f;

    // 图片原始的变形比例
    private float mScale = 0f;
    private float mScaley = 0f;

    // 记录最后一次的放大缩小状态
    private String mZoomMode = "";

    // 图片首次被布置在屏幕上的变形后的宽高，供不会出现偏差的计算
    private float mBitmapFirseCastWidth;
    private float mBitmapFirseCastHeight;

    // 图片上一次变形后的宽高
    private float mBitmapCastWidth;
    private float mBitmapCastHeight;

    // 图片当前在屏幕上的边界坐标
    private ImageCodinate mBitmapCordinate = new ImageCodinate();

    // 图片当前的Matrix
    private Matrix mCurrentMatrix;

    // 图片初始Matrix
    private Matrix mInitMatrix;

    // 图片上一次的Matrix
    private Matrix mBackMatrix;

    // 图片超出最大放大比例时的Matrix
    private Matrix mInitMaxMatrix;

    // 当前Matrix参数
    private float[] values = new float[9];

    // 记录手指第一次移动的点
    private PointF mFirstPoint = new PointF();
    // 记录手指放大呢缩小时的距离
    private float mFirstDist = 0f;
    // 防止出现不一定个手指滑动的情况
    private boolean mScaleFlag = false;

    private Activity mActivity;

    private LinearLayout mLoadingView;

    private String mPicUrl;

    private ProgressBar mProgressBar;

    private TextView loadFailTV;

    public TimerTask timeTask;

    private Timer timer = new Timer();

    public ImageShowView(Context context) {
        super(context);
    }

    public ImageShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 讲资源图片读取成bitmap
     *
     * @param context
     * @param resId
     * @return
     */
    public Bitmap readBitMap(Context context, int resId) {
        // RGB_565 stores two bytes per pixel with no alpha, which halves memory compared with
        // ARGB_8888; the purgeable and input-shareable flags let the system drop the pixel data
        // and decode it again.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    /**
     * Entry point for showing an image. The gesture methods need the matrices that setMainImage
     * creates, so they only work once this call has led to a loaded bitmap. dw and dh are the size
     * that both the download and setMainImage fit the image into.
     */
    public void setScreenSize(Activity context, int dw, int dh, String picurl) {
        mActivity = context;
        mLoadingView = (LinearLayout) context.findViewById(R.id.showimg_gallery_loadingview);
        mLoadingView.setVisibility(View.VISIBLE);
        super.setVisibility(View.GONE);
        mProgressBar = (ProgressBar) mLoadingView.findViewById(R.id.showimg_gallery_progress2);
        loadFailTV = (TextView) mLoadingView.findViewById(R.id.showimg_gallery_loadingview_errormsg);
        mProgressBar.setVisibility(View.VISIBLE);
        loadFailTV.setVisibility(View.GONE);
        mDeviceWidth = dw;
        mDeviceHeight = dh;
        setImageUrl(picurl);
    }

    /**
     * Picks one uniform fit scale: an image that fits stays at 1, a wider-than-tall image is
     * fitted to the width, and any other is fitted to the height and then to the width if it is
     * still too wide. On a 1080x1920 screen, 2160x1440 gives 1080/2160 = 0.5, and 1000x3000 gives
     * 1920/3000 = 0.64, which is kept because 1000*0.64 = 640 fits.
     */
    private void setMainImage(Bitmap bitmap) {
        mCurrentMatrix = new Matrix();
        mInitMatrix = new Matrix();
        mBackMatrix = new Matrix();
        mInitMaxMatrix = new Matrix();
        if (mBitmap != null) {
            if (!mBitmap.isRecycled()) {
                mBitmap = null;
            }
        }

        mBitmap = bitmap;
        mBitmapWidth = mBitmap.getWidth();
        mBitmapHeight = mBitmap.getHeight();
        if (mBitmapWidth > mDeviceWidth || mBitmapHeight > mDeviceHeight) {

            if (mBitmapWidth > mBitmapHeight) {
                mScale = mDeviceWidth / mBitmapWidth;
            } else {
                mScale = mDeviceHeight / mBitmapHeight;
                if (mBitmapWidth * mScale > mDeviceWidth) {
                    mScale = mDeviceWidth / mBitmapWidth;
                }
            }

        } else {
            mScale = 1f;
        }

        // Translating by half the size difference centres the unscaled bitmap, and scaling about
        // the screen centre keeps it centred: 2160x1440 first moves to (-540, 240) and then
        // shrinks about (540, 960), ending 1080x720 at left 0, top 600.
        mCurrentMatrix.postTranslate((mDeviceWidth - mBitmapWidth) / 2f,
                (mDeviceHeight - mBitmapHeight) / 2f);
        mCurrentMatrix.postScale(mScale, mScale, mDeviceWidth / 2, mDeviceHeight / 2f);

        // up() restores mInitMatrix after an over-shrink; mBackMatrix is the base that the first
        // gesture starts from.
        mInitMatrix.set(mCurrentMatrix);
        mBackMatrix.set(mCurrentMatrix);

        mInitMaxMatrix.set(mCurrentMatrix);
        mInitMaxMatrix.postTranslate((mDeviceWidth - mBitmapWidth) / 2, (mDeviceHeight - mBitmapHeight) / 2);
        mInitMaxMatrix.setScale(MAX_SCALE, MAX_SCALE, mDeviceWidth / 2, mDeviceHeight / 2);

        // Fitted size at first layout; up() compares the current width against MIN_SCALE times
        // this width to decide when to snap back.
        mBitmapFirseCastWidth = mBitmapWidth * mScale;
        mBitmapFirseCastHeight = mBitmapHeight * mScale;

        reflashView();

    }

    /**
     * 更新当前Matrix数据，并设置给View
     */
    public void reflashView() {
        // Applies the matrix and reads its nine values back. Every scale in this class is uniform,
        // so the X scale serves for both width and height. The bounds are truncated to ints, and
        // drag() and up() test them, so this has to run after each change to mCurrentMatrix.
        setImageMatrix(mCurrentMatrix);
        getDrawable().getBounds();
        getImageMatrix().getValues(values);
        mBitmapCastWidth = mBitmapWidth * values[Matrix.MSCALE_X];
        mBitmapCastHeight = mBitmapHeight * values[Matrix.MSCALE_X];
        mBitmapCordinate.left = (int) values[Matrix.MTRANS_X];
        mBitmapCordinate.top = (int) values[Matrix.MTRANS_Y];
        mBitmapCordinate.right = (int) (mBitmapCordinate.left + mBitmapCastWidth);
        mBitmapCordinate.bottom = (int) (mBitmapCordinate.top + mBitmapCastHeight);
    }

    public void setImageUrl(String PicUrl) {
        this.mPicUrl = PicUrl;
        loadImage(PicUrl);
    }

    private void loadImage(String url) {
        // On a cache hit the bitmap shows at once and zooming is enabled; on a miss the download
        // starts, and onPostExecute repeats these steps when it gets a bitmap.
        if (NetImageViewCache.getInstance().isBitmapExit(url)) {
            Bitmap bitmap = NetImageViewCache.getInstance().get(url);
            mLoadingView.setVisibility(View.GONE);
            super.setVisibility(View.VISIBLE);
            setImageBitmap(bitmap);
            setScaleType(ScaleType.MATRIX);
            setMainImage(bitmap);
            mScaleFlag = true;
        } else {
            new NetImageDownLoad().execute(mPicUrl);
        }
    }

    /**
     * Call when the second finger goes down, before zoom(). A span of 10 px or less counts as
     * noise: the base matrix is then not saved, and zoom() also ignores spans that small.
     */
    public float setFirstDist(MotionEvent ev) {
        mFirstDist = spacing(ev);
        if (mFirstDist > 10f) {
            mBackMatrix.set(mCurrentMatrix);
        }
        return mFirstDist;
    }

    /**
     * 确定两点之间距离
     *
     * @param ev
     * @return
     */
    private float spacing(MotionEvent ev) {
        float x = ev.getX(0) - ev.getX(1);
        float y = ev.getY(0) - ev.getY(1);
        // Euclidean distance between pointer 0 and pointer 1, so the event must carry at least two
        // pointers.
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Call on the first touch, before drag(); it saves the matrix and the finger's start point
     * that drag offsets are measured from.
     */
    public void init(MotionEvent ev) {
        mBackMatrix.set(mCurrentMatrix);
        mFirstPoint.set(ev.getX(), ev.getY());

    }

    /**
     * 缩放图片
     *
     * @param ev
     */
    public void zoom(MotionEvent ev) {
        // The factor is the current span divided by the span from setFirstDist, applied to the
        // saved base matrix instead of being accumulated, so each move replaces the effect of the
        // previous one: spans of 200 and then 300 give 1.5 about the screen centre. mScale is
        // reused for this ratio and no longer holds the fit scale. mScaleFlag stays false until an
        // image is set.
        float nextDist = spacing(ev);
        if (nextDist > 10f & mScaleFlag) {
            mCurrentMatrix.set(mBackMatrix);
            mScale = nextDist / mFirstDist;
            // Both branches scale in the same way; only the recorded mode differs, and up() uses
            // it to choose which limit to enforce.
            if (mScale < 1.0f) {
                mZoomMode = "small";
                mCurrentMatrix.postScale(mScale, mScale, mDeviceWidth / 2, mDeviceHeight / 2);
            } else {
                mZoomMode = "enlarge";
                mCurrentMatrix.postScale(mScale, mScale, mDeviceWidth / 2, mDeviceHeight / 2);
            }

        }
        reflashView();

    }

    /**
     * 拖拽图片
     *
     * @param ev
     */
    public void drag(MotionEvent ev) {
        // The offset is measured from the start point and applied to the saved base matrix, so
        // movement does not accumulate across events.
        mCurrentMatrix.set(mBackMatrix);
        // Bounds from the last refresh decide the direction: an image that fits fully on one axis
        // moves only along the other, and only if it overflows there; an image that overflows on
        // both axes moves freely.
        if (((mBitmapCordinate.left >= 0) & !(mBitmapCordinate.right > mDeviceWidth))
                | ((mBitmapCordinate.top >= 0) & !(mBitmapCordinate.bottom > mDeviceHeight))) {
            if ((mBitmapCordinate.top >= 0) & !(mBitmapCordinate.bottom > mDeviceHeight)) {
                // 垂直方向已完整显示，只在水平方向超出时横向拖动
                if ((mBitmapCordinate.left < 0) | (mBitmapCordinate.right > mDeviceWidth)) {
                    mCurrentMatrix.postTranslate(ev.getX() - mFirstPoint.x, 0);
                }
            } else {
                // Reached when only the horizontal axis fits, so the image moves vertically only.
                mCurrentMatrix.postTranslate(0, ev.getY() - mFirstPoint.y);
            }
        } else {
            mCurrentMatrix.postTranslate(ev.getX() - mFirstPoint.x, ev.getY() - mFirstPoint.y);
        }

        reflashView();
    }

    /**
     * 手指离开屏幕，Moved事件结束
     *
     * @param ev
     */
    public void up(MotionEvent ev) {
        // Snaps back to the initial fit when a pinch-in leaves the width under MIN_SCALE of the
        // first fitted width, for example under 540 px for a 1080 px fit.
        if (mZoomMode.equals("small") && (mBitmapCastWidth < mBitmapFirseCastWidth * MIN_SCALE)) {
            mCurrentMatrix.set(mInitMatrix);
        } else if (mZoomMode.equals("enlarge") && (mBitmapCastWidth > mBitmapWidth * MAX_SCALE)) {

            // Scales a pinch-out back to MAX_SCALE times the bitmap's natural width: a 1000 px
            // bitmap shown 2500 px wide gets fx = 2000/2500 = 0.8.
            float fx = (mBitmapWidth * MAX_SCALE) / mBitmapCastWidth;
            mCurrentMatrix.postScale(fx, fx, mDeviceWidth / 2, mDeviceHeight / 2);
        }
        // With the mode cleared, a later up() with no zoom in between neither snaps back nor
        // clamps.
        mZoomMode = "";
        reflashView();
    }

    /**
     * 回收imageview中的bitmap
     */
    public void recycleBitmap() {

        // Releases the bitmap, then cancels the timer, which can schedule nothing after that, and
        // clears the shared NetImageViewCache.
        if (mBitmap != null) {
            if (!mBitmap.isRecycled()) {
                mBitmap.recycle();
                mBitmap = null;
            }
        }
        timer.cancel();
        NetImageViewCache.getInstance().clear();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /**
     * Integer screen bounds of the drawn image, refreshed by reflashView().
     */
    private class ImageCodinate {
        private int left;
        private int right;
        private int top;
        private int bottom;
    }

    /**
     * Downloads and decodes off the UI thread, and onPostExecute updates the views on the UI
     * thread. A null result from a bad URL, an IO error or running out of memory shows the error
     * text instead.
     */
    private class NetImageDownLoad extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            URL imgurl;
            InputStream is;
            BufferedInputStream bis;
            Bitmap bmp = null;
            try {
                // The first connection reads only the header to learn the size; that stream cannot
                // be rewound, so the URL is opened again for the real decode.
                imgurl = new URL(params[0]);
                is = imgurl.openConnection().getInputStream();
                bis = new BufferedInputStream(is);

                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(bis, null, opts);

                // Same fit rule as setMainImage; it gives the fraction needed to fit the screen.
                float scale = 1f;
                if (opts.outWidth > mDeviceWidth || opts.outHeight > mDeviceHeight) {

                    if (opts.outWidth > opts.outHeight) {
                        scale = mDeviceWidth / opts.outWidth;
                    } else {
                        scale = mDeviceHeight / opts.outHeight;
                        if (opts.outWidth * scale > mDeviceWidth) {
                            scale = mDeviceWidth / opts.outWidth;
                        }
                    }

                } else {
                    scale = 1f;
                }

                float scalevalue = 1 / scale;

                int roundh = (int) (opts.outHeight * scale);
                int roundw = (int) (opts.outWidth * scale);

                // The sample size is the truncated inverse of that fraction: 0.64 gives 1.56, so 1
                // (full size), and 0.4 gives 2.5, so 2. setMainImage then does the exact fit with
                // the matrix.
                opts.inSampleSize = (int) scalevalue;

                opts.inJustDecodeBounds = false;

                opts.outWidth = (int) mDeviceWidth;
                opts.outHeight = (int) mDeviceHeight;

                is.close();
                bis.close();

                is = imgurl.openConnection().getInputStream();
                bis = new BufferedInputStream(is);

                // A URL containing .bmp is read fully into memory and decoded without these
                // options, so no sub-sampling applies to it.
                if (imgurl.toString().contains(".bmp")) {
                    byte[] b = getBytes(is);
                    bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
                } else {
                    bmp = BitmapFactory.decodeStream(bis, null, opts);
                }

                is.close();
                bis.close();

            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bmp;
        }

        /**
         * Copies the stream into a byte array in 1024-byte reads until end of stream; the caller
         * closes the stream.
         */
        public byte[] getBytes(InputStream is) throws IOException {

            int len;
            int size = 1024;
            byte[] buf;

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            buf = new byte[size];
            while ((len = is.read(buf, 0, size)) != -1) {
                bos.write(buf, 0, len);
                bos.flush();
            }
            buf = bos.toByteArray();
            bos.close();
            return buf;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // On success the view is shown, fitted and enabled for gestures, and the bitmap is
            // cached under the URL given to setImageUrl, so the next load of that URL takes the
            // cache path.
            if (null != result) {
                mLoadingView.setVisibility(View.GONE);
                ImageShowView.this.setVisibility(View.VISIBLE);
                setImageBitmap(result);
                setMainImage(result);
                mScaleFlag = true;
                NetImageViewCache.getInstance().put(mPicUrl, result, true);
            } else {
                mProgressBar.setVisibility(View.GONE);
                loadFailTV.setText(R.string.Gallery_upload_error);
                loadFailTV.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Rounds the initial estimate up, to a power of two when it is 8 or less (3 becomes 4, 5
         * becomes 8) and to a multiple of 8 above that (13 becomes 16).
         */
        private int computeSampleSize(BitmapFactory.Options options, int minSideLength,
                                      int maxNumOfPixels) {
            int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

            int roundedSize;
            if (initialSize <= 8) {
                roundedSize = 1;
                while (roundedSize < initialSize) {
                    roundedSize <<= 1;
                }
            } else {
                roundedSize = (initialSize + 7) / 8 * 8;
            }

            return roundedSize;
        }

        /**
         * Passing -1 disables either limit. lowerBound is the smallest factor that keeps the pixel
         * count within maxNumOfPixels, so 4000x3000 with 1000000 gives ceil(sqrt(12)) = 4;
         * upperBound keeps both sides at least minSideLength. When the bounds do not overlap the
         * pixel limit wins, and otherwise the side limit decides whenever it is set.
         */
        private int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength,
                                             int maxNumOfPixels) {

            double w = options.outWidth;
            double h = options.outHeight;

            int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                    .sqrt(w * h / maxNumOfPixels));
            int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w
                    / minSideLength), Math.floor(h / minSideLength));

            if (upperBound < lowerBound) {
                // return the larger one when there is no overlapping zone.
                return lowerBound;
            }

            if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
                return 1;
            } else if (minSideLength == -1) {
                return lowerBound;
            } else {
                return upperBound;
            }
        }
    }
}
