/*
 * Draws the scanner overlay: shaded bands above and below a central window, corner images around
 * that window, and a laser line that sweeps up and down inside it. The XML constructor reads the
 * screen size once, and every position is derived from it. Each onDraw moves the line one step, so
 * drawScanView, which only invalidates, must be called again and again to animate it.
 */
package com.solrifen.jhdx.app.decode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.solrifen.jhdx.R;

public final class ScanView extends View {
	private Paint paint;
		private int  maskColor;// 阴影的颜色
	private int  laserColor; // 中间的动画颜色
	private int  scannerAlpha; // 画笔的传输功能
	private static final int[] SCANNER_ALPHA = { 0, 64,128,192,255,192,128, 64 }; // 画笔的传递功能设置
	private int animationDraw=0; // 中间动画移动的步数
	private int sWith; // 手机屏幕的宽
	private int sHeight; // 手机屏幕的高
	private boolean flag=true; // 控制动画的递增和递减，true为递增，false为递减
	private Context context;

	public ScanView(Context context) {
		super(context);
		this.context=context;
	}
	// This constructor is used when the class is built from an XML resource.
	public ScanView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask); // 阴影的颜色
		laserColor = resources.getColor(R.color.scancolor); // 中间的动画颜色
		scannerAlpha = 0;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); // 获取手机屏幕相关参数的实例
		sWith = wm.getDefaultDisplay().getWidth();
	    sHeight = wm.getDefaultDisplay().getHeight();
	    // The line starts at the window's top edge, for example 1200/3-50 = 350 on a
	    // 1200-pixel-high screen.
	    animationDraw=sHeight/3-50;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With integer division and height 1200, the top band covers 0 to 350 and the bottom band
		// starts at 1200/3*2+50 = 850.
		paint.setColor(maskColor);
		// 上
		canvas.drawRect(0, 0, sWith, sHeight/3-50, paint);
		// 下
		canvas.drawRect(0, sHeight/3*2+50, sWith, sHeight, paint);
		 // 切图的实例，这些图可以考虑从Drawable里面获取然后设置进去，但是从Drawable里面获取后还要进行矩阵的处理放大和缩小。
		Bitmap bitmapUpLeft=BitmapFactory.decodeResource(this.getResources(), R.drawable.frame_upperleft);
		Bitmap bitmapUpRight=BitmapFactory.decodeResource(this.getResources(), R.drawable.frame_righeupper);
		Bitmap bitmapBoLeft=BitmapFactory.decodeResource(this.getResources(), R.drawable.frame_bottomleft);
		Bitmap bitmapBoRight=BitmapFactory.decodeResource(this.getResources(), R.drawable.frame_lowerright);
		canvas.drawBitmap(bitmapUpLeft, 0, sHeight/3-50, null);
		// The right and bottom offsets for all four corners use the upper-left image's size.
		canvas.drawBitmap(bitmapUpRight, sWith-bitmapUpLeft.getWidth(), sHeight/3-50, null);
		canvas.drawBitmap(bitmapBoLeft,0, sHeight/3*2-bitmapUpLeft.getHeight()+50, null);
		canvas.drawBitmap(bitmapBoRight, sWith-bitmapUpLeft.getWidth(), sHeight/3*2-bitmapUpLeft.getHeight()+50, null);
	    paint.setColor(laserColor);
	    // Travel bounds sit 10 pixels inside the window, 360 and 840 for height 1200. At 6 pixels
	    // a frame, the line turns back only after passing a bound.
	    int drawHeight=sHeight/3-40,drawLength=sHeight/3*2+40;
	    if (flag) {
			animationDraw +=6;
			if (animationDraw>drawLength) {
				flag=false;
			}
		}else {
			animationDraw-=6;
			if (animationDraw<drawHeight) {
				flag=true;
			}
		}
	    // The line is 3 pixels high, from two above to one below the position, and inset 45 pixels
	    // from each side.
	    canvas.drawRect(45,  animationDraw-2, sWith-45, animationDraw + 1, paint);
	}
	public void drawScanView() {
		invalidate();
	}
}
