/*
 * StubServer: a small working stand-in for the app's backend (BaseParameter.requestUrl), JDK only.
 * It keeps users, sport and sleep records and ranking praises in memory, stores uploaded head
 * images in a folder and serves them at BASE_IMG + headImg, and pages friend-circle posts read
 * from a JSON file. Answers are JSON with the field names the app's beans and parsers read.
 *
 * Alone:     java stubs/server/stubserver/StubServer.java <port> <uploadsDir> <postsJsonFile>
 * In tests:  StubServer s = StubServer.start(0, uploads, posts);   // 0 = a free port
 *            System.setProperty("bracelet.server", "http://127.0.0.1:" + s.port() + "/"); ... s.stop();
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY_KEY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter WEEK_LABEL = DateTimeFormatter.ofPattern("MM/dd");

    private final HttpServer server;
    private final File uploads;
    private final List<Object> posts;

    private final Map<String, User> users = new LinkedHashMap<>();   // by mobile
    private final Map<String, String> units = new HashMap<>();      // unitName -> unitid
    private final Map<String, Sport> sports = new LinkedHashMap<>(); // by uid + startTime
    private final Map<String, double[]> dayTotals = new HashMap<>(); // spdid -> mileage, consume
    private final Map<String, Set<String>> praises = new HashMap<>(); // spdid -> uids
    private final Map<String, TreeMap<LocalDate, double[]>> sleeps = new HashMap<>(); // uid -> date -> deep, light
    private final Random random = new Random();
    private int nextUid = 1;

    static class User {
        String uid, mobile, password, userName, unitName, unitid, headImg = "", sex = "", age = "", height = "", weight = "";
        String insdate, code = "", codeTime = "";
        long updateTime;
    }

    static class Sport {
        String uid;
        LocalDateTime startTime;
        int steps, sportTime;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        System.out.println("StubServer on http://127.0.0.1:" + s.port() + "/ uploads " + args[1] + " posts " + args[2]);
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port, File uploads, File postsJson) throws IOException {
        return new StubServer(port, uploads, postsJson);
    }

    private StubServer(int port, File uploads, File postsJson) throws IOException {
        this.uploads = uploads;
        uploads.mkdirs();
        posts = new ArrayList<>((List<?>) new Json(new String(Files.readAllBytes(postsJson.toPath()), StandardCharsets.UTF_8)).value());
        // 最新的在前
        Collections.sort(posts, (a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String str(Object post, String key) {
        Object v = ((Map<?, ?>) post).get(key);
        return v == null ? "" : v.toString();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith("/ydsh/")) {
                serveFile(ex, path);
                return;
            }
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            Map<String, String> fileNames = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files, fileNames);
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Object answer;
            synchronized (this) {
                answer = answer(path.substring(6), params, files, fileNames);
            }
            if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json;charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String name = path.startsWith("/upload/") ? path.substring(8) : "";
        File f = new File(uploads, name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || !f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(f.toPath()));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> params) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** okhttp3 MultipartBody: --boundary CRLF headers CRLF CRLF body CRLF ... --boundary-- */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       Map<String, byte[]> files, Map<String, String> fileNames) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.UTF_8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, blank, start);
            String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[next - 2 - (headEnd + 4)];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            String disposition = "";
            for (String h : headers.split("\r\n")) {
                if (h.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                    disposition = h.substring(h.indexOf(':') + 1);
                }
            }
            Matcher name = NAME.matcher(disposition);
            Matcher fileName = FILENAME.matcher(disposition);
            if (name.find()) {
                if (fileName.find()) {
                    files.put(name.group(1), content);
                    fileNames.put(name.group(1), fileName.group(1));
                } else {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- endpoints

    private Object answer(String endpoint, Map<String, String> p, Map<String, byte[]> files,
                          Map<String, String> fileNames) throws IOException {
        User user = users.get(p.get("mobile"));
        switch (endpoint) {
            case "login/regist": {
                if (user != null) {
                    return state("400", "该手机号已注册");
                }
                user = new User();
                user.uid = String.valueOf(nextUid++);
                user.mobile = p.get("mobile");
                user.password = p.get("password");
                user.userName = p.get("userName");
                user.unitName = p.get("unitName");
                if (!units.containsKey(user.unitName)) {
                    units.put(user.unitName, String.valueOf(units.size() + 1));
                }
                user.unitid = units.get(user.unitName);
                user.insdate = LocalDateTime.now().format(TIME);
                user.updateTime = System.currentTimeMillis();
                saveHead(user, files.get("file"), fileNames.get("file"));
                users.put(user.mobile, user);
                return state("200", "注册成功");
            }
            case "login/toLogin":
                if (user == null) {
                    return state("400", "该手机号未注册");
                }
                if (!user.password.equals(p.get("password"))) {
                    return state("400", "密码错误");
                }
                return userAnswer(user, "登录成功");
            case "login/sendVerificode": {
                boolean register = "1".equals(p.get("type"));
                if (register && user != null) {
                    return state("400", "该手机号已注册");
                }
                if (!register && user == null) {
                    return state("400", "该手机号未注册");
                }
                String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
                if (user != null) {
                    user.code = code;
                    user.codeTime = LocalDateTime.now().format(TIME);
                }
                Map<String, Object> answer = state("200", "发送成功");
                answer.put("data", obj("code", code, "mobile", p.get("mobile")));
                return answer;
            }
            case "login/updatePassword":
            case "login/updateUser":
            case "login/updateSex":
            case "login/updateHeight":
            case "login/updateWeight":
            case "login/updateHeadImgByMobile":
                if (user == null) {
                    return state("400", "该手机号未注册");
                }
                if (endpoint.equals("login/updatePassword")) {
                    user.password = p.get("password");
                } else if (endpoint.equals("login/updateUser")) {
                    user.userName = p.get("userName");
                } else if (endpoint.equals("login/updateSex")) {
                    user.sex = p.get("sex");
                } else if (endpoint.equals("login/updateHeight")) {
                    user.height = p.get("height");
                } else if (endpoint.equals("login/updateWeight")) {
                    user.weight = p.get("weight");
                } else {
                    saveHead(user, files.get("file"), fileNames.get("file"));
                }
                user.updateTime = System.currentTimeMillis();
                return userAnswer(user, "修改成功");
            case "data/insertSports":
                return insertSports(p);
            case "data/insertSleep": {
                if (!sleeps.containsKey(p.get("uid"))) {
                    sleeps.put(p.get("uid"), new TreeMap<LocalDate, double[]>());
                }
                LocalDate date = LocalDate.parse(p.get("sleep_testTime").substring(0, 10));
                sleeps.get(p.get("uid")).put(date, new double[]{num(p.get("deepSleep")), num(p.get("lightSleep"))});
                return state("200", "上传成功");
            }
            case "data/findSports":
                return findSports(p.get("uid"), p.get("type"));
            case "data/findSleepData":
                return findSleepData(p.get("uid"));
            case "friends/findStepTop":
                return findStepTop(p.get("uid"));
            case "friends/addTopPraise": {
                if (!praises.containsKey(p.get("spdid"))) {
                    praises.put(p.get("spdid"), new HashSet<String>());
                }
                Set<String> praisers = praises.get(p.get("spdid"));
                if ("1".equals(p.get("type"))) {
                    return praisers.add(p.get("uid")) ? state("200", "点赞成功") : state("400", "已经点过赞了");
                }
                return praisers.remove(p.get("uid")) ? state("200", "取消成功") : state("400", "还没有点赞");
            }
            case "friends/findFriendsMsg": {
                int page = Integer.parseInt(p.get("page"));
                int pageSize = Integer.parseInt(p.get("pageSize"));
                int from = (page - 1) * pageSize;
                if (page < 1 || from >= posts.size()) {
                    return obj("responseState", 400, "msg", "暂无更多数据", "data", new ArrayList<Object>());
                }
                return obj("responseState", 200, "msg", "查询成功",
                        "data", posts.subList(from, Math.min(from + pageSize, posts.size())));
            }
            default:
                return null;
        }
    }

    private void saveHead(User user, byte[] bytes, String fileName) throws IOException {
        if (bytes == null) {
            return;
        }
        String ext = fileName != null && fileName.lastIndexOf('.') >= 0 ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        String name = "head_" + user.uid + "_" + System.currentTimeMillis() + ext;
        FileOutputStream out = new FileOutputStream(new File(uploads, name));
        out.write(bytes);
        out.close();
        user.headImg = "upload/" + name;
    }

    private Map<String, Object> userAnswer(User u, String msg) {
        Map<String, Object> answer = state("200", msg);
        answer.put("data", obj("uid", u.uid, "mobile", u.mobile, "userName", u.userName, "password", u.password,
                "headImg", u.headImg, "sex", u.sex, "age", u.age, "height", u.height, "weight", u.weight,
                "userState", "1", "userType", "1", "insdate", u.insdate, "updateTime", u.updateTime,
                "code", u.code, "codeTime", u.codeTime, "steps", String.valueOf(steps(u.uid, LocalDate.now(), null)),
                "unitid", u.unitid, "unitName", u.unitName));
        return answer;
    }

    /** Records with the same uid and start time are replaced; the day's totals come with the upload. */
    private Object insertSports(Map<String, String> p) {
        String uid = p.get("uid");
        String[] starts = p.get("startTime").split(",");
        String[] steps = p.get("steps").split(",");
        String[] times = p.get("sportTime").split(",");
        for (int i = 0; i < starts.length; i++) {
            Sport s = new Sport();
            s.uid = uid;
            s.startTime = LocalDateTime.parse(starts[i].trim(), TIME);
            s.steps = Integer.parseInt(steps[i].trim());
            s.sportTime = i < times.length ? (int) num(times[i]) : 0;
            sports.put(uid + "|" + s.startTime, s);
        }
        LocalDate day = LocalDateTime.parse(p.get("curTime"), TIME).toLocalDate();
        dayTotals.put(spdid(uid, day), new double[]{num(p.get("mileage")), num(p.get("consume"))});
        return state("200", "上传成功");
    }

    /** Steps of uid on the given day, in the given hour when hour is not null. */
    private int steps(String uid, LocalDate day, Integer hour) {
        int sum = 0;
        for (Sport s : sports.values()) {
            if (s.uid.equals(uid) && s.startTime.toLocalDate().equals(day)
                    && (hour == null || s.startTime.getHour() == hour)) {
                sum += s.steps;
            }
        }
        return sum;
    }

    /** type 1: today's 24 hours; 2: this week's days, Monday to Sunday; 3: this month's days. */
    private Object findSports(String uid, String type) {
        LocalDate today = LocalDate.now();
        List<LocalDate> days = new ArrayList<>();
        if ("1".equals(type)) {
            days.add(today);
        } else if ("2".equals(type)) {
            LocalDate monday = today.with(DayOfWeek.MONDAY);
            for (int i = 0; i < 7; i++) {
                days.add(monday.plusDays(i));
            }
        } else {
            for (int i = 1; i <= today.lengthOfMonth(); i++) {
                days.add(today.withDayOfMonth(i));
            }
        }
        List<Object> slots = new ArrayList<>();
        int totalSteps = 0;
        int totalTime = 0;
        double mileage = 0;
        double consume = 0;
        for (LocalDate day : days) {
            double[] totals = dayTotals.get(spdid(uid, day));
            if (totals != null) {
                mileage += totals[0];
                consume += totals[1];
            }
            for (Sport s : sports.values()) {
                if (s.uid.equals(uid) && s.startTime.toLocalDate().equals(day)) {
                    totalSteps += s.steps;
                    totalTime += s.sportTime;
                }
            }
            if ("1".equals(type)) {
                for (int h = 0; h < 24; h++) {
                    slots.add(obj("steps", String.valueOf(steps(uid, day, h)), "hour", h + ":00"));
                }
            } else if ("2".equals(type)) {
                slots.add(obj("steps", String.valueOf(steps(uid, day, null)), "weekDay", day.format(WEEK_LABEL)));
            } else {
                slots.add(obj("steps", String.valueOf(steps(uid, day, null)),
                        "month", day.getMonthValue() + "/" + day.getDayOfMonth()));
            }
        }
        Map<String, Object> sum = obj("totalSteps", String.valueOf(totalSteps),
                "mileage", String.format(Locale.ROOT, "%.2f", mileage), "totalTime", String.valueOf(totalTime),
                "consume", String.format(Locale.ROOT, "%.2f", consume));
        return obj("responseStatus", "200", "msg", "查询成功", "data", obj("sportSum", sum, "sport", slots));
    }

    /** month: this month's days; year: this year's months (mean of the nights); empty when none. */
    private Object findSleepData(String uid) {
        List<Object> month = new ArrayList<>();
        List<Object> year = new ArrayList<>();
        TreeMap<LocalDate, double[]> nights = sleeps.get(uid);
        if (nights != null && !nights.isEmpty()) {
            LocalDate today = LocalDate.now();
            for (int d = 1; d <= today.lengthOfMonth(); d++) {
                double[] night = nights.get(today.withDayOfMonth(d));
                month.add(sleepEntry(night == null ? 0 : night[0], night == null ? 0 : night[1]));
            }
            for (int m = 1; m <= 12; m++) {
                double deep = 0;
                double light = 0;
                int count = 0;
                for (Map.Entry<LocalDate, double[]> e : nights.entrySet()) {
                    if (e.getKey().getYear() == today.getYear() && e.getKey().getMonthValue() == m) {
                        deep += e.getValue()[0];
                        light += e.getValue()[1];
                        count++;
                    }
                }
                year.add(sleepEntry(count == 0 ? 0 : deep / count, count == 0 ? 0 : light / count));
            }
        }
        return obj("responseStatus", "200", "msg", "查询成功", "data", obj("month", month, "year", year));
    }

    private static Map<String, Object> sleepEntry(double deep, double light) {
        return obj("lightSleep", String.format(Locale.ROOT, "%.1f", light),
                "deepSleep", String.format(Locale.ROOT, "%.1f", deep));
    }

    /** Every user ranked by today's steps; spdid names the user's day record. */
    private Object findStepTop(String uid) {
        final LocalDate today = LocalDate.now();
        List<User> ranked = new ArrayList<>(users.values());
        Collections.sort(ranked, (a, b) -> steps(b.uid, today, null) - steps(a.uid, today, null));
        List<Object> data = new ArrayList<>();
        for (int i = 0; i < ranked.size(); i++) {
            User u = ranked.get(i);
            String spdid = spdid(u.uid, today);
            Set<String> praisers = praises.containsKey(spdid) ? praises.get(spdid) : Collections.<String>emptySet();
            data.add(obj("spdid", spdid, "headImg", u.headImg, "userName", u.userName,
                    "rank", String.valueOf(i + 1), "totalSteps", String.valueOf(steps(u.uid, today, null)),
                    "praiseCount", String.valueOf(praisers.size()), "userIf", praisers.contains(uid)));
        }
        Map<String, Object> answer = state("200", "查询成功");
        answer.put("data", data);
        return answer;
    }

    private static String spdid(String uid, LocalDate day) {
        return uid + "_" + day.format(DAY_KEY);
    }

    private static double num(String s) {
        return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
    }

    private static Map<String, Object> state(String responseState, String msg) {
        return obj("responseState", responseState, "msg", msg);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // ---------------------------------------------------------------- JSON

    /** Just enough JSON: objects, arrays, strings, numbers, true, false, null. */
    static class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    skip();
                    String k = string();
                    skip();
                    i++; // ':'
                    m.put(k, value());
                    skip();
                    if (s.charAt(i++) == '}') {
                        return m;
                    }
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    skip();
                    if (s.charAt(i++) == ']') {
                        return l;
                    }
                }
            }
            if (c == '"') {
                return string();
            }
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String n = s.substring(start, i);
            if (n.contains(".") || n.contains("e") || n.contains("E")) {
                return Double.parseDouble(n);
            }
            return Long.parseLong(n);
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            i++; // '"'
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') {
                    return b.toString();
                }
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                c = s.charAt(i++);
                switch (c) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(c);
                }
            }
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        private static void write(Object v, StringBuilder b) {
            if (v instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) {
                        b.append(',');
                    }
                    first = false;
                    write(e.getKey(), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                for (int k = 0; k < ((List<?>) v).size(); k++) {
                    if (k > 0) {
                        b.append(',');
                    }
                    write(((List<?>) v).get(k), b);
                }
                b.append(']');
            } else if (v instanceof String) {
                b.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        b.append('\\').append(c);
                    } else if (c == '\n') {
                        b.append("\\n");
                    } else if (c == '\r') {
                        b.append("\\r");
                    } else if (c == '\t') {
                        b.append("\\t");
                    } else if (c < 0x20) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
                }
                b.append('"');
            } else {
                b.append(v); // numbers, booleans, null
            }
        }
    }
}
