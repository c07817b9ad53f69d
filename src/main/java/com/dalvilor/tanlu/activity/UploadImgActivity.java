/*
 * Two sources end in returnImage. The camera writes straight into a file made by newImageFile,
 * while a gallery pick is streamed by copyToFile into a file made the same way. Either way, the
 * caller gets a plain path in this app's cache rather than a content URI. photoPath is the only
 * state carried from starting the camera to its result; onSaveInstanceState keeps it, so a
 * recreated activity can still find the photo. Cancelling either picker keeps this page open, and
 * only the cancel button returns RESULT_CANCELED.
 */
package com.dalvilor.tanlu.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择要上传的图片：拍照，或从相册选一张。图片存成本应用缓存目录里的一个文件，
 * 以 RESULT_OK 返回，extra "image_path" 是这个文件的绝对路径。
 * 调用者用 extra "num" 说明图片的用途：1 头像，3 身份证正面，4 身份证反面，6 打卡现场照片。
 */
public class UploadImgActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_PICK = 2;
	private static final String KEY_PHOTO_PATH = "photo_path";

	/**
	 * Used both for the title and inside the name of each new file.
	 */
	private String num;
	/** 拍照时相机写入的文件 */
	private String photoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_img);
		num = getIntent().getStringExtra("num");
		setTitleBar(getTitleText(num));
		// Restores the camera target when the activity was recreated while the camera was open.
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString(KEY_PHOTO_PATH);
		}
		((Button) findViewById(R.id.btn_take_photo)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_pick_photo)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_cancel)).setOnClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved even when null, that is when the camera was never opened.
		outState.putString(KEY_PHOTO_PATH, photoPath);
	}

	/**
	 * A missing or unknown num, for example "2", gets the generic title.
	 */
	private String getTitleText(String num) {
		if ("1".equals(num)) {
			return "上传头像";
		} else if ("3".equals(num)) {
			return "上传身份证正面";
		} else if ("4".equals(num)) {
			return "上传身份证反面";
		} else if ("6".equals(num)) {
			return "上传现场照片";
		}
		return "上传图片";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			takePhoto();
			break;
		case R.id.btn_pick_photo:
			pickPhoto();
			break;
		case R.id.btn_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	/** 打开相机，照片写入缓存目录里的新文件 */
	private void takePhoto() {
		File file = newImageFile(".jpg");
		if (file == null) {
			Toast.makeText(this, "无法创建图片文件", Toast.LENGTH_SHORT).show();
			return;
		}
		// Recorded before the camera starts so onActivityResult, and any saved state, knows where
		// to look; each attempt gets a new file, so earlier photos are not overwritten.
		photoPath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(file));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
		}
	}

	/** 打开相册 */
	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		try {
			startActivityForResult(intent, REQUEST_PICK);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可用的相册", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			// 取消拍照或选图时留在本页，可以重新选择
			return;
		}
		if (requestCode == REQUEST_CAMERA) {
			File file = photoPath == null ? null : new File(photoPath);
			// Length 0 covers both a file the camera never created and one it left empty.
			if (file != null && file.length() > 0) {
				returnImage(file);
			} else {
				Toast.makeText(this, "拍照失败，请重试", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == REQUEST_PICK) {
			// A gallery result without data or without a URI counts as a read failure.
			Uri uri = data == null ? null : data.getData();
			if (uri == null) {
				Toast.makeText(this, "读取图片失败，请重试", Toast.LENGTH_SHORT).show();
				return;
			}
			File file = copyToFile(uri);
			if (file != null) {
				returnImage(file);
			} else {
				Toast.makeText(this, "读取图片失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void returnImage(File file) {
		Intent intent = new Intent();
		intent.putExtra("image_path", file.getAbsolutePath());
		setResult(RESULT_OK, intent);
		finish();
	}

	/** 把选中的图片内容复制到本地文件；失败时返回 null */
	private File copyToFile(Uri uri) {
		// The MIME type picks the extension, for example image/png gives .png; a type with no
		// known extension falls back to .jpg.
		String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
		File file = newImageFile(extension == null ? ".jpg" : "." + extension);
		if (file == null) {
			return null;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			// The copy runs in 8192-byte chunks until read returns -1.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException | SecurityException e) {
			e.printStackTrace();
			// A failed read or a refused permission deletes the partial file, so no half-copied
			// image stays in the cache.
			file.delete();
			return null;
		} finally {
			// Runs on every exit, including the early return when openInputStream gives null;
			// closeQuietly skips streams that were never opened.
			closeQuietly(in);
			closeQuietly(out);
		}
		// An empty source leaves an empty file, and that is reported as a failure, the same as a
		// failed copy.
		return file.length() > 0 ? file : null;
	}

	private void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 缓存目录 images/ 下的新文件，名字带用途和时间 */
	private File newImageFile(String extension) {
		File dir = new File(getCacheDir(), "images");
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		// num "3" with ".jpg" gives "upload_3_" followed by the current milliseconds and ".jpg"; a
		// null num becomes "0".
		return new File(dir, "upload_" + (num == null ? "0" : num) + "_" + System.currentTimeMillis() + extension);
	}

	/** 交给相机的文件地址：经 FileProvider 的 content:// 地址 */
	private Uri getFileUri(File file) {
		return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
	}
}
