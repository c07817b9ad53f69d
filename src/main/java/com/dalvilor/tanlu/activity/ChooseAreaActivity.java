/*
 * Drives one list through up to two loads. onCreate starts either the district or the city load,
 * and onPicked, switching on step, then finishes or moves on to the school list or the address
 * editor. load clears names and items, fetches the URL and refills both in the same order, so a
 * tapped position indexes straight into items. The tapped entry travels as its JSON text and is
 * parsed into the matching bean. step is set before each load, because onPicked reads it when a
 * row is tapped.
 */
package com.dalvilor.tanlu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.City;
import com.dalvilor.tanlu.bean.Districts;
import com.dalvilor.tanlu.bean.School;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks a place from a list and hands it back through shared state, then finishes with
 * RESULT_OK.
 * <ul>
 * <li>Extras mark 1 and cityId: a district of that city, into TanluCApplication.setDistricts.</li>
 * <li>Otherwise a city, into DefineUtil.city; then with the extra school a school of that city,
 * into DefineUtil.school, or with the extra address the street address, edited in
 * ChangeInfoActivity (change 4, prefilled with that address).</li>
 * </ul>
 */
public class ChooseAreaActivity extends BaseActivity {

	/**
	 * Values of step; onPicked decides from step what a tapped row means.
	 */
	private static final int STEP_DISTRICT = 1;
	private static final int STEP_CITY = 2;
	private static final int STEP_SCHOOL = 3;

	private static final int REQUEST_ADDRESS = 1;

	private ListView lv_area;
	private ArrayAdapter<String> adapter;
	/**
	 * Names shown in the list.
	 */
	private List<String> names = new ArrayList<String>();
	/**
	 * The entries of the answer, in the order of names.
	 */
	private JSONArray items = new JSONArray();
	/**
	 * Written only by onCreate, loadCitys and loadSchools, each before its load call.
	 */
	private int step;
	private CustomProgress progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_area);
		lv_area = (ListView) findViewById(R.id.lv_area);
		// The adapter wraps the names list itself, so load edits names in place and only notifies
		// instead of swapping lists.
		adapter = new ArrayAdapter<String>(this, R.layout.item_choose_area, names);
		lv_area.setAdapter(adapter);
		lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The position is valid in items because load fills names from items index by
					// index.
					onPicked(items.getJSONObject(position).toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		Intent intent = getIntent();
		// Both extras are needed for districts; a mark of 1 with a cityId of 0 or missing falls
		// through to the city list.
		int cityId = intent.getIntExtra("cityId", 0);
		if (intent.getIntExtra("mark", 0) == 1 && cityId != 0) {
			step = STEP_DISTRICT;
			setTitleBar("选择区域");
			JSONObject json = new JSONObject();
			try {
				json.put("cityid", cityId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = DefineUtil.getUriParam(DefineUtil.DICT_DISTRICTS, this,
					new Params().DictDistricts(json));
			load(url, "districts", "districtname");
		} else {
			loadCitys();
		}
	}

	private void loadCitys() {
		step = STEP_CITY;
		setTitleBar("选择城市");
		load(DefineUtil.getUriParam(DefineUtil.DICT_CITYS, this), "citys", "cityname");
	}

	private void loadSchools(int cityid) {
		step = STEP_SCHOOL;
		setTitleBar("选择学校");
		JSONObject json = new JSONObject();
		try {
			json.put("cityid", cityid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = DefineUtil.getUriParam(DefineUtil.DICT_SCHOOLS, this,
				new Params().jsonEncode(json));
		load(url, "schools", "schoolname");
	}

	/**
	 * Fills the list from the answer's array listKey, showing each entry's nameKey.
	 */
	private void load(String url, final String listKey, final String nameKey) {
		// Emptying the list first means that while the answer is pending there are no stale rows
		// to tap under the new step.
		names.clear();
		items = new JSONArray();
		adapter.notifyDataSetChanged();
		HttpUtils http = new HttpUtils();
		progress = CustomProgress.show(this, "正在加载...", true);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// Only status "0" fills the list; any other status shows the server's msg and
					// leaves the list empty.
					if ("0".equals(json.optString("status"))) {
						JSONArray list = json.optJSONArray(listKey);
						// A missing array keeps the empty items set at the start of load, so the
						// list just stays empty.
						if (list != null) {
							items = list;
						}
						for (int i = 0; i < items.length(); i++) {
							// optString gives an empty string for an entry without nameKey, so
							// that row shows blank but stays aligned with items.
							names.add(items.getJSONObject(i).optString(nameKey));
						}
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(ChooseAreaActivity.this, json.optString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				Toast.makeText(ChooseAreaActivity.this, "网络异常，请检查网络！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void onPicked(String item) {
		switch (step) {
		case STEP_DISTRICT:
			((TanluCApplication) getApplication()).setDistricts(JsonUtils.parse(item, Districts.class));
			done();
			break;
		case STEP_CITY:
			// The city is stored before branching, so DefineUtil.city is set even when a school or
			// address step follows.
			City city = JsonUtils.parse(item, City.class);
			DefineUtil.city = city;
			Intent intent = getIntent();
			// school must be a non-null string, while address only has to be present, so an
			// address extra holding null still opens the editor with a null prefill.
			if (intent.getStringExtra("school") != null) {
				// Stays on this page: step becomes STEP_SCHOOL and the same list reloads with that
				// city's schools.
				loadSchools(city.getCityid());
			} else if (intent.hasExtra("address")) {
				Intent change = new Intent(this, ChangeInfoActivity.class);
				change.putExtra("change", 4);
				change.putExtra("userinfo", intent.getStringExtra("address"));
				startActivityForResult(change, REQUEST_ADDRESS);
			} else {
				done();
			}
			break;
		case STEP_SCHOOL:
			DefineUtil.school = JsonUtils.parse(item, School.class);
			done();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ChangeInfoActivity saves the address itself; the caller reloads on this result.
		if (requestCode == REQUEST_ADDRESS) {
			// Finishes with RESULT_OK whatever result code ChangeInfoActivity returned, cancel
			// included.
			done();
		}
	}

	private void done() {
		setResult(RESULT_OK);
		finish();
	}
}
