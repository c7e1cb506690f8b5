// Stand-in for the app's cloud server (not the real one): keeps all data in memory, loaded from data.json.
package com.galmera.stub.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class CloudServer implements HttpHandler {
	private static final List<String> AIR = Arrays.asList("3", "4", "11", "12");
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Random random = new Random();
	private static HttpServer server;
	private static JsonObject data;

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 2018;
		start(port);
		System.out.println("Cloud stand-in on port " + port + ", data " + dataFile().toAbsolutePath());
		Thread.currentThread().join();
	}

	public static synchronized void start(int port) {
		reset();
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress(port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/", new CloudServer());
		server.start();
	}

	public static synchronized void reset() {
		try {
			data = JsonParser.parseString(Files.readString(dataFile())).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		codes.clear();
	}

	public static synchronized JsonObject data() {
		return data;
	}

	public static synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	private static Path dataFile() {
		return Paths.get(System.getProperty("cloud.data", "stubs/server/data.json"));
	}

	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		if ("POST".equals(ex.getRequestMethod())) {
			Map<String, String> p = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), p);
			parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
			JsonObject answer;
			synchronized (CloudServer.class) {
				try {
					answer = answer(path, p);
				} catch (RuntimeException e) {
					answer = err("server error " + e);
				}
			}
			body = answer.toString().getBytes(UTF_8);
		} else {
			String name = path.substring(1);
			JsonElement page;
			synchronized (CloudServer.class) {
				page = data.getAsJsonObject("pages").get(name);
			}
			Path png = dataFile().toAbsolutePath().getParent().resolve(name);
			if (page != null) {
				type = "text/html; charset=utf-8";
				body = page.getAsString().getBytes(UTF_8);
			} else if (name.endsWith(".png") && !name.contains("/") && Files.isRegularFile(png)) {
				type = "image/png";
				body = Files.readAllBytes(png);
			} else {
				status = 404;
				type = "text/plain";
				body = "not found".getBytes(UTF_8);
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static void parse(String s, Map<String, String> p) {
		for (String pair : s == null ? new String[0] : s.split("&")) {
			String[] kv = pair.split("=", 2);
			p.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
		}
	}

	private static JsonObject answer(String path, Map<String, String> p) {
		if (!data.get("token").getAsString().equals(p.get("accesstoken"))) return err("invalid accesstoken");
		switch (path) {
		case "/api/userLogin": return userLogin(p);
		case "/api/getApplist": return ok(data.getAsJsonObject("version"));
		case "/api/getDxCode": return getDxCode(p);
		case "/comapi/getGsInfo": return ok(pickAll(data.getAsJsonArray("companies"), "gs_code", "gs_name"));
		case "/comapi/userRegister": return userRegister(p);
		case "/api/userForgetPWD": return userForgetPWD(p);
		case "/api/getMyinfo": return getMyinfo(p);
		case "/api/getGsLogo": return getGsLogo(p);
		case "/api/getUrl": return getUrl(p);
		case "/api/getCurrentFh": return getCurrentFh(p);
		case "/api/addKhYj": return addKhYj(p);
		case "/api/getMessage": return getMessage(p);
		case "/api/userChangePWD": return userChangePWD(p);
		case "/api/editUser": return editUser(p);
		case "/api/rePhone": return rePhone(p);
		case "/api/getUserDevice": return getUserDevice(p);
		case "/api/devSort": return devSort(p);
		case "/api/OnekeyComfort": return onekeyComfort(p);
		case "/api/setUserDevice": return setUserDevice(p);
		case "/api/getWD": return get("wd", p.get("mac"));
		case "/api/replaceDeviceInfo": return replaceDeviceInfo(p);
		case "/api/getUserDeviceJL": return record("jl", p.get("mac"));
		case "/api/setUserDeviceJL": return store("jl", p, "hjwd", "ljwd", "isstart");
		case "/ktapi/getUserDeviceJL": return record("ktjl", p.get("mac"));
		case "/ktapi/setUserDeviceJL": return store("ktjl", p, "hjwd", "ljwd", "isstart", "commandvalue");
		case "/api/getUserDeviceRSXFJL": return record("rsxfjl", p.get("mac"));
		case "/api/setUserDeviceRSXFJL": return store("rsxfjl", p, "hjwd=hj", "ljwd=lj", "hjvalue", "ljvalue", "isstart");
		case "/xfapi/getUserDeviceByDevType": return ok(filter("devices", "dev_type", p.get("dev_type"), "areaid", p.get("areaid")));
		case "/xfapi/updateCgqBind": return updateCgqBind(p);
		case "/xfapi/getUserCurrentDeviceBinding": return getUserCurrentDeviceBinding(p);
		case "/api/getUserDeviceType": return ok(data.getAsJsonArray("device_types"));
		case "/api/bindDevice": return bindDevice(p);
		case "/api/getPm25": return ok(pickAll(filter("pm25", "city", p.get("city")), "pm25", "address", "level"));
		case "/api/getWeekProgram":
			return ok(pickAll(byTime(filter("programs", "mac", p.get("mac"), "week", p.get("week"))), "time", "temp"));
		default: return err("unknown method " + path);
		}
	}

	// ---- handlers ----

	private static JsonObject userLogin(Map<String, String> p) {
		JsonObject u = find("users", "username", p.get("username"));
		if (u == null) return err("user not found");
		if (!str(u, "pwd").equals(p.get("pwd"))) return err("wrong password");
		return ok(withoutPwd(u));
	}

	private static JsonObject getDxCode(Map<String, String> p) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(p.get("phone"), code);
		return ok(obj("dxcode", code));
	}

	private static JsonObject userRegister(Map<String, String> p) {
		if (find("users", "username", p.get("phone")) != null) return err("phone already registered");
		JsonObject c = find("companies", "gs_code", p.get("gscode"));
		if (c == null) return err("unknown company");
		int id = 0;
		int cid = 1000;
		for (JsonElement e : data.getAsJsonArray("users")) {
			id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
			cid = Math.max(cid, Integer.parseInt(str(e.getAsJsonObject(), "cid")));
		}
		JsonObject u = obj("cid", String.valueOf(cid + 1), "mid", str(c, "mid"), "username", p.get("phone"), "pwd", p.get("pwd"),
				"lc", "", "sr", "", "qq", "", "address", p.get("address"));
		u.addProperty("id", id + 1);
		data.getAsJsonArray("users").add(u);
		return ok();
	}

	private static JsonObject userForgetPWD(Map<String, String> p) {
		String code = codes.get(p.get("phone"));
		if (code == null || !code.equals(p.get("dxcode"))) return err("wrong code");
		JsonObject u = find("users", "username", p.get("phone"));
		if (u == null) return err("user not found");
		u.addProperty("pwd", p.get("newpwd"));
		return ok();
	}

	private static JsonObject getMyinfo(Map<String, String> p) {
		JsonObject u = find("users", "cid", p.get("cid"));
		return u == null ? err("user not found") : ok(withoutPwd(u));
	}

	private static JsonObject getGsLogo(Map<String, String> p) {
		JsonObject c = find("companies", "mid", p.get("mid"));
		return c == null ? err("unknown company") : ok(pick(c, "url_1", "url_2", "url_3", "url_4"));
	}

	private static JsonObject getUrl(Map<String, String> p) {
		JsonObject u = find("users", "cid", p.get("cid"));
		if (u == null) return err("user not found");
		JsonObject c = find("companies", "mid", str(u, "mid"));
		if (c == null) return err("unknown company");
		return ok(obj("url", str(c, "service_url")));
	}

	private static JsonObject getCurrentFh(Map<String, String> p) {
		List<JsonObject> houses = filter("houses", "cid", p.get("cid"));
		if (houses.isEmpty()) return ok();
		StringBuilder names = new StringBuilder();
		for (JsonObject h : houses) {
			names.append(names.length() > 0 ? "," : "").append(str(h, "fhname"));
		}
		JsonObject o = pick(houses.get(0), "fhid", "fhname");
		o.addProperty("count", houses.size());
		o.addProperty("sjnames", names.toString());
		return ok(o);
	}

	private static JsonObject addKhYj(Map<String, String> p) {
		if (!data.has("suggestions")) {
			data.add("suggestions", new JsonArray());
		}
		data.getAsJsonArray("suggestions").add(obj("mid", p.get("mid"), "contents", p.get("contents")));
		return ok();
	}

	private static JsonObject getMessage(Map<String, String> p) {
		List<JsonObject> list = byTime(filter("messages", "cid", p.get("cid")));
		Collections.reverse(list);
		return ok(pickAll(list, "title", "content", "time"));
	}

	private static JsonObject userChangePWD(Map<String, String> p) {
		JsonObject u = find("users", "username", p.get("username"));
		if (u == null) return err("user not found");
		if (!str(u, "pwd").equals(p.get("oldpwd"))) return err("wrong old password");
		u.addProperty("pwd", p.get("newpwd"));
		return ok();
	}

	private static JsonObject editUser(Map<String, String> p) {
		JsonObject u = find("users", "cid", p.get("cid"));
		if (u == null) return err("user not found");
		for (String k : new String[] {"lc", "sr", "qq"}) {
			if (p.get(k) != null) {
				u.addProperty(k, p.get(k));
			}
		}
		return ok();
	}

	private static JsonObject rePhone(Map<String, String> p) {
		JsonObject u = find("users", "username", p.get("phone"));
		if (u == null) return err("user not found");
		if (find("users", "username", p.get("newphone")) != null) return err("phone already registered");
		u.addProperty("username", p.get("newphone"));
		return ok();
	}

	private static JsonObject getUserDevice(Map<String, String> p) {
		if (has(p, "mac")) return ok(filter("devices", "dev_mac", p.get("mac")));
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject d : filter("devices", "cid", p.get("cid"))) {
			if (!has(p, "dev_type") || typeMatches(p.get("dev_type"), str(d, "dev_type"))) {
				out.add(d);
			}
		}
		return ok(out);
	}

	private static JsonObject devSort(Map<String, String> p) {
		List<JsonObject> moved = new ArrayList<JsonObject>();
		for (String m : new LinkedHashSet<String>(Arrays.asList(String.valueOf(p.get("para")).split(",")))) {
			moved.addAll(filter("devices", "dev_mac", m));
		}
		JsonArray devices = data.getAsJsonArray("devices");
		int k = 0;
		for (int i = 0; i < devices.size(); i++) {
			if (moved.contains(devices.get(i))) {
				devices.set(i, moved.get(k++));
			}
		}
		return ok();
	}

	private static JsonObject onekeyComfort(Map<String, String> p) {
		String type = has(p, "dev_type") ? p.get("dev_type") : "100";
		for (JsonObject d : filter("devices", "fhid", p.get("fhid"))) {
			if (typeMatches(type, str(d, "dev_type")) && "Online".equals(str(d, "dev_state"))) {
				d.addProperty("status_onoff", "1");
				d.addProperty("in_or_out", "2");
			}
		}
		return ok();
	}

	private static JsonObject setUserDevice(Map<String, String> p) {
		JsonObject d = find("devices", "dev_mac", p.get("dev_mac"));
		if (d == null) return err("device not found");
		if (!"Online".equals(str(d, "dev_state"))) return err("device offline");
		String code = String.valueOf(p.get("commandcode"));
		String key = code.equals("set_onoff") ? "status_onoff" : code.equals("set_fan") ? "status_fan"
				: code.equals("set_mode") ? "in_or_out" : null;
		if (key == null) return err("unknown command");
		d.addProperty(key, p.get("commandvalue"));
		return ok();
	}

	private static JsonObject replaceDeviceInfo(Map<String, String> p) {
		JsonObject wd = entry("wd", p.get("mac"));
		for (String k : new String[] {"bzmswd", "ssmswd", "jhmswd", "jlmswd"}) {
			String v = p.get(k);
			if (v != null) {
				wd.addProperty(k, v.startsWith("c") ? v.substring(1) : v);
			}
		}
		return ok();
	}

	private static JsonObject updateCgqBind(Map<String, String> p) {
		data.getAsJsonObject("bindings").add(p.get("dev_mac"), obj("mac", p.get("mac"), "dev_type", p.get("dev_type")));
		return ok();
	}

	private static JsonObject getUserCurrentDeviceBinding(Map<String, String> p) {
		JsonElement b = data.getAsJsonObject("bindings").get(String.valueOf(p.get("dev_mac")));
		return ok(b != null ? b.getAsJsonObject() : obj("mac", "", "dev_type", ""));
	}

	private static JsonObject bindDevice(Map<String, String> p) {
		if (find("devices", "dev_mac", p.get("mac")) != null) return err("device already bound");
		data.getAsJsonArray("devices").add(obj("dev_mac", p.get("mac"), "dev_type", p.get("type"), "dev_name", p.get("dev_name"),
				"dev_state", "Online", "status_onoff", "0", "cid", p.get("cid"), "fhid", p.get("fhid"), "areaid", "",
				"areaname", p.get("dev_name")));
		return ok();
	}

	// ---- helpers ----

	private static JsonObject get(String map, String mac) {
		JsonElement e = data.getAsJsonObject(map).get(String.valueOf(mac));
		return e == null ? ok() : ok(e.getAsJsonObject());
	}

	// a leave/back read: an error when the mac has no record yet
	private static JsonObject record(String map, String mac) {
		JsonElement e = data.getAsJsonObject(map).get(String.valueOf(mac));
		return e == null ? err("no record") : ok(e.getAsJsonObject());
	}

	// stores the given params into map[mac]; "key=param" stores param under another key
	private static JsonObject store(String map, Map<String, String> p, String... keys) {
		JsonObject o = entry(map, p.get("mac"));
		for (String k : keys) {
			String[] kp = (k + "=" + k).split("=");
			if (p.get(kp[1]) != null) {
				o.addProperty(kp[0], p.get(kp[1]));
			}
		}
		return ok();
	}

	private static JsonObject entry(String map, String mac) {
		JsonObject m = data.getAsJsonObject(map);
		if (!m.has(String.valueOf(mac))) {
			m.add(String.valueOf(mac), new JsonObject());
		}
		return m.getAsJsonObject(String.valueOf(mac));
	}

	private static boolean typeMatches(String wanted, String type) {
		return "100".equals(wanted) ? AIR.contains(type) : wanted.equals(type);
	}

	private static JsonObject find(String list, String key, String value) {
		List<JsonObject> all = filter(list, key, value);
		return all.isEmpty() ? null : all.get(0);
	}

	// objects of list whose fields match all key/value pairs in kv
	private static List<JsonObject> filter(String list, String... kv) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray(list)) {
			boolean match = true;
			for (int i = 0; i < kv.length; i += 2) {
				match &= kv[i + 1] != null && kv[i + 1].equals(str(e.getAsJsonObject(), kv[i]));
			}
			if (match) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static boolean has(Map<String, String> p, String key) {
		return p.get(key) != null && !p.get(key).isEmpty();
	}

	private static JsonObject withoutPwd(JsonObject u) {
		JsonObject o = u.deepCopy();
		o.remove("pwd");
		return o;
	}

	private static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.addProperty(kv[i], kv[i + 1]);
		}
		return o;
	}

	private static JsonObject pick(JsonObject o, String... keys) {
		JsonObject out = new JsonObject();
		for (String k : keys) {
			out.addProperty(k, str(o, k));
		}
		return out;
	}

	private static JsonArray pickAll(Iterable<? extends JsonElement> list, String... keys) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list) {
			out.add(pick(e.getAsJsonObject(), keys));
		}
		return out;
	}

	private static List<JsonObject> byTime(List<JsonObject> list) {
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return str(a, "time").compareTo(str(b, "time"));
			}
		});
		return list;
	}

	private static JsonObject ok() {
		return ok(new JsonArray());
	}

	private static JsonObject ok(JsonObject one) {
		return ok(Collections.singletonList(one));
	}

	private static JsonObject ok(Iterable<? extends JsonElement> list) {
		JsonArray a = new JsonArray();
		for (JsonElement e : list) {
			a.add(e);
		}
		JsonObject o = new JsonObject();
		o.addProperty("code", 1);
		o.addProperty("msg", "ok");
		o.add("data", a);
		return o;
	}

	private static JsonObject err(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", 0);
		o.addProperty("msg", msg);
		return o;
	}
}
