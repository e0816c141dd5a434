package backendstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (BuildConfig.HOST_URL), the inspection-date service and the file
 * host of the PDFs and question pictures. A small HTTP server on the JDK's com.sun.net.httpserver
 * that answers from the data folder it is given (config.json, bank/&lt;carType&gt;.json, static/),
 * computes what is asked (exam papers, inspection dates, expiry) and records every request it gets.
 * Run alone: java -cp target/classes:&lt;gson jar&gt; backendstub.BackendServer [dataDir] [port]
 */
public class BackendServer {

    /**
     * One request as the server received it: its path (no leading "/"), its fields (query string,
     * form, JSON or multipart) and its uploaded files.
     */
    public static class Call {
        public final String path;
        public final Map<String, String> params;
        public final Map<String, byte[]> files;

        Call(String path, Map<String, String> params, Map<String, byte[]> files) {
            this.path = path;
            this.params = params;
            this.files = files;
        }
    }

    private static final int PAPER_SIZE = 20;
    private static final int PAGE_SIZE = 100;

    private final File dataDir;
    private final JsonObject config;
    private final Gson gson = new Gson();
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    /** Users (oaid) whose comment scene was granted: their ad config answers every ad off. */
    private final Set<String> commented = ConcurrentHashMap.newKeySet();
    /** Users (oaid) granted ad-free time, with the time (epoch ms) it runs out: till then every ad is off. */
    private final Map<String, Long> freeUntil = new ConcurrentHashMap<>();
    private final Map<String, String> userIds = new ConcurrentHashMap<>();
    /** Uploaded feedback pictures, served back under uploads/. */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private HttpServer server;

