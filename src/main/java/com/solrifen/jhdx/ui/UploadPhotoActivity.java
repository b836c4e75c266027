/*
 * Shows a photo decoded from the file path passed in the "photoPath" extra. The title button only
 * shows a toast. The decoded Bitmap is kept in a field so onDestroy can recycle it.
 */
package com.solrifen.jhdx.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.solrifen.jhdx.R;
import com.solrifen.jhdx.framework.ui.BasicActivity;

/**
 * 上传照片界面
 *
 *@filename UploadPhotoActivity
 */
public class UploadPhotoActivity extends BasicActivity{
	
	private String photoPath;
	private ImageView photoIV;
	private Button sendBtn;
	private Bitmap bitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploadphoto);
		// Null when the extra is missing; initView then skips decoding and the image view stays
		// empty.
		photoPath = getIntent().getStringExtra("photoPath");
		findView();
		initView();
	}
	
	private void findView(){
		initTitle(getString(R.string.uploadphoto_titlename), getString(R.string.UploadPhoto_release), new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Toast.makeText(UploadPhotoActivity.this, R.string.UploadPhoto_release_picture,Toast.LENGTH_SHORT).show();
			}
		});
		photoIV = (ImageView)findViewById(R.id.uploadphoto_img);
	}
	
	private void initView(){
		if(photoPath!=null){
			// Decodes the whole file at full size with no sampling; a failed decode returns null
			// and leaves the view empty.
			bitmap = BitmapFactory.decodeFile(photoPath);
			if(bitmap!=null){
				photoIV.setImageBitmap(bitmap);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bitmap!=null){
			// Frees the pixel memory early; the field is then cleared so the recycled bitmap
			// cannot be used again.
			bitmap.recycle();
			bitmap = null;
		}
	}
}
