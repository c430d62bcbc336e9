/*
 * Test replacement: stands in for the app's web service (the GetPhoneData.asmx methods under /webapp and /myservice,
 * the login, the picture files under /webECOCP/system/layout/) and, with Controller, for the point controller.
 * 测试替身: 代替应用调用的 Web 服务和点位控制器。数据取自 stubs/server/data.json, 启动时读入内存,
 * 应用发来的新密码、反馈、头像、告警已读都改内存里的数据。
 * 日期: 数据按 "距今天数" (天)、"距本月月数" (月) 和一天里的采样 (n 个值均匀分布在 24 小时, 第 i 个在 i*24/n 点) 存放,
 * 服务按请求里的日期换算成这些偏移, 所以哪天跑测试都有 "今天" 的数据。
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Runs an HTTP server whose two GetPhoneData.asmx contexts send each request to call, which takes
 * the last path segment as the method name, drops a leading zzhn and reads the body as a JSON
 * object, using an empty object when the body is absent or not an object. A non-null result from
 * answer goes back as {"d": result} with status 200, and an unknown method name gets a 404 text
 * reply. The cases read, and sometimes change, the in-memory data object through shared helpers:
 * missing or JSON-null fields read as "", and an index outside a stored array or a missing array
 * gives null, so a date without stored data yields an empty list or "null" rather than an
 * exception. Request dates fall back to today when unreadable and are then turned into day or
 * month offsets that pick the stored entry. The layout context serves a picture by name: a 48 by
 * 48 single-colour PNG for a "#rrggbb" value, decoded base64 otherwise, and a 404 when the name is
 * unknown.
 */
