/*
 * Runs a photo-then-decode cycle around one fixed cache file. onCreate and the retry button both
 * call takePicture, and the camera writes into photoFile through a FileProvider URI.
 * onActivityResult then decodes that file and deletes it, and either forwards the text or shows
 * the retry button. photoFile is the only state the steps share, so each capture first removes any
 * leftover file. decode runs synchronously inside onActivityResult: it downsamples the photo first
 * and then hands the pixels to ZXing.
 */
package com.dalvilor.tanlu.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫二维码：打开相机拍一张二维码的照片，识别出其中的文字后打开 ScanCodeActivity
 * （extra "result" 是识别出的文字，extra "where" 原样转交），然后关闭本页。
 * 照片里没有二维码时提示并可重新拍摄；取消拍照时关闭本页。
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * onActivityResult returns early for any other request code.
	 */
	private static final int REQUEST_CAMERA = 1;
	/** 识别前把照片缩到长边不超过这个像素数 */
	private static final int MAX_SIDE = 1280;

	private TextView tv_capture_hint;
	private Button btn_capture_retry;
	/**
	 * Same path for every attempt, so a retry overwrites the previous photo instead of piling up
	 * files.
	 */
	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		setTitleBar("扫一扫");
		tv_capture_hint = (TextView) findViewById(R.id.tv_capture_hint);
		btn_capture_retry = (Button) findViewById(R.id.btn_capture_retry);
		btn_capture_retry.setOnClickListener(this);
		// Has to be set before takePicture below, which reads its parent directory.
		photoFile = new File(new File(getCacheDir(), "images"), "qr_capture.jpg");
		// 重建时相机可能还没返回，不再重复打开
		if (savedInstanceState == null) {
			takePicture();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_capture_retry) {
			takePicture();
		}
	}

	/** 打开相机，照片写入缓存目录 images/qr_capture.jpg */
	private void takePicture() {
		// The images directory may not exist on first use; if it cannot be made, the camera has
		// nowhere to write and the page closes.
		File dir = photoFile.getParentFile();
		if (!dir.exists() && !dir.mkdirs()) {
			Toast.makeText(this, "无法创建图片文件", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Ensures the decode reads only what this capture writes; the return value is ignored
		// because after a previous decode the file is normally already gone.
		photoFile.delete();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getFileUri(photoFile));
		// The camera app writes through the content URI, so the grant on this intent is what lets
		// it reach the private cache file.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA) {
			return;
		}
		// A cancelled or failed capture closes the page instead of offering a retry.
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		// The photo is deleted right after decoding whether or not a code was found, so the next
		// attempt starts from no file.
		String text = decode(photoFile.getAbsolutePath());
		photoFile.delete();
		if (text == null) {
			Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
			tv_capture_hint.setText("未识别到二维码，请对准二维码重新拍摄");
			btn_capture_retry.setVisibility(View.VISIBLE);
			return;
		}
		Intent intent = new Intent(this, ScanCodeActivity.class);
		intent.putExtra("result", text);
		// where is passed on only when the caller gave one, so ScanCodeActivity receives no key at
		// all rather than a null value.
		String where = getIntent().getStringExtra("where");
		if (where != null) {
			intent.putExtra("where", where);
		}
		startActivity(intent);
		finish();
	}

	/** 识别图片文件里的二维码，返回其中的文字；读不出图片或没有二维码时返回 null */
	private String decode(String path) {
		// The bounds-only pass reads the size without allocating pixels; a width or height of zero
		// or less means the file is missing or is not an image.
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles until the long side divided by sample fits. For a 4000x3000 photo: 4000/1 and
		// 4000/2 exceed 1280, 4000/4 = 1000 fits, so sample is 4 and the bitmap is about 1000x750.
		while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Pixels are copied out so the bitmap can be recycled before the slower decode; 1000x750
		// needs 750,000 ints.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		bitmap.recycle();

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Limiting to QR_CODE and asking for TRY_HARDER trades speed for more chances on a
		// hand-held photo; the charset hint sets how byte-mode text is read.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}

	/** 交给相机的文件地址：经 FileProvider 的 content:// 地址 */
	private Uri getFileUri(File file) {
		// The authority is the package name plus .fileprovider, and it has to match a provider the
		// app declares, or getUriForFile throws.
		return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
	}
}
