/*
 * Stand-in for the old Aliyun OSS SDK's OSSFile (the storage server is not reachable here):
 * uploadInBackground sends the local file's bytes on a worker thread to the object store of the
 * backend replacement (its address is the system property tanlu.oss, see backend.Backend) as
 * PUT <store><bucket>/<object key>, and reports onProgress, then onSuccess(objectKey), or onFailure
 * when the file cannot be read or the store cannot be reached or refuses it, on the main thread.
 */
package com.alibaba.sdk.android.oss.storage;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OSSFile {

	private final OSSBucket bucket;
	private final String objectKey;
	private String uploadFilePath;

	public OSSFile(OSSBucket bucket, String objectKey) {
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
				String store = System.getProperty("tanlu.oss");
				if (store == null) {
					throw new IOException("no object store set (tanlu.oss)");
				}
				if (uploadFilePath == null) {
					throw new FileNotFoundException("no upload file path set");
				}
				File source = new File(uploadFilePath);
				final int total = (int) source.length();
				HttpURLConnection put = (HttpURLConnection) new URL(store + bucket.getBucketName() + "/" + objectKey).openConnection();
				put.setRequestMethod("PUT");
				put.setDoOutput(true);
				put.setFixedLengthStreamingMode(total);
				int done = 0;
				try (InputStream in = new FileInputStream(source); OutputStream out = put.getOutputStream()) {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						final int sent = done;
						post(() -> callback.onProgress(objectKey, sent, total));
					}
				}
				int code = put.getResponseCode();
				put.disconnect();
				if (code / 100 != 2) {
					throw new IOException("the object store answered " + code);
				}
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
