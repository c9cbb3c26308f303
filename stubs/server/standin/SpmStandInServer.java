/*
 * Each request goes through handle in a fixed order: a path matching the APK download_url gets the
 * zipped bytes, then a GET matching a module icon gets its PNG, and only after that is the route
 * query parameter sent to answer; a missing or unknown route gets a 404 envelope and any runtime
 * exception a 500 envelope. Apart from commonApi/exception, answer parses the body as a multipart
 * or URL-encoded form. It lets user/login through without a token, and for other routes it checks
 * the userId's latest token in the tokens map, the project and the company before switching on the
 * route. Login writes that map, the upload and crash-log routes append to synchronized lists that
 * callers read as copies, and the static synchronized start and stop keep at most one running
 * instance.
 */
package standin;

import com.garsavan.spc_project.App.UI.XxCommon.Common.SpmContents;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * STAND-IN, not part of the app: a small HTTP server in plain Java that plays the project server
 * the app talks to (hosts spm.example, www.spm-server.example, spc.example, api.example). It is
 * reached as an HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=18089), so it reads
 * absolute-form request lines and serves any host. It answers every HttpService route
 * ("?route=module/action", form POSTs), the login, the APK download and the crash-log POST
 * (route commonApi/exception, JSON body) from stubs/server/data.json, read relative to the
 * project root. A GET of BASE_URL + a module's icon_url gets that icon's placeholder PNG from
 * stubs/server/ (images/module/..., one coloured disc each).
 *
 * Envelope: {"code":0,"msg":"...","data":...}; code 0 success, 1 refused request (wrong password,
 * foreign project, bad data), 2 unknown or replaced access token. getModuleList puts its tree
 * under "module" instead of "data", as the app reads it. A new login replaces the user's token.
 * Uploads are parsed and kept in memory ({@link #uploads()}); their answer carries data.count.
 *
 * Start: {@code mvn -q test-compile exec:java -Dexec.mainClass=standin.SpmStandInServer
 * -Dexec.classpathScope=test -Dexec.arguments=18089}
 * (exec.args would be taken by the aapt step; without arguments the port is 18089).
 */
public class SpmStandInServer {

    public static final int DEFAULT_PORT = 18089;
    public static final String DATA_FILE = "stubs/server/data.json";
    public static final String ICON_DIR = "stubs/server";

    public static final int OK = 0;
    public static final int REFUSED = 1;
    public static final int BAD_TOKEN = 2;

    private static SpmStandInServer running;

    private final JsonObject data;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /** admin_id → the token of its latest login. */
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private final List<Upload> uploads = Collections.synchronizedList(new ArrayList<Upload>());
    private final List<JsonObject> crashLogs = Collections.synchronizedList(new ArrayList<JsonObject>());

    /** One upload as received: records of uploadRec, or the photos of uploadRecPh/uploadInspRecPh. */
    public static class Upload {
        public String route;
        public String userId;
        public String prjId;
        public String type;
        public JsonArray records = new JsonArray();
        public Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("stand-in server on 127.0.0.1:" + port + " (use it as the HTTP proxy)");
    }

    /** Starts the server on the proxy port (http.proxyPort, else the default), or returns the one already running. */
    public static synchronized SpmStandInServer start() throws IOException {
        return start(Integer.getInteger("http.proxyPort", DEFAULT_PORT));
    }

    public static synchronized SpmStandInServer start(int port) throws IOException {
        if (running == null) {
            running = new SpmStandInServer(port);
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    private SpmStandInServer(int port) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        data = new JsonParser().parse(text).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    public List<Upload> uploads() {
        synchronized (uploads) {
            return new ArrayList<Upload>(uploads);
        }
    }

    public List<JsonObject> crashLogs() {
        synchronized (crashLogs) {
            return new ArrayList<JsonObject>(crashLogs);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            byte[] body = readAll(ex.getRequestBody());
            if (uri.getPath().equals(URI.create(apk().get("download_url").getAsString()).getPath())) {
                send(ex, 200, "application/vnd.android.package-archive", apkBytes());
                return;
            }
            Path icon = ex.getRequestMethod().equals("GET") ? icon(uri.getPath()) : null;
            if (icon != null) {
                send(ex, 200, "image/png", Files.readAllBytes(icon));
                return;
            }
            String route = query(uri.getRawQuery()).get("route");
            JsonObject answer = route == null ? null : answer(route, ex.getRequestHeaders().getFirst("Content-Type"), body);
            if (answer == null) {
                send(ex, 404, "application/json;charset=utf-8", json(envelope(REFUSED, "未知接口")));
            } else {
                send(ex, 200, "application/json;charset=utf-8", json(answer));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json;charset=utf-8", json(envelope(REFUSED, String.valueOf(e))));
        }
    }

    private JsonObject answer(String route, String contentType, byte[] body) {
        if (route.equals("commonApi/exception")) {
            return crashLog(body);
        }
        Map<String, String> form;
        Upload upload = null;
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            upload = new Upload();
            form = multipart(contentType, body, upload.files);
        } else {
            form = query(new String(body, StandardCharsets.UTF_8));
        }
        if (route.equals("user/login")) {
            return login(form.get("userName"), form.get("password"), form.get("prjId"));
        }
        JsonObject user = byKey(data.getAsJsonArray("users"), "admin_id", form.get("userId"));
        String token = user == null ? null : tokens.get(str(user, "admin_id"));
        if (token == null || !token.equals(form.get("accessToken"))) {
            return envelope(BAD_TOKEN, "登录已失效，请重新登录");
        }
        String prjId = form.get("prjId");
        if (!hasProject(user, prjId) || !str(data.getAsJsonObject("company"), "cor_id").equals(form.get("corId"))) {
            return envelope(REFUSED, "没有该项目的权限");
        }
        String identity = form.get("identity");
        if (identity == null) {
            identity = str(user, "identity_id");
        }
        switch (route) {
            case "user/getModuleList":
                return moduleList(prjId, identity);
            case "task/getALLMyTask":
                return withData(tasks(prjId, identity));
            case "task/getAllDev":
                return devices(prjId, identity);
            case "record/uploadRec":
                upload = new Upload();
                try {
                    upload.records = new JsonParser().parse(form.get("data")).getAsJsonArray();
                } catch (RuntimeException e) {
                    return envelope(REFUSED, "数据格式错误");
                }
                return keep(upload, route, user, prjId, form.get("type"), upload.records.size());
            case "record/uploadRecPh":
            case "record/uploadInspRecPh":
                if (upload == null) {
                    return envelope(REFUSED, "没有照片");
                }
                return keep(upload, route, user, prjId, null, upload.files.size());
            case "app/getServerApkInfo":
                if (!"257".equals(form.get("terminal"))) {
                    return envelope(REFUSED, "未知终端");
                }
                return withData(apk());
            case "project/getALLComPrj":
                return projects(user);
            default:
                return null;
        }
    }

    // ---- routes ----

    private JsonObject login(String userName, String password, String prjId) {
        JsonObject user = byKey(data.getAsJsonArray("users"), "userName", userName);
        if (user == null || !str(user, "password").equals(password)) {
            return envelope(REFUSED, "用户名或密码错误");
        }
        if (prjId == null || prjId.isEmpty()) {
            prjId = user.getAsJsonArray("projects").get(0).getAsString();
        } else if (!hasProject(user, prjId)) {
            return envelope(REFUSED, "没有该项目的权限");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(str(user, "admin_id"), token);
        JsonObject company = data.getAsJsonObject("company");
        JsonObject session = new JsonObject();
        session.addProperty("admin_id", str(user, "admin_id"));
        session.addProperty("access_token", token);
        session.addProperty("cor_id", str(company, "cor_id"));
        session.addProperty("cor_name", str(company, "cor_name"));
        session.addProperty("admin_name", str(user, "admin_name"));
        session.addProperty("admin_post", str(user, "admin_post"));
        session.addProperty("dept_id", str(user, "dept_id"));
        session.addProperty("prj_id", prjId);
        session.addProperty("prj_name", str(byKey(data.getAsJsonArray("projects"), "prjId", prjId), "prj_name"));
        session.addProperty("identity_id", str(user, "identity_id"));
        JsonObject answer = envelope(OK, "登录成功");
        answer.add("data", session);
        return answer;
    }

    /** Modules of the identity; a task module's back_log counts its tasks in the project. */
    private JsonObject moduleList(String prjId, String identity) {
        JsonArray tasks = tasks(prjId, identity);
        JsonArray levels = new JsonArray();
        for (JsonElement level : data.getAsJsonObject("modules").getAsJsonArray("level")) {
            JsonArray nodes = new JsonArray();
            for (JsonElement e : level.getAsJsonObject().getAsJsonArray("node")) {
                JsonObject node = e.getAsJsonObject().deepCopy();
                if (!contains(node.getAsJsonArray("identity"), identity)) {
                    continue;
                }
                int count = 0;
                if (node.has("task_type")) {
                    for (JsonElement t : tasks) {
                        if (t.getAsJsonObject().get("type").getAsInt() == node.get("task_type").getAsInt()) {
                            count++;
                        }
                    }
                }
                node.remove("identity");
                node.remove("task_type");
                node.addProperty("back_log", String.valueOf(count));
                nodes.add(node);
            }
            JsonObject out = new JsonObject();
            out.add("node", nodes);
            levels.add(out);
        }
        JsonObject module = new JsonObject();
        module.add("level", levels);
        JsonObject answer = envelope(OK, "成功");
        answer.add("module", module);
        return answer;
    }

    /** Tasks of the project whose type belongs to the identity: 1 → 1, 2; 2 → 4; 3 → 3. */
    private JsonArray tasks(String prjId, String identity) {
        Set<Integer> types = new HashSet<Integer>();
        if ("1".equals(identity)) {
            types.add(1);
            types.add(2);
        } else if ("2".equals(identity)) {
            types.add(4);
        } else if ("3".equals(identity)) {
            types.add(3);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject();
            if (str(task, "prj_id").equals(prjId) && types.contains(task.get("type").getAsInt())) {
                out.add(task);
            }
        }
        return out;
    }

    private JsonObject devices(String prjId, String identity) {
        Set<String> taskIds = new HashSet<String>();
        for (JsonElement t : tasks(prjId, identity)) {
            taskIds.add(str(t.getAsJsonObject(), "insp_id"));
        }
        JsonArray points = new JsonArray();
        Set<String> pointIds = new HashSet<String>();
        for (JsonElement e : data.getAsJsonArray("taskDev")) {
            if (taskIds.contains(str(e.getAsJsonObject(), "task_id"))) {
                points.add(e);
                pointIds.add(str(e.getAsJsonObject(), "id"));
            }
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("taskDevStand")) {
            if (pointIds.contains(str(e.getAsJsonObject(), "devId"))) {
                items.add(e);
            }
        }
        JsonArray rooms = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("room")) {
            if (str(e.getAsJsonObject(), "prj_id").equals(prjId)) {
                rooms.add(e);
            }
        }
        JsonObject out = new JsonObject();
        out.add("taskDev", points);
        out.add("taskDevStand", items);
        out.add("room", rooms);
        return withData(out);
    }

    private JsonObject projects(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("projects")) {
            list.add(byKey(data.getAsJsonArray("projects"), "prjId", id.getAsString()));
        }
        JsonObject out = new JsonObject();
        out.add("prjList", list);
        return withData(out);
    }

    private JsonObject keep(Upload upload, String route, JsonObject user, String prjId, String type, int count) {
        upload.route = route;
        upload.userId = str(user, "admin_id");
        upload.prjId = prjId;
        upload.type = type;
        uploads.add(upload);
        JsonObject counted = new JsonObject();
        counted.addProperty("count", count);
        JsonObject answer = envelope(OK, "上传成功：" + count);
        answer.add("data", counted);
        return answer;
    }

    private JsonObject crashLog(byte[] body) {
        try {
            crashLogs.add(new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (RuntimeException e) {
            return envelope(REFUSED, "数据格式错误");
        }
        return envelope(OK, "已记录");
    }

    /** The APK info it serves; tests may change its fields in place. */
    public JsonObject apk() {
        return data.getAsJsonObject("apk");
    }

    /** The placeholder file of the module whose BASE_URL + icon_url is this path, else null. */
    private Path icon(String path) {
        for (JsonElement level : data.getAsJsonObject("modules").getAsJsonArray("level")) {
            for (JsonElement node : level.getAsJsonObject().getAsJsonArray("node")) {
                String iconUrl = str(node.getAsJsonObject(), "icon_url");
                if (!iconUrl.isEmpty() && path.equals(URI.create(SpmContents.BASE_URL + iconUrl).getPath())) {
                    return Paths.get(ICON_DIR, iconUrl);
                }
            }
        }
        return null;
    }

    /** A small zip standing in for the APK file. */
    private byte[] apkBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("README.txt"));
        zip.write(("stand-in APK " + str(apk(), "version_name")).getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    // ---- helpers ----

    private static JsonObject envelope(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject withData(JsonElement payload) {
        JsonObject o = envelope(OK, "成功");
        o.add("data", payload);
        return o;
    }

    private static boolean hasProject(JsonObject user, String prjId) {
        return contains(user.getAsJsonArray("projects"), prjId);
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject byKey(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static Map<String, String> query(String text) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return out;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Text parts go to the returned map, parts with a filename to files. */
    private static Map<String, String> multipart(String contentType, byte[] body, Map<String, byte[]> files) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new LinkedHashMap<String, String>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[next - 2 - (headersEnd + 4)];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            String disposition = "";
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    disposition = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            Matcher name = NAME.matcher(disposition);
            Matcher filename = FILENAME.matcher(disposition);
            if (filename.find()) {
                files.put(filename.group(1), content);
            } else if (name.find()) {
                fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
        return fields;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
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
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] json(JsonObject o) {
        return new Gson().toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
