package com.solrifen.jhdx.common.image;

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
import com.solrifen.jhdx.app.scene.ScenePagerActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 该类用于新的场景界面
 */
public class ImageShowViewForScene extends ImageView {
	private ScenePagerActivity mActivity;
	private LinearLayout mLoadingView;
	private ProgressBar mProgressBar;
	private TextView loadFailTV;
	private Bitmap mBitmap = null;//The bitmap of view
	private Matrix mCurrentMatrix;//current operation bitmap's matrix of it
	private Matrix mBackMatrix;//the matrix before the move operation
	private Matrix mInitMatrix;//initial matrix, restored when zoomed out too far
	private Matrix mInitMaxMatrix;//zoom in maximum matrix
	private float mScale = 0;//Zoom in or zoom out scale of Current operation, 1=default
	private float mDeviceWidth;//The width of device
	private float mDeviceHeight;//The height of device
	private float mBitmapWidth;//The width of current operation bitmap
	private float mBitmapHeight;//The height of current operation bitmap
	private float mBitmapFirseCastWidth;//the width of first cast
	private float mBitmapFirseCastHeight;
	private float mBitmapCastWidth;//the width of current work cast
	private float mBitmapCastHeight;
	//zoom mode
	private String mZoomMode="";
	private String mPicUrl;
	private PointF mFirstPoint=new PointF();
	private float mFirstDist=0;
	private static float MIN_SCALE = 0.5f;
	private static float MAX_SCALE = 2f;
	private boolean mScaleFlag=false;
	private ImageCodinate mBitmapCordinate=new ImageCodinate();
	private float[] values=new float[9];
	private Timer timer = new Timer();
	public TimerTask timeTask ;
	
	/**
	 * Screen-pixel bounds of the drawn bitmap, truncated to int, refreshed by reflashView.
	 */
	private class ImageCodinate{
	     private int left;
	     private int top;
	     private int right;
	     private int bottom;
	}
	public Bitmap readBitMap(Context context, int resId){      
	    BitmapFactory.Options opt = new BitmapFactory.Options();      
	    // RGB_565 uses two bytes per pixel and has no alpha channel.
	    opt.inPreferredConfig = Bitmap.Config.RGB_565;   	          
	    opt.inPurgeable = true;      
	    opt.inInputShareable = true;   
	    //Get the bitmap of resId 
	    InputStream is = context.getResources().openRawResource(resId);
	    return BitmapFactory.decodeStream(is,null,opt);           
	}  
	public ImageShowViewForScene(Context context) {
		super(context);
	}

