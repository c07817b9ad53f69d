/*
 * Lets the user pick up to six self-evaluation phrases and save them to the server. The starting
 * phrases come from the "selfStr" intent extra, and suggested phrases are loaded by a GET request
 * during creation. The user adds a phrase by tapping a suggestion or typing one, and removes one
 * by tapping it in the selected grid. Each grid's adapter wraps one of the two lists, so every
 * change to a list is followed by notifyDataSetChanged. Saving joins the chosen phrases with "#"
 * and sends them in a second GET request; both requests share the progress field.
 */
package com.dalvilor.tanlu.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilor.tanlu.adapter.SelfAssessmentAdapter;
import com.dalvilor.tanlu.bean.Self;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自我评价
 */
public class SelfAssessmentActivity extends BaseActivity implements android.view.View.OnClickListener{

	/**
	 * selfList holds the chosen phrases behind adapter1 and gv_self; oftenList holds the server
	 * suggestions behind adapter2 and gv_often.
	 */
	private List<String> selfList=new ArrayList<String>();
	private List<String> oftenList=new ArrayList<String>();
	
	
	private SelfAssessmentAdapter adapter1;
	private SelfAssessmentAdapter adapter2;
	
	private boolean isTop=true;
	/**
	 * Reset to false before each duplicate check and set to true when the candidate already
	 * appears in selfList.
	 */
	private boolean isEquals=true;
	private String content;
	private List<Self> self;
	
	private GridView gv_often;
	private GridView gv_self;
	private TextView right_text;
	private CustomProgress progress;
	private String[] strSelf;
	
	private TextView tv_tie;
	private EditText et_input;
	
