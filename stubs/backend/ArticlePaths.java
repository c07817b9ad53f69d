/*
 * Part of the replacement for the app's backend (see Backend): the articles of the Discover tab, from
 * the seed's list "articles": the list (pinned, recommended, then the paged rest, newest first), one
 * article and its page (a plain HTML page this server serves, which counts the reads), praise and
 * collect with the user's state for an article, and the user's collection. A user's praised and
 * collected articles are the int lists "praises" and "collects" on the user (collects in the order
 * collected). A withdrawn article (isdel "-1") leaves the list and can no longer be praised or
 * collected; who collected it still finds it in the collection and can read and uncollect it.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ArticlePaths {

	static void register(final Backend b) {
		b.paths.put("article/list", req -> {
			JSONArray toplist = new JSONArray();
			JSONArray recommendlist = new JSONArray();
			List<JSONObject> rest = new ArrayList<>();
			for (JSONObject article : newestFirst(b)) {
				if ("-1".equals(article.optString("isdel"))) {
					continue;
				}
				if ("1".equals(article.optString("istop"))) {
					toplist.put(shown(b, article));
				} else if ("1".equals(article.optString("isrecommend"))) {
					recommendlist.put(shown(b, article));
				} else {
					rest.add(article);
				}
			}
			JSONArray articlelist = new JSONArray();
			for (JSONObject article : Backend.page(rest, req, 10)) {
				articlelist.put(shown(b, article));
			}
			return Backend.answer(0, "").put("toplist", toplist).put("recommendlist", recommendlist)
					.put("articlelist", articlelist);
		});
		b.paths.put("article/detail", req -> {
			JSONObject article = b.find("articles", "id", req.str("articleid"));
			boolean gone = article == null || "-1".equals(article.optString("isdel"))
					&& !Backend.has(req.user, "collects", article.getInt("id"));
			return gone ? Backend.answer(0, "该文章已被删除") : Backend.answer(0, "").put("detail", shown(b, article));
		});
		b.paths.put("article/page", req -> {
			JSONObject article = b.find("articles", "id", req.query.get("id"));
			if (article == null) {
				return new JSONObject().put(Backend.HTML, page("文章不存在", "<p>该文章不存在或已被删除。</p>"));
			}
			article.put("readnum", article.optInt("readnum") + 1);
			StringBuilder body = new StringBuilder("<p class=\"info\">" + article.getString("date") + " · 阅读 "
					+ article.getInt("readnum") + "</p>");
			for (String paragraph : article.optString("content").split("\n")) {
				body.append("<p>").append(escape(paragraph)).append("</p>");
			}
			return new JSONObject().put(Backend.HTML, page(article.getString("title"), body.toString()));
		});
		b.userPath("article/status", req -> {
			JSONObject article = b.find("articles", "id", req.str("id"));
			if (article == null) {
				return Backend.answer(-1, "文章不存在");
			}
			int id = article.getInt("id");
			return Backend.answer(0, "").put("articlestatus", new JSONObject()
					.put("ispraise", Backend.has(req.user, "praises", id) ? "1" : "0")
					.put("iscollect", Backend.has(req.user, "collects", id) ? "1" : "0"));
		});
		b.userPath("article/praise", req -> mark(b, req, "praises", true));
		b.userPath("article/cancelpraise", req -> mark(b, req, "praises", false));
		b.userPath("article/collect", req -> mark(b, req, "collects", true));
		b.userPath("article/cancelcollect", req -> mark(b, req, "collects", false));
		b.userPath("article/mycollection", req -> {
			int page = Math.max(1, req.data.optInt("page", 1));
			int size = Math.max(1, req.data.optInt("size", 15));
			JSONArray collects = req.user.optJSONArray("collects");
			JSONArray articlelist = new JSONArray();
			// Newest collected first.
			for (int i = (page - 1) * size; collects != null && i < collects.length() && i < page * size; i++) {
				JSONObject article = b.find("articles", "id", collects.getInt(collects.length() - 1 - i));
				if (article != null) {
					articlelist.put(shown(b, article));
				}
			}
			return Backend.answer(0, "").put("articlelist", articlelist);
		});
	}

	/**
	 * Praises (list "praises") or collects (list "collects") the article for the user, or takes that
	 * back; praising changes the article's praisenum, which the answer reports.
	 */
	private static JSONObject mark(Backend b, Backend.Req req, String list, boolean on) throws JSONException {
		JSONObject article = b.find("articles", "id", req.str("id"));
		if (article == null) {
			return Backend.answer(-1, "文章不存在");
		}
		int id = article.getInt("id");
		boolean praise = "praises".equals(list);
		if (Backend.has(req.user, list, id) == on) {
			return Backend.answer(-2, on ? (praise ? "您已经赞过了" : "您已经收藏过了") : (praise ? "您还没有赞过" : "您还没有收藏"));
		}
		if (on && "-1".equals(article.optString("isdel"))) {
			return Backend.answer(-3, "该文章已被删除");
		}
		Backend.setListed(req.user, list, id, on);
		if (praise) {
			article.put("praisenum", article.optInt("praisenum") + (on ? 1 : -1));
		}
		return Backend.answer(0, on ? (praise ? "点赞成功" : "收藏成功") : (praise ? "已取消赞" : "已取消收藏"))
				.put("praisenum", article.optInt("praisenum"));
	}

	/** The articles, newest first (by date, then by id). */
	private static List<JSONObject> newestFirst(Backend b) {
		List<JSONObject> articles = new ArrayList<>();
		for (JSONObject article : b.each("articles")) {
			articles.add(article);
		}
		articles.sort((x, y) -> x.optString("date").equals(y.optString("date")) ? y.optInt("id") - x.optInt("id")
				: y.optString("date").compareTo(x.optString("date")));
		return articles;
	}

	/** An article as the app reads it (bean Article); its page is served by article/page. */
	private static JSONObject shown(Backend b, JSONObject article) throws JSONException {
		return new JSONObject().put("id", String.valueOf(article.getInt("id"))).put("title", article.getString("title"))
				.put("summary", article.optString("summary")).put("tag", article.optString("tag"))
				.put("tagcolor", article.optString("tagcolor")).put("cover", article.optString("cover"))
				.put("isexternalurl", article.optString("isexternalurl", "0"))
				.put("detailurl", b.base + "article/page?id=" + article.getInt("id"))
				.put("readnum", String.valueOf(article.optInt("readnum"))).put("praisenum", article.optInt("praisenum"))
				.put("pubtime", String.valueOf(Backend.millis(article.getString("date"))))
				.put("formatpubtime", article.getString("date")).put("isdel", article.optString("isdel", "0"))
				.put("istuiguang", article.optString("istuiguang", "0"));
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + escape(title) + "</title><style>body{font-family:sans-serif;margin:16px;line-height:1.6}"
				+ ".info{color:#999;font-size:13px}</style></head><body><h2>" + escape(title) + "</h2>" + body
				+ "</body></html>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
