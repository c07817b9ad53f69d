/*
 * Shows the user's real-name verification record and lets them submit a name, an 18-character ID
 * number and front and back ID photos. getData loads the record into trueName, and fillData locks
 * or unlocks the inputs according to its verifystatus. Tapping a photo opens UploadImgActivity.
 * The picked file returns through onActivityResult and is uploaded to an OSS bucket under a
 * generated object key, which is kept in idcard1url or idcard2url. The confirm button runs update,
 * which validates the inputs and passes a GET URL carrying the fields and both keys to submit.
 * Shared state includes picPath, both keys, openinsure and the single progress dialog reference.
 */
package com.dalvilor.tanlu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.TrueName;
import com.dalvilor.tanlu.bean.User;
import com.dalvilor.tanlu.fragment.MeFragment;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.util.XBitmap;
import com.dalvilor.tanlu.view.CustomProgress;
import com.dalvilor.tanlu.view.Rule_AlertDilaog;
import com.dalvilor.tanlu.view.Timestamp;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TrueNameActivity extends BaseActivity implements View.OnClickListener{
	private Button btn_confirm;
	private ImageView iv_front,iv_reverse;
	
	private EditText et_trueName,et_num;
	private CustomProgress progress;
	/**
	 * serverTime holds the value from Timestamp.getCurrentDate() that makes each object key
	 * unique. name and num hold the trimmed inputs read by update.
	 */
	private String serverTime, name, num;
	private User user;
	private TanluCApplication tanluApplication;
	private OSSService ossService;
	private OSSBucket bucket;
	/**
	 * Object keys of the front and back photos. Each is assigned when its upload starts and reset
	 * to null if that upload fails; update refuses to submit while either is null.
	 */
	private String idcard1url, idcard2url;
	/**
	 * FRONT and REVERSE are the request codes that onActivityResult matches against.
	 */
	private final int FRONT = 3, REVERSE = 4,HAND = 5;
	private TextView tv_status,tv_front, tv_reverse;
	private String picPath = null;
	/**
	 * Result of the digit scan in update, kept as a field between runs.
	 */
	private boolean isTrue;
	private int verifystatus;
	private TrueName trueName;
	/**实名认证保险参数**/
	private CheckBox cb_select_baoxian;
	private TextView tv_select_all,tv_introduce;
	private LinearLayout ll_baoxian_container;
	/**
	 * Sent as the openinsure field of the submission. The checkbox toggles it between "2" and "0";
	 * unless the box is clicked, the request carries "2".
	 */
	private String openinsure="2";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_true_name);
		setTitleBar("实名认证");
		tanluApplication = (TanluCApplication) getApplication();
		user=tanluApplication.getUser_2();
		et_trueName = (EditText) findViewById(R.id.et_trueName);
		et_num = (EditText) findViewById(R.id.et_num);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		iv_front = (ImageView) findViewById(R.id.iv_front);
		iv_reverse = (ImageView) findViewById(R.id.iv_reverse);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_front = (TextView) findViewById(R.id.tv_front);
		tv_reverse = (TextView) findViewById(R.id.tv_reverse);
		// The insurance views are looked up only after this call, while fillData uses them from
		// the response callback. This relies on that callback running after onCreate returns.
		getData();
		btn_confirm.setOnClickListener(this);
		iv_front.setOnClickListener(this);
		iv_reverse.setOnClickListener(this);
		
		/**实名认证保险参数**/
		cb_select_baoxian = (CheckBox) findViewById(R.id.cb_select_baoxian);
		ll_baoxian_container = (LinearLayout) findViewById(R.id.ll_baoxian_container);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		tv_introduce.setOnClickListener(this);
		tv_select_all = (TextView) findViewById(R.id.tv_select_all);
		cb_select_baoxian.setOnClickListener(this);
	}
	
	/**
	 * Returns without changes while no record is loaded. Statuses "0" and "-1" make the inputs
	 * editable; "1" and "2" lock them and grey out the button.
	 */
	public void fillData(){
		if(trueName==null||trueName.equals(""))return ;
		et_trueName.setText(trueName.getUsername());
		et_num.setText(trueName.getIdcardno());
		if(trueName.getIdcardfaceurl()!=null&&!trueName.getIdcardfaceurl().equals("")){
			XBitmap.displayImageTrue(iv_front, trueName.getIdcardfaceurl(), this);
		}
		if(trueName.getIdcardbackurl()!=null&&!trueName.getIdcardbackurl().equals("")){
			XBitmap.displayImageTrue(iv_reverse, trueName.getIdcardbackurl(), this);
		}
		// An isshowinsure of "0" hides the insurance block. The status branches below can show it
		// again.
		if("0".equals(trueName.getIsshowinsure())){
			ll_baoxian_container.setVisibility(View.GONE);	
		}
		// A record without verifystatus keeps the filled text and images but leaves the view
		// states as the layout defines them.
		if(trueName.getVerifystatus()==null||trueName.equals(""))return ;
		/**0:待上传，1:认证成功，2:正在审核中，-1:认证失败**/
		if(trueName.getVerifystatus().equals("0")){
			// 待上传认证资料
			tv_status.setTextColor(this.getResources().getColor(R.color.gray));
			tv_status.setText("待上传认证资料");
			et_num.setFocusable(true);
			et_num.setFocusableInTouchMode(true);
			et_num.requestFocus();
			et_trueName.setFocusable(true);
			et_trueName.setFocusableInTouchMode(true);
			// Both fields call requestFocus, and the later call wins, so the name field ends up
			// focused.
			et_trueName.requestFocus();
			iv_front.setEnabled(true);
			iv_reverse.setEnabled(true);
			btn_confirm.setBackgroundResource(R.drawable.bg_login);
			tv_front.setVisibility(View.VISIBLE);
			tv_reverse.setVisibility(View.VISIBLE);
		}else if(trueName.getVerifystatus().equals("1")){
			// 已成功实名认证
			tv_status.setTextColor(this.getResources().getColor(R.color.tanlutitle));
			tv_status.setText("已成功实名认证");
			et_trueName.setFocusable(false);
			et_trueName.setFocusableInTouchMode(false);
			et_num.setFocusable(false);
			et_num.setFocusableInTouchMode(false);
			iv_front.setEnabled(false);
			iv_reverse.setEnabled(false);
			btn_confirm.setBackgroundResource(R.drawable.bg_no);
			tv_front.setVisibility(View.INVISIBLE);
			tv_reverse.setVisibility(View.INVISIBLE);
			/**实名认证透传字段 已领取保险权益(1:是，0:否，2:等待审核)**/
			if("1".equals(trueName.getIsopeninsure())){
				ll_baoxian_container.setVisibility(View.VISIBLE);
				cb_select_baoxian.setVisibility(View.GONE);
				tv_select_all.setVisibility(View.VISIBLE);
				tv_select_all.setText("已领取保险权益");
				cb_select_baoxian.setEnabled(false);
			}else if ("0".equals(trueName.getIsopeninsure())){
				ll_baoxian_container.setVisibility(View.GONE);
			}
		}else if(trueName.getVerifystatus().equals("2")){
			// 正在审核
			tv_status.setTextColor(this.getResources().getColor(R.color.yellow_ing));
			tv_status.setText("您提交的资料正在审核中");
			et_trueName.setFocusable(false);
			et_trueName.setFocusableInTouchMode(false);
			et_num.setFocusable(false);
			et_num.setFocusableInTouchMode(false);
			iv_front.setEnabled(false);
			iv_reverse.setEnabled(false);
			btn_confirm.setBackgroundResource(R.drawable.bg_no);
			tv_front.setVisibility(View.INVISIBLE);
			tv_reverse.setVisibility(View.INVISIBLE);
			/**实名认证透传字段 已领取保险权益(1:是，0:否，2:等待审核)**/
			if("2".equals(trueName.getIsopeninsure())){
				ll_baoxian_container.setVisibility(View.VISIBLE);
				cb_select_baoxian.setVisibility(View.VISIBLE);
				tv_select_all.setVisibility(View.VISIBLE);
				tv_select_all.setText("实名认证后领取保险权益");
				cb_select_baoxian.setEnabled(false);
			}else {
				ll_baoxian_container.setVisibility(View.GONE);
			}
			
			
			
		}else if(trueName.getVerifystatus().equals("-1")){
			// 认证失败
			tv_status.setTextColor(this.getResources().getColor(R.color.red_no));
			tv_status.setText("认证失败，请上传真实信息");
			et_num.setFocusable(true);
			et_num.setFocusableInTouchMode(true);
			et_num.requestFocus();
			et_trueName.setFocusable(true);
			et_trueName.setFocusableInTouchMode(true);
			et_trueName.requestFocus();
			iv_front.setEnabled(true);
			iv_reverse.setEnabled(true);
			btn_confirm.setBackgroundResource(R.drawable.bg_login);
			// Unlike status "0", the photo hint texts stay hidden after a failure, although the
			// photos can be picked again.
			tv_front.setVisibility(View.INVISIBLE);
			tv_reverse.setVisibility(View.INVISIBLE);
		}	
	}
	
	@Override
	public void onClick(View v) {
		// The intent is only filled and used by the two photo cases.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_introduce:
			if(trueName == null){
				break;
			}
			Rule_AlertDilaog dilaog = new Rule_AlertDilaog(TrueNameActivity.this, true);
			// Needs the loaded record, so a tap before getData succeeds does nothing.
			dilaog.setDate(this.trueName.getInsuredesc());
			break;
		case R.id.iv_front:
			intent.setClass(TrueNameActivity.this, UploadImgActivity.class);
			// The "num" extra carries the same value as the request code: "3" for the front and
			// "4" for the back.
			intent.putExtra("num","3");
			startActivityForResult(intent, FRONT);
			break;
		case R.id.iv_reverse:
			intent.setClass(TrueNameActivity.this, UploadImgActivity.class);
			intent.putExtra("num","4");
			startActivityForResult(intent, REVERSE);
			break;
		case R.id.cb_select_baoxian:
			//选中或者取消状态的监听
			if(cb_select_baoxian.isChecked()){
				openinsure = "2";
				Log.i("TAG", openinsure);
			}else{
				openinsure = "0";
				Log.i("TAG", openinsure);
			}
			break;
		case R.id.btn_confirm:
			// Only statuses "0" and "-1" call update. A missing record or status, "1", "2" or any
			// other value makes the button do nothing.
			if(trueName == null || trueName.getVerifystatus()==null){
			}else if(trueName.getVerifystatus().equals("0")){
				update();
			}else if(trueName.getVerifystatus().equals("1")||trueName.getVerifystatus().equals("2")){
			}else if(trueName.getVerifystatus().equals("-1")){
				update();
			}
			break;	
		}
	}

	/**
	 * Checks run in order, and only the first failing one shows a toast: name length of at least
	 * 2, ID length of exactly 18, digits in the first 17 characters, the front key, then the back
	 * key. Only the minimum name length is enforced.
	 */
	public void update(){
		name = et_trueName.getText().toString().trim();
		num = et_num.getText().toString().trim();
		if(name.length()<2){
			Toast.makeText(TrueNameActivity.this, "请输入2-6位的真实姓名", Toast.LENGTH_SHORT).show();
		}else if(num.length()==18){
			// 最后一位可为校验字符，不参与数字检查
			for(int i=0;i<num.length()-1;i++){
				// The loop always runs 17 times at most and stops at the first non-digit, so
				// isTrue ends false there. For example, "12345678901234567X" passes because the
				// final X is never examined.
				if(num.charAt(i)>='0'&&num.charAt(i)<='9'){
					isTrue = true;
				}else{
					isTrue = false;
					break;
				}
			}
			if(!isTrue){
				Toast.makeText(TrueNameActivity.this, "请输入有的效身份证", Toast.LENGTH_SHORT).show();
			}else if(idcard1url == null){
				Toast.makeText(TrueNameActivity.this, "请上传身份证正面照片", Toast.LENGTH_SHORT).show();
			}else if(idcard2url == null){
				Toast.makeText(TrueNameActivity.this, "请上传身份证反面照片", Toast.LENGTH_SHORT).show();
			}else{
				JSONObject jsonObject = new JSONObject();
				String url = null;
				Params params = new Params();
				try {
					jsonObject.put("realname", name);
					jsonObject.put("idcard", num);
					jsonObject.put("idcardfaceurl", idcard1url);
					jsonObject.put("idcardbackurl", idcard2url);
					jsonObject.put("openinsure", openinsure);
					url = DefineUtil.getUriParam(
							DefineUtil.TRUE_NAME, TrueNameActivity.this,
							params.jsonEncode(jsonObject));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// If building the JSON throws, url is still null when passed on.
				submit(url);
			}
		}else{
			Toast.makeText(TrueNameActivity.this, "请输入18位的有效身份证", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Must run before resumableUpload, which reads both ossService and bucket. Each upload calls
	 * it again.
	 */
	public void show(){
		// 获得OSSService对象
		ossService = OSSServiceProvider.getService();
		// 获得bucket对象
		bucket = ossService.getOssBucket(DefineUtil.UPLOAD_IMG);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null user only shows a toast and does not return. The key builder then throws a
		// NullPointerException on user.getUserid(), and its catch shows the retry toast.
		if(user == null){
			Toast.makeText(TrueNameActivity.this, "获取图片失败", Toast.LENGTH_LONG).show();
		}
		if(requestCode == FRONT && RESULT_OK == resultCode){
			tv_front.setText("");
			// picPath is shared by both sides and holds whichever file was picked last; each
			// upload keeps its own copy for its success callback.
			picPath = data.getStringExtra("image_path");
			// Decodes the whole picked file only for the on-screen preview; the upload reads the
			// file from picPath.
			Bitmap bm = BitmapFactory.decodeFile(picPath);
			Drawable drawable = new BitmapDrawable(getResources(), bm);
			iv_front.setImageDrawable(drawable);
			get1ServerTime();
		}else if (requestCode == REVERSE && RESULT_OK == resultCode){
			tv_reverse.setText("");
			picPath = data.getStringExtra("image_path");
			Bitmap bm = BitmapFactory.decodeFile(picPath);
			Drawable drawable = new BitmapDrawable(getResources(), bm);
			iv_reverse.setImageDrawable(drawable);
			get2ServerTime();
		}
	}
	//用于获取服务器时间
	public void get1ServerTime(){
		try {
			serverTime = Timestamp.getCurrentDate();
			show();
			// With user id 57, this key becomes "image/user/id_57/certificate/1_" + serverTime +
			// ".png". The back photo uses the prefix "2_".
			idcard1url = "image"+"/"+"user"+"/"+"id_"+user.getUserid()+"/"+"certificate"+"/"+"1_"+serverTime+".png";
			resumableUpload(idcard1url);
		} catch (NullPointerException e) {
			ToastUtil.showToast(this, "图片上传失败，请重新上传");
		}			
	}
	//用于获取服务器时间
	public void get2ServerTime(){
		try {
			serverTime = Timestamp.getCurrentDate();
			show();
			idcard2url = "image"+"/"+"user"+"/"+"id_"+user.getUserid()+"/"+"certificate"+"/"+"2_"+serverTime+".png";
			resumableUpload(idcard2url);
		} catch (NullPointerException e) {
			ToastUtil.showToast(this, "图片上传失败，请重新上传");
		}		
	}
	
	public void resumableUpload(final String uploadName){
			OSSFile bigfFile = ossService.getOssFile(bucket, uploadName);
			// Captures picPath for this upload, so the success callback deletes the right file
			// even if another pick overwrites picPath first.
			final String uploadPath = picPath;
			// Overwrites the shared progress reference, so with two uploads running, each callback
			// cancels whichever dialog is current.
			progress = CustomProgress.show(this, "正在上传······", true);
			try {
				if(picPath != null){
					bigfFile.setUploadFilePath(picPath, "image/png");
					if (bigfFile != null) {
						bigfFile.uploadInBackground(new SaveCallback() {
							@Override
							public void onSuccess(String objectKey) {
								Log.d("TAG", "[onSuccess] - " + objectKey + " upload success!");
								// Deletes the local file after success only when its path ends in
								// "front.jpg" or "reverse.jpg".
								if(uploadPath.endsWith("front.jpg")||uploadPath.endsWith("reverse.jpg")){
									File file = new File(uploadPath);
									if (file.exists() && file != null) {
										file.delete();
									}
								}
									// View and dialog work from the SDK callback goes through
									// runOnUiThread.
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
												if(progress!=null&&progress.isShowing()){
									       			progress.cancel();
									       		}
									       	Toast.makeText(TrueNameActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
										}
									});
							}

							@Override
							public void onProgress(String objectKey, int byteCount, int totalSize) {
								Log.d("TAG", "[onProgress] - current upload " + objectKey + " bytes: " + byteCount + " in total: " + totalSize);
							}

							@Override
							public void onFailure(String objectKey, OSSException ossException) {
								Log.e("TAG", "[onFailure] - upload " + objectKey + " failed!\n" + ossException.toString());
								ossException.printStackTrace();
								ossException.getException().printStackTrace();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
											if(progress!=null&&progress.isShowing()){
							       			progress.cancel();
							       		}
										// Clears the key and preview only while this upload's key
										// is still the current one. If the same side was re-picked
										// in the meantime, the key's timestamp differs, neither
										// branch matches, and the newer key stays.
										if(uploadName.equals(idcard1url)){
											iv_front.setImageResource(R.drawable.shangchuan);
											idcard1url = null;
										}else if(uploadName.equals(idcard2url)){
											iv_reverse.setImageResource(R.drawable.shangchuan);
											idcard2url = null;
										}
										Toast.makeText(TrueNameActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
									}
								});
							}
						});
					}
				}
			} catch (FileNotFoundException e) {
				// A missing file is only printed.
				e.printStackTrace();
			}
		}
	
	//提交实名认证信息
	public void submit(String url){
		HttpUtils http = new HttpUtils();
		// Replaces progress with a dialog that cannot be cancelled by the user, for the length of
		// the request.
		progress = CustomProgress.show(this, "正在提交...", false);
		// GET responses are cached for 10000 ms.
		http.configCurrentHttpCacheExpiry(10000);
		http.send(HttpRequest.HttpMethod.GET, url,
			    new RequestCallBack<String>() {

			        @Override
			        public void onSuccess(ResponseInfo<String> responseInfo) {
			        	String msg = null;
			        	try {
			    			JSONObject jsonObject = new JSONObject(responseInfo.result);
			    			msg = jsonObject.getString("msg").toString();
			    			int status = jsonObject.getInt("status");
			    			// Status 0 returns RESULT_OK to the caller and closes the screen. Any
			    			// other status shows the server's msg and keeps the screen open for
			    			// another try.
			    			if(status == 0){
			    				Toast.makeText(TrueNameActivity.this, "上传成功成功！", Toast.LENGTH_LONG).show();
			    				Intent intent = new Intent(TrueNameActivity.this, MeFragment.class);
			    				setResult(RESULT_OK, intent);
			    				finish();
			    			}else{
			    				Toast.makeText(TrueNameActivity.this, msg, Toast.LENGTH_LONG).show();
			    				if(progress!=null&&progress.isShowing()){
			    					progress.cancel();
			    				}
			    				return;
			    			}
			    		} catch (JSONException e) {
			    			e.printStackTrace();
			    		}
			        	if(progress!=null&&progress.isShowing()){
			       			progress.cancel();
			       		}
			        	// The screen closes after every successful HTTP response except a
			        	// non-zero status, including unparsable JSON.
			        	finish();
			        }

			        @Override
			        public void onFailure(HttpException error, String msg) {
			        	Log.i("TAG", msg);
			        	// On a network failure the screen stays open and its inputs are kept.
			        	Toast.makeText(TrueNameActivity.this, "服务器访问失败！", Toast.LENGTH_SHORT).show();
			        	if(progress!=null&&progress.isShowing()){
			       			progress.cancel();
			       		}
			        }
			});
	}
	
	//加载当前认证信息
	public void getData(){
			progress = CustomProgress.show(this, "正在加载...", true);
			HttpUtils http = new HttpUtils();
			Date date=new Date() ;
			String url = DefineUtil
					.getUriParam(DefineUtil.USERVERIFYINFO,TrueNameActivity.this);
			// Appends the current time in milliseconds, so each request URL differs and the
			// 10-second cache cannot return an earlier response.
			url = url+"&data="+date.getTime();
			http.configCurrentHttpCacheExpiry(10000);
			http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.i("TAG", responseInfo.result);
					//获取数据并解析
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						int status = jsonObject.getInt("status");
						if (status == 0) {
							//解析
							String userresume = jsonObject.get("userverifyinfo").toString();
							// The userverifyinfo value is turned back into text and parsed into
							// trueName. fillData runs only when parsing yields an object.
							trueName = JsonUtils.parse(userresume, TrueName.class);
							
							if (trueName != null) {
								//展示
								fillData();
							}
						} else {
							// A non-zero status shows the server's msg and leaves trueName
							// unchanged, so the confirm button stays inert.
							Toast.makeText(TrueNameActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Reached after both a parsed response and a JSONException, so the dialog
					// closes in either case.
					if(progress!=null&&progress.isShowing()){
		       			progress.cancel();
		       		}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.e("TAG", msg);
					if(progress!=null&&progress.isShowing()){
		       			progress.cancel();
		       		}
				}
			});
	}
}