	private LinearLayout ll_often;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_assessment);
		setTitleBar("自我评价");
		gv_often = (GridView) findViewById(R.id.gv_often);
		gv_self = (GridView) findViewById(R.id.gv_self);
		right_text = (TextView) findViewById(R.id.right_text);
		right_text.setVisibility(View.VISIBLE);
		right_text.setText("保存");
		strSelf = getIntent().getStringArrayExtra("selfStr");
		tv_tie=(TextView) findViewById(R.id.tv_tie);
		et_input=(EditText) findViewById(R.id.et_input);
		ll_often=(LinearLayout) findViewById(R.id.ll_often);
		

		// A missing or empty extra leaves selfList empty.
		if (strSelf != null && strSelf.length > 0) {
			for (int j = 0; j < strSelf.length; j++) {
				selfList.add(strSelf[j]);
			}
		}
		
		// This only starts the request; oftenList is filled later in its callback, which then
		// notifies adapter2, created below.
		getData();
		
		adapter1= new SelfAssessmentAdapter(selfList, this,true);
		adapter2= new SelfAssessmentAdapter(oftenList, this,false);
		gv_self.setAdapter(adapter1);
		gv_often.setAdapter(adapter2);
		gv_self.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a chosen phrase removes it at that position.
				selfList.remove(position);
				adapter1.notifyDataSetChanged();
			}
		});
		gv_often.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				isEquals=false;
				// When six phrases are already chosen, the tap is ignored without a message.
				// Otherwise a linear scan rejects duplicates: with ["a","b"] chosen, tapping "b"
				// sets isEquals and nothing is added.
				if (selfList.size()<6) {
						String str = oftenList.get(position);
						if(selfList.size()==0){
							selfList.add(str);
							adapter1.notifyDataSetChanged();
						}else{
							for (int i = 0; i < selfList.size(); i++) {
								if (str.equals(selfList.get(i))) {
									isEquals=true;
								}
							}
							if(!isEquals){
								selfList.add(str);
								adapter1.notifyDataSetChanged();
							}
						}
				}
			}
		});
		
	
		right_text.setOnClickListener(this);
		tv_tie.setOnClickListener(this);
		// Each of these three touch listeners hides the soft keyboard for et_input and returns
		// false, so the touch still reaches the view's own click handling.
		gv_self.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	            inputmanger.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
                return false;
            }
        });
		ll_often.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	            inputmanger.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
                return false;
            }
        });
		gv_often.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	            inputmanger.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
                return false;
            }
        });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text: {
			String content=null;
			// Joins the phrases in order, so ["a","b","c"] becomes "a#b#c"; an empty list leaves
			// content null and only the toast is shown.
			for (int i = 0; i < selfList.size(); i++) {
				if(i==0){
					content=selfList.get(i);
				}else{
					content=content+"#"+selfList.get(i);
				}
			}
			if(content!=null){
				// submit cancels this dialog and shows its own before sending.
				progress = CustomProgress.show(this, "正在更新...", true);
				submit(content);
			}else{
				Toast.makeText(this, "请至少选择一项", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.tv_tie: {
			String content = et_input.getText().toString().trim();
			// After trimming, input shorter than two characters is rejected.
			if(content.length()<2){
				Toast.makeText(this, "请输入2-8个字符", Toast.LENGTH_SHORT).show();
				return;
			}
			isEquals=false;
			// Uses the same six-item cap and duplicate check as a suggestion tap; the input is
			// cleared only when the phrase is actually added, so a duplicate or a full list keeps
			// the typed text.
			if (selfList.size()<6) {
				if(selfList.size()==0){
					selfList.add(content);
					adapter1.notifyDataSetChanged();
					et_input.setText("");
				}else{
					for (int i = 0; i < selfList.size(); i++) {
						if (content.equals(selfList.get(i))) {
							isEquals=true;
						}
					}
					if(!isEquals){
						selfList.add(content);
						adapter1.notifyDataSetChanged();
						et_input.setText("");
					}
				}
			}
			break;
		}
		}
	}
	

	
	
	/**
	 * 保存自我评价
	 */
	public void submit(String str) {
		HttpUtils http = new HttpUtils();
		String result = null;
		Params params = new Params();
		String uri = null;
		JSONObject object = new JSONObject();
		try {
		
			// The request carries a one-key JSON object, encoded by Params.jsonEncode and placed
			// into the USER_UPDATE URI by DefineUtil.getUriParam.
			object.put("selfevaluation", str);
			result = params.jsonEncode(object);
			uri = DefineUtil.getUriParam(DefineUtil.USER_UPDATE,
					SelfAssessmentActivity.this, result);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (progress != null && progress.isShowing()) {
			progress.cancel();
		}
		progress = CustomProgress.show(this,"正在提交...", false);
		// Cached GET responses expire after 10000 ms.
		http.configCurrentHttpCacheExpiry(10000);
		http.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The reply must contain "msg" and "status"; if either is missing, a
					// JSONException is printed and no toast is shown.
					JSONObject jsonobj = new JSONObject(responseInfo.result);
					String msg  = jsonobj.getString("msg").toString();
					int status = jsonobj.getInt("status");
					if (status == 0) {			
						Toast.makeText(SelfAssessmentActivity.this, "保存成功！", Toast.LENGTH_LONG	).show();
						setResult(RESULT_OK);
						finish();
					} else {
						Toast.makeText(SelfAssessmentActivity.this, msg,
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after parsing whether or not it succeeded, so the dialog closes on every
				// successful HTTP reply.
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				// The screen closes with RESULT_OK only when status is 0; otherwise it stays open.
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// Network or HTTP errors log the message, show a generic toast and close the
				// dialog; the screen stays open.
				Log.i("TAG", msg);
				Toast.makeText(SelfAssessmentActivity.this, "服务器访问失败！",Toast.LENGTH_SHORT).show();
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
			}
		});
	}
	
	/**
	 * 常用语
	 */
	public void getData() {
		HttpUtils http = new HttpUtils();
		String result = null;
		Params params = new Params();
		String uri = null;
		JSONObject object = new JSONObject();
		try {
			// Asks the DICT_DICTENTRY endpoint for the entries whose entryid is 25.
			object.put("entryid", 25);
			result = params.jsonEncode(object);
			uri = DefineUtil.getUriParam(DefineUtil.DICT_DICTENTRY,
					SelfAssessmentActivity.this, result);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The dialog stays up until the suggestion request succeeds or fails.
		progress = CustomProgress.show(this,"正在提交...", false);
		http.configCurrentHttpCacheExpiry(10000);
		http.send(HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonobj = new JSONObject(responseInfo.result);
					String msg  = jsonobj.getString("msg").toString();
					int status = jsonobj.getInt("status");
					// "list" is read before status is checked, so a reply without it throws even
					// when status is nonzero, and the error toast is skipped.
					String list = jsonobj.getString("list");
					if (status == 0) {			
						// Each parsed Self contributes its name, in order, to oftenList, which is
						// appended to and not cleared.
						self = JsonUtils.parseList(list, Self.class);
						for (int i = 0; i <self.size(); i++) {
							oftenList.add(self.get(i).getName());
						}
						adapter2.notifyDataSetChanged();
					} else {
						Toast.makeText(SelfAssessmentActivity.this, msg,
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Closed after parsing even if it threw, so a malformed reply never leaves the
				// dialog showing.
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("TAG", msg);
				Toast.makeText(SelfAssessmentActivity.this, "服务器访问失败！",Toast.LENGTH_SHORT).show();
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
			}
		});
	}
	

	
	
}
