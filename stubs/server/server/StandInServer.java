// Stand-in for the app's remote APIs (news, comments, IT events, user, product library, ads, images):
// one local HTTP server on 127.0.0.1:80 whose answers are computed from stubs/data/*.json and the request.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StandInServer {

	private static final int PAGE = 20;
	private static final long MINUTE = 60000L, DAY = 24 * 60 * MINUTE;
	private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/** 3x5 dot patterns of the digits 0-9, row by row, for the captcha image. */
	private static final String[] FONT = { "111101101101111", "010110010010111", "111001111100111",
			"111001111001111", "101101111001001", "111100111001111", "111100111101111",
			"111001010010010", "111101111101111", "111101111001111" };

	private static JsonObject news, events, products, site;
	/** Time the generated articles and comments count back from. */
	private static long base;
	private static final Random random = new Random();
	/** Generated articles by id, and the lists they belong to (by apiId, or "pin:" + editor pin). */
	private static final Map<String, JsonObject> articles = new LinkedHashMap<String, JsonObject>();
	private static final Map<String, List<JsonObject>> lists = new HashMap<String, List<JsonObject>>();
	private static final List<JsonObject> eventList = new ArrayList<JsonObject>();
	private static final List<JsonObject> productList = new ArrayList<JsonObject>();
	/** In-memory state: comments by article (newest first), share counts, users. */
	private static final Map<String, List<JsonObject>> comments = new HashMap<String, List<JsonObject>>();
	private static final Map<String, Integer> shares = new HashMap<String, Integer>();
	private static final List<JsonObject> users = new ArrayList<JsonObject>();

	/**
	 * Starts the server once per JVM; later calls do nothing. Robolectric loads this class once per
	 * sandbox, so the JVM-wide mark is a system property, and the test hooks below keep no state here.
	 */
	public static synchronized void start() {
		if (System.getProperty("standin.server") != null)
			return;
		try {
			load();
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", StandInServer::handle);
			server.start();
			System.setProperty("standin.server", "127.0.0.1:80");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Lets a test offer another version in the update info. */
	public static void setUpdateVersion(String version) {
		System.setProperty("standin.updateVersion", version);
	}

	/** The captcha code of a session cookie as the app stores it ("name=id"), for a test to type in. */
	public static String captchaFor(String cookie) {
		return code(cookie.substring(cookie.indexOf('=') + 1));
	}

	/** The 4-digit code bound to a captcha session. */
	private static String code(String session) {
		return String.format("%04d", Math.floorMod(session.hashCode(), 10000));
	}

	// ---------------------------------------------------------------- data

	private static JsonObject read(String name) throws IOException {
		InputStream in = new FileInputStream(new File("stubs/data", name));
		try {
			return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} finally {
			in.close();
		}
	}

	private static void load() throws IOException {
		news = read("news.json");
		events = read("events.json");
		products = read("products.json");
		site = read("site.json");
		base = System.currentTimeMillis() / MINUTE * MINUTE;
		JsonArray topics = news.getAsJsonArray("topics");
		// Channel n's article: id apiId*1000+n, 2 hours older than article n-1.
		for (JsonElement e : news.getAsJsonArray("channels")) {
			JsonObject ch = e.getAsJsonObject();
			String apiId = str(ch, "apiId");
			int api = Integer.parseInt(apiId);
			for (int n = 1; n <= integer(ch, "count"); n++) {
				String title = pick(topics, api + n) + "（" + str(ch, "name") + " " + n + "）";
				add(apiId, article(String.valueOf(api * 1000 + n), apiId, n, title, (n - 1) * 120 + api % 60));
			}
		}
		// 推荐 takes the source channels' articles in turn.
		JsonObject rec = news.getAsJsonObject("recommend");
		JsonArray sources = rec.getAsJsonArray("sources");
		List<JsonObject> recommend = new ArrayList<JsonObject>();
		for (int k = 0; k < integer(rec, "count"); k++)
			recommend.add(lists.get(sources.get(k % sources.size()).getAsString()).get(k / sources.size()));
		Collections.sort(recommend, (a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
		lists.put(str(rec, "apiId"), recommend);
		// Editor e's article k: id 141000+e*100+k, in the editors' channel.
		JsonArray editors = news.getAsJsonArray("editors");
		for (int e = 0; e < editors.size(); e++) {
			JsonObject ed = editors.get(e).getAsJsonObject();
			for (int k = 1; k <= integer(ed, "count"); k++) {
				String title = pick(topics, e + k) + "（" + str(ed, "name") + "专栏 " + k + "）";
				add("pin:" + str(ed, "pin"), article(String.valueOf(141000 + e * 100 + k),
						str(news, "editorChannel"), k, title, (k - 1) * 300 + e * 7));
			}
		}
		for (JsonElement e : events.getAsJsonArray("events"))
			eventList.add(e.getAsJsonObject());
		for (int i = 0; i < eventList.size(); i++)
			eventList.get(i).addProperty("id", i + 1);
		Collections.sort(eventList, (a, b) -> str(b, "start").compareTo(str(a, "start")));
		// Series s's product i: id 20000+s*100+i, the series name with its number, a price step up, the
		// series' picture count (3 unless given).
		JsonArray series = products.getAsJsonArray("series");
		for (int s = 0; s < series.size(); s++) {
			JsonObject se = series.get(s).getAsJsonObject();
			JsonArray props = products.getAsJsonObject("props").getAsJsonArray(str(se, "catalogId"));
			for (int i = 1; i <= integer(se, "count"); i++) {
				JsonObject p = new JsonObject();
				p.addProperty("id", String.valueOf(20000 + s * 100 + i));
				p.addProperty("catalogId", str(se, "catalogId"));
				p.addProperty("brandId", str(se, "brandId"));
				p.addProperty("price", integer(se, "price") + (i - 1) * integer(se, "step"));
				String name = str(se, "name") + i;
				JsonArray options = new JsonArray();
				for (int j = 0; props != null && j < props.size(); j++) {
					JsonArray opts = props.get(j).getAsJsonObject().getAsJsonArray("options");
					options.add(opts.get((i + j) % opts.size()));
				}
				if (options.size() > 0)
					name += " " + str(options.get(0).getAsJsonObject(), "name");
				p.addProperty("name", name);
				p.add("options", options);
				p.addProperty("pics", se.has("pics") ? integer(se, "pics") : 3);
				productList.add(p);
			}
		}
		for (JsonElement u : site.getAsJsonArray("users"))
			users.add(u.getAsJsonObject());
	}

	private static void add(String list, JsonObject a) {
		a.addProperty("list", list);
		articles.put(str(a, "id"), a);
		if (!lists.containsKey(list))
			lists.put(list, new ArrayList<JsonObject>());
		lists.get(list).add(a);
	}

	private static JsonObject article(String id, String channelId, int n, String title, long minutesAgo) {
		JsonObject a = new JsonObject();
		a.addProperty("id", id);
		a.addProperty("channelId", channelId);
		a.addProperty("n", n);
		a.addProperty("title", title);
		a.addProperty("time", base - minutesAgo * MINUTE);
		a.addProperty("author", pick(news.getAsJsonArray("authors"), n));
		a.addProperty("fromWhere", pick(news.getAsJsonArray("fromWhere"), n));
		return a;
	}

	private static String str(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	private static int integer(JsonObject o, String key) {
		return o.get(key).getAsInt();
	}

	private static String pick(JsonArray a, int i) {
		return a.get(i % a.size()).getAsString();
	}

	private static String image(JsonObject a) {
		return "http://www.elnotro.com/uploads/" + str(a, "id") + ".jpg";
	}

	/** An article as the list parsers read it; every fifth one has its picture only in articlePics. */
	private static JsonObject item(JsonObject a) {
		JsonObject o = new JsonObject();
		String id = str(a, "id"), title = str(a, "title");
		o.addProperty("id", id);
		o.addProperty("title", title);
		o.addProperty("title1", title);
		o.addProperty("digest", "本文关注" + title + "。");
		o.addProperty("image1", integer(a, "n") % 5 == 0 ? "" : image(a));
		o.addProperty("image2", "");
		o.addProperty("image3", "");
		JsonObject pics = new JsonObject();
		pics.addProperty("url", image(a));
		o.add("articlePics", pics);
		o.addProperty("displayTime", TIME.format(new Date(a.get("time").getAsLong())));
		o.addProperty("url", "http://www.elnotro.com/" + str(a, "channelId") + "/" + id + ".html");
		o.addProperty("channelId", str(a, "channelId"));
		return o;
	}

	private static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
	}

	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement)
				o.add((String) kv[i], (JsonElement) v);
			else if (v instanceof Number)
				o.addProperty((String) kv[i], (Number) v);
			else
				o.addProperty((String) kv[i], (String) v);
		}
		return o;
	}

	private static boolean none(String v) {
		return v == null || v.isEmpty() || "0".equals(v) || "null".equals(v);
	}

	private static int num(String v) {
		return v == null || v.isEmpty() ? 1 : Integer.parseInt(v);
	}

	// ---------------------------------------------------------------- HTTP

	private static synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			// Registration and product search post GBK forms; registration is also answered in GBK.
			Map<String, String> q = params(ex, "appRegService.do".equals(name) || "getResult.do".equals(name) ? "GBK" : "UTF-8");
			String charset = "appRegService.do".equals(name) ? "GBK" : "UTF-8";
			String lower = name.toLowerCase();
			if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif")) {
				// Every picture name, .jpg and .gif included, gets a one-colour PNG labelled
				// image/png, whereas a real image host sends the stored picture under its own
				// type.
				send(ex, 200, "image/png", solidPng(path.hashCode()));
			} else if (lower.endsWith(".apk")) {
				// The package body is 16384 zero bytes, while a real APK is a ZIP archive, so the
				// download completes but the file cannot be installed.
				send(ex, 200, "application/vnd.android.package-archive", new byte[16384]);
			} else if ("code.jsp".equals(name)) {
				captcha(ex);
			} else {
				JsonElement answer = route(name, q, ex);
				if (answer == null)
					send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 200, "application/json; charset=" + charset, answer.toString().getBytes(charset));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Query and form parameters; the first of a repeated name wins. */
	private static Map<String, String> params(HttpExchange ex, String charset) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		add(q, ex.getRequestURI().getRawQuery(), "UTF-8");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[4096];
		for (int r; (r = in.read(buf)) > 0;)
			body.write(buf, 0, r);
		add(q, body.toString("ISO-8859-1"), charset);
		return q;
	}

	private static void add(Map<String, String> q, String s, String charset) throws IOException {
		if (s == null)
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String key = i > 0 ? URLDecoder.decode(kv.substring(0, i), charset) : null;
			if (key != null && !q.containsKey(key))
				q.put(key, URLDecoder.decode(kv.substring(i + 1), charset));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static JsonElement route(String name, Map<String, String> q, HttpExchange ex) throws Exception {
		switch (name) {
		case "ad.php":
		case "ad_v2.php":
			// Ad 117 sits in a TextView under the article, so it is a text link.
			return obj("result", "succ", "list", site.get("117".equals(q.get("id")) ? "textAd" : "ad"));
		case "channel.php":
		case "channel_v4.php":
		case "channel_v5.php":
		case "channel_more.php":
		case "channel_more_v4.php":
			return channel(q.get("apiId"), num(q.get("pageNo")));
		case "article.php":
		case "article_v2.php":
		case "article_v4.php":
			return article(q.get("articleId"));
		case "comment.php":
			return q.containsKey("comment_num") ? obj("total", String.valueOf(comments(q.get("articleId")).size()))
					: comments(q.get("articleId"), num(q.get("pageNo")));
		case "commentpost.php":
			return postComment(q.get("articleId"), q.get("message"));
		case "sharenum_view.php":
			return obj("result", "succ", "num", share(q.get("articleId"), 0));
		case "sharenum_update.php":
			String key = md5(q.get("articleId") + "elnotro").toUpperCase();
			return key.equals(q.get("key")) ? obj("result", "succ", "num", share(q.get("articleId"), 1)) : obj("result", "fail");
		case "special_subject.php":
			return special();
		case "subject_info.php":
			return subject(q.get("articleId"));
		case "boastit.php":
			JsonObject a = articles.get(q.get("articleId"));
			return a == null ? obj("result", "fail") : obj("result", "succ", "image", image(a));
		case "pushlog.php":
			return push(num(q.get("pageNo")));
		case "bitObserved.php":
			List<JsonObject> own = list("pin:" + q.get("pin"));
			return obj("result", "succ", "num", own.size(), "list", items(page(own, num(q.get("page")), PAGE)));
		case "search.php":
			return searchNews(q.get("keyword"));
		case "itevents.php":
			return eventsOfMonth(q.get("year"), Integer.parseInt(q.get("month")));
		case "itevents_firm_detail.php":
			return eventsOfFirm(q.get("firm"));
		case "itevents_v4_all.php":
		case "itevents_v4_firm.php":
			return eventPage(q.get("firm"), q.get("keyword"), num(q.get("page")));
		case "itevents_month.php":
			return eventMonths();
		case "recommend_app_v2.php":
			return obj("result", "succ", "num", site.getAsJsonArray("apps").size(), "list", site.get("apps"));
		case "keywords.php":
			return obj("result", "succ", "list", site.get("keywords"));
		case "productinfo.php":
			return updateInfo();
		case "appRegService.do":
			return register(q, ex.getRequestHeaders().getFirst("Cookie"));
		case "userlogin.php":
			return login(q.get("username"), q.get("password"));
		case "getCatList.do":
			return obj("status", "1", "catalogList", products.get("catalogList"));
		case "RecommendBrandList.do":
			return obj("status", "1", "brandList", products.get("brands"));
		case "getCatProps.do":
			return catalogProps(q.get("catalogId"));
		case "getProducts.do":
			return productPage(q);
		case "getResult.do":
			return searchProducts(q.get("wd"), num(q.get("pageNo")));
		case "show.do":
			return productShow(q.get("productId"));
		case "showPics.do":
			JsonArray pics = new JsonArray();
			JsonObject shown = product(q.get("productId"));
			for (int i = 1; i <= (shown == null ? 3 : integer(shown, "pics")); i++)
				pics.add(obj("imageUrl", "http://product.newsportal.example/pic/" + q.get("productId") + "_" + i + ".jpg"));
			return obj("status", "1", "pictureList", pics);
		case "showParams.do":
			return productParams(q.get("productId"));
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- news

	private static List<JsonObject> list(String key) {
		return lists.containsKey(key) ? lists.get(key) : new ArrayList<JsonObject>();
	}

	private static JsonArray items(List<JsonObject> as) {
		JsonArray list = new JsonArray();
		for (JsonObject a : as)
			list.add(item(a));
		return list;
	}

	private static JsonObject channelData(String apiId) {
		for (JsonElement e : news.getAsJsonArray("channels"))
			if (str(e.getAsJsonObject(), "apiId").equals(apiId))
				return e.getAsJsonObject();
		return new JsonObject();
	}

	/** A page of a channel: 推荐 with content types and an ad, 采购/大画/纪录 with top_img and counters, the rest with a banner first. */
	private static JsonObject channel(String apiId, int page) {
		List<JsonObject> all = list(apiId);
		JsonArray list = items(page(all, page, PAGE));
		JsonElement banner = channelData(apiId).get("banner");
		JsonObject rec = news.getAsJsonObject("recommend");
		if (str(rec, "apiId").equals(apiId)) {
			JsonObject types = news.getAsJsonObject("contentTypes");
			for (JsonElement e : list) {
				JsonElement type = types.get(str(e.getAsJsonObject(), "channelId"));
				if (type != null)
					e.getAsJsonObject().add("content-type", type);
			}
			if (page == 1)
				list = insert(list, integer(rec, "adAt"), obj("link", str(site.getAsJsonObject("ad"), "html")));
			return obj("result", "succ", "totalSize", all.size(), "list", list);
		}
		for (JsonElement t : news.getAsJsonArray("topicChannels"))
			if (t.getAsString().equals(apiId)) {
				JsonObject o = obj("result", "succ", "num", PAGE, "pageNo", page + 1, "totalSize", all.size(), "list", list);
				if (banner != null)
					o.add("top_img", banner);
				return o;
			}
		if (page == 1 && banner != null)
			list = insert(list, 0, banner);
		return obj("result", "succ", "totalSize", all.size(), "list", list);
	}

	private static JsonArray insert(JsonArray list, int at, JsonElement e) {
		JsonArray out = new JsonArray();
		for (int i = 0; i <= list.size(); i++) {
			if (i == at)
				out.add(e);
			if (i < list.size())
				out.add(list.get(i));
		}
		return out;
	}

	/** An article in full: two pages of paragraphs with a picture each, related articles of its list. */
	private static JsonObject article(String id) {
		JsonObject a = articles.get(id);
		if (a == null)
			return obj("result", "fail");
		JsonObject info = item(a);
		info.remove("articlePics");
		info.addProperty("seoDigest", str(info, "digest"));
		info.addProperty("author", str(a, "author"));
		info.addProperty("fromWhere", str(a, "fromWhere"));
		JsonArray p = news.getAsJsonArray("paragraphs"), pages = new JsonArray();
		String pic = "http://www.elnotro.com/uploads/article/" + id + "_";
		pages.add(obj("content", "<P>" + pick(p, 0) + "</P><P><IMG src=\"" + pic + "1.jpg\" alt=\"\" ></P>"));
		pages.add(obj("content", "<P>" + pick(p, 1) + "</P><P><IMG src=\"" + pic + "2.jpg\" alt=\"\" ></P><P>" + pick(p, 2) + "</P>"));
		info.add("articlePages", pages);
		List<JsonObject> own = lists.get(str(a, "list"));
		JsonArray related = new JsonArray();
		for (int i = 1; i <= 3 && i < own.size(); i++) {
			JsonObject r = own.get((own.indexOf(a) + i) % own.size());
			String title = str(r, "title");
			related.add(obj("id", str(r, "id"), "title", title, "title1", title, "title2", "", "title3", ""));
		}
		info.add("relatedArticles", related);
		JsonArray pics = new JsonArray();
		pics.add(obj("url", image(a)));
		info.add("articlePics", pics);
		return obj("result", "succ", "info", info);
	}

	/** 专题: the banner, then the first items of the 大画IT, 采购 and 纪录 channels. */
	private static JsonObject special() {
		JsonObject sp = news.getAsJsonObject("special");
		JsonArray list = new JsonArray();
		list.add(sp.get("banner"));
		for (JsonElement s : sp.getAsJsonArray("sections"))
			list.add(items(page(lists.get(s.getAsString()), 1, integer(sp, "per"))));
		return obj("result", "succ", "list", list);
	}

	/** A topic page: its columns, each with a few articles of the source channel chosen by the topic. */
	private static JsonObject subject(String id) {
		JsonObject a = articles.get(id);
		if (a == null)
			return obj("result", "fail");
		JsonObject sb = news.getAsJsonObject("subject");
		List<JsonObject> source = lists.get(str(sb, "source"));
		int per = integer(sb, "per"), n = integer(a, "n");
		JsonArray columns = new JsonArray(), cs = sb.getAsJsonArray("columns");
		for (int c = 0; c < cs.size(); c++) {
			List<JsonObject> chosen = new ArrayList<JsonObject>();
			for (int j = 0; j < per; j++)
				chosen.add(source.get((n + c * per + j) % source.size()));
			columns.add(obj("columnName", cs.get(c).getAsString(), "list", items(chosen)));
		}
		return obj("result", "succ", "articleId", id, "image", image(a), "leader_title", str(a, "title"), "list", columns);
	}

	/** Push log, 10 a page: perDay pushes today (before now), perDay yesterday, and so on back. */
	private static JsonObject push(int page) {
		JsonObject ps = news.getAsJsonObject("push");
		List<JsonObject> source = lists.get(str(ps, "source"));
		int count = integer(ps, "count"), perDay = integer(ps, "perDay");
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long today = c.getTimeInMillis();
		JsonArray list = new JsonArray();
		for (int k = (page - 1) * 10; k < Math.min(count, page * 10); k++) {
			int day = k / perDay, slot = k % perDay;
			long t = day == 0 ? now - (now - today) * slot / perDay : today - (day - 1) * DAY - (slot + 1) * DAY / (perDay + 1);
			JsonObject it = item(source.get(k % source.size()));
			it.addProperty("displayTime", TIME.format(new Date(t)));
			list.add(it);
		}
		return obj("result", "succ", "totalSize", count, "list", list);
	}

	private static JsonObject searchNews(String keyword) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject a : articles.values())
			if (str(a, "title").toLowerCase().contains(keyword.toLowerCase()))
				found.add(a);
		Collections.sort(found, (x, y) -> Long.compare(y.get("time").getAsLong(), x.get("time").getAsLong()));
		JsonArray list = new JsonArray();
		for (JsonObject a : found)
			list.add(obj("id", str(a, "id"), "title", str(a, "title"), "createdTime",
					TIME.format(new Date(a.get("time").getAsLong()))));
		return obj("result", "succ", "list", list);
	}

	// ---------------------------------------------------------------- comments and shares

	/** An article's comments, newest first; seeded from news.json on first use. */
	private static List<JsonObject> comments(String articleId) {
		if (!comments.containsKey(articleId)) {
			JsonObject cm = news.getAsJsonObject("comments");
			JsonElement seeded = cm.getAsJsonObject("counts").get(articleId);
			List<JsonObject> list = new ArrayList<JsonObject>();
			int count = seeded == null ? 0 : seeded.getAsInt();
			for (int k = count; k >= 1; k--)
				list.add(comment(articleId, k, pick(cm.getAsJsonArray("nicknames"), k), pick(cm.getAsJsonArray("texts"), k),
						base - (count - k + 1) * 47 * MINUTE));
			comments.put(articleId, list);
		}
		return comments.get(articleId);
	}

	private static JsonObject comment(String articleId, int floor, String nickname, String content, long time) {
		return obj("comment_id", articleId + String.format("%03d", floor), "content", content, "nickname", nickname,
				"floor", String.valueOf(floor), "created_time", TIME.format(new Date(time)));
	}

	private static JsonObject comments(String articleId, int page) {
		List<JsonObject> all = comments(articleId);
		if (all.isEmpty())
			return obj("result", "fail");
		JsonArray list = new JsonArray();
		for (JsonObject c : page(all, page, PAGE))
			list.add(c);
		String total = String.valueOf(all.size());
		return obj("result", "succ", "value_count", total, "total_page", total, "comments", list);
	}

	private static JsonObject postComment(String articleId, String message) {
		List<JsonObject> all = comments(articleId);
		JsonObject c = comment(articleId, all.size() + 1, str(news.getAsJsonObject("comments"), "guest"), message,
				System.currentTimeMillis());
		all.add(0, c);
		return obj("result", "succ", "floor", str(c, "floor"));
	}

	private static int share(String articleId, int add) {
		if (!shares.containsKey(articleId)) {
			JsonElement seeded = news.getAsJsonObject("shares").get(articleId);
			shares.put(articleId, seeded == null ? 0 : seeded.getAsInt());
		}
		shares.put(articleId, shares.get(articleId) + add);
		return shares.get(articleId);
	}

	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}

	// ---------------------------------------------------------------- IT events

	/** An event with the keys asked for; startTime and startTime1 are its start date, startTime2 its end date. */
	private static JsonObject event(JsonObject e, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys)
			o.add(k, e.get("startTime2".equals(k) ? "end" : k.startsWith("startTime") ? "start" : k));
		return o;
	}

	/** Events grouped by a label in the order met; each group's overview is its first event's. */
	private static JsonObject grouped(List<JsonObject> es, String labelKey, boolean byMonth, String... keys) {
		Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
		for (JsonObject e : es) {
			String start = str(e, "start");
			String label = byMonth ? start.substring(0, 4) + "年" + Integer.parseInt(start.substring(5, 7)) + "月" : str(e, "firm");
			if (!groups.containsKey(label))
				groups.put(label, obj(labelKey, label, "overview", str(e, "overview"), "list", new JsonArray()));
			groups.get(label).getAsJsonArray("list").add(event(e, keys));
		}
		JsonArray list = new JsonArray();
		for (JsonObject g : groups.values())
			list.add(g);
		return obj("result", "succ", "list", list);
	}

	private static JsonObject eventsOfMonth(String year, int month) {
		List<JsonObject> es = new ArrayList<JsonObject>();
		for (JsonObject e : eventList)
			if (str(e, "start").startsWith(year + "-" + String.format("%02d", month)))
				es.add(e);
		return grouped(es, "firm", false, "firm", "area1", "area2", "startTime", "dynamic");
	}

	private static JsonObject eventsOfFirm(String firm) {
		List<JsonObject> es = new ArrayList<JsonObject>();
		for (JsonObject e : eventList)
			if (str(e, "firm").equals(firm))
				es.add(e);
		return grouped(es, "month", true, "area1", "area2", "startTime", "dynamic");
	}

	/** Events of the comma-joined firms (all when no firm is given) matching the keyword, 20 a page. */
	private static JsonObject eventPage(String firms, String keyword, int page) {
		List<JsonObject> es = new ArrayList<JsonObject>();
		for (JsonObject e : eventList) {
			boolean firmOk = firms == null || ("," + firms + ",").contains("," + str(e, "firm") + ",");
			String text = (str(e, "firm") + str(e, "dynamic") + str(e, "overview")
					+ str(e, "area1") + str(e, "area2")).toLowerCase();
			if (firmOk && (keyword == null || text.contains(keyword.toLowerCase())))
				es.add(e);
		}
		JsonArray list = new JsonArray();
		for (JsonObject e : page(es, page, PAGE))
			list.add(event(e, "id", "firm", "overview", "area1", "area2", "dynamic", "startTime1", "startTime2"));
		return obj("result", "succ", "totalPages", (es.size() + PAGE - 1) / PAGE, "list", list);
	}

	/** Years with events, latest first, each with its months ascending. */
	private static JsonObject eventMonths() {
		TreeMap<String, TreeSet<Integer>> years = new TreeMap<String, TreeSet<Integer>>(Collections.reverseOrder());
		for (JsonObject e : eventList) {
			String start = str(e, "start");
			if (!years.containsKey(start.substring(0, 4)))
				years.put(start.substring(0, 4), new TreeSet<Integer>());
			years.get(start.substring(0, 4)).add(Integer.parseInt(start.substring(5, 7)));
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<String, TreeSet<Integer>> y : years.entrySet()) {
			JsonArray months = new JsonArray();
			for (int m : y.getValue())
				months.add(m);
			list.add(obj("year", y.getKey(), "month", months));
		}
		return obj("result", "succ", "list", list);
	}

	// ---------------------------------------------------------------- user tools

	private static JsonObject updateInfo() {
		JsonObject u = site.getAsJsonObject("update").deepCopy();
		u.addProperty("version", System.getProperty("standin.updateVersion", str(u, "version")));
		String product = u.remove("name").getAsString();
		u.add("name", u.remove("platform"));
		JsonArray platforms = new JsonArray(), items = new JsonArray();
		platforms.add(u);
		items.add(obj("name", product, "platform", obj("item", platforms)));
		return obj("product", obj("item", items));
	}

	/** A new session with a 4-digit code drawn as a PNG. */
	private static void captcha(HttpExchange ex) throws IOException {
		String session = Long.toHexString(random.nextLong() & Long.MAX_VALUE), code = code(session);
		int scale = 6, w = 4 * 3 * scale + 5 * scale, h = 7 * scale;
		int[] px = new int[w * h];
		Arrays.fill(px, 0xE8EEF4);
		for (int d = 0; d < 4; d++)
			for (int y = 0; y < 5 * scale; y++)
				for (int x = 0; x < 3 * scale; x++)
					if (FONT[code.charAt(d) - '0'].charAt(y / scale * 3 + x / scale) == '1')
						px[(y + scale) * w + scale + d * 4 * scale + x] = 0x1F3A60;
		ex.getResponseHeaders().set("Set-Cookie", "JSESSIONID=" + session + "; path=/");
		send(ex, 200, "image/png", png(w, h, px));
	}

	private static JsonObject register(Map<String, String> q, String cookie) {
		String session = cookie == null ? "" : cookie.substring(cookie.indexOf('=') + 1);
		int code = q.get("code").equals(code(session)) ? 0 : 4;
		for (JsonObject u : users)
			if (code == 0)
				code = str(u, "username").equals(q.get("pin")) ? 1 : str(u, "email").equalsIgnoreCase(q.get("email")) ? 2 : 0;
		if (code != 0)
			return obj("regCode", code, "regMsg", str(site.getAsJsonObject("regMsg"), String.valueOf(code)));
		users.add(obj("username", q.get("pin"), "password", q.get("password"), "email", q.get("email")));
		return obj("regCode", 0);
	}

	private static JsonObject login(String username, String password) {
		for (int i = 0; i < users.size(); i++) {
			JsonObject u = users.get(i);
			if (!str(u, "username").equals(username))
				continue;
			if (!str(u, "password").equals(password))
				return obj("code", 3);
			long id = 1001 + i;
			String avatar = "http://www.newsapp.example/avatar/" + id + ".png";
			return obj("code", 0, "customerId", id, "username", username, "email", str(u, "email"), "avatar",
					obj("big", avatar, "middle", avatar, "small", avatar));
		}
		return obj("code", 2);
	}

	// ---------------------------------------------------------------- product library

	private static JsonObject listed(JsonObject p, String name) {
		return obj("id", str(p, "id"), "logo", "http://product.newsportal.example/logo/" + str(p, "id") + ".jpg",
				"price", "￥" + integer(p, "price"), "name", name);
	}

	private static JsonObject product(String id) {
		for (JsonObject p : productList)
			if (str(p, "id").equals(id))
				return p;
		return null;
	}

	private static String brandName(String brandId) {
		for (JsonElement b : products.getAsJsonArray("brands"))
			if (str(b.getAsJsonObject(), "brandId").equals(brandId))
				return str(b.getAsJsonObject(), "name").trim();
		return "";
	}

	private static JsonObject catalogProps(String catalogId) {
		JsonArray bands = new JsonArray();
		List<String> seen = new ArrayList<String>();
		for (JsonObject p : productList)
			if (str(p, "catalogId").equals(catalogId) && !seen.contains(str(p, "brandId"))) {
				seen.add(str(p, "brandId"));
				bands.add(obj("id", str(p, "brandId"), "name", brandName(str(p, "brandId"))));
			}
		JsonElement price = products.getAsJsonObject("prices").get(catalogId), props = products.getAsJsonObject("props").get(catalogId);
		return obj("status", "1", "bands", bands, "price", price == null ? new JsonArray() : price, "props", props == null ? new JsonArray() : props);
	}

	/** Products by catalog, brand, price range and keyword or option id, sorted by order, 20 a page; past the end the last page again. */
	private static JsonObject productPage(Map<String, String> q) {
		JsonObject range = null;
		for (Map.Entry<String, JsonElement> c : products.getAsJsonObject("prices").entrySet())
			for (JsonElement r : c.getValue().getAsJsonArray())
				if (str(r.getAsJsonObject(), "id").equals(q.get("priceId")))
					range = r.getAsJsonObject();
		String kw = q.get("kw");
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject p : productList) {
			int price = integer(p, "price");
			if (!none(q.get("catalogId")) && !str(p, "catalogId").equals(q.get("catalogId"))
					|| !none(q.get("brandId")) && !str(p, "brandId").equals(q.get("brandId"))
					|| !none(q.get("priceId")) && (range == null || price < integer(range, "min") || price >= integer(range, "max"))
					|| !none(kw) && !str(p, "name").contains(kw) && !hasOption(p, kw))
				continue;
			found.add(p);
		}
		final String order = q.get("order");
		Collections.sort(found, (a, b) -> "2".equals(order) ? str(b, "id").compareTo(str(a, "id"))
				: "3".equals(order) ? integer(a, "price") - integer(b, "price")
				: "4".equals(order) ? integer(b, "price") - integer(a, "price") : 0);
		int pages = (found.size() + PAGE - 1) / PAGE;
		JsonArray list = new JsonArray();
		for (JsonObject p : page(found, Math.min(num(q.get("pageIndex")), Math.max(pages, 1)), PAGE))
			list.add(listed(p, str(p, "name")));
		return obj("status", "1", "products", list);
	}

	private static boolean hasOption(JsonObject p, String optionId) {
		for (JsonElement o : p.getAsJsonArray("options"))
			if (str(o.getAsJsonObject(), "id").equals(optionId))
				return true;
		return false;
	}

	/** Products whose name holds the keyword, the keyword marked red, 20 a page. */
	private static JsonObject searchProducts(String wd, int page) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject p : productList)
			if (str(p, "name").toLowerCase().contains(wd.toLowerCase()))
				found.add(p);
		JsonArray list = new JsonArray();
		for (JsonObject p : page(found, page, PAGE))
			list.add(listed(p, str(p, "name").replace(wd, "<font color='red'>" + wd + "</font>")));
		return obj("status", "1", "products", list);
	}

	private static JsonObject productShow(String id) {
		JsonObject p = product(id);
		if (p == null)
			return obj("status", "0");
		String catalogName = "";
		for (JsonElement g : products.getAsJsonArray("catalogList"))
			for (JsonElement c : g.getAsJsonObject().getAsJsonArray("children"))
				if (catalogName.isEmpty() && str(c.getAsJsonObject(), "id").equals(str(p, "catalogId")))
					catalogName = str(c.getAsJsonObject(), "name");
		StringBuilder maininfo = new StringBuilder("<li>品牌：" + brandName(str(p, "brandId")) + "</li>\n<li>型号："
				+ str(p, "name") + "</li>\n");
		for (Map.Entry<String, String> e : specs(p).entrySet())
			maininfo.append("<li>").append(e.getKey()).append("：").append(e.getValue()).append("</li>\n");
		List<JsonObject> source = lists.get(str(products, "articleChannel"));
		JsonArray related = new JsonArray();
		for (int i = 0; i < 2; i++) {
			JsonObject a = source.get((productList.indexOf(p) + i) % source.size());
			related.add(obj("id", str(a, "id"), "title", str(a, "title"), "url", str(item(a), "url")));
		}
		JsonObject o = listed(p, str(p, "name"));
		o.addProperty("status", "1");
		o.addProperty("catalogName", catalogName);
		o.addProperty("brandName", brandName(str(p, "brandId")));
		o.addProperty("maininfo", maininfo.toString());
		o.add("articles", related);
		return o;
	}

	/** Property name -> the product's option, in the catalog's property order. */
	private static Map<String, String> specs(JsonObject p) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		JsonArray props = products.getAsJsonObject("props").getAsJsonArray(str(p, "catalogId"));
		JsonArray options = p.getAsJsonArray("options");
		for (int j = 0; j < options.size(); j++)
			m.put(str(props.get(j).getAsJsonObject(), "name"), str(options.get(j).getAsJsonObject(), "name"));
		return m;
	}

	private static JsonObject productParams(String id) {
		JsonObject p = product(id);
		if (p == null)
			return obj("status", "0");
		JsonArray basic = new JsonArray(), spec = new JsonArray(), groups = new JsonArray();
		basic.add(obj("品牌", brandName(str(p, "brandId"))));
		basic.add(obj("型号", str(p, "name")));
		basic.add(obj("参考价格", "￥" + integer(p, "price")));
		groups.add(obj("基本参数", basic));
		for (Map.Entry<String, String> e : specs(p).entrySet())
			spec.add(obj(e.getKey(), e.getValue()));
		if (spec.size() > 0)
			groups.add(obj("规格参数", spec));
		return obj("status", "1", "spaceparam", groups);
	}

	// ---------------------------------------------------------------- images

	/** A small PNG of one colour chosen by the hash of the path. */
	private static byte[] solidPng(int hash) throws IOException {
		int[] px = new int[120 * 80];
		Arrays.fill(px, 0x606060 + (hash & 0x7F7F7F));
		return png(120, 80, px);
	}

	/** Encodes RGB pixels (0xRRGGBB, row by row) as an 8-bit truecolour PNG. */
	private static byte[] png(int w, int h, int[] px) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < h; y++) {
			z.write(0);
			for (int x = 0; x < w; x++) {
				int c = px[y * w + x];
				z.write(c >> 16 & 0xFF);
				z.write(c >> 8 & 0xFF);
				z.write(c & 0xFF);
			}
		}
		z.close();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return bytes.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt(data.length);
		out.write(t);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
