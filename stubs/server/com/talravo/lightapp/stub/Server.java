package com.talravo.lightapp.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

/**
 * Stand-in for the app's API server (test scope, not part of the app). It serves UrlBuilder's request
 * codes under their paths (LightAppSystem/, ManmanInterface/, manman/index.php/api/v1/), the
 * VisitLgtUrl.jsp redirect, the outside jsonp search, light-app and web pages, placeholder PNGs and
 * update files, all worked out from data.json. Manman bodies must carry UserSafeUtils' sign, and the
 * replies of 109, 110, 117, 122 and 123 are signed the way verifySign checks. In data.json "~/"
 * stands for this server's own base (taken from the request's Host).
 * Alone: java -cp target/test-classes com.talravo.lightapp.stub.Server [port]
 */
public class Server {
	public static final int PORT = 18080;
	static final String SIGN_KEY = "talravo_lightapp_sign_v1";
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final String A = "/LightAppSystem/", B = "/ManmanInterface/", M = "/manman/index.php/", C = M + "api/v1/";
	private static Server current;

	static class User {
		String uid, token, phone = "", tmp = "1", lastlogin = "", day = "";
		long integral;
		Map<String, Integer> counts = new HashMap<>();
		Map<String, String> joined = new HashMap<>();
		List<Object> rewards = new ArrayList<>();
		Set<String> bought = new HashSet<>();
	}

	final int port;
	private final HttpServer http;
	final Map<String, Object> data;
	final Map<String, User> users = new HashMap<>();
	final Map<String, String> smsCodes = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final List<Object> problems = new ArrayList<>();
	/** The crash logs received (102). */
	public final List<String> crashes = new ArrayList<>();
	private final Random random = new Random();
	private int nextUid = 10001;
	private String base;

