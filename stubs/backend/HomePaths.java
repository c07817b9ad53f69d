/*
 * Part of the replacement for the app's backend (see Backend): the home tab, job search and places.
 * The city at a position and its addresses (dict/getCityByLocation, dict/getAddressByWord, from the
 * seed's cities and addresses), the jobs near a position and the job search (job/listByHome,
 * job/query: the seed's jobs that still have work days, filtered, ordered and paged), the server
 * time, the banners and themes of the seed, and the requests to open a closed city
 * (system/applyopencity, kept in the list "cityapplies" and counted in the city's applynum).
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HomePaths {

	/** A position farther than this from every city is in none of them. */
	static final double CITY_RADIUS_KM = 300;

	static void register(final Backend b) {
		b.paths.put("user/gettime", req -> Backend.answer(0, "").put("time", String.valueOf(System.currentTimeMillis())));
		b.paths.put("dict/getCityByLocation", req -> {
			JSONObject city = cityAt(b, req);
			if (city == null) {
				return Backend.answer(-1, "定位失败，请手动切换位置");
			}
			double la = req.data.optDouble("la"), lo = req.data.optDouble("lo");
			JSONObject place = null;
			for (JSONObject address : b.each("addresses")) {
				if (address.optInt("cityid") == city.optInt("cityid") && (place == null
						|| km(la, lo, address) < km(la, lo, place))) {
					place = address;
				}
			}
			boolean applied = req.user != null && applied(b, req.user, city.optInt("cityid"));
			return Backend.answer(0, "").put("cityid", city.optString("cityid")).put("cityname", city.optString("cityname"))
					.put("address", place == null ? city.optString("cityname") : place.optString("address"))
					.put("isopen", city.optString("isopen")).put("applynum", String.valueOf(city.optInt("applynum")))
					.put("hasapply", applied ? "1" : "0");
		});
		b.paths.put("dict/getAddressByWord", req -> {
			if (req.str("cityid").isEmpty()) {
				return Backend.answer(-1, "请先选择城市");
			}
			JSONArray list = new JSONArray();
			for (JSONObject address : b.each("addresses")) {
				if (address.optString("cityid").equals(req.str("cityid")) && (address.optString("address").contains(req.str("query"))
						|| address.optString("districtname").contains(req.str("query")))) {
					JSONObject item = new JSONObject();
					for (String key : new String[] { "proid", "cityid", "cityname", "districtid", "districtname", "address", "la", "lo" }) {
						item.put(key, address.optString(key));
					}
					list.put(item);
				}
			}
			return Backend.answer(0, "").put("list", list);
		});
		b.paths.put("job/listByHome", req -> {
			JSONObject city = null;
			for (JSONObject each : b.each("citys")) {
				if (!req.str("cityname").isEmpty() && req.str("cityname").startsWith(each.optString("cityname"))) {
					city = each;
				}
			}
			city = city != null ? city : cityAt(b, req);
			if (city == null) {
				return Backend.answer(-1, "定位失败，请手动切换位置");
			}
			if (!"1".equals(city.optString("isopen"))) {
				return Backend.answer(-2, city.optString("cityname") + "暂未开通");
			}
			JSONArray workdates = req.data.optJSONArray("workdates");
			List<JSONObject> jobs = new ArrayList<>();
			for (JSONObject job : open(b)) {
				if (job.optInt("cityid") == city.optInt("cityid") && same(req, "jobtypeid", job) && same(req, "settlecircleid", job)
						&& (workdates == null || workdates.length() == 0 || workOn(job, workdates))) {
					jobs.add(job);
				}
			}
			return page(req, jobs, order(b, req, req.str("sort")));
		});
		b.paths.put("job/query", req -> {
			List<JSONObject> jobs = new ArrayList<>();
			for (JSONObject job : open(b)) {
				if (same(req, "cityid", job) && same(req, "districtid", job) && same(req, "jobtypeid", job)
						&& same(req, "settlecircleid", job) && job.optString("title").contains(req.str("jobname"))) {
					jobs.add(job);
				}
			}
			return page(req, jobs, order(b, req, req.data.has("la") ? "2" : "5"));
		});
		b.paths.put("index/banners", req -> {
			JSONObject city = cityAt(b, req);
			JSONArray banners = new JSONArray();
			for (JSONObject banner : b.each("banners")) {
				if (city != null && banner.optInt("cityid") == city.optInt("cityid")) {
					banners.put(served(b, banner));
				}
			}
			return Backend.answer(0, "").put("banners", banners);
		});
		b.paths.put("index/themes", req -> {
			JSONArray themes = new JSONArray();
			for (JSONObject theme : b.each("themes")) {
				themes.put(served(b, theme));
			}
			return Backend.answer(0, "").put("themes", themes);
		});
		b.userPath("system/applyopencity", req -> {
			JSONObject city = b.find("citys", "cityid", req.str("cityid"));
			if (city == null) {
				return Backend.answer(-1, "该城市不存在");
			}
			if ("1".equals(city.optString("isopen"))) {
				return Backend.answer(-2, city.optString("cityname") + "已开通，无需申请");
			}
			if (applied(b, req.user, city.optInt("cityid"))) {
				return Backend.answer(-3, "您已经申请过了，可以看看其他城市的职位");
			}
			b.add("cityapplies", new JSONObject().put("userid", req.user.optInt("userid")).put("cityid", city.optInt("cityid"))
					.put("date", Backend.today()));
			city.put("applynum", city.optInt("applynum") + 1);
			return Backend.answer(0, "申请成功，开通后我们会第一时间通知您").put("applynum", String.valueOf(city.optInt("applynum")));
		});
	}

	/** The city of the request's position (la, lo), or null when the position is none or far from every city. */
	static JSONObject cityAt(Backend b, Backend.Req req) {
		double la = req.data.optDouble("la"), lo = req.data.optDouble("lo");
		if (Double.isNaN(la) || Double.isNaN(lo) || Math.abs(la) > 90 || Math.abs(lo) > 180) {
			return null;
		}
		JSONObject city = UserPaths.nearestCity(b, la, lo);
		return city != null && Backend.km(la, lo, city.optDouble("latitude"), city.optDouble("longitude")) <= CITY_RADIUS_KM ? city : null;
	}

	static boolean applied(Backend b, JSONObject user, int cityid) {
		for (JSONObject apply : b.each("cityapplies")) {
			if (apply.optInt("userid") == user.optInt("userid") && apply.optInt("cityid") == cityid) {
				return true;
			}
		}
		return false;
	}

	/** The jobs still recruiting: status "0" with a work day from today on. */
	static List<JSONObject> open(Backend b) {
		List<JSONObject> jobs = new ArrayList<>();
		for (JSONObject job : b.each("jobs")) {
			if ("0".equals(job.optString("status")) && next(job) != null) {
				jobs.add(job);
			}
		}
		return jobs;
	}

	/** The job's next work day from today on (yyyy-MM-dd), or null. */
	static String next(JSONObject job) {
		JSONArray dates = job.optJSONArray("dates");
		String next = null;
		for (int i = 0; dates != null && i < dates.length(); i++) {
			String date = dates.optString(i);
			if (date.compareTo(Backend.today()) >= 0 && (next == null || date.compareTo(next) < 0)) {
				next = date;
			}
		}
		return next;
	}

	/** Whether the request leaves out this key or asks for the job's value of it. */
	static boolean same(Backend.Req req, String key, JSONObject job) {
		return req.str(key).isEmpty() || req.str(key).equals(job.optString(key));
	}

	static boolean workOn(JSONObject job, JSONArray workdates) {
		JSONArray dates = job.optJSONArray("dates");
		for (int i = 0; dates != null && i < dates.length(); i++) {
			for (int k = 0; k < workdates.length(); k++) {
				if (dates.optString(i).equals(workdates.optString(k))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The order of a sort: 1 (and none) the next work day first, then the nearest; 2 the nearest;
	 * 3 the most viewed; 4 the jobs of the businesses the user follows first; 5 the newest.
	 */
	static Comparator<JSONObject> order(Backend b, Backend.Req req, String sort) {
		double la = req.data.optDouble("la"), lo = req.data.optDouble("lo");
		Comparator<JSONObject> near = Comparator.comparingDouble(job -> Double.isNaN(km(la, lo, job)) ? 0 : km(la, lo, job));
		Comparator<JSONObject> soon = Comparator.<JSONObject, String>comparing(HomePaths::next).thenComparing(near);
		switch (sort) {
		case "2":
			return near;
		case "3":
			return Comparator.<JSONObject>comparingInt(job -> -job.optInt("pageview")).thenComparing(soon);
		case "4":
			return Comparator.<JSONObject>comparingInt(job -> Backend.follows(req.user, job.optInt("corpid")) ? 0 : 1).thenComparing(soon);
		case "5":
			return Comparator.<JSONObject>comparingInt(job -> -job.optInt("createday")).thenComparingInt(job -> -job.optInt("jobid"));
		default:
			return soon;
		}
	}

	/** One page (page from 1, size) of the jobs in this order, as the job lists read them. */
	static JSONObject page(Backend.Req req, List<JSONObject> jobs, Comparator<JSONObject> order) throws JSONException {
		jobs.sort(order);
		JSONArray page = new JSONArray();
		for (JSONObject job : Backend.page(jobs, req, 10)) {
			page.put(listed(job, req.data.optDouble("la"), req.data.optDouble("lo")));
		}
		return Backend.answer(0, "").put("jobs", page);
	}

	/** A job as a row of the job lists reads it (RecommendJobs.Job), with its distance from la, lo. */
	static JSONObject listed(JSONObject job, double la, double lo) throws JSONException {
		JSONArray dates = job.optJSONArray("dates");
		double km = km(la, lo, job);
		JSONArray titlelabels = job.optJSONArray("titlelabels");
		return new JSONObject().put("id", job.optString("jobid")).put("title", job.optString("title"))
				.put("activityicon", job.optString("activityicon")).put("salary", job.optString("salary"))
				.put("settletype", job.optString("settletype")).put("settlecircle", job.optString("settlecircle"))
				.put("begindate", String.valueOf(Backend.millis(dates.optString(0))))
				.put("enddate", String.valueOf(Backend.millis(dates.optString(dates.length() - 1))))
				.put("labels", job.optJSONArray("tags") == null ? new JSONArray() : job.optJSONArray("tags"))
				.put("titlelabels", titlelabels == null ? new JSONArray().put("").put("") : titlelabels)
				.put("hongbao", job.optString("hongbao")).put("insure", job.optString("insure"))
				.put("pageview", job.optString("pageview"))
				.put("distance", Double.isNaN(km) ? "" : km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
	}

	/** A banner or theme with its pictures served by this server. */
	static JSONObject served(Backend b, JSONObject item) throws JSONException {
		JSONObject copy = new JSONObject(item.toString());
		for (String key : new String[] { "imgurl", "icon", "sharelogo" }) {
			if (copy.optString(key).startsWith("download/")) {
				copy.put(key, b.base + copy.getString(key));
			}
		}
		return copy;
	}

	static double km(double la, double lo, JSONObject place) {
		return Backend.km(la, lo, place.optDouble("la"), place.optDouble("lo"));
	}

}
