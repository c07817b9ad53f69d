/*
 * Lets the user pick a location and hands it back to the calling screen as latitude, longitude and
 * address strings through setResult with RESULT_OK. onCreate reads the starting city from the
 * intent and requests the open-city list. Only a successful response builds the pinyin-sorted city
 * list and calls initView, so every view and listener exists only after that. From there the user
 * can search addresses in the selected city as they type, pick one of the five newest entries of a
 * 16-slot history ring kept in SharedPreferences, or re-locate to look up the current city. The
 * fields currentcityid, currentcityname and isopen hold the selection that each of these paths
 * reads and changes.
 */
package com.dalvilor.tanlu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.dalvilor.tanlu.adapter.HistoryAdapter;
import com.dalvilor.tanlu.adapter.SearchAddressAdapter;
import com.dalvilor.tanlu.adapter.SortGroupMemberAdapter;
import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.AddressHistory;
import com.dalvilor.tanlu.bean.CharacterParser;
import com.dalvilor.tanlu.bean.City;
import com.dalvilor.tanlu.bean.CurrentCity;
import com.dalvilor.tanlu.bean.DetailAddress;
import com.dalvilor.tanlu.bean.GroupMemberBean;
import com.dalvilor.tanlu.net.Params;
import com.dalvilor.tanlu.util.DefineUtil;
import com.dalvilor.tanlu.util.JsonUtils;
import com.dalvilor.tanlu.view.ClearEditText;
import com.dalvilor.tanlu.view.CustomProgress;
import com.dalvilor.tanlu.view.PinyinComparator;
import com.dalvilor.tanlu.view.SideBar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only "1" in isopen lets the current-address label return a result. Picking a city from the list
 * sets it to "1"; any other value shows the not-open toast instead.
 */
public class CurrentLocationActivity extends BaseActivity implements View.OnClickListener {

	private TextView title;
	private LinearLayout layout_history_container, tv_clear_history_container;

	private ClearEditText mClearEditText;

	private ListView sortListView;
	private ListView lv_history,lv_serach_result;
	private LinearLayout ll_first_view,ll_choose_city,ll_serach_result;
	/**
	 * Holds the last reverse-lookup response parsed in refreshLocationInfo.
	 */
	private CurrentCity currentCity;

	private ImageView iv_refresh;
	/**
	 * currentcityid is sent as cityid with every address search. The city list, the current-city
	 * label and a successful relocation each overwrite it.
	 */
	@SuppressWarnings("unused")
	private String currentcityid, currentcityname, currentaddress,isopen,
			query;
	private TextView dialog, tv_clear_history, tv_current_city, tv_choosecity,
			tv_location_address,tv_weisoudao;

	private SortGroupMemberAdapter adapter;
	private HistoryAdapter historyAdapter;
	private SearchAddressAdapter searchAdapter;

	private SideBar sideBar;
	private CharacterParser characterParser;
	/**
	 * City entries sorted by pinyin in the same order the city adapter shows them.
	 * getSectionForPosition and getPositionForSection index into this list.
	 */
	private List<GroupMemberBean> SourceDateList;
	/**
	 * Mirrors whether ll_choose_city is visible, so the tv_choosecity click can toggle it.
	 */
	private boolean cityshow = false;
	private List<City> cityList;
	private PinyinComparator pinyinComparator;

	/**
	 * 已开通城市名称
	 */
	private List<String> openCityNames = new ArrayList<String>();

	private LinearLayout titleLayout;
	/**
	 * Starts at -1 so the first onScroll call always differs from it and sets the floating header
	 * text.
	 */
	private int lastFirstVisibleItem = -1;

	private DetailAddress detailAddressBean;
	/**
	 * Search results are changed in place with clear and addAll, followed by
	 * searchAdapter.notifyDataSetChanged, instead of assigning a new list. history5List is handled
	 * the same way with historyAdapter.
	 */
	private List<DetailAddress.Address> deatiladdress = new ArrayList<DetailAddress.Address>();
	
	/**
	 * 选择位置界面历史输入地址5条
	 */
	private List<AddressHistory> history5List = new ArrayList<AddressHistory>();
	