public class WebService {
	static final String DATA = "stubs/server/data.json";
	/** 场景图片地址的前缀, 应用只保留含这两个前缀的地址并换成服务器地址 */
	static final String SCENE_HOST1 = "http://www.energy-platform.example:93", SCENE_HOST = "http://www.platform.example:93";
	static final String LAYOUT = "/webECOCP/system/layout/";
	private final HttpServer http;
	private final JsonObject data = load();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	private WebService(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(port), 0);
		http.createContext("/webapp/GetPhoneData.asmx/", this::call);
		http.createContext("/myservice/GetPhoneData.asmx/", this::call);
		http.createContext(LAYOUT, this::picture);
		http.start();
	}

	/** 启动服务, port 为 0 时取空闲端口 */
	public static WebService start(int port) {
		try {
			return new WebService(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** 内存里的数据 (随请求改变) */
	public JsonObject data() {
		return data;
	}

	/** 单独运行: 参数为 Web 服务端口 (默认 8080) 和控制器端口 (默认 8889) */
	public static void main(String[] args) {
		WebService s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		Controller c = Controller.start(args.length > 1 ? Integer.parseInt(args[1]) : 8889);
		System.out.println("web service on port " + s.port() + ", point controller on port " + c.port());
	}

	static JsonObject load() {
		try {
			return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void call(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("^zzhn", "");
		JsonObject q = new JsonObject();
		try {
			q = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (RuntimeException e) {
			// 没有正文或不是 JSON 对象: 按空请求处理
		}
		String d = answer(name, q);
		if (d == null) {
			send(ex, 404, "text/plain", ("no method " + name).getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "application/json; charset=utf-8", ("{\"d\":" + d + "}").getBytes(StandardCharsets.UTF_8));
		}
	}

	/** 方法名 (去掉 zzhn) 对应的 "d" 的 JSON 文本, 不认识的方法返回 null */
	private String answer(String m, JsonObject q) {
		LocalDate today = LocalDate.now();
		JsonArray out = new JsonArray();
		switch (m) {
		case "Login":
			for (JsonElement u : arr("users"))
				if (s(u, "Login_Name").equals(s(q, "Login_Name")) && s(u, "Password").equals(s(q, "Password")))
					return json(u);
			return "null";
		case "P_GetPhoneObjectBySearch":
			return json(filter(arr("companies"), "Supervisor", s(q, "companyId")));
		case "P_GetPhoneObjectByID":
			return json(first(arr("companies"), "Object_Id", s(q, "companyId")));
		case "GetBuilding":
			return json(filter(arr("buildings"), "Company_Id", s(q, "CompanyId")));
		case "GetObjectByParentId1": // {"parentId": 公司} 或 {"objectId": 楼, "companyId"}: 其下所有对象
			return json(tree(q.has("parentId") ? s(q, "parentId") : s(q, "objectId")));
		case "GetPointsByParentId1":
		case "GetPointsByParentId2":
			for (JsonElement p : filter(arr("points"), "ParentId", s(q, "parentId"))) {
				JsonObject o = p.getAsJsonObject().deepCopy();
				o.addProperty("UpdateTime", today + " " + s(p, "UpdateTime"));
				out.add(o);
			}
			return json(out);
		case "CheckStatus1":
		case "CheckStatus": { // 对象及其下属的第一个状态点 (Pointtype 16)
			List<String> ids = new ArrayList<>(List.of(s(q, "poinid")));
			for (JsonElement o : tree(s(q, "poinid")))
				ids.add(s(o, "ObjectId"));
			for (JsonElement p : arr("points"))
				if (s(p, "Pointtype").equals("16") && ids.contains(s(p, "ParentId")))
					return "{\"value\":" + gson.toJson(s(p, "CrrValue")) + "}";
			return "null";
		}
		case "GetClassifyData": { // 回路的电能点 (Pointtype 12)
			JsonObject p = point(s(q, "LoopId"), "12");
			return p == null ? "null" : "{\"value\":" + gson.toJson(s(p, "CrrValue")) + ",\"unit\":" + gson.toJson(s(p, "Unit")) + "}";
		}
		case "GetGetObjectRunning2": // 点的今天的历史
			return json(line(at(obj("history").getAsJsonArray(s(q, "objectid")), 0)));
		case "GetGetObjectRunning1": // 楼的温度曲线 (datetype 21 / 22)
			return json(line(obj("series").has(s(q, "objectid")) ? obj("series").getAsJsonObject(s(q, "objectid")).getAsJsonArray(s(q, "datetype")) : null));
		case "IsOpen": { // 楼的设备 (typedate 24 / 25) 开着回 {"d":yes}
			JsonObject dev = obj("devices").getAsJsonObject(s(q, "objectid"));
			return dev != null && dev.has(s(q, "typedate")) && dev.get(s(q, "typedate")).getAsBoolean() ? "yes" : "no";
		}
		case "GetRealData": { // 按 typedate、typedate1..7 的顺序给楼的读数
			JsonObject rd = obj("realdata").getAsJsonObject(s(q, "objectid"));
			if (rd == null)
				return "null";
			for (int i = 0; i < 8; i++) {
				String k = s(q, i == 0 ? "typedate" : "typedate" + i);
				if (rd.has(k))
					out.add(rd.get(k));
			}
			return json(out);
		}
		case "GetDataSolarWaterHeater": { // 所问日期那个月 1 号到那天, 逐日
			JsonObject hw = obj("hotwater").getAsJsonObject(s(q, "objectid"));
			if (hw == null)
				return "null";
			LocalDate d = date(s(q, "date"));
			for (int k = 1; k <= d.getDayOfMonth(); k++) {
				JsonArray r = at(hw.getAsJsonArray("days"), offset(d.withDayOfMonth(k)));
				if (r != null) {
					JsonObject o = row(r, "ObjectValue1", "ObjectMaxValue2", "ObjectMinValue2");
					o.addProperty("Time", String.format("%02d", k));
					o.add("unit", hw.get("unit"));
					out.add(o);
				}
			}
			return json(out);
		}
		case "GetDataCost": // typedate "1" 7 天, "2" 30 天, 截至所问日期, 新的在前
		case "GetSysIncome": {
			boolean cost = m.equals("GetDataCost");
			JsonArray rows = obj(cost ? "costs" : "incomes").getAsJsonArray(s(q, "objectid"));
			if (rows == null)
				return "null";
			LocalDate d = date(s(q, "date"));
			for (int i = 0; i < (s(q, "typedate").equals("2") ? 30 : 7); i++) {
				JsonArray r = at(rows, offset(d.minusDays(i)));
				if (r != null) {
					JsonObject o = cost ? row(r, "ObjectValue1", "ObjectValue2", "WaterPic", "ElectricPic", "SystemCost")
							: row(r, "HeatingValue", "Backwater", "Price_Value", "Fee");
					o.addProperty(cost ? "Time" : "UpdateTime", d.minusDays(i).toString());
					out.add(o);
				}
			}
			return json(out);
		}
		case "GetCharData": { // 回路里 Pointtype 为 PointTypeId 的点在所问那天的逐时值
			if (!q.has("LoopId"))
				return "null";
			JsonObject p = point(s(q, "LoopId"), s(q, "PointTypeId"));
			LocalDate d = date(s(q, "Date"));
			JsonArray day = p == null ? null : at(obj("history").getAsJsonArray(s(p, "ObjectId")), offset(d));
			for (int i = 0; day != null && i < day.size(); i++) {
				JsonObject o = new JsonObject();
				o.addProperty("Value", day.get(i).getAsString());
				o.addProperty("PointName", s(p, "ObjectName"));
				o.addProperty("PointId", s(p, "ObjectId"));
				o.addProperty("TimeHour", hour(i, day.size()));
				o.addProperty("UnitName", s(p, "Unit"));
				o.addProperty("UpdateTime", d + " " + hour(i, day.size()) + ":00");
				out.add(o);
			}
			return json(out);
		}
		case "GetPointData": { // 电表在所问月份的逐日用电量 (本月到今天为止)
			LocalDate d = date(s(q, "time"));
			JsonArray month = at(obj("meters").getAsJsonArray(s(q, "point")), months(d));
			int n = months(d) == 0 ? today.getDayOfMonth() : d.lengthOfMonth();
			for (int k = 0; month != null && k < n; k++) {
				JsonObject o = new JsonObject();
				o.addProperty("Value", month.get(k).getAsString());
				o.addProperty("Time", String.format("%02d", k + 1));
				out.add(o);
			}
			return json(out);
		}
		case "GetMonFeeReport": {
			LocalDate d = date(s(q, "Date"));
			JsonElement fee = at(obj("fees").getAsJsonArray(s(q, "Object_Id")), months(d));
			if (fee != null) {
				JsonObject o = fee.getAsJsonObject().deepCopy();
				o.addProperty("YearMon", YearMonth.from(d).toString());
				out.add(o);
			}
			return json(out);
		}
		case "GetAlrm": { // 楼的告警, 新的在前, 按 count、page (从 1 起) 分页
			JsonArray all = obj("alarms").getAsJsonArray(s(q, "objectid"));
			int count = q.has("count") ? q.get("count").getAsInt() : 10, page = q.has("page") ? q.get("page").getAsInt() : 1;
			for (int i = (page - 1) * count; all != null && i >= 0 && i < all.size() && i < page * count; i++) {
				JsonObject o = all.get(i).getAsJsonObject().deepCopy();
				o.addProperty("Abnormal_Time", today.minusDays(o.remove("day").getAsInt()) + " " + o.remove("time").getAsString());
				out.add(o);
			}
			return json(out);
		}
		case "update": // 告警已读
			for (String b : obj("alarms").keySet())
				for (JsonElement a : obj("alarms").getAsJsonArray(b))
					if (s(a, "Num").equals(s(q, "Alarm_Id"))) {
						a.getAsJsonObject().addProperty("Status_Id", 1);
						return "\"1\"";
					}
			return "\"0\"";
		case "getUrl1": { // 所问月份从 day 号倒数到 1 号, 每天一张 (当天第一张场景图, 没有时是不存在的 none.png)
			LocalDate d = date(s(q, "date"));
			for (int k = q.has("day") ? q.get("day").getAsInt() : d.getDayOfMonth(); k >= 1; k--) {
				JsonArray names = obj("scenes").getAsJsonArray(String.valueOf(offset(d.withDayOfMonth(k))));
				out.add(SCENE_HOST1 + LAYOUT + (names == null ? "none.png" : names.get(0).getAsString()));
			}
			return json(out);
		}
		case "getUrl": { // 所问那天的全部场景图
			JsonArray names = obj("scenes").getAsJsonArray(String.valueOf(offset(date(s(q, "date")))));
			for (int i = 0; names != null && i < names.size(); i++)
				out.add(SCENE_HOST + LAYOUT + names.get(i).getAsString());
			return json(out);
		}
		case "SaveFile": { // 头像存到用户的照片名下 (name 是用户号)
			JsonObject u = first(arr("users"), "User_Id", s(q, "name"));
			String img = s(q, "img").replaceAll("\\s", "");
			try {
				Base64.getDecoder().decode(img);
			} catch (IllegalArgumentException e) {
				return "false";
			}
			if (u == null || img.isEmpty())
				return "false";
			obj("pictures").addProperty(s(u, "User_Photo"), img);
			return "true";
		}
		case "Checkpwd": {
			JsonObject u = first(arr("users"), "User_Id", s(q, "User_Id"));
			if (u == null)
				return "\"0\"";
			u.addProperty("Password", s(q, "newpwd"));
			return "\"1\"";
		}
		case "addfeedback": {
			if (first(arr("users"), "User_Id", s(q, "User_Id")) == null)
				return "\"0\"";
			JsonObject f = new JsonObject();
			for (String k : new String[] { "User_Id", "type", "content" })
				f.addProperty(k, s(q, k));
			arr("feedback").add(f);
			return "\"1\"";
		}
		default:
			return null;
		}
	}

	/** 图片: data 里 pictures 的值为 "#rrggbb" 时生成单色 PNG, 否则是 PNG 的 base64 */
	private void picture(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(LAYOUT.length());
		JsonElement v = obj("pictures").get(name);
		if (v == null) {
			send(ex, 404, "text/plain", ("no picture " + name).getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] png;
		if (v.getAsString().startsWith("#")) {
			BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 48 * 48; i++)
				img.setRGB(i % 48, i / 48, Integer.parseInt(v.getAsString().substring(1), 16));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			png = out.toByteArray();
		} else {
			png = Base64.getDecoder().decode(v.getAsString());
		}
		send(ex, 200, "image/png", png);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private String json(JsonElement e) {
		return e == null ? "null" : gson.toJson(e);
	}

	private JsonArray arr(String k) {
		return data.getAsJsonArray(k);
	}

	private JsonObject obj(String k) {
		return data.getAsJsonObject(k);
	}

	/** 字段值的文本, 没有时为 "" */
	static String s(JsonElement o, String k) {
		JsonElement v = o == null ? null : o.getAsJsonObject().get(k);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	private static JsonArray filter(JsonArray a, String k, String v) {
		JsonArray out = new JsonArray();
		for (JsonElement e : a)
			if (s(e, k).equals(v))
				out.add(e);
		return out;
	}

	private static JsonObject first(JsonArray a, String k, String v) {
		JsonArray f = filter(a, k, v);
		return f.size() == 0 ? null : f.get(0).getAsJsonObject();
	}

	/** id 下面所有层的对象, 先一层再下一层 */
	private JsonArray tree(String id) {
		JsonArray out = new JsonArray();
		List<String> ids = new ArrayList<>(List.of(id));
		for (int i = 0; i < ids.size(); i++)
			for (JsonElement e : filter(arr("objects"), "ParentId", ids.get(i))) {
				out.add(e);
				ids.add(s(e, "ObjectId"));
			}
		return out;
	}

	/** 对象下某类型的第一个点 */
	private JsonObject point(String parent, String type) {
		for (JsonElement p : filter(arr("points"), "ParentId", parent))
			if (s(p, "Pointtype").equals(type))
				return p.getAsJsonObject();
		return null;
	}

	/** 一天的采样 → [{"Value","Time"}] */
	private static JsonArray line(JsonArray day) {
		JsonArray out = new JsonArray();
		for (int i = 0; day != null && i < day.size(); i++) {
			JsonObject o = new JsonObject();
			o.addProperty("Value", day.get(i).getAsString());
			o.addProperty("Time", hour(i, day.size()) + ":00");
			out.add(o);
		}
		return out;
	}

	private static String hour(int i, int n) {
		return String.format("%02d", i * 24 / n);
	}

	private static JsonObject row(JsonArray r, String... keys) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keys.length; i++)
			o.addProperty(keys[i], r.get(i).getAsString());
		return o;
	}

	@SuppressWarnings("unchecked")
	private static <T extends JsonElement> T at(JsonArray a, int i) {
		return a == null || i < 0 || i >= a.size() ? null : (T) a.get(i);
	}

	/** 距今天的天数 */
	static int offset(LocalDate d) {
		return (int) ChronoUnit.DAYS.between(d, LocalDate.now());
	}

	/** 距本月的月数 */
	static int months(LocalDate d) {
		return (int) ChronoUnit.MONTHS.between(YearMonth.from(d), YearMonth.now());
	}

	/** 读日期: yyyy-MM-dd、yyyy-MM、yyyy-MM- (应用发的几种), 缺的月、日取 1, 读不出时为今天 */
	static LocalDate date(String s) {
		String[] g = (s + "-1-1").replaceAll("\\D+", " ").trim().split(" ");
		try {
			return LocalDate.of(Integer.parseInt(g[0]), Integer.parseInt(g[1]), Integer.parseInt(g[2]));
		} catch (RuntimeException e) {
			return LocalDate.now();
		}
	}
}
