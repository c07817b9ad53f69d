/*
 * Stand-in for the old Aliyun OSS SDK's OSSFile (the storage server is not reachable here):
 * uploadInBackground copies the local file to <files dir>/oss/<bucket>/<object key> on a worker
 * thread and reports onProgress, then onSuccess(objectKey) or onFailure, on the main thread.
 */
package com.alibaba.sdk.android.oss.storage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OSSFile {

	private final Context context;
	private final OSSBucket bucket;
	private final String objectKey;
	private String uploadFilePath;

	public OSSFile(Context context, OSSBucket bucket, String objectKey) {
		this.context = context;
		this.bucket = bucket;
		this.objectKey = objectKey;
	}

	public void setUploadFilePath(String filePath, String contentType) throws FileNotFoundException {
		if (filePath == null || !new File(filePath).isFile()) {
			throw new FileNotFoundException(String.valueOf(filePath));
		}
		this.uploadFilePath = filePath;
	}

	public void uploadInBackground(final SaveCallback callback) {
		new Thread(() -> {
			try {
				if (context == null) {
					throw new IOException("no application context set on the OSSService");
				}
				if (uploadFilePath == null) {
					throw new FileNotFoundException("no upload file path set");
				}
				File source = new File(uploadFilePath);
				File target = new File(new File(new File(context.getFilesDir(), "oss"),
						bucket.getBucketName()), objectKey);
				target.getParentFile().mkdirs();
				final int total = (int) source.length();
				int done = 0;
				try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
					}
				}
				final int sent = done;
				post(() -> callback.onProgress(objectKey, sent, total));
				post(() -> callback.onSuccess(objectKey));
			} catch (IOException | RuntimeException e) {
				final OSSException error = new OSSException(objectKey, e);
				post(() -> callback.onFailure(objectKey, error));
			}
		}, "OSSFile upload").start();
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
