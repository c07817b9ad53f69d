/*
 * Shows the job details of one clock-in record and submits a clock-in with the device's location
 * and an optional photo. onCreate reads the "resumeid" extra, loads the record to fill the views,
 * resolves the storage bucket and starts location updates, which keep latitude, longitude and
 * address in fields. A photo picked through UploadImgActivity sets picPath. On confirm, a set path
 * is uploaded first and its object key handed to SubmitSignMessage; otherwise submission goes
 * ahead with an empty image url. A successful submission opens SignSuccessActivity and closes this
 * screen, and one progress dialog field serves both requests.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dalvilor.tanlu.R;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.ClockinInfo;
import com.dalvilor.tanlu.bean.SuccessClockinSucess;
import com.dalvilor.tanlu.bean.User;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.DisplayUtil;
import com.dalvilor.tanlu.util.JsonMsg;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.view.CustomProgress;
import com.dalvilor.tanlu.view.Timestamp;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.FileNotFoundException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the confirm button, the photo slot and the remove-photo icon,
 * and dispatches on view id in onClick.
 */
public class ConfigSignActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_config;
    private ImageView iv_job_ico, iv_place_ico, iv_close_chose_;
    private TextView tv_job_name, tv_salary, tv_settle, tv_corp_name;
    private TanluCApplication tanluApplication;
    private User user;
    private CustomProgress progress;
    private String jobname;
    private String ico;
    private String salary;
    private String settle;
    private String corp;
    /**
     * Identifies the record both when loading the details and when submitting. It comes from the
     * "resumeid" intent extra.
     */
    private String resumeid;
    /**
     * Set by show() during onCreate. resumableUpload needs it to resolve the target file.
     */
    private OSSBucket bucket;
    /**
     * Local path of the chosen photo, or null when there is none. A null value makes confirm
     * submit without uploading.
     */
    private String picPath;
    /**
     * Written by the location listener on each accepted fix and read when the submission is built.
     * Until the first accepted fix these fields stay null.
     */
    private String addrStr;
    private Double latitude;
    private Double longitude;

    // 定位相关
    public LocationClient mClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_sign);
        setTitleBar("打卡");
        tanluApplication = (TanluCApplication) getApplication();
        user = tanluApplication.getUser_2();
        // Views must be bound before the load request starts, since its callback writes into them.
        // show() must run before any upload can use the bucket.
        InitView();
        resumeid = getIntent().getStringExtra("resumeid");
        getUserSignMessage(resumeid);
        show();
        getLocations();
    }

    /**
     * Copies each non-null field of the loaded record into its view. A null field leaves that
     * view's layout default in place.
     */
    private void setDate(ClockinInfo clockinInfo) {
        if (clockinInfo.jobicon != null) {
            DisplayUtil.displayImage(iv_job_ico, clockinInfo.jobicon, this);
        }
        if (clockinInfo.jobname != null) {
            tv_job_name.setText(clockinInfo.jobname);
        }
        if (clockinInfo.salary != null) {
            tv_salary.setText(clockinInfo.salary);
        }
        if (clockinInfo.settletype != null) {
            tv_settle.setText(clockinInfo.settletype);
        }
        if (clockinInfo.corpname != null) {
            tv_corp_name.setText(clockinInfo.corpname);
        }
    }

    private void InitView() {
        btn_config = (Button) findViewById(R.id.btn_config);
        btn_config.setOnClickListener(this);
        iv_place_ico = (ImageView) findViewById(R.id.iv_place_ico);
        iv_place_ico.setOnClickListener(this);
        iv_job_ico = (ImageView) findViewById(R.id.iv_job_ico);
        tv_job_name = (TextView) findViewById(R.id.tv_job_name);
        tv_salary = (TextView) findViewById(R.id.tv_salary);
        tv_settle = (TextView) findViewById(R.id.tv_settle);
        tv_corp_name = (TextView) findViewById(R.id.tv_corp_name);
        iv_close_chose_ = (ImageView) findViewById(R.id.iv_close_chose_);
        iv_close_chose_.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Request code 2 is the one onActivityResult checks before accepting a photo path.
            case R.id.iv_place_ico:  //照片图标
                Intent intent = new Intent(ConfigSignActivity.this, UploadImgActivity.class);
                intent.putExtra("num", "6");
                startActivityForResult(intent, 2);
                break;

            case R.id.iv_close_chose_: //取消图标
                // Clearing the path makes the next confirm skip the upload, and the slot returns
                // to the placeholder icon.
                picPath = null;
                iv_place_ico.setImageResource(R.drawable.shangchuan_ico);
                iv_close_chose_.setVisibility(View.GONE);
                break;
            case R.id.btn_config: //确定打卡
                if (picPath != null) {
                    // The object name is built from the user id and Timestamp.getCurrentDate().
                    // For user id 42 it becomes "id_42/clockin/" plus that value plus ".png", and
                    // resumableUpload then prefixes "image/user/".
                    resumableUpload("id_" + user.getUserid() + "/clockin/"
                            + Timestamp.getCurrentDate() + ".png");
                } else {
                    SubmitSignMessage("");
                }
                // Stopping the client here means later fixes cannot change the coordinates. An
                // upload-first submission therefore still sends the last fix received before
                // confirm.
                if (mClient != null) {
                    mClient.stop();
                }
                break;
            default:
                break;
        }
    }

    public void show() {
        bucket = MainActivity.ossService.getOssBucket(DefineUtil.UPLOAD_IMG);
    }

    /**
     * Runs the upload in the background against the bucket from show(). Only the success callback
     * passes the returned object key on to SubmitSignMessage. A failure in the callback or a
     * missing file shows a toast, and nothing is submitted.
     */
    public void resumableUpload(String uploadName) {
        OSSFile bigfFile = MainActivity.ossService.getOssFile(bucket,
                "image/user/" + uploadName);
        try {
            // Declares the local source and its content type. This call is where a missing file
            // raises FileNotFoundException.
            bigfFile.setUploadFilePath(picPath, "image/png");
            bigfFile.uploadInBackground(new SaveCallback() {

                @Override
                public void onSuccess(String objectKey) {
                    Log.d("TAG", "[onSuccess] - " + objectKey + " upload success!");
                    SubmitSignMessage(objectKey);
                }

                @Override
                public void onProgress(String objectKey, int byteCount,
                                       int totalSize) {
                    Log.d("TAG", "[onProgress] - current upload " + objectKey
                            + " bytes: " + byteCount + " in total: " + totalSize);
                }

                @Override
                public void onFailure(String objectKey, OSSException ossException) {
                    Log.e("TAG", "[onFailure] - upload " + objectKey + " failed!\n"
                            + ossException.toString());
                    ossException.printStackTrace();
                    ossException.getException().printStackTrace();
                    Toast.makeText(ConfigSignActivity.this, "图片上传失败，请重新上传", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (FileNotFoundException e) {
            // A missing file ends here, with no upload and no submission.
            e.printStackTrace();
            Toast.makeText(ConfigSignActivity.this, "图片上传失败，请重新上传", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. Only a successful return for request code 2 replaces the
        // photo.
        if (requestCode == 2 && -1 == resultCode) {
            picPath = data.getStringExtra("image_path");
            Log.i("TAG", picPath);
            // Decodes the chosen file for the preview and reveals the close icon so the photo can
            // be removed again.
            Bitmap bm = BitmapFactory.decodeFile(picPath);
            Drawable drawable = new BitmapDrawable(getResources(), bm);
            iv_place_ico.setImageDrawable(drawable);
            iv_close_chose_.setVisibility(View.VISIBLE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Puts the resume id in a JSON object, has Params encode it into a GET url and sends it.
     * Status "0" parses the "info" part into a ClockinInfo and fills the views. Any other status
     * shows the server's message.
     */
    public void getUserSignMessage(String resumeid) {
        Params params = new Params();
        JSONObject json = new JSONObject();

        try {
            json.put("resumeid", resumeid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        String url = DefineUtil.getUriParam(DefineUtil.CLOCK_ININFO, this,
                params.jsonEncode(json));

        // 10 * 1000 ms gives this HttpUtils instance a 10-second cache expiry.
        http.configCurrentHttpCacheExpiry(10 * 1000);
        // One progress dialog is shared by both requests. It is created once and afterwards
        // relabelled and shown again.
        if (progress == null) {
            progress = CustomProgress.show(this, "正在加载...", true);
        } else {
            TextView tv = (TextView) progress.findViewById(R.id.message);
            tv.setText("正在加载...");
        }
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("TAG", responseInfo.result);

                // The dialog is closed before the status is read, so it goes away whatever the
                // response holds.
                if (progress != null && progress.isShowing()) {
                    progress.cancel();
                }
                String status = JsonMsg.getStatus(responseInfo.result);
                if ("0".equals(status)) {
                    String info = JsonMsg.getJsonArray(responseInfo.result, "info");
                    ClockinInfo clockinInfo = JsonUtils.parse(info, ClockinInfo.class);
                    if (clockinInfo != null) {
                        setDate(clockinInfo);
                    }
                } else if ("501".equals(status)) {
                    // Status 501 shows the server message in the same way as the final branch.
                    Toast.makeText(ConfigSignActivity.this, JsonMsg.getMsg(responseInfo.result), Toast.LENGTH_SHORT).show();
                } else {
                    String msg = JsonMsg.getMsg(responseInfo.result);
                    Toast.makeText(ConfigSignActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (progress != null && progress.isShowing()) {
                    progress.cancel();
                }
                Toast.makeText(ConfigSignActivity.this,
                        "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /************************************
     * 定位代码
     **********************************/
    class MyLocListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only GPS, network, offline and cache results are accepted. Any other type returns
            // early and keeps the previous coordinates and address.
            int type = location.getLocType();
            if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                    && type != BDLocation.TypeOffLineLocation && type != BDLocation.TypeCacheLocation) {
                return;
            }
            // Receive Location
            latitude = location.getLatitude();// 纬度
            longitude = location.getLongitude();

            addrStr = location.getAddrStr();// 地址信息

        }

    }

    /**
     * Registers the listener and asks for bd09ll coordinates with an address, in high-accuracy
     * mode with GPS enabled. The client runs from onCreate until confirm or onDestroy stops it.
     */
    private void getLocations() {
        mClient = new LocationClient(getApplicationContext());
        MyLocListener listener = new MyLocListener();
        mClient.registerLocationListener(listener);

        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setOpenGps(true);
        option.setNeedDeviceDirect(true);// 设置返回结果包含手机的方向

        mClient.setLocOption(option);

        mClient.start();

    }

    /**
     * 提交打卡信息
     */
    public void SubmitSignMessage(String imgurl) {
        // imgurl is the uploaded object key, or "" when no photo was chosen. Coordinates and
        // resume id are read from fields at the moment this runs.
        Params params = new Params();
        JSONObject json = new JSONObject();

        try {
            json.put("imgurl", imgurl);
            // "la" and "lo" carry the most recent accepted fix held by the listener.
            json.put("la", latitude);// 纬度
            json.put("lo", longitude);// 经度
            json.put("resumeid", resumeid);
            json.put("date", new Date());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        String url = DefineUtil.getUriParam(DefineUtil.SUBMIT_CLOCKIN, this,
                params.jsonEncode(json));

        http.configCurrentHttpCacheExpiry(10 * 1000);
        Log.i("TAG", url);
        // This branch calls show() as well, so the dialog closed after the detail load appears
        // again for the submission.
        if (progress == null) {
            progress = CustomProgress.show(this, "正在加载...", true);
        } else {
            TextView tv = (TextView) progress.findViewById(R.id.message);
            tv.setText("正在加载...");
            progress.show();
        }
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("TAG", responseInfo.result);

                String status = JsonMsg.getStatus(responseInfo.result);
                String msg = JsonMsg.getMsg(responseInfo.result);
                // Status "0" parses "info" into a SuccessClockinSucess and passes it to
                // SignSuccessActivity under "clockinSucess". finish() then removes this screen
                // from the back stack.
                if ("0".equals(status)) {
                    String info = JsonMsg.getJsonArray(responseInfo.result, "info");
                    SuccessClockinSucess clockinSucess = JsonUtils.parse(info, SuccessClockinSucess.class);
                    startActivity(new Intent(ConfigSignActivity.this, SignSuccessActivity.class)
                            .putExtra("clockinSucess", clockinSucess));
                    finish();
                } else if ("501".equals(status)) {
                    // no message is shown for status 501
                } else {
                    Toast.makeText(ConfigSignActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                // The dialog is closed after the status branch on every successful response,
                // including the one that has just finished the activity.
                if (progress != null && progress.isShowing()) {
                    progress.cancel();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (progress != null && progress.isShowing()) {
                    progress.cancel();
                }
                Toast.makeText(ConfigSignActivity.this,
                        "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The client may already be stopped by confirm. Stopping it here as well keeps location
        // updates from outliving the activity.
        if (mClient != null) {
            mClient.stop();
        }
        super.onDestroy();
    }
}
