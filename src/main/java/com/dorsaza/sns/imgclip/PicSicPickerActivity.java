/*
 * Lets the user choose, turn and save an avatar picture. onCreate opens the source dialog at once,
 * and the chosen source is launched through pick. onActivityResult then loads the picture into the
 * bitmap field, either decoded at reduced size from a gallery URI or taken as the camera's bitmap.
 * The rotate buttons replace that field, and save crops, scales and encodes it into the result.
 * Only save sets a result here; every cancel or failure simply finishes.
 */
package com.dorsaza.sns.imgclip;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.activity.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 选择头像：从相册或相机取图，可旋转，保存时裁成正方形并缩放，
 * 以 base64 字符串（extra_base64string）返回 RESULT_OK。
 */
public class PicSicPickerActivity extends BaseActivity {
	/**
	 * The caller reads the base64 JPEG string under this key from the RESULT_OK intent.
	 */
	public static final String extra_base64string = "extra_base64string";

	/**
	 * The request codes tell onActivityResult which source to read: a content URI for the gallery,
	 * a bitmap extra for the camera.
	 */
	private static final int REQ_GALLERY = 1;
	private static final int REQ_CAMERA = 2;
	/** 读取图片的最大边长 */
	private static final int MAX_SIDE = 1024;
	/** 头像边长 */
	private static final int AVATAR_SIDE = 200;

	private ImageView ivImage;
	private Dialog sourceDialog;
	/**
	 * The picture being edited: null until a pick succeeds, replaced on each rotation, and read by
	 * save.
	 */
	private Bitmap bitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_modify_avatar);
		ivImage = (ImageView) findViewById(R.id.gl_modify_avatar_image);
		findViewById(R.id.gl_modify_avatar_rotate_left).setOnClickListener(this);
		findViewById(R.id.gl_modify_avatar_rotate_right).setOnClickListener(this);
		findViewById(R.id.gl_modify_avatar_cancel).setOnClickListener(this);
		findViewById(R.id.gl_modify_avatar_save).setOnClickListener(this);
		// The dialog opens right away, because the screen has nothing to show until a source is
		// chosen.
		showSourceDialog();
	}

	/** 选择图片来源：相册或拍照；取消则关闭 */
	private void showSourceDialog() {
		sourceDialog = new Dialog(this, R.style.dialog_custom);
		sourceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sourceDialog.setContentView(R.layout.dialog_pic_res);
		sourceDialog.findViewById(R.id.fromGallry).setOnClickListener(this);
		sourceDialog.findViewById(R.id.fromCam).setOnClickListener(this);
		sourceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Backing out of the dialog closes the screen, since there is no picture to edit.
				finish();
			}
		});
		sourceDialog.show();
	}

	private void pick(Intent pickIntent, int requestCode) {
		// Dismiss first, so the dialog is gone when the picker returns or the activity finishes.
		sourceDialog.dismiss();
		try {
			startActivityForResult(pickIntent, requestCode);
		} catch (ActivityNotFoundException e) {
			// No installed app handles the intent, so tell the user and close without a result.
			showToastShort("没有可用的应用");
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or a missing intent closes the screen, which leaves the activity's
		// default result, RESULT_CANCELED.
		if (resultCode != RESULT_OK || data == null) {
			finish();
			return;
		}
		Bitmap picked = null;
		if (requestCode == REQ_GALLERY) {
			picked = decode(data.getData());
		} else if (requestCode == REQ_CAMERA && data.getExtras() != null) {
			// The camera intent carries no output URI, so the picture comes back as the small
			// bitmap in the "data" extra.
			picked = (Bitmap) data.getExtras().get("data");
		}
		// This covers a failed decode, a camera reply without extras, and an unknown request code.
		if (picked == null) {
			showToastShort("图片无法显示");
			finish();
			return;
		}
		bitmap = picked;
		ivImage.setImageBitmap(bitmap);
	}

	/** 按 MAX_SIDE 缩小读取，避免大图占用过多内存 */
	private Bitmap decode(Uri uri) {
		if (uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions into options and allocates no pixels.
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			// The sample doubles until both sides fit. For 3000x2000: with 1, 3000 exceeds 1024;
			// with 2, 1500 still does; with 4, 750 and 500 fit, so the decode yields about
			// 750x500. An unreadable image reports -1 sides, which leaves the sample at 1, and the
			// second decode then returns null.
			while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
				sample *= 2;
			}
			// A fresh Options turns inJustDecodeBounds back off, and the stream is reopened
			// because the first pass consumed the old one.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			Bitmap result = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void rotate(float degrees) {
		if (bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Turning by 90 degrees either way swaps width and height; filtering is on to smooth the
		// result.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		ivImage.setImageBitmap(bitmap);
	}

	/** 取中间的正方形，缩放到 AVATAR_SIDE，JPEG 压缩后转 base64 返回 */
	private void save() {
		if (bitmap == null) {
			return;
		}
		// The middle square of the picture. For 750x500, side is 500, the x offset is (750-500)/2
		// = 125 and the y offset is 0.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		// Scales to 200x200 whatever the source size, so a small camera bitmap is enlarged.
		Bitmap avatar = Bitmap.createScaledBitmap(square, AVATAR_SIDE, AVATAR_SIDE, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		avatar.compress(Bitmap.CompressFormat.JPEG, 85, out);
		Intent result = new Intent();
		// NO_WRAP keeps the base64 string free of line breaks.
		result.putExtra(extra_base64string, Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fromGallry:
			Intent gallery = new Intent(Intent.ACTION_PICK);
			gallery.setType("image/*");
			pick(gallery, REQ_GALLERY);
			break;
		case R.id.fromCam:
			pick(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CAMERA);
			break;
		case R.id.gl_modify_avatar_rotate_left:
			rotate(-90);
			break;
		case R.id.gl_modify_avatar_rotate_right:
			rotate(90);
			break;
		// Does nothing while no picture is loaded.
		case R.id.gl_modify_avatar_save:
			save();
			break;
		case R.id.gl_modify_avatar_cancel:
			finish();
			break;
		}
	}
}