	/** Starts the stand-in on 127.0.0.1:port, or returns the one this JVM already runs there. */
	public static synchronized Server start(int port) {
		if (current != null && current.port == port) {
			return current;
		}
		try {
			current = new Server(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return current;
	}

	public synchronized void stop() {
		http.stop(0);
		if (current == this) {
			current = null;
		}
	}

	/** The SMS code that get_sms_code last issued for the phone (the stand-in's "SMS"). */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	public static void main(String[] args) {
		Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		System.out.println("stand-in server on http://127.0.0.1:" + server.port);
	}

	Server(int port) throws IOException {
		this.port = port;
		InputStream in = Server.class.getResourceAsStream("data.json");
		if (in == null) {
			in = new FileInputStream("stubs/server/com/talravo/lightapp/stub/data.json");
		}
		data = M(new Json(new String(in.readAllBytes(), StandardCharsets.UTF_8)).value());
		in.close();
		for (Map<String, Object> app : L("apps")) {
			String id = s(app.get("id"));
			app.putIfAbsent("url", "~/app/" + id + ".html");
			app.putIfAbsent("iconame", "~/img/app" + id + ".png");
			app.putIfAbsent("desc", app.get("intro"));
			app.putIfAbsent("type", "lightapp");
		}
		Map<String, Object> update = M(data.get("update"));
		for (Map<String, Object> f : ML(update.get("files"))) {
			files.put(s(f.get("fileName")), s(f.get("content")).getBytes(StandardCharsets.UTF_8));
		}
		files.put(packageName(), ("stand-in package " + update.get("version") + "\n").repeat(64).getBytes(StandardCharsets.UTF_8));
		for (Map<String, Object> a : L("market")) {
			String name = s(a.get("downloadUrl")).replace("~/files/", "");
			files.put(name, ("stand-in package " + a.get("packageName") + "\n").repeat(32).getBytes(StandardCharsets.UTF_8));
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Object reply;
			synchronized (this) {
				base = "http://" + ex.getRequestHeaders().getFirst("Host");
				reply = route(path, q, body, ex);
			}
			if (reply instanceof byte[]) {
				send(ex, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", (byte[]) reply);
			} else if (reply instanceof String) {
				String text = (String) reply;
				send(ex, 200, text.startsWith("<") ? "text/html; charset=utf-8" : "application/javascript; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
			} else if (reply != null) {
				send(ex, 200, "application/json; charset=utf-8", json(reply).getBytes(StandardCharsets.UTF_8));
			} else if (ex.getResponseCode() == -1) {
				send(ex, 404, "text/plain", "not found".getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes());
		}
	}

	Object route(String path, Map<String, String> q, String body, HttpExchange ex) throws IOException {
		if (path.equals(A + "main/VisitLgtUrl.jsp")) {
			Map<String, Object> app = find(L("apps"), "id", q.get("id"));
			if (app == null) {
				return null;
			}
			ex.getResponseHeaders().add("Location", abs(s(app.get("url"))));
			send(ex, 302, "text/plain", new byte[0]);
			return null;
		} else if (path.startsWith(A)) {
			return lightAppSystem(path.substring(A.length()), q, body);
		} else if (path.startsWith(B)) {
			return manmanInterface(path.substring(B.length()), q);
		} else if (path.startsWith(C)) {
			Map<String, String> p = signed(body);
			if (p == null) {
				send(ex, 403, "text/plain", "bad sign".getBytes());
				return null;
			}
			String action = path.substring(C.length());
			Object reply = manman(action, p);
			if (Set.of("user/user_login_sms_verify", "user/user_temp_login", "actives/active_list",
					"user/event_integral", "mall/get_mall_tip").contains(action)) {
				String text = json(reply);
				reply = m("data", text, "sign", md5((text + SIGN_KEY).getBytes(StandardCharsets.UTF_8)));
			}
			return reply;
		} else if (path.startsWith(M + "movies/redirect")) {
			Map<String, Object> c = find(L("cinemas"), "id", q.get("cid")), f = find(L("films"), "id", q.get("mid"));
			Map<String, Object> ch = find(L("channels"), "typeid", q.get("tid"));
			return page("购票", (c == null ? "" : c.get("name")) + " · " + (f == null ? "" : f.get("name"))
					+ " · " + q.get("day") + (ch == null ? "" : " · " + ch.get("typename")));
		} else if (path.startsWith(M + "actives/mall/index")) {
			Map<String, Object> pr = find(L("products"), "id", q.get("pid"));
			return pr == null ? null : page(s(pr.get("title")), s(pr.get("info")));
		} else if (path.equals("/lightapp/lstore/v3/wisesearch")) {
			String kw = q.getOrDefault("query", "");
			List<Object> hits = L("outside").stream().filter(a -> (a.get("name") + " " + a.get("summary")).contains(kw))
					.collect(Collectors.toList());
			return q.getOrDefault("callback", "jsonp5") + "(" + json(m("data", slice(hits, num(q.get("pn")), num(q.getOrDefault("rn", "10"))))) + ");";
		} else if (path.startsWith("/lightapp/")) {
			Map<String, Object> a = find(L("outside"), "app_id", path.substring(10));
			return a == null ? null : page(s(a.get("name")), s(a.get("summary")));
		} else if (path.startsWith("/app/")) {
			Map<String, Object> a = find(L("apps"), "id", path.substring(5).replace(".html", ""));
			return a == null ? null : page(s(a.get("title")), s(a.get("intro")));
		} else if (path.startsWith("/img/") && path.endsWith(".png")) {
			return png(path.substring(5));
		} else if (path.startsWith("/files/")) {
			byte[] file = files.get(path.substring(7));
			String range = ex.getRequestHeaders().getFirst("Range");
			if (file != null && range != null && range.startsWith("bytes=")) { // a resumed download: the rest from the offset
				int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
				ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
				send(ex, 206, "application/octet-stream", Arrays.copyOfRange(file, from, file.length));
				return null;
			}
			return file;
		}
		return null;
	}

	Object lightAppSystem(String action, Map<String, String> q, String body) {
		List<Map<String, Object>> apps = L("apps");
		switch (action) {
		case "navigation.action": { // 2, 9: a column is a category; 0 lists all apps
			int col = num(q.get("columnid"));
			return m("navigation", slice(filter(apps, a -> col == 0 || num(a.get("tottype")) == col), num(q.get("startpage")), 20));
		}
		case "tottype_v2.action": // 3
			return m("tottype", L("categories").stream().map(c -> m("title", c.get("title"), "ico", c.get("ico"), "tottype", c.get("tottype")))
					.collect(Collectors.toList()));
		case "tot1.action": { // 4
			Map<String, Object> c = find(L("categories"), "tottype", q.get("tottype"));
			return m("det", c == null ? List.of() : ML(c.get("det")).stream().map(d -> m("title", d.get("title"), "dettype", d.get("dettype"),
					"tottype", c.get("tottype"))).collect(Collectors.toList()));
		}
		case "det1.action": // 5
			return m("det1", slice(filter(apps, a -> s(a.get("tottype")).equals(q.get("tottype")) && s(a.get("dettype")).equals(q.get("dettype"))),
					num(q.get("startpage")), 20));
		case "search.action": { // 8, content is URL-encoded twice
			String kw = decode(q.getOrDefault("content", ""));
			return m("ser", filter(apps, a -> !kw.isEmpty() && (a.get("title") + " " + a.get("intro")).contains(kw)),
					"market", filter(L("market"), a -> !kw.isEmpty() && s(a.get("name")).contains(kw)));
		}
		case "getcomment.action": // 11
			return m("comment", filter(L("comments"), c -> s(c.get("lgtappid")).equals(q.get("lgtappid"))));
		case "savecomment.action": // 12, content is URL-encoded twice
			if (find(apps, "id", q.get("lgtappid")) == null) {
				return m("savecomment", false);
			}
			L("comments").add(m("lgtappid", q.get("lgtappid"), "level", num(q.get("level")), "content", decode(q.getOrDefault("content", "")),
					"createtime", LocalDate.now().toString()));
			return m("savecomment", true);
		case "appliststrg.action": { // 14: tottype 0 is the best-rated 16 of all
			int type = num(decode(q.getOrDefault("tottype", "0")));
			List<Object> list = filter(apps, a -> type == 0 || num(a.get("tottype")) == type);
			if (type == 0) {
				list.sort(Comparator.comparingInt(a -> -num(M(a).get("scorenum"))));
			}
			return m("appliststr", slice(list, 0, 16));
		}
		case "saveproblem.action": // 15
			problems.add(m("content", q.get("content"), "type", q.get("type"), "contact", q.get("contact")));
			return m("saveproblem", !s(q.get("content")).isEmpty());
		case "main_v3.action":
		case "main_content.action": // 16, 20
			return home(num(q.get("page")));
		case "subject.action": // 17
			return m("subject", filter(L("subjects"), x -> s(x.get("id")).equals(q.get("subid"))).stream().map(this::x).collect(Collectors.toList()));
		case "life_service_list.action": { // 19
			Map<String, Object> o = find(ML(M(data.get("home")).get("o2o")), "sid", q.get("sid"));
			return o == null ? m("image", "", "items", List.of()) : m("image", o.get("image"), "items", apps(o.get("apps")));
		}
		case "upload/uploadcrash.action": // 102: keeps the log it is sent
			if (!body.isEmpty()) {
				crashes.add(body);
			}
			return m("result", body.isEmpty() ? 0 : 1);
		case "transform.action": { // 103 type=1, 104 type=2
			String content = after(body, "content=");
			if (body.startsWith("type=2")) {
				return m("transform", filter(apps, a -> a.get("pkgname") != null && content.contains(s(a.get("pkgname")))).stream()
						.map(a -> m("light_app_id", M(a).get("id"), "native_apppkg", M(a).get("pkgname"))).collect(Collectors.toList()));
			}
			List<String> pkgs = Arrays.asList(content.split(","));
			return m("transform", filter(apps, a -> pkgs.contains(s(a.get("pkgname")))));
		}
		case "magic_screen.action": { // 105: the screens the client does not hold yet
			List<String> have = Arrays.asList(after(body, "exists=").split(","));
			return m("screen", filter(L("screens"), sc -> !have.contains(s(sc.get("id")))).stream().map(this::x).collect(Collectors.toList()));
		}
		case "update/updateV2.action": // 106
			return m("updateV2", updates(after(body, "params=")));
		default:
			return null;
		}
	}

	Object manmanInterface(String action, Map<String, String> q) {
		if (action.equals("liststype.php")) { // 107: the category of the page's app, and its other apps
			String url;
			try {
				url = new String(Base64.getMimeDecoder().decode(s(q.get("url")).replace(' ', '+')), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				url = "";
			}
			Matcher mt = Pattern.compile("(?:VisitLgtUrl\\.jsp\\?id=|/app/)(\\d+)").matcher(url);
			Map<String, Object> app = mt.find() ? find(L("apps"), "id", mt.group(1)) : null;
			int group = app == null ? 0 : num(app.get("tottype"));
			List<Object> list = filter(L("apps"), a -> a != app && (group == 0 || num(a.get("tottype")) == group));
			list = new ArrayList<>(slice(list, 0, 7));
			if (app != null) {
				list.add(app); // the page's own app, which the player moves to the first place
			}
			return m("group", group, "lightapps", list);
		} else if (action.equals("pushmsg.php")) { // 114: the messages newer than mid, the newest last
			int mid = num(q.get("mid"));
			return m("resultCode", 200, "pushmsg", filter(L("pushes"), p -> num(p.get("id")) > mid).stream().map(this::x).collect(Collectors.toList()));
		} else if (action.equals("recommactivity.php")) { // 115: the running activities; the app shows the last
			return m("activities", filter(L("activities"), a -> period(a).equals("1")).stream().map(o -> {
				Map<String, Object> a = M(o), act = M(a.get("action")), app = find(L("apps"), "id", act.get("lgtapp"));
				// where a light-app activity (acttype 1) leads: its action's page (type 2) or its light app (type 3)
				String page = "2".equals(act.get("type")) ? s(act.get("target")) : app == null ? "" : s(app.get("url"));
				return m("id", a.get("id"), "name", a.get("name"), "starttime", a.get("starttime"), "endtime", a.get("endtime"),
						"image", a.get("image"), "acttype", num(a.get("acttype")), "skip", "web://" + page, "briefly", a.get("briefly"));
			}).collect(Collectors.toList()));
		} else if (action.equals("hitactivity.php")) { // 116: the running activities' ids
			return m("hitactivity", filter(L("activities"), a -> period(a).equals("1")).stream().map(a -> m("aid", M(a).get("id")))
					.collect(Collectors.toList()));
		}
		return null;
	}

	Object manman(String action, Map<String, String> p) {
		User u = users.get(p.get("uid"));
		String now = LocalDateTime.now().format(TIME);
		int page = num(p.get("page")), step = p.containsKey("step") ? num(p.get("step")) : 10;
		switch (action) {
		case "user/user_temp_login": { // 117: the saved user again, or a new temporary one
			User t = u == null || !u.token.equals(p.get("token")) ? newUser() : u;
			t.lastlogin = now;
			return userReply(t, "0");
		}
		case "user/get_sms_code": { // 108
			String phone = s(p.get("phone"));
			if (!phone.matches("1\\d{10}")) {
				return m("status", 400);
			}
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(phone, code);
			System.out.println("stand-in server: SMS code for " + phone + " is " + code);
			return m("status", 200);
		}
		case "user/user_login_sms_verify": { // 109: the code must be the one issued for the phone
			String phone = s(p.get("phone"));
			if (phone.isEmpty() || !s(p.get("code")).equals(smsCodes.get(phone))) {
				return m("uid", "", "error", "1");
			}
			smsCodes.remove(phone);
			User owner = users.values().stream().filter(x -> x.phone.equals(phone)).findFirst().orElse(u);
			owner = owner != null ? owner : newUser();
			owner.phone = phone;
			owner.tmp = "0";
			owner.lastlogin = now;
			return userReply(owner, "0");
		}
		case "actives/active_list": // 110
			return m("error", "0", "activitys", slice(L("activities").stream().map(a -> activity(a, u, false))
					.collect(Collectors.toList()), page * step, step));
		case "actives/activity_details": { // 111
			Map<String, Object> a = find(L("activities"), "id", p.get("aid"));
			return a == null ? m("error", "1", "errorMsg", "活动不存在") : m("error", "0", "activitydetails", activity(a, u, true));
		}
		case "actives/activity_add": { // 112
			Map<String, Object> a = find(L("activities"), "id", p.get("aid"));
			String err = u == null || u.phone.isEmpty() ? "请先绑定手机" : a == null ? "活动不存在" : u.joined.containsKey(a.get("id")) ? "已经领取过了"
					: !period(a).equals("1") ? (period(a).equals("0") ? "活动已结束" : "已领完") : null;
			if (err != null) {
				return m("error", "1", "errorMsg", err);
			}
			boolean withCode = "2".equals(a.get("gifttype"));
			String code = withCode ? Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8).toUpperCase() : "";
			u.joined.put(s(a.get("id")), code);
			a.put("stock", num(a.get("stock")) - 1);
			u.rewards.add(withCode ? m("lotterytype", "2", "code", code, "lotteryinfo", a.get("giftinfo"), "image", a.get("image"),
					"gifttitle", a.get("gifttitle"), "giftinfo", a.get("giftinfo"), "lotterytime", now, "starttime", a.get("starttime"),
					"endtime", a.get("endtime"), "period", period(a))
					: m("lotterytype", "0", "activityid", a.get("id"), "endtime", a.get("endtime"), "giftinfo", a.get("giftinfo"),
					"gifttitle", a.get("gifttitle"), "lotteryinfo", a.get("name"), "starttime", a.get("starttime"), "period", period(a)));
			return m("error", "0", "code", code);
		}
		case "user/user_lottery": { // 113: newest first
			List<Object> list = new ArrayList<>(u == null ? List.of() : u.rewards);
			Collections.reverse(list);
			return m("lottery", slice(list, page * step, step));
		}
		case "user/event_integral": { // 122: credits up to the event's daily maximum
			List<Object> ev = eventOf(p.get("event_name"));
			if (u == null || ev == null) {
				return m("uid", p.get("uid"), "error", 1, "issuccess", 0);
			}
			today(u);
			String name = p.get("event_name");
			int n = u.counts.getOrDefault(name, 0), add = num(ev.get(1));
			boolean ok = n < num(ev.get(0));
			if (ok) {
				u.counts.put(name, n + 1);
				u.integral += add;
			}
			return m("uid", u.uid, "error", 0, "integral", "" + u.integral, "isnewuser", "1".equals(u.tmp) ? 1 : 0,
					"integraladd", ok ? add : 0, "comment", ok ? "获得" + add + "积分" : "今日已达上限", "issuccess", ok ? 1 : 0);
		}
		case "user/event_integral_status": { // 118, 124: each task's count, maximum and credits today, and what is left
			Map<String, Object> r = m();
			int remain = 0;
			if (u != null) {
				today(u);
			}
			for (Map.Entry<String, Object> e : M(data.get("events")).entrySet()) {
				List<Object> ev = L(e.getValue());
				int n = u == null ? 0 : u.counts.getOrDefault(e.getKey(), 0);
				r.put(e.getKey(), m("triggernum", n, "triggermax", ev.get(0), "triggerintegral", n * num(ev.get(1)))); // earned today
				remain += (num(ev.get(0)) - n) * num(ev.get(1));
			}
			r.put("dailyremainder", remain);
			return r;
		}
		case "mall/product_list": // 120
			return m("integral", List.of(m("integral", u == null ? "0" : "" + u.integral, "tip", tip(u))),
					"products", slice(L("products").stream().map(pr -> { Map<String, Object> c = new LinkedHashMap<>(pr);
						c.put("hasexchange", u != null && u.bought.contains(s(pr.get("id"))) ? "1" : "0"); return c; })
							.collect(Collectors.toList()), page * step, step));
		case "mall/exchange_product": { // 121: spends the credits and the stock
			Map<String, Object> pr = find(L("products"), "id", p.get("productid"));
			String err = u == null || "1".equals(u.tmp) ? "请先登录" : pr == null ? "商品不存在" : num(pr.get("stock_number")) <= 0 ? "商品已兑完"
					: u.integral < num(pr.get("integral")) ? "积分不足" : null;
			if (err != null) {
				return m("error", 1, "msg", err);
			}
			u.integral -= num(pr.get("integral"));
			pr.put("stock_number", num(pr.get("stock_number")) - 1);
			pr.put("cell_number", num(pr.get("cell_number")) + 1);
			u.bought.add(s(pr.get("id")));
			// type "1" needs no address (the app sends none): a virtual reward with a code; other types are shipped
			u.rewards.add(!"1".equals(pr.get("type")) ? m("lotterytype", "1", "postuser", p.get("postuser"), "postphone", p.get("postphone"),
					"postaddress", p.get("postaddress"), "poststate", "0", "image", pr.get("show_img"), "gifttitle", pr.get("title"),
					"giftinfo", pr.get("info"), "lotterytime", now)
					: m("lotterytype", "2", "code", Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8).toUpperCase(),
					"lotteryinfo", pr.get("info"), "image", pr.get("show_img"), "gifttitle", pr.get("title"), "giftinfo", pr.get("info"),
					"lotterytime", now, "starttime", now, "endtime", LocalDateTime.now().plusDays(30).format(TIME), "period", "1"));
			return m("error", 0, "msg", "兑换成功");
		}
		case "mall/get_mall_tip": // 123: error 1 for a user without a phone
			return u == null || "1".equals(u.tmp) ? m("integral", "0", "tip", "", "error", "1") : m("integral", "" + u.integral, "tip", tip(u), "error", "0");
		case "movie/citylist": // 125
			return m("letter", L("cities"));
		case "movie/cityregions": // 126
			return m("result", L(M(data.get("regions")).getOrDefault(s(p.get("cityid")), List.of())).stream()
					.map(r -> m("cityid", p.get("cityid"), "regionname", r)).collect(Collectors.toList()));
		default:
			return movie(action, p, page, step);
		}
	}

	Object movie(String action, Map<String, String> p, int page, int step) {
		List<List<Object>> shows = L(data.get("shows"));
		String cid = s(p.get("cinemanid")), mid = s(p.get("movieid")), city = s(p.get("cityid"));
		switch (action) {
		case "movie/cinemanlist": { // 127: by city, region and film, nearest first when pos is known
			String region = s(p.get("regionname"));
			double[] pos = latLng(s(p.get("pos")));
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> c : L("cinemas")) {
				String id = s(c.get("id"));
				OptionalInt price = shows.stream().filter(sh -> sh.get(0).equals(id) && (mid.isEmpty() || sh.get(1).equals(mid))).mapToInt(sh -> num(sh.get(7))).min();
				if ((!city.isEmpty() && !city.equals("null") && !city.equals(c.get("cityid"))) || (!region.isEmpty() && !region.equals(c.get("region"))) || price.isEmpty()) {
					continue;
				}
				double km = pos == null ? -1 : distance(pos, ((Number) c.get("lat")).doubleValue(), ((Number) c.get("lng")).doubleValue());
				rows.add(m("id", id, "name", c.get("name"), "price", "" + price.getAsInt(), "address", c.get("address"),
						"length", km < 0 ? "" : "" + Math.round(km * 1000), "isminprice", "0", "isminlength", "0",
						"diffchannel", "" + L("channels").size(), "km", km));
			}
			if (pos != null) {
				rows.sort(Comparator.comparingDouble(r -> (Double) r.get("km")));
			}
			rows.stream().min(Comparator.comparingInt(r -> num(r.get("price")))).ifPresent(r -> r.put("isminprice", "1"));
			if (pos != null && !rows.isEmpty()) {
				rows.get(0).put("isminlength", "1");
			}
			rows.forEach(r -> r.remove("km"));
			return m("error", "0", "step", "" + step, "number", "" + rows.size(), "page", "" + page, "result", slice(new ArrayList<>(rows), page * step, step));
		}
		case "movie/movies": { // 128: the films shown in the city
			Set<String> inCity = filter(L("cinemas"), c -> city.isEmpty() || city.equals("null") || city.equals(c.get("cityid")))
					.stream().map(c -> s(M(c).get("id"))).collect(Collectors.toSet());
			return m("error", "0", "result", filter(L("films"), f -> shows.stream().anyMatch(sh -> inCity.contains(sh.get(0)) && sh.get(1).equals(f.get("id")))));
		}
		case "movie/movie_info": { // 129
			Map<String, Object> f = find(L("films"), "id", mid);
			if (f == null) {
				return m("error", 1);
			}
			Map<String, Object> r = new LinkedHashMap<>(f);
			r.put("movieid", r.remove("id"));
			r.put("error", 0);
			return r;
		}
		case "movie/cineman_movies": { // 130
			Map<String, Object> c = find(L("cinemas"), "id", cid);
			if (c == null) {
				return m("error", "1", "movies", List.of());
			}
			return m("error", "0", "cinemanaddress", c.get("address"), "cinemanname", c.get("name"), "phone", c.get("phone"), "movies",
					filter(L("films"), f -> shows.stream().anyMatch(sh -> sh.get(0).equals(cid) && sh.get(1).equals(f.get("id")))).stream()
							.map(f -> m("movieid", M(f).get("id"), "moviename", M(f).get("name"), "grade", M(f).get("grade"), "pic", M(f).get("pic")))
							.collect(Collectors.toList()));
		}
		case "movie/movie_plays": { // 131: the next three days, the film's showings at the cinema
			String film = !mid.isEmpty() ? mid : shows.stream().filter(sh -> sh.get(0).equals(cid)).map(sh -> s(sh.get(1))).findFirst().orElse("");
			Map<String, Object> f = find(L("films"), "id", film);
			List<Object> days = new ArrayList<>();
			for (int i = 0; i < 3; i++) {
				days.add(LocalDate.now().plusDays(i).toString());
			}
			List<Object> plays = new ArrayList<>();
			for (List<Object> sh : shows) {
				if (sh.get(0).equals(cid) && sh.get(1).equals(film)) {
					int price = num(sh.get(7));
					plays.add(m("cinemanid", cid, "hallname", sh.get(2), "halltype", sh.get(3), "movieid", film, "datatype", sh.get(4),
							"price", "" + price, "playtime", sh.get(5), "endtime", sh.get(6), "diffchannels", L("channels").stream()
									.map(ch -> m("typename", ch.get("typename"), "typeid", ch.get("typeid"), "price", "" + (price + num(ch.get("off"))),
											"icon", ch.get("icon"))).collect(Collectors.toList())));
				}
			}
			return m("error", f == null ? "1" : "0", "moviename", f == null ? "" : f.get("name"), "grade", f == null ? "" : f.get("grade"),
					"days", days, "plays", plays);
		}
		default:
			return null;
		}
	}

	// ---- work shared by the replies ----

	Map<String, Object> home(int page) {
		Map<String, Object> home = M(data.get("home"));
		List<Map<String, Object>> items = ML(home.get("items"));
		int size = num(home.get("pagesize"));
		Map<String, Object> r = m("pagesize", size, "pagenum", (items.size() + size - 1) / size);
		if (page == 0) {
			r.put("banner", ML(home.get("banner")).stream().map(b -> { Map<String, Object> a = new LinkedHashMap<>(find(L("apps"), "id", b.get("id")));
				a.put("bigico", b.get("bigico")); return a; }).collect(Collectors.toList()));
			r.put("o2o", ML(home.get("o2o")).stream().map(o -> m("sid", o.get("sid"), "icon", o.get("icon"), "name", o.get("name"))).collect(Collectors.toList()));
			r.put("like", apps(home.get("like")));
			r.put("movie", x(home.get("movie")));
		}
		r.put("items", slice(new ArrayList<>(items), page * size, size).stream().map(o -> {
			Map<String, Object> it = M(o);
			if (it.containsKey("app")) {
				return find(L("apps"), "id", it.get("app"));
			} else if (it.containsKey("subject")) {
				Map<String, Object> sub = x(find(L("subjects"), "id", it.get("subject")));
				sub.put("type", "subject_cover");
				return sub;
			}
			return x(it);
		}).collect(Collectors.toList()));
		return r;
	}

	/** 106: each data file the client lacks or holds with another md5, and the package for an older version. */
	List<Object> updates(String params) {
		Map<String, String> held = new HashMap<>();
		for (String line : params.split("\r\n|##")) {
			int i = line.indexOf(':');
			if (i > 0) {
				held.put(line.substring(0, i), line.substring(i + 1));
			}
		}
		Map<String, Object> update = M(data.get("update"));
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> f : ML(update.get("files"))) {
			String name = s(f.get("fileName"));
			if (!md5(files.get(name)).equals(held.get(name))) {
				items.add(fileItem(name, f.get("info"), "file"));
			}
		}
		if (older(s(held.get("version")), s(update.get("version")))) {
			items.add(fileItem(packageName(), update.get("info"), "package"));
		}
		return items;
	}

	Map<String, Object> fileItem(String name, Object info, String type) {
		return m("fileName", name, "fileSize", files.get(name).length, "md5", md5(files.get(name)), "url", "~/files/" + name, "info", info, "type", type);
	}

	String packageName() {
		return "lightapp_" + M(data.get("update")).get("version") + ".apk";
	}

	static boolean older(String have, String latest) {
		String[] a = have.split("\\."), b = latest.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? num(a[i]) : 0, y = i < b.length ? num(b[i]) : 0;
			if (x != y) {
				return x < y;
			}
		}
		return false;
	}

	User newUser() {
		User u = new User();
		u.uid = "" + nextUid++;
		u.token = UUID.randomUUID().toString().replace("-", "");
		users.put(u.uid, u);
		return u;
	}

	Map<String, Object> userReply(User u, String error) {
		return m("uid", u.uid, "phone", u.phone, "integral", "" + u.integral, "token", u.token, "istmpuser", u.tmp, "lastlogin", u.lastlogin, "error", error);
	}

	void today(User u) {
		String day = LocalDate.now().toString();
		if (!day.equals(u.day)) {
			u.day = day;
			u.counts.clear();
		}
	}

	List<Object> eventOf(String name) {
		Object ev = M(data.get("events")).get(name);
		return ev == null ? null : L(ev);
	}

	String tip(User u) {
		long n = u == null ? 0 : L("products").stream().filter(pr -> num(pr.get("stock_number")) > 0 && num(pr.get("integral")) <= u.integral).count();
		return n > 0 ? "可兑换" + n + "件商品" : "积分不足，快去赚积分吧";
	}

	/** "0" ended, "2" all given out, "1" running. */
	static String period(Map<String, Object> a) {
		return LocalDateTime.parse(s(a.get("endtime")), TIME).isBefore(LocalDateTime.now()) ? "0" : num(a.get("stock")) <= 0 ? "2" : "1";
	}

	Map<String, Object> activity(Map<String, Object> a, User u, boolean details) {
		Map<String, Object> r = m("id", a.get("id"), "name", a.get("name"), "starttime", a.get("starttime"), "endtime", a.get("endtime"),
				"image", a.get("image"), "has_add", u != null && u.joined.containsKey(a.get("id")) ? "1" : "0", "period", period(a),
				"acttype", a.get("acttype"), "action", x(a.get("action")));
		if (details) {
			r.put("briefly", a.get("briefly"));
			r.put("explain", a.get("explain"));
			r.put("gifttype", a.get("gifttype"));
			r.put("code", u == null ? "" : u.joined.getOrDefault(a.get("id"), ""));
		}
		return r;
	}

	static double[] latLng(String pos) {
		try {
			String[] v = pos.split(",");
			double[] r = {Double.parseDouble(v[0]), Double.parseDouble(v[1])};
			return r[0] == 0 && r[1] == 0 ? null : r;
		} catch (Exception e) {
			return null;
		}
	}

	static double distance(double[] from, double lat, double lng) {
		double dLat = Math.toRadians(lat - from[0]), dLng = Math.toRadians(lng - from[1]);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLng / 2), 2);
		return 12742 * Math.asin(Math.sqrt(h));
	}

	/** Reads a manman body (UserSafeUtils.signParams): null unless its sign matches. */
	static Map<String, String> signed(String body) {
		int i = body.lastIndexOf("&sign=");
		if (i < 0 || !md5((body.substring(0, i) + SIGN_KEY).getBytes(StandardCharsets.UTF_8)).equals(body.substring(i + 6))) {
			return null;
		}
		return form(body.substring(0, i));
	}

	/** Copies data, putting the app objects in place of the ids under lgtapp, light_app and lgtapps. */
	@SuppressWarnings("unchecked")
	<T> T x(Object o) {
		if (o instanceof Map) {
			Map<String, Object> r = new LinkedHashMap<>();
			for (Map.Entry<String, Object> e : M(o).entrySet()) {
				String k = e.getKey();
				Object v = e.getValue();
				if ((k.equals("lgtapp") || k.equals("light_app")) && v instanceof String) {
					v = find(L("apps"), "id", v);
				} else if (k.equals("lgtapps")) {
					v = apps(v);
				} else {
					v = x(v);
				}
				r.put(k, v);
			}
			return (T) r;
		} else if (o instanceof List) {
			return (T) ((List<Object>) o).stream().map(this::x).collect(Collectors.toList());
		}
		return (T) o;
	}

	List<Object> apps(Object ids) {
		return L(ids).stream().map(id -> find(L("apps"), "id", id)).collect(Collectors.toList());
	}

	// ---- small helpers ----

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1]);
		}
		return r;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> M(Object o) {
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	static <T> List<T> L(Object o) {
		return (List<T>) o;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> ML(Object o) {
		return (List<Map<String, Object>>) o;
	}

	List<Map<String, Object>> L(String key) {
		return ML(data.get(key));
	}

	static Map<String, Object> find(List<Map<String, Object>> list, String key, Object value) {
		return list.stream().filter(o -> s(o.get(key)).equals(s(value))).findFirst().orElse(null);
	}

	static List<Object> filter(List<Map<String, Object>> list, java.util.function.Predicate<Map<String, Object>> test) {
		return list.stream().filter(test).collect(Collectors.toList());
	}

	static List<Object> slice(List<Object> list, int from, int count) {
		return from < 0 || from >= list.size() || count <= 0 ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + count)));
	}

	static String s(Object o) {
		return o == null ? "" : o instanceof Double && (Double) o == Math.rint((Double) o) ? "" + ((Double) o).longValue() : o.toString();
	}

	static int num(Object o) {
		try {
			return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(s(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String after(String body, String key) {
		int i = body.indexOf(key);
		return i < 0 ? "" : body.substring(i + key.length());
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	static Map<String, String> form(String raw) {
		Map<String, String> r = new HashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				r.putIfAbsent(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
			}
		}
		return r;
	}

	static String md5(byte[] bytes) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) {
				b.append(String.format("%02x", x));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	String abs(String url) {
		return url.replace("~/", base + "/");
	}

	String page(String title, String text) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
				+ "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
	}

	/** A plain one-colour PNG; a name ending in _WxH.png gives its size, otherwise 96x96. */
	static byte[] png(String name) throws IOException {
		Matcher mt = Pattern.compile("_(\\d+)x(\\d+)\\.png$").matcher(name);
		boolean sized = mt.find();
		int w = sized ? Integer.parseInt(mt.group(1)) : 96, h = sized ? Integer.parseInt(mt.group(2)) : 96;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[w * h];
		Arrays.fill(pixels, 0x404040 | (name.hashCode() & 0xbfbfbf));
		img.setRGB(0, 0, w, h, pixels, 0, w);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	String json(Object o) {
		StringBuilder b = new StringBuilder();
		write(b, o);
		return b.toString();
	}

	void write(StringBuilder b, Object o) {
		if (o instanceof Map) {
			String sep = "{";
			for (Map.Entry<String, Object> e : M(o).entrySet()) {
				b.append(sep);
				write(b, e.getKey());
				b.append(':');
				write(b, e.getValue());
				sep = ",";
			}
			b.append(sep.equals("{") ? "{}" : "}");
		} else if (o instanceof List) {
			String sep = "[";
			for (Object v : L(o)) {
				b.append(sep);
				write(b, v);
				sep = ",";
			}
			b.append(sep.equals("[") ? "[]" : "]");
		} else if (o instanceof String) {
			b.append('"');
			for (char c : abs((String) o).toCharArray()) {
				if (c == '"' || c == '\\') {
					b.append('\\').append(c);
				} else if (c < ' ') {
					b.append(String.format("\\u%04x", (int) c));
				} else {
					b.append(c);
				}
			}
			b.append('"');
		} else {
			b.append(o instanceof Double ? s(o) : String.valueOf(o));
		}
	}

	/** Reads the JSON of data.json into maps, lists, strings, Long/Double numbers and booleans. */
	static class Json {
		final String t;
		int i;

		Json(String t) {
			this.t = t;
		}

		Object value() {
			ws();
			char c = t.charAt(i);
			if (c == '{') {
				Map<String, Object> r = new LinkedHashMap<>();
				i++;
				while (ws() != '}') {
					String key = (String) value();
					ws();
					i++;
					r.put(key, value());
					if (ws() == ',') {
						i++;
					}
				}
				i++;
				return r;
			} else if (c == '[') {
				List<Object> r = new ArrayList<>();
				i++;
				while (ws() != ']') {
					r.add(value());
					if (ws() == ',') {
						i++;
					}
				}
				i++;
				return r;
			} else if (c == '"') {
				StringBuilder b = new StringBuilder();
				for (i++; (c = t.charAt(i++)) != '"';) {
					if (c == '\\') {
						c = t.charAt(i++);
						if (c == 'u') {
							c = (char) Integer.parseInt(t.substring(i, i + 4), 16);
							i += 4;
						} else if (c == 'n') {
							c = '\n';
						}
					}
					b.append(c);
				}
				return b.toString();
			}
			int start = i;
			while (i < t.length() && ",]} \r\n\t".indexOf(t.charAt(i)) < 0) {
				i++;
			}
			String word = t.substring(start, i);
			return word.equals("true") || word.equals("false") ? Boolean.valueOf(word) : word.equals("null") ? null
					: word.matches("-?\\d+") ? (Object) Long.valueOf(word) : Double.valueOf(word);
		}

		char ws() {
			while (Character.isWhitespace(t.charAt(i))) {
				i++;
			}
			return t.charAt(i);
		}
	}
}