    public BackendServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.config = JsonParser.parseString(read(new File(dataDir, "config.json"))).getAsJsonObject();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(new File(args.length > 0 ? args[0] : "stubs/backend-data"));
        server.start(args.length > 1 ? Integer.parseInt(args[1]) : 8081);
        System.out.println("backend stand-in on " + server.getBaseUrl());
    }

    /** Starts on a free port of 127.0.0.1. */
    public BackendServer start() throws IOException {
        return start(0);
    }

    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-stub");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The live config: a change is seen by the next request. */
    public JsonObject config() {
        return config;
    }

    public List<Call> calls() {
        return calls;
    }

    public List<Call> calls(String path) {
        List<Call> list = new ArrayList<>();
        for (Call call : calls) {
            if (call.path.equals(path)) {
                list.add(call);
            }
        }
        return list;
    }

    public void clearCalls() {
        calls.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            parseBody(exchange, params, files);
            calls.add(new Call(path, params, files));
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            JsonObject answer = answer(path, params, files, host);
            if (answer != null) {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                serveFile(exchange, path);
            }
        } catch (Exception e) {
            JsonObject error = result(500, "服务器错误: " + e);
            send(exchange, 500, "application/json; charset=utf-8", error.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The JSON answer of an interface, or null for a file request. */
    private JsonObject answer(String path, Map<String, String> p, Map<String, byte[]> files, String host) throws IOException {
        String oaid = p.getOrDefault("oaid", "");
        switch (path) {
            case "api/appInterface":
                return ok(section("app"));
            case "api/saveAppInfo": {
                JsonObject data = new JsonObject();
                data.addProperty("userId", userIds.computeIfAbsent(oaid, k -> String.valueOf(userIds.size() + 1)));
                return ok(data);
            }
            case "api/featureList":
                return ok(section("features"));
            case "api/wechatConfig":
                return ok(section("wechat"));
            case "api/appInfo": {
                JsonObject info = section("info").deepCopy();
                for (String key : new String[]{"yongHuXieYi", "yinSiZhengCe", "sdkList", "gongXiangQingDan"}) {
                    if (info.has(key)) {
                        info.addProperty(key, absolute(host, info.get(key).getAsString()));
                    }
                }
                return ok(info);
            }
            case "api/adConfig":
                return ok(adConfig(commented.contains(oaid) || "true".equals(p.get("commented"))
                        || freeUntil.getOrDefault(oaid, 0L) > System.currentTimeMillis()));
            case "api/sceneConfig":
                return ok(section("scenes"));
            case "api/scenePraise":
                return ok(section("praise"));
            case "api/expireStatus": {
                JsonObject data = new JsonObject();
                String expireDate = config.get("expireDate").getAsString();
                data.addProperty("expired", LocalDate.now().isAfter(LocalDate.parse(expireDate)));
                data.addProperty("expireDate", expireDate);
                return ok(data);
            }
            case "api/ad/request":
            case "api/ad/back":
            case "api/ad/show":
                return isEmpty(p.get("adId")) ? result(1, "adId为空") : result(0, "ok");
            case "api/tiku/xunlian":
            case "api/tiku/kaoshi": {
                JsonArray bank = bank(p.get("type"), host);
                if (bank == null) {
                    return result(1, "题库不存在");
                }
                JsonObject answer = result(0, "ok");
                answer.add("data", path.endsWith("kaoshi") ? paper(bank) : page(bank, p.get("pagenum")));
                return answer;
            }
            case "api/getQList":
                return qList(p.get("examinationType"), p.get("questType"), host);
            case "api/jiaZhaoTiKu":
                return jiaZhaoTiKu(p.get("type"), p.get("examinationType"), host);
            case "api/sceneSave":
                if (sceneIds().contains(p.get("sceneId"))) {
                    commented.add(oaid);
                    return result(0, "领取成功");
                }
                return result(1001, "场景不存在");
            case "api/freeTimeAdvert": {
                JsonObject freeTime = section("freeTime");
                String id = p.get("freeTimeId");
                if (isEmpty(id) || !freeTime.has(id)) {
                    return result(1002, "免广告时长配置不存在");
                }
                int hours = freeTime.get(id).getAsInt();
                long granted = hours * 3_600_000L;
                long now = System.currentTimeMillis();
                freeUntil.merge(oaid, now + granted, (until, fresh) -> Math.max(until, now) + granted);
                JsonObject data = new JsonObject();
                data.addProperty("hours", hours);
                return ok(data);
            }
            case "api/feedback":
                return feedback(p, files, host);
            case "fapigw/chejian/query":
                return Inspection.query(p.get("type"), p.get("reg_date"), p.get("iis_sg"), LocalDate.now());
            default:
                return path.startsWith("api/") ? result(404, "接口不存在") : null;
        }
    }

    /** The ad section of the config; a user who commented, or whose free time runs, gets every ad switched off. */
    private JsonObject adConfig(boolean adFree) {
        JsonObject section = section("ads");
        JsonObject data = new JsonObject();
        JsonObject ads = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : section.entrySet()) {
            if (entry.getValue().isJsonObject()) {
                JsonObject ad = entry.getValue().getAsJsonObject().deepCopy();
                if (adFree) {
                    ad.addProperty("show", false);
                }
                ads.add(entry.getKey(), ad);
            } else {
                data.add(entry.getKey(), entry.getValue());
            }
        }
        data.add("ads", ads);
        return data;
    }

    private List<String> sceneIds() {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : section("scenes").entrySet()) {
            ids.add(entry.getValue().getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    /** The bank of a car type with its pictures as URLs on this host, or null when there is none. */
    private JsonArray bank(String type, String host) throws IOException {
        if (type == null || !type.matches("\\d+")) {
            return null;
        }
        File file = new File(dataDir, "bank/" + type + ".json");
        if (!file.isFile()) {
            return null;
        }
        JsonArray bank = JsonParser.parseString(read(file)).getAsJsonArray();
        for (JsonElement element : bank) {
            JsonObject subject = element.getAsJsonObject();
            String pic = subject.has("pic") ? subject.get("pic").getAsString() : "";
            subject.addProperty("pic", isEmpty(pic) ? "" : absolute(host, pic));
        }
        return bank;
    }

    /** The whole bank, or with a page number (from 1) that page of 100 questions. */
    private JsonArray page(JsonArray bank, String pagenum) {
        if (pagenum == null || !pagenum.matches("\\d+")) {
            return bank;
        }
        int from = (Integer.parseInt(pagenum) - 1) * PAGE_SIZE;
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(bank.size(), from + PAGE_SIZE); i++) {
            page.add(bank.get(i));
        }
        return page;
    }

    /** A paper of 20 questions drawn at random from the bank (all of them when it holds fewer). */
    private JsonArray paper(JsonArray bank) {
        List<JsonElement> list = new ArrayList<>();
        bank.forEach(list::add);
        Collections.shuffle(list);
        JsonArray paper = new JsonArray();
        for (int i = 0; i < Math.min(PAPER_SIZE, list.size()); i++) {
            paper.add(list.get(i));
        }
        return paper;
    }

    private JsonObject qList(String examinationType, String questType, String host) {
        if (!isEmpty(questType) && questType.matches("\\d+")) {
            for (String name : new String[]{examinationType + "_" + questType, questType}) {
                if (name.matches("[A-Za-z0-9_]+") && new File(dataDir, "static/pdf/" + name + ".pdf").isFile()) {
                    JsonObject data = new JsonObject();
                    data.addProperty("url", host + "pdf/" + name + ".pdf");
                    JsonObject answer = result(1, "ok");
                    answer.add("data", data);
                    return answer;
                }
            }
        }
        return result(0, "暂无该题集");
    }

    private JsonObject jiaZhaoTiKu(String type, String examinationType, String host) throws IOException {
        JsonArray bank = bank(type, host);
        JsonObject answer = new JsonObject();
        if (bank == null || isEmpty(examinationType)) {
            answer.addProperty("status", 1);
            answer.addProperty("msg", "题库不存在");
            return answer;
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : bank) {
            JsonElement km = element.getAsJsonObject().get("km");
            if (km != null && examinationType.equals(km.getAsString())) {
                list.add(element);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", String.valueOf(list.size()));
        result.add("list", list);
        answer.addProperty("status", 0);
        answer.addProperty("msg", "ok");
        answer.add("result", result);
        return answer;
    }

    private JsonObject feedback(Map<String, String> p, Map<String, byte[]> files, String host) {
        if (isEmpty(p.get("content")) || p.get("content").trim().isEmpty()) {
            return result(1003, "反馈内容不能为空");
        }
        String id = String.valueOf(calls("api/feedback").size());
        JsonArray images = new JsonArray();
        int i = 0;
        for (byte[] bytes : files.values()) {
            String name = "uploads/" + id + "_" + i++ + ".png";
            uploads.put(name, bytes);
            images.add(host + name);
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.add("images", images);
        JsonObject answer = result(0, "提交成功");
        answer.add("data", data);
        return answer;
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        byte[] bytes = uploads.get(path);
        if (bytes == null) {
            File root = new File(dataDir, "static").getCanonicalFile();
            File file = new File(root, path).getCanonicalFile();
            if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
                send(exchange, 404, "application/json; charset=utf-8",
                        result(404, "文件不存在").toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            bytes = Files.readAllBytes(file.toPath());
        }
        String type = path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".png") ? "image/png"
                : path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(exchange, 200, type, bytes);
    }

    private JsonObject section(String name) {
        return config.has(name) ? config.getAsJsonObject(name) : new JsonObject();
    }

    private static String absolute(String host, String url) {
        return url.startsWith("http://") || url.startsWith("https://") ? url : host + url.replaceFirst("^/+", "");
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject answer = result(0, "ok");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject result(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void parseQuery(String raw, Map<String, String> params) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            params.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Reads a form, JSON or multipart body into the fields; files of a multipart body by name. */
    private void parseBody(HttpExchange exchange, Map<String, String> params, Map<String, byte[]> files) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length == 0) {
            return;
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/") && boundary.find()) {
            parseMultipart(body, boundary.group(1), params, files);
        } else if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                params.put(entry.getKey(), value.isJsonNull() ? null
                        : value.isJsonPrimitive() ? value.getAsString() : gson.toJson(value));
            }
        } else {
            parseQuery(text, params);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, mark, 0);
        while (start >= 0) {
            int partStart = start + mark.length + 2;
            int next = indexOf(body, mark, partStart);
            if (next < 0 || partStart >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    if (headers.contains("filename=")) {
                        files.put(name.group(1), content);
                    } else {
                        params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