	public ImageShowViewForScene(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * 设置屏幕高度和图片网络地址
	 * @param dw 屏幕宽度
	 * @param dh 屏幕高度
	 * @param url
	 */
	public void setScreenSize(ScenePagerActivity context,int dw, int dh,String url) {
		mActivity=context;
		// Shows the loading view and hides this view until a bitmap arrives; the screen size must
		// be set before loading because the fit scale uses it.
		mLoadingView = (LinearLayout)context.findViewById(R.id.showimg_gallery_loadingview);
		mLoadingView.setVisibility(View.VISIBLE);
		this.setVisibility(View.GONE);
		mProgressBar =(ProgressBar)mLoadingView.findViewById(R.id.showimg_gallery_progress2);
		loadFailTV=(TextView)mLoadingView.findViewById(R.id.showimg_gallery_loadingview_errormsg);
		mProgressBar.setVisibility(View.VISIBLE);
		loadFailTV.setVisibility(View.GONE);
		mDeviceWidth = dw;
		mDeviceHeight = dh;
		setImageUrl(url);
	}
	private void setMainImage(Bitmap bitmap){
		mCurrentMatrix=new Matrix();
		mInitMatrix=new Matrix();
		mBackMatrix=new Matrix();
		mInitMaxMatrix=new Matrix();
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap=null;
		}
		this.mBitmap=bitmap;
		this.mBitmapWidth=mBitmap.getWidth();
		this.mBitmapHeight=mBitmap.getHeight();
		// Fit scale for the first display, e.g. 600x1200 on 720x1080 takes 1080/1200 = 0.9, width
		// 540 fits so it stays; an image inside the screen keeps scale 1.
		if (mBitmapWidth > mDeviceWidth || mBitmapHeight > mDeviceHeight) {
			if (mBitmapWidth > mBitmapHeight) {
				//The width of bitmap > the height of bitmap & the width of device, scale factor=device width/bitmap width
				mScale = mDeviceWidth / mBitmapWidth;
			}else {
				//The height of bitmap > the width of bitmap & the height of device, scale factor=device height/bitmap height
				mScale = mDeviceHeight / mBitmapHeight;
				if(mBitmapWidth * mScale > mDeviceWidth){
					//The width of bitmap*reference scaling > divice width 
					mScale = mDeviceWidth / mBitmapWidth;
				}
		    }
		}else {
			//The width of bitmap <= divice width & the height of bitmap <= divice height 
			mScale = 1;
		}
		//move image to center by translate
		mCurrentMatrix.postTranslate((mDeviceWidth-mBitmapWidth)/2, (mDeviceHeight-mBitmapHeight)/2);
		//scaling based on center point
		mCurrentMatrix.postScale(mScale, mScale, mDeviceWidth/2, mDeviceHeight/2);
		// The centred fit is kept so up() can restore it and the first gesture starts from it.
		mInitMatrix.set(mCurrentMatrix);
		mBackMatrix.set(mCurrentMatrix);
		mInitMaxMatrix.set(mCurrentMatrix);
		mInitMaxMatrix.postTranslate((mDeviceWidth-mBitmapWidth)/2, (mDeviceHeight-mBitmapHeight)/2);
		mInitMaxMatrix.setScale(MAX_SCALE, MAX_SCALE, mDeviceWidth/2, mDeviceHeight/2);
		this.mBitmapFirseCastWidth=mBitmapWidth*mScale;
		this.mBitmapFirseCastHeight=mBitmapHeight*mScale;
		reflashView();
	}
	public void reflashView() {
		this.setImageMatrix(mCurrentMatrix);
		this.getDrawable().getBounds();
		this.getImageMatrix().getValues(values);
		this.mBitmapCastWidth=mBitmapWidth*values[Matrix.MSCALE_X];
		// Every scale applied is uniform, so the X factor also serves for the height.
		this.mBitmapCastHeight=mBitmapHeight*values[Matrix.MSCALE_X];
		mBitmapCordinate.left=(int)values[Matrix.MTRANS_X];
		mBitmapCordinate.top=(int)values[Matrix.MTRANS_Y];
		mBitmapCordinate.right=(int)(mBitmapCordinate.left+mBitmapCastWidth);
		mBitmapCordinate.bottom=(int)(mBitmapCordinate.top+mBitmapCastHeight);
	}
	/**
	 * 设置图片的地址加载
	 * @param url
	 */
	public void setImageUrl(String url){
		mPicUrl = url;
		loadImage(url);
	}
	
	private void loadImage(String _url) {
		if (NetImageViewCache.getInstance().isBitmapExit(_url)) {
			Bitmap bitmap = NetImageViewCache.getInstance().get(_url);
			mLoadingView.setVisibility(View.GONE);
			this.setVisibility(View.VISIBLE);
			this.setImageBitmap(bitmap);
			setMainImage(bitmap);
			mScaleFlag=true;
		} else {
			new NetImageDownLoad().execute(mPicUrl);
		}
	}
	
