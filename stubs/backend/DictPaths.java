/*
 * Part of the replacement for the app's backend (see Backend): the dictionaries, from the seed's
 * lists: cities, their districts and schools, and the numbered entry lists (dictentry: 7 banks,
 * 8 job types, 9 settlement cycles, 25 self-description tags).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class DictPaths {

	static void register(final Backend b) {
		b.paths.put("dict/citys", req -> {
			JSONArray citys = new JSONArray();
			for (JSONObject city : b.each("citys")) {
				citys.put(new JSONObject().put("cityid", city.getInt("cityid")).put("cityname", city.getString("cityname"))
						.put("provid", city.optString("provid")));
			}
			return Backend.answer(0, "").put("citys", citys);
		});
		b.paths.put("dict/districts", req -> {
			JSONArray districts = new JSONArray();
			for (JSONObject district : b.each("districts")) {
				if (district.optInt("cityid") == req.data.optInt("cityid")) {
					districts.put(new JSONObject().put("districtid", district.getInt("districtid"))
							.put("districtname", district.getString("districtname")));
				}
			}
			return Backend.answer(0, "").put("districts", districts);
		});
		b.paths.put("dict/schools", req -> {
			JSONArray schools = new JSONArray();
			for (JSONObject school : b.each("schools")) {
				if (school.optInt("cityid") == req.data.optInt("cityid")) {
					schools.put(new JSONObject().put("id", school.getInt("id")).put("schoolname", school.getString("schoolname")));
				}
			}
			return Backend.answer(0, "").put("schools", schools);
		});
		b.paths.put("dict/dictentry", req -> {
			JSONArray list = b.state.getJSONObject("dictentry").optJSONArray(req.str("entryid"));
			return list == null ? Backend.answer(-1, "没有该字典") : Backend.answer(0, "").put("list", list);
		});
	}
}