	/**
	 * When isopen is "0" and a city id was passed, the address label shows the city name with a
	 * "not yet open" suffix. For example, "0", "5" and name X give currentaddress "X(该城市暂未开通)".
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_current_location);
		currentcityname = getIntent().getStringExtra("currentcity");
		currentcityid = getIntent().getStringExtra("currentcityid");
		currentaddress = getIntent().getStringExtra("currentaddress");
		isopen = getIntent().getStringExtra("isopen");
		if ("0".equals(isopen)) {
			if (currentcityid!=null&&!"".equals(currentcityid)) {
				currentaddress = currentcityname + "(该城市暂未开通)";
			}
		}
		// The parser and comparator must exist before the city-list callback runs filledData and
		// the pinyin sort.
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		setTitle();
		getData();
	}

	private void getData() {
		getAllOpenCity();
	}

	/**
	 * 获取所有可以开通城市
	 */
	private void getAllOpenCity() {
		// Sends a GET with a 10,000 ms cache expiry. On status 0 it parses the "citys" array,
		// refills openCityNames and SourceDateList, then binds the views.
		HttpUtils http = new HttpUtils();
		String url = DefineUtil.getUriParam(DefineUtil.DICT_CITYS, this);
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);

							int status = jsonObject.getInt("status");
							// A non-zero status leaves the screen unbound and shows no message;
							// only a JSON error or a network failure shows the toast.
							if (status == 0) {
								String citys = jsonObject.get("citys")
										.toString();
								cityList = JsonUtils.parseList(citys, City.class);

								// Clearing first keeps a repeated success from adding every name
								// twice.
								if (openCityNames.size() > 0)
									openCityNames.clear();
								for (int i = 0; i < cityList.size(); i++) {
									openCityNames.add(cityList.get(i)
											.getCityname());
								}
								SourceDateList = filledData(cityList);
								initView();

							}

						} catch (JSONException e) {

							e.printStackTrace();
							Toast.makeText(CurrentLocationActivity.this,"获取城市列表失败",Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(CurrentLocationActivity.this,"获取城市列表失败",Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Runs from the city-list callback because the sort and the adapters below need SourceDateList
	 * to be filled.
	 */
	private void initView() {

		ll_first_view = (LinearLayout) findViewById(R.id.ll_first_view);
		tv_choosecity = (TextView) findViewById(R.id.tv_choosecity);
		tv_choosecity.setText(currentcityname);
		tv_choosecity.setOnClickListener(this);
		tv_location_address = (TextView) findViewById(R.id.tv_location_address);
		tv_location_address.setText(currentaddress);
		tv_location_address.setOnClickListener(this);
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		iv_refresh.setOnClickListener(this);
		mClearEditText = (ClearEditText) findViewById(R.id.et_search);
		lv_history = (ListView) findViewById(R.id.lv_history);
		tv_clear_history = (TextView) findViewById(R.id.tv_clear_history);
		tv_clear_history.setOnClickListener(this);
		layout_history_container=(LinearLayout) findViewById(R.id.layout_history_container);
		tv_clear_history_container = (LinearLayout) findViewById(R.id.tv_clear_history_container);
		
		historyAdapter = new HistoryAdapter(CurrentLocationActivity.this, history5List);
		lv_history.setAdapter(historyAdapter);
		// Runs after historyAdapter is attached, so its notifyDataSetChanged reaches the list.
		localHistory(); 
		
		// A history tap returns the stored coordinates directly and does not write the history
		// again.
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				// Hides the keyboard before finish so it does not stay open over the calling
				// screen.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(lv_history.getWindowToken(), 0);

				AddressHistory addressHistory = (AddressHistory) parent.getAdapter().getItem(position);
				
				
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putString("latitude", addressHistory.getLatitude());
				b.putString("longitude", addressHistory.getLongitude());
				b.putString("address", addressHistory.getAddress());
				i.putExtras(b);
				// Every path that returns a result uses the same extras: "latitude", "longitude"
				// and "address" as strings.
				setResult(RESULT_OK, i);
				finish();

			}

		});
		ll_serach_result = (LinearLayout) findViewById(R.id.ll_serach_result);
		tv_weisoudao = (TextView) findViewById(R.id.tv_weisoudao);
		lv_serach_result = (ListView) findViewById(R.id.lv_serach_result);
		searchAdapter = new SearchAddressAdapter(CurrentLocationActivity.this,deatiladdress);
		lv_serach_result.setAdapter(searchAdapter);
		lv_serach_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(lv_serach_result.getWindowToken(), 0);

				DetailAddress.Address address = deatiladdress.get(position);
				// Stored as "la,lo,address". localHistory splits with a limit of 3, so commas in
				// the address survive: "39.9,116.4,A, B" gives "39.9", "116.4" and "A, B".
				String history = address.la+","+address.lo+","+address.address;
				// writeHistory skips a line that is already stored, so choosing the same result
				// again adds no slot.
				writeHistory(history); 

				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putString("latitude", address.la);
				b.putString("longitude", address.lo);
				b.putString("address", address.address);
				i.putExtras(b);
				setResult(RESULT_OK, i);
				finish();

			}

		});
		
		
		ll_choose_city = (LinearLayout) findViewById(R.id.ll_choose_city);
		tv_current_city = (TextView) findViewById(R.id.tv_current_city);
		tv_current_city.setText(currentcityname);
		tv_current_city.setOnClickListener(this);

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		title = (TextView) findViewById(R.id.title_layout_catalog);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 选中城市后切换到该城市并搜索地址
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				GroupMemberBean city = (GroupMemberBean) adapter
						.getItem(position);
				// The city id is turned into a String with + "". isopen becomes "1" because the
				// list only holds cities from the open-city response.
				currentcityid = city.getCityid() + "";
				currentcityname = city.getName();
				ll_choose_city.setVisibility(View.GONE);
				isopen = "1";
				cityshow = false;
				tv_choosecity.setText(currentcityname);
				mClearEditText.setEnabled(true);
				mClearEditText.setHint("请输入您所在的位置");
				ll_serach_result.setVisibility(View.VISIBLE);
				deatiladdress.clear();
				// Searches with an empty query. The response is applied only while the edit box is
				// empty, and the tv_choosecity click cleared it before opening this panel.
				getSearchData(currentcityid, "");

			}
		});

		// 按拼音排序
		Collections.sort(SourceDateList, pinyinComparator);
		// The adapter gets the already sorted list, so its positions match the SourceDateList
		// indexes used by the scroll helpers.
		adapter = new SortGroupMemberAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);

		sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			@Override
			public void onScroll(AbsListView view, int positon, int arg2,
					int arg3) {
				// Sections are the char codes of sort letters, for example 67 for "C".
				// nextSecPosition is the first index of the next item's letter, so it equals
				// positon + 1 exactly when a new group starts right below the top item.
				int section = getSectionForPosition(positon);
				int nextSection = getSectionForPosition(positon + 1);
				int nextSecPosition = getPositionForSection(+nextSection);

				// Only when the top item changes, the header margin is reset and the header shows
				// the letter of the top item's group.
				if (positon != lastFirstVisibleItem) {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
							.getLayoutParams();
					params.topMargin = 0;
					titleLayout.setLayoutParams(params);
					title.setText(SourceDateList.get(
							getPositionForSection(section)).getSortLetters());
				}
				// 下一分组即将到顶时，将悬浮标题向上推出
				if (nextSecPosition == positon + 1) {
					View childView = view.getChildAt(0);
					if (childView != null) {
						int titleHeight = titleLayout.getHeight();
						int bottom = childView.getBottom();
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
								.getLayoutParams();
						// Example: header height 40 and top child bottom 25 give topMargin -15,
						// which slides the header up by 15 px as the next group arrives.
						if (bottom < titleHeight) {
							float pushedDistance = bottom - titleHeight;
							params.topMargin = (int) pushedDistance;
							titleLayout.setLayoutParams(params);
						} else {
							if (params.topMargin != 0) {
								params.topMargin = 0;
								titleLayout.setLayoutParams(params);
							}
						}
					}
				}
				lastFirstVisibleItem = positon;
			}
		});

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 跳到该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no city starts with the touched letter, so the list does not move.
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		mClearEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only shows a hint when the city is not open; this listener does not disable
				// input.
				if (!"1".equals(isopen)) {
					Toast.makeText(CurrentLocationActivity.this,"该城市暂未开通，请先切换城市",Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		// 输入内容变化时重新搜索地址
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Results are cleared on every text change. Only a response for the current text
				// fills deatiladdress, replacing what it held.
				deatiladdress.clear();
				tv_weisoudao.setVisibility(View.GONE);
				// Empty text hides the results panel and sends no request.
				if (mClearEditText.getText().toString().equals("")) {
					ll_serach_result.setVisibility(View.GONE);
				} else {
					ll_serach_result.setVisibility(View.VISIBLE);

					// Sends one request per text change. Responses for older text are dropped in
					// getSearchData's onSuccess.
					getSearchData(currentcityid, s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 只显示5条地址输入历史
	 */
	public void localHistory(){
		// readHistory returns newest first, so the first five entries are the most recent. For
		// example, seven stored lines give the five latest. Entries are appended to history5List
		// without clearing it first.
		List<String> readHistory = readHistory(); //每次进入时读取一下       上限16条记录
		if (readHistory.size()>=5) {
			for (int i = 0; i < 5; i++) {
				AddressHistory addressHistory = new AddressHistory();
				// Limit 3 keeps everything after the second comma as the address.
				String[] split = readHistory.get(i).split(",", 3);
				addressHistory.setLatitude(split[0]);
				addressHistory.setLongitude(split[1]);
				addressHistory.setAddress(split[2]);
				history5List.add(addressHistory);
			}
		}else {
			for (int i = 0; i < readHistory.size(); i++) {
				AddressHistory addressHistory = new AddressHistory();
				String[] split = readHistory.get(i).split(",", 3);
				addressHistory.setLatitude(split[0]);
				addressHistory.setLongitude(split[1]);
				addressHistory.setAddress(split[2]);
				history5List.add(addressHistory);
			}
		}
		
		// An empty store hides both history containers and empties the shown list.
		if(readHistory == null || readHistory.size() == 0) {
			tv_clear_history_container.setVisibility(View.GONE);
			layout_history_container.setVisibility(View.GONE);
			history5List.clear();
		}else {
			tv_clear_history_container.setVisibility(View.VISIBLE);
		}
		historyAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 从16个循环存储位中读取历史地址，从写入指针处往前读
	 */
	public List<String> readHistory() {
		// Because "point" is the next slot to write, starting one slot before it makes the list
		// come out newest first.
		List<String> list = new ArrayList<String>();
		SharedPreferences SAVE = getSharedPreferences("save", Activity.MODE_PRIVATE);
		int point = SAVE.getInt("point", 0);
		// Same as point - 1 with wrap-around: point 0 gives slot 15.
		int n = (point + 15) % 16;
		// Walks backwards from the slot before the write pointer over the 16 slots, wrapping from
		// slot 0 to slot 15; slots never written return null and are skipped. Example: with point 3
		// the slots are read as 2, 1, 0, 15, 14 and so on.
		for (int i = 0; i < 16; i++) {
			String path = SAVE.getString("path" + n, null);
			if (path != null)
				list.add(path);
			if (n > 0)
				n--;
			else {
				n--;
				n = (n + 16) % 16;
			}
		}
		return list;
	}

	/**
	 * 保存一条历史地址，已存在则不保存
	 */
	public void writeHistory(String path) {
		// Checks the new line against all stored entries, then writes at the pointer. Once all 16
		// slots are used, each write overwrites the oldest. For example, point 15 writes "path15"
		// and moves the pointer to 0.
		List<String> list = readHistory();
		for (int i = 0; i < list.size(); i++) {
			if (path.equals(list.get(i)))
				return;
		}
		SharedPreferences SAVE = getSharedPreferences("save", Activity.MODE_PRIVATE);
		int n = SAVE.getInt("point", 0);
		SharedPreferences.Editor editor = SAVE.edit();
		editor.putString("path" + n, path);
		editor.putInt("point", (n + 1) % 16);  // 写入指针循环后移
		// commit writes synchronously, so a readHistory right after sees the new entry.
		editor.commit();
		
	}
	
	
	/**
	 * 获取输入地址集合
	 * @param id
	 * @param query
	 */
	protected void getSearchData(String id, final String query) {
		// Puts cityid and query into a JSON object, encodes it with Params.jsonEncode into the
		// URL, and sends a GET with a 10,000 ms cache expiry. Failures are ignored.
		HttpUtils http = new HttpUtils();
		Params params = new Params();
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("cityid", id);
			jsonObject.put("query", query);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		String url = DefineUtil.getUriParam(DefineUtil.DICT_GET_ADDRESS_BY_WORD, this, params.jsonEncode(jsonObject));
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {						
						// A response whose query no longer matches the edit text is discarded, so
						// a late answer for an earlier keystroke cannot replace newer results.
						if (!query.equals(mClearEditText.getText().toString())) {
							return;
						}
						detailAddressBean = JsonUtils.parse(responseInfo.result,DetailAddress.class);
						// Only status "0" with a non-empty list replaces the results. An empty
						// list shows the not-found label. The adapter is notified in both cases.
						if (detailAddressBean.status.equals("0")&&detailAddressBean.list!=null) {
							if (detailAddressBean.list.size()>0) {
								deatiladdress.clear();
								deatiladdress.addAll(detailAddressBean.list);
								tv_weisoudao.setVisibility(View.GONE);
							}else {
								tv_weisoudao.setVisibility(View.VISIBLE);
							}							
						}
						searchAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}


	private void setTitle() {
		setTitleBar("选择位置");
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_choosecity:
			// Clearing the text fires onTextChanged, which also hides the search results.
			mClearEditText.setText("");
			if (cityshow) {
				cityshow = false;
				ll_choose_city.setVisibility(View.GONE);
			}else {
				cityshow = true;
				ll_choose_city.setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.tv_location_address:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(tv_location_address.getWindowToken(), 0);
			// Without a city id the tap does nothing. When the city is open, it returns the
			// coordinates already stored in "locationConfig", falling back to the defaults below,
			// and does not wait for the location client it starts.
			if (currentcityid!=null&&!"".equals(currentcityid)) {
				if ("1".equals(isopen)) {
					TanluCApplication.getApplication().getClient().start();
					sp = getApplication().getSharedPreferences("locationConfig", Context.MODE_PRIVATE);
					String latitude = sp.getString("latitude", "39.915156");
					String longitude = sp.getString("longitude", "116.405419");
					String address = sp.getString("address", "北京");
					Intent resultIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("latitude", latitude);
					bundle.putString("longitude", longitude);
					bundle.putString("address", address);
					resultIntent.putExtras(bundle);
					setResult(RESULT_OK, resultIntent);
					finish();
				}else {
					Toast.makeText(CurrentLocationActivity.this,"该城市暂未开通，请先切换城市",Toast.LENGTH_SHORT).show();
				}
				
			}
			
			
			break;

		case R.id.iv_refresh:
			getNewLocation();
			break;

		case R.id.tv_clear_history:
			SharedPreferences SAVE = getSharedPreferences("save", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = SAVE.edit();
			// clear removes every key in "save", including "point", so the next writeHistory
			// starts again at slot 0.
			editor.clear();
			editor.commit();
			
			// The store is now empty, so localHistory empties history5List and hides the
			// containers.
			localHistory();
			layout_history_container.setVisibility(View.GONE);
			
			break;

		case R.id.tv_current_city:
			// Copies the located city's name into the chooser label and closes the panel without
			// running a search.
			tv_choosecity.setText(tv_current_city.getText().toString());
			ll_choose_city.setVisibility(View.GONE);
			// Restores the id of the city shown in the current city label.
			currentcityid = locationCityId != null ? locationCityId : getIntent().getStringExtra("currentcityid");
			ll_serach_result.setVisibility(View.GONE);
			break;
			
		default:
			break;
		}

	}

	private void getNewLocation() {
		// The listener removes itself on its first callback, so each refresh performs one lookup.
		// It reads coordinates from "locationConfig" instead of from the BDLocation argument.
		final LocationClient client = TanluCApplication.getApplication().getClient();
		// The reverse lookup waits for this refresh's fix, which the application's listener
		// (registered first) has stored by then.
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				client.unRegisterLocationListener(this);
				sp = getApplication().getSharedPreferences("locationConfig", Context.MODE_PRIVATE);
				newLatitude = sp.getString("latitude", "39.915156");
				newLongitude = sp.getString("longitude", "116.405419");
				refreshLocationInfo(newLatitude,newLongitude);
			}
		});
		client.start();
		
		// The progress dialog is cancelled in refreshLocationInfo, on both success and failure.
		progress=CustomProgress.show(this, "正在重新定位", true);
	}

	private SharedPreferences sp;
	private String newLatitude,newLongitude;
	/**
	 * Set only by a successful reverse lookup. The current-city click uses it before falling back
	 * to the intent's city id.
	 */
	private String locationCityId;
	private CustomProgress progress;
	/**
	 * Sends la and lo as encoded JSON. Status "0" updates the city id, locationCityId and all
	 * three labels but leaves isopen unchanged.
	 */
	private void refreshLocationInfo(String newLatitude, String newLongitude) {
		HttpUtils http = new HttpUtils();
		Params params = new Params();
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("la", newLatitude);
			jsonObject.put("lo", newLongitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		String url = DefineUtil.getUriParam(DefineUtil.GET_CIIY_BY_LOCATION, this, params.jsonEncode(jsonObject));
		http.configCurrentHttpCacheExpiry(10 * 1000);
		http.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {						
						currentCity = JsonUtils.parse(responseInfo.result,CurrentCity.class);
						// The null check also covers a response that JsonUtils.parse could not
						// turn into a CurrentCity.
						if(currentCity!=null&&currentCity.getStatus().equals("0")){
							String cityname= currentCity.getCityname();
							currentaddress = currentCity.getAddress();
							currentcityid = currentCity.getCityid();
							locationCityId = currentcityid;
							tv_current_city.setText(cityname);
							tv_choosecity.setText(cityname);
							tv_location_address.setText(currentaddress);
						}
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
					}
				});
	}
	
	/**
	 * Each city gets its name, ids and a sort letter taken from the first pinyin character in
	 * upper case. Anything that is not A–Z becomes "#", for example a name whose pinyin starts
	 * with "b" gets "B". The name "重庆市" is forced to "chongqingshi", so it always lands under "C".
	 */
	private List<GroupMemberBean> filledData(List<City> jsonList) {
		List<GroupMemberBean> mSortList = new ArrayList<GroupMemberBean>();

		for (int i = 0; i < jsonList.size(); i++) {
			GroupMemberBean sortModel = new GroupMemberBean();
			sortModel.setName(jsonList.get(i).getCityname());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(jsonList.get(i)
					.getCityname());
			if (jsonList.get(i).getCityname().equals("重庆市")) {
				pinyin = "chongqingshi";
			}
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			sortModel.setCityid(jsonList.get(i).getCityid());
			sortModel.setProvid(jsonList.get(i).getProvid());
			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据position获取字母在表中的section
	 */
	public int getSectionForPosition(int position) {
		// Returns the char code of the entry's sort letter. A position past the end returns 0,
		// which matches no letter, so getPositionForSection then gives -1.
		if (SourceDateList.size() > position) {
			return SourceDateList.get(position).getSortLetters().charAt(0);
		}
		return 0;
	}

	/**
	 * 根据首字母获取其在List集合中position
	 */
	public int getPositionForSection(int section) {
		// Scans in order and returns the first index whose letter matches. Because the list is
		// sorted, that index is the start of the group; -1 means no entry has that letter.
		for (int i = 0; i < SourceDateList.size(); i++) {
			String sortStr = SourceDateList.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

}