	private class NetImageDownLoad extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		//初始化加载图片，并设置显示比例
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bmp = null;
			//获取图片确认显示比例
			try {
				URL url = new URL(params[0]);
				InputStream is = url.openConnection().getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				// With inJustDecodeBounds set this returns null and only fills outWidth and
				// outHeight.
				bmp = BitmapFactory.decodeStream(bis, null, opts);
				
				float Scale;
				//设置了此属性一定要记得将值设置为false 否则后面set进来的imagesource是不起效果的。
				if (opts.outWidth > mDeviceWidth|| opts.outHeight > mDeviceHeight) {
					if (opts.outWidth > opts.outHeight) {
						//The width of bitmap > the height of bitmap & the width of device, scale factor=device width/bitmap width
						Scale = mDeviceWidth / opts.outWidth;
					}else {
						//The height of bitmap > the width of bitmap & the height of device, scale factor=device height/bitmap height
						Scale = mDeviceHeight / opts.outHeight;
						if(opts.outWidth * Scale > mDeviceWidth){
							//The width of bitmap*reference scaling > divice width 
							Scale = mDeviceWidth / opts.outWidth;
						}
				    }
			    }else {
			    	//The width of bitmap <= divice width & the height of bitmap <= divice height 
			    	Scale = 1;
				}
				float size = 1/Scale;
				//获取目标高和宽
				int trueHeight = (int)(opts.outHeight * Scale);
				int trueWidth = (int)(opts.outWidth * Scale);
				
				// The sample size is the integer part of 1/Scale, e.g. a 2000x1000 image on a
				// 1000x800 screen gives Scale 0.5 and sample size 2; any fit scale above 0.5 gives
				// 1, a full-size decode.
				opts.inSampleSize = (int)size;
				opts.inJustDecodeBounds = false;
				is.close();
				bis.close();
				
				is = url.openConnection().getInputStream();//重新获取
				bis = new BufferedInputStream(is);
				
				// Files whose URL contains ".bmp" are decoded from a byte array without opts, so
				// they are never subsampled and come out at full size.
				if(url.toString().contains(".bmp")){//BMP 图片按字节数组解码
					byte[] b = getBytes(is);
					bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
				}else{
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
			
			// Any caught failure, including running out of memory, yields null, which
			// onPostExecute shows as the load-error text.
			return bmp;
		}

		public byte[] getBytes(InputStream is) throws IOException {  
	        ByteArrayOutputStream bos = new ByteArrayOutputStream();  
	        byte[] buf = new byte[1024];  
	        int len;  
	        while ((len = is.read(buf, 0, 1024)) != -1) {  
	            bos.write(buf, 0, len);  
	            bos.flush();  
	        }  
	        byte[] bytes = bos.toByteArray();  
	        bos.close();
	        return bytes;  
	    }  

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				mLoadingView.setVisibility(View.GONE);
				ImageShowViewForScene.this.setVisibility(View.VISIBLE);
				ImageShowViewForScene.this.setImageBitmap(result);
				setMainImage(result);
				mScaleFlag=true;
				// Cached under mPicUrl, so a later loadImage for the same URL displays
				// synchronously.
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

		private int computeSampleSize(BitmapFactory.Options options,
				int minSideLength, int maxNumOfPixels) {
			int initialSize = computeInitialSampleSize(options, minSideLength,
					maxNumOfPixels);

			int roundedSize;
			// Up to 8 the size rounds up to a power of two, above 8 up to a multiple of 8, e.g. 5
			// becomes 8 and 11 becomes 16.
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

		private int computeInitialSampleSize(BitmapFactory.Options options,
				int minSideLength, int maxNumOfPixels) {
			double w = options.outWidth;
			double h = options.outHeight;

			// -1 for either limit means that limit is not applied.
			int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
					.sqrt(w * h / maxNumOfPixels));
			int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
					.floor(w / minSideLength), Math.floor(h / minSideLength));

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
	
	//Record the distance of the two pointers on Action_Pointer_Down
	public float setFirstDist(MotionEvent event) {
		mFirstDist=spacing(event);
		// The baseline is saved under the same 10 px threshold that zoom applies.
		if (mFirstDist > 10f) {
			mBackMatrix.set(mCurrentMatrix);
		}
		return mFirstDist;
	}
	//Get two distance of MotionEvent
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	// Get the first point of Action_Down
	public void init(MotionEvent event) {
		mBackMatrix.set(mCurrentMatrix);
		mFirstPoint.set(event.getX(), event.getY());
	}
	/**zoom
	 */
	public void zoom(MotionEvent event) {
		float newDist = spacing(event);
		// Spans of 10 px or less are ignored so a tiny baseline cannot blow up the ratio, and
		// nothing zooms until an image has been shown.
		if (newDist > 10f&mScaleFlag) {
			// Every move restarts from the matrix saved at pointer-down, so the ratio is relative
			// to the gesture start, not cumulative: fingers 100 px apart moving to 150 px give
			// 1.5x the starting size.
			mCurrentMatrix.set(mBackMatrix);
			mScale = newDist / mFirstDist;
			if (mScale < 1) {
				//Zoom Mode
				mZoomMode="small";
				mCurrentMatrix.postScale(mScale, mScale, mDeviceWidth/2, mDeviceHeight/2);
			}else {
				//Zoom Mode
				mZoomMode="enlarge";
				mCurrentMatrix.postScale(mScale, mScale, mDeviceWidth/2, mDeviceHeight/2);
			}
		}
		reflashView();
	}
	/**Drag
	 */
	public void drag(MotionEvent event) {
		// Like zoom, the translation is the total offset from the touch-down point applied to the
		// saved matrix.
		mCurrentMatrix.set(mBackMatrix);
		// Axis locking uses the bounds from the last reflashView: the image moves only along axes
		// where it overflows the screen, and not at all when it fits both ways.
		if ((mBitmapCordinate.left<0||mBitmapCordinate.right>mDeviceWidth)&&(mBitmapCordinate.top<0||mBitmapCordinate.bottom>mDeviceHeight)) {
			//Bitmap exceeds the screen in both directions, move in any direction
			mCurrentMatrix.postTranslate(event.getX() - mFirstPoint.x, event.getY()- mFirstPoint.y);
		}else if ((mBitmapCordinate.top>=0&&mBitmapCordinate.bottom<=mDeviceHeight)&&(mBitmapCordinate.left<0||mBitmapCordinate.right>mDeviceWidth)) {
			//Bitmap exceeds the screen only horizontally, only along the horizontal movement
			mCurrentMatrix.postTranslate(event.getX() - mFirstPoint.x, 0);
		}else if (mBitmapCordinate.top<0||mBitmapCordinate.bottom>mDeviceHeight) {
			//Bitmap exceeds the screen only vertically, only along the vertical movement
			mCurrentMatrix.postTranslate(0, event.getY()- mFirstPoint.y);
		}
		reflashView();
	}
	/**
	 *Processing of the Action
	 */
	public void up(MotionEvent event) {
		// A pinch that leaves the image under half its first fitted width snaps back to the
		// initial matrix, e.g. fitted 800 px, released at 350 px.
		if (mZoomMode.equals("small" )& mBitmapCastWidth<mBitmapFirseCastWidth*MIN_SCALE) {
			mCurrentMatrix.set(mInitMatrix);
		}else if (mZoomMode.equals("enlarge" )& mBitmapCastWidth>mBitmapWidth*MAX_SCALE) {
			float Scale=(mBitmapWidth*MAX_SCALE)/mBitmapCastWidth;
			mCurrentMatrix.postScale(Scale, Scale, mDeviceWidth/2, mDeviceHeight/2);
		}
		mZoomMode="";
		reflashView();
	}
	/**
	 * recycle bitmap
	 */
	public void recycleBitmap() {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
		// Clears the whole shared cache, not only this view's entry.
		NetImageViewCache.getInstance().clear();
	}
}
