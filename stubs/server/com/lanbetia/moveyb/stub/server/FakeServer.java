/*
 * FakeServer: a stand-in for the maker's API server (HttpConst.YOUBIAO, "wyz/..." endpoints and
 * "static/..." images), which can't be had. It is written from the app's callers (the HttpFactory
 * requests and the beans their replies fill) and replaces that server in tests: an in-memory server
 * on 127.0.0.1 (com.sun.net.httpserver), the app pointed at it through the system property
 * "moveyb.server" (set it to baseUrl() before HttpConst loads).
 *
 * - It also plays the SMS service: codes are printed to System.out and readable through lastCode(phone).
 * - Movies, home sections, activities, post labels, offers, system notices and the version come from the
 *   seed file seed.json beside this source (read from the file system, see SEED_PATH).
 * - Uploads (multipart, any file part name) are kept in a temp dir and served under static/post/ and
 *   static/avatar/; seed images are small solid-colour PNGs made in code.
 * - The payment call answers an unpaid Ping++ charge (channel and amount); nothing is ever paid.
 * - A login reply (registration's included) carries "activity" "1" on an account's first one only.
 */
package com.lanbetia.moveyb.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class FakeServer {
    /** The seed file, relative to the project directory (the working directory of Maven's tests). */
    private static final String SEED_PATH = "stubs/server/com/lanbetia/moveyb/stub/server/seed.json";
    private static final int PAGE_SIZE = 10;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final Object NOT_FOUND = new Object();

    /** A failed call: status "0" and this message. */
    static class Fail extends RuntimeException {
        Fail(String message) { super(message); }
    }

    static class User {
        String id, phone, password, name, image = "default.png", sex = "0", birthday = "";
        String hxname, hxpassword, referral, inviter = "";
        Double lat, lng;
        boolean promoSeen;
    }

    static class Comment {
        String id, postId, userId, replyUserId, content;
        long time;
    }

    static class Post {
        String id, userId, article, typeId;
        long time;
        List<String> images = new ArrayList<String>();
        Set<String> likes = new LinkedHashSet<String>();
        List<Comment> comments = new ArrayList<Comment>();
    }

    static class Review {
        String userId, content;
        long time;
    }

    static class Upload {
        String filename;
        byte[] bytes;
    }

    static class Req {
        Map<String, String> params = new LinkedHashMap<String, String>();
        List<Upload> files = new ArrayList<Upload>();

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final SimpleDateFormat shown = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    private HttpServer http;
    private final File uploads;

    // from the seed
    private String version;
    private List<Map<String, Object>> movies, advertisement, bestactivity, activities, posttargets, notices;
    private final Set<String> seedImages = new HashSet<String>();

    // what was stored
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> codes = new HashMap<String, String>();      // "regist:phone" / "forgot:phone"
    private final Map<String, String> lastCodes = new HashMap<String, String>();  // phone -> last code sent
    private final List<Post> posts = new ArrayList<Post>();
    private final Map<String, List<Review>> reviews = new HashMap<String, List<Review>>();
    private final Map<String, Map<String, String>> ratings = new HashMap<String, Map<String, String>>();
    private final Set<String> friendships = new HashSet<String>();                // "a|b", a < b
    private final List<String[]> requests = new ArrayList<String[]>();            // {messageId, from, to}
    private final Set<String> readNotices = new HashSet<String>();
    private final Map<String, Map<String, Integer>> stock = new LinkedHashMap<String, Map<String, Integer>>();
    private final List<Map<String, Object>> charges = new ArrayList<Map<String, Object>>();
    private final List<String> suggestions = new ArrayList<String>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<String, Map<String, String>>();
    private final Set<String> failNext = new HashSet<String>();
    private final Set<String> emptyNext = new HashSet<String>();
    private int nextUser = 10001, nextPost = 1, nextComment = 1, nextMessage = 1, nextFile = 1;

    private FakeServer() throws IOException {
        uploads = File.createTempFile("moveyb-server", "");
        uploads.delete();
        new File(uploads, "post").mkdirs();
        new File(uploads, "avatar").mkdirs();
        loadSeed();
    }

    // ------------------------------------------------------------------ Java API for tests

    /** Starts a server on 127.0.0.1 at a free port. */
    private static FakeServer start() {
        try {
            final FakeServer s = new FakeServer();
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "FakeServer");
                    t.setDaemon(true);
                    return t;
                }
            });
            s.http.setExecutor(pool);
            s.http.createContext("/", new HttpHandler() {
                public void handle(HttpExchange ex) throws IOException {
                    s.serve(ex);
                }
            });
            s.http.start();
            System.out.println("[FakeServer] listening at " + s.baseUrl());
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static FakeServer shared;

    /**
     * One server per class loader, started on first use, and the system property "moveyb.server" set to it.
     * Call it before HttpConst loads (HttpConst reads the property once, per class loader).
     */
    public static synchronized FakeServer shared() {
        if (shared == null) {
            shared = start();
            System.setProperty("moveyb.server", shared.baseUrl());
        }
        return shared;
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The last SMS code sent to this phone (registration or password reset), or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** Registers a user directly; returns the LoginBean fields (userId, name, image, sex, hxname, ...). */
    public synchronized Map<String, String> createUser(String phone, String password, String name) {
        if (byPhone(phone) != null) throw new Fail("该手机号已注册");
        return loginBean(newUser(phone, password, name));
    }

    /** The account of this phone: the LoginBean fields plus password; null if none. */
    public synchronized Map<String, String> account(String phone) {
        User u = byPhone(phone);
        if (u == null) return null;
        Map<String, String> m = loginBean(u);
        m.put("password", u.password);
        return m;
    }

    /** Same as wyz/users/updateuser: type name / birthday (yyyy-MM-dd) / sex ("0"/"1"). */
    public synchronized void updateUser(String userId, String type, String value) {
        setField(known(userId), type, value);
    }

    /** Puts a user at a point, as if it had sent lat/lng to getnearusers. */
    public synchronized void setLocation(String userId, double lat, double lng) {
        User u = known(userId);
        u.lat = lat;
        u.lng = lng;
    }

    /** Creates a post without images; returns its postId. */
    public synchronized String createPost(String userId, String movietypeid, String article) {
        return addPost(known(userId), movietypeid, article, new ArrayList<Upload>()).id;
    }

    /** Records a friend request from one user to another (as sendvalidationmessage). */
    public synchronized void requestFriend(String fromUserId, String toUserId) {
        request(known(fromUserId), known(toUserId));
    }

    public synchronized void makeFriends(String userId, String otherUserId) {
        friendships.add(pair(known(userId).id, known(otherUserId).id));
    }

    /** Gives a user shares of a movie (payments never complete here). */
    public synchronized void addStock(String userId, String movieId, int count) {
        known(userId);
        Map<String, Integer> m = stock.get(userId);
        if (m == null) stock.put(userId, m = new LinkedHashMap<String, Integer>());
        m.put(movieId, held(userId, movieId) + count);
    }

    /** The version getversion answers ("1.0.4" from the seed: no upgrade prompt). */
    public synchronized void setVersion(String version) {
        this.version = version;
    }

    /** The params of the last request to this path (e.g. "wyz/users/login"), or null. */
    public synchronized Map<String, String> lastParams(String path) {
        return lastParams.get(path);
    }

    /** The next request to this path fails (status "0", "服务器繁忙"), as a busy server answers. */
    public synchronized void failNext(String path) {
        failNext.add(path);
    }

    /** The next request to this path gets an empty list, as a server without such data answers. */
    public synchronized void emptyNext(String path) {
        emptyNext.add(path);
    }

    /** The charges made by wyz/trade/getping, oldest first. */
    public synchronized List<Map<String, Object>> charges() {
        return new ArrayList<Map<String, Object>>(charges);
    }

    /** The feedback texts received, oldest first ("userId: content"). */
    public synchronized List<String> suggestions() {
        return new ArrayList<String>(suggestions);
    }

    /** The temp dir holding uploads (post/, avatar/). */
    public File uploadDir() {
        return uploads;
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("static/")) {
                serveStatic(ex, path);
                return;
            }
            Req r = parse(ex);
            Map<String, Object> env = new LinkedHashMap<String, Object>();
            Object data;
            synchronized (this) {
                lastParams.put(path, r.params);
                try {
                    if (failNext.remove(path)) throw new Fail("服务器繁忙");
                    data = emptyNext.remove(path) ? new ArrayList<Object>() : api(path, r);
                    env.put("status", "1");
                    env.put("message", "成功");
                    if (data != null) env.put("data", data);
                } catch (Fail f) {
                    data = null;
                    env.put("status", "0");
                    env.put("message", f.getMessage());
                }
            }
            int code = 200;
            if (data == NOT_FOUND) {
                code = 404;
                env.clear();
                env.put("status", "0");
                env.put("message", "接口不存在");
            }
            System.out.println("[FakeServer] " + ex.getRequestMethod() + " /" + path + " -> " + env.get("status")
                    + ("1".equals(env.get("status")) ? "" : " " + env.get("message")));
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            send(ex, code, "application/json; charset=utf-8", gson.toJson(env).getBytes(UTF8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    "{\"status\":\"0\",\"message\":\"服务器错误\"}".getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private void serveStatic(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/");
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        if (parts.length == 3) {
            String dir = parts[1], name = parts[2];
            File f = new File(new File(uploads, dir), name);
            if ((dir.equals("post") || dir.equals("avatar")) && f.isFile()) {
                String lower = name.toLowerCase(Locale.US);
                send(ex, 200, lower.endsWith(".png") ? "image/png" : "image/jpeg", readAll(new FileInputStream(f)));
                return;
            }
            if ((dir.equals("movie") || dir.equals("advertisement") || dir.equals("activities") || dir.equals("avatar"))
                    && seedImages.contains(name)) {
                int[] palette = {0x3F6FB5, 0xC8553D, 0x4E9A57, 0x8E5BA8, 0xD9A032, 0x2E8F95, 0x7A7A7A, 0xB5476B};
                int colour = dir.equals("avatar") ? 0x9AA5B1 : palette[(name.hashCode() & 0x7fffffff) % palette.length];
                send(ex, 200, "image/png", png(96, 96, colour));
                return;
            }
        }
        send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF8));
    }

    /** Query string, then the body: urlencoded or multipart/form-data (every file part, whatever its name). */
    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) parseForm(query, r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.toLowerCase(Locale.US).startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) parseMultipart(body, m.group(1), r);
        } else if (body.length > 0) {
            parseForm(new String(body, UTF8), r.params);
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Parts as NetConnection writes them: CRLF line ends, quoted names, a filename on each file part. */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(LATIN1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;                 // past the boundary and its CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;                                // pos was the closing boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(LATIN1), start);
            String head = new String(body, start, headEnd - start, UTF8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);   // less the CRLF before the boundary
            String filename = attr(head, "filename");
            if (filename != null) {
                Upload u = new Upload();
                u.filename = filename;
                u.bytes = content;
                r.files.add(u);
            } else {
                r.params.put(attr(head, "name"), new String(content, UTF8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    /** A w×h PNG of one colour (RGB, no alpha). */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        byte[] row = new byte[1 + 3 * w];
        for (int x = 0; x < w; x++) {
            row[1 + 3 * x] = (byte) (rgb >> 16);
            row[2 + 3 * x] = (byte) (rgb >> 8);
            row[3 + 3 * x] = (byte) rgb;
        }
        for (int y = 0; y < h; y++) z.write(row);
        z.close();
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(LATIN1);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    // ------------------------------------------------------------------ endpoints

    private Object api(String path, Req r) {
        switch (path) {
            // ---- accounts
            case "wyz/users/login": {
                User u = byPhone(r.p("phone"));
                if (u == null) throw new Fail("该用户不存在");
                if (!u.password.equals(r.p("password"))) throw new Fail("密码错误");
                return loginReply(u);
            }
            case "wyz/users/registsendcode":
                if (r.p("phone").isEmpty()) throw new Fail("请输入手机号");
                if (byPhone(r.p("phone")) != null) throw new Fail("该手机号已注册");
                sendCode("regist", r.p("phone"));
                return null;
            case "wyz/users/registuser": {
                String phone = r.p("phone");
                if (phone.isEmpty() || r.p("password").isEmpty()) throw new Fail("手机号和密码不能为空");
                if (byPhone(phone) != null) throw new Fail("该手机号已注册");
                checkCode("regist", phone, r.p("code"));
                User inviter = null;
                if (!r.p("referral").isEmpty()) {
                    inviter = byReferral(r.p("referral"));
                    if (inviter == null) throw new Fail("邀请码不存在");
                }
                codes.remove("regist:" + phone);
                User u = newUser(phone, r.p("password"), null);
                if (inviter != null) u.inviter = inviter.id;
                return loginReply(u);
            }
            case "wyz/users/forgotsendcode":
                if (byPhone(r.p("phone")) == null) throw new Fail("该用户不存在");
                sendCode("forgot", r.p("phone"));
                return null;
            case "wyz/users/forgotupdatepassword": {
                User u = byPhone(r.p("phone"));
                if (u == null) throw new Fail("该用户不存在");
                checkCode("forgot", u.phone, r.p("code"));
                if (r.p("password").isEmpty()) throw new Fail("密码不能为空");
                codes.remove("forgot:" + u.phone);
                u.password = r.p("password");
                return null;
            }
            case "wyz/users/logout":
                return null;
            case "wyz/users/getversion":
                return map("version", version);
            case "wyz/users/updateuser": {
                User u = user(r);
                if (!r.p("type").equals("image")) {
                    setField(u, r.p("type"), r.p("value"));
                    return null;
                }
                if (r.files.isEmpty()) throw new Fail("请选择头像图片");
                u.image = save("avatar", "avatar_" + u.id, r.files.get(0));
                return u.image;
            }
            case "wyz/users/updateuserpassword": {
                User u = user(r);
                if (!u.password.equals(r.p("oldpassword"))) throw new Fail("原密码错误");
                if (r.p("newpassword").isEmpty()) throw new Fail("新密码不能为空");
                u.password = r.p("newpassword");
                return null;
            }
            case "wyz/users/submitsuggest": {
                User u = user(r);
                if (r.p("content").trim().isEmpty()) throw new Fail("反馈内容不能为空");
                suggestions.add(u.id + ": " + r.p("content"));
                return null;
            }
            case "wyz/users/getmessagelist": {
                user(r);
                List<Object> out = new ArrayList<Object>();
                for (Map<String, Object> n : page(notices, r)) {
                    out.add(map("noticeId", s(n, "noticeId"), "title", s(n, "title"), "time", s(n, "time"),
                            "state", readNotices.contains(s(n, "noticeId")) ? "1" : "0"));
                }
                return out;
            }
            case "wyz/users/getmessagedetail":
                // The call carries no userId, so a notice read by anyone counts as read.
                for (Map<String, Object> n : notices) {
                    if (s(n, "noticeId").equals(r.p("noticeId"))) {
                        readNotices.add(s(n, "noticeId"));
                        return map("title", s(n, "title"), "article", s(n, "article"), "time", s(n, "time"));
                    }
                }
                throw new Fail("消息不存在");
            case "wyz/users/getuserpostlist":
            case "wyz/converse/getotheruserpostlist": {
                User u = path.startsWith("wyz/users") ? user(r) : other(r);
                List<Post> mine = new ArrayList<Post>();
                for (Post p : newestPosts()) if (p.userId.equals(u.id)) mine.add(p);
                return shortPosts(page(mine, r));
            }
            case "wyz/users/getuserpartlist": {
                User u = user(r);
                List<Post> part = new ArrayList<Post>();
                for (Post p : newestPosts()) {
                    for (Comment c : p.comments) {
                        if (c.userId.equals(u.id)) {
                            part.add(p);
                            break;
                        }
                    }
                }
                return shortPosts(page(part, r));
            }
            case "wyz/users/getuserreplylist": {
                // Replies to me: others' comments on my posts and others' replies addressed to me.
                User u = user(r);
                List<Comment> mine = new ArrayList<Comment>();
                for (Post p : posts) {
                    for (Comment c : p.comments) {
                        if (!c.userId.equals(u.id) && (c.replyUserId.equals(u.id)
                                || (c.replyUserId.isEmpty() && p.userId.equals(u.id)))) mine.add(c);
                    }
                }
                Collections.sort(mine, new Comparator<Comment>() {
                    public int compare(Comment a, Comment b) {
                        return Integer.parseInt(b.id) - Integer.parseInt(a.id);
                    }
                });
                List<Object> out = new ArrayList<Object>();
                for (Comment c : page(mine, r)) {
                    User w = users.get(c.userId);
                    Post p = post(c.postId);
                    out.add(map("name", w.name, "avatar", w.image, "content", c.content, "userid", w.id,
                            "replytime", shown(c.time), "postId", p.id, "article", p.article,
                            "thumimage", p.images.toArray(new String[0]), "type", c.replyUserId.isEmpty() ? "1" : "2"));
                }
                return out;
            }
            case "wyz/users/getuserstock":
                return map("stockcount", String.valueOf(held(user(r).id)));
            case "wyz/users/myrefer": {
                User u = user(r);
                List<User> mine = new ArrayList<User>();
                for (User x : users.values()) if (x.inviter.equals(u.id)) mine.add(x);
                List<Object> out = new ArrayList<Object>();
                for (User x : page(mine, r)) {
                    out.add(map("userId", x.id, "userName", x.name, "image", x.image, "asset", String.valueOf(held(x.id))));
                }
                return out;
            }

            // ---- movies
            case "wyz/movie/index": {
                List<Object> recommend = new ArrayList<Object>();
                for (Map<String, Object> m : byScore()) recommend.add(movieSummary(m));
                return map("advertisement", advertisement, "recommendmovie", recommend, "bestactivity", bestactivity);
            }
            case "wyz/movie/detail": {
                Map<String, Object> m = movie(r.p("movieId"));
                String id = s(m, "movieId");
                Map<String, String> mine = ratings.get(id);
                String userscore = mine == null ? null : mine.get(r.p("userId"));
                return map("movieId", id, "name", s(m, "name"), "icon", s(m, "icon"), "team", s(m, "team"),
                        "isstock", m.get("offer") == null ? "0" : "1", "userscore", userscore == null ? "0" : userscore,
                        "score", score(m), "dealcount", s(m, "dealcount"), "commentcount", commentCount(id),
                        "relevant", s(m, "relevant"), "introduction", s(m, "introduction"), "stage", s(m, "stage"),
                        "image", m.get("image"), "movievalue", m.get("movievalue"));
            }
            case "wyz/movie/getinformation":
                return page(list(movie(r.p("movieId")), "information"), r);
            case "wyz/movie/moviecomment": {
                String id = s(movie(r.p("movieId")), "movieId");
                List<Review> all = new ArrayList<Review>(reviewsOf(id));
                Collections.reverse(all);
                List<Object> out = new ArrayList<Object>();
                for (Review v : page(all, r)) {
                    User w = users.get(v.userId);
                    out.add(map("time", shown(v.time), "image", w.image, "name", w.name, "content", v.content));
                }
                return map("moviecomment", out);
            }
            case "wyz/movie/usercomment": {
                User u = user(r);
                String id = s(movie(r.p("movieId")), "movieId");
                float score;
                try {
                    score = Float.parseFloat(r.p("score"));
                } catch (NumberFormatException e) {
                    score = 0;
                }
                if (score <= 0 || score > 5) throw new Fail("评分无效");
                Map<String, String> mine = ratings.get(id);
                if (mine == null) ratings.put(id, mine = new LinkedHashMap<String, String>());
                if (mine.containsKey(u.id)) throw new Fail("您已经评过分了");
                mine.put(u.id, String.format(Locale.US, "%.1f", score));
                return null;
            }
            case "wyz/movie/submitcomment": {
                User u = user(r);
                String id = s(movie(r.p("movieId")), "movieId");
                if (r.p("content").trim().isEmpty()) throw new Fail("评论内容不能为空");
                Review v = new Review();
                v.userId = u.id;
                v.content = r.p("content");
                v.time = now();
                reviewsOf(id).add(v);
                return null;
            }
            case "wyz/movie/movielist": {
                List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
                if (r.p("type").equals("1")) {
                    String k = r.p("keywords").trim().toLowerCase(Locale.ROOT);
                    if (k.isEmpty()) throw new Fail("请输入关键字");
                    for (Map<String, Object> m : movies) {
                        if (s(m, "name").toLowerCase(Locale.ROOT).contains(k)
                                || s(m, "subtitle").toLowerCase(Locale.ROOT).contains(k)) found.add(m);
                    }
                } else if (r.p("type").equals("2")) {
                    found.addAll(byScore());
                } else {
                    throw new Fail("参数错误");
                }
                List<Object> out = new ArrayList<Object>();
                for (Map<String, Object> m : page(found, r)) {
                    Map<String, Object> x = movieSummary(m);
                    x.put("image", m.get("image"));
                    out.add(x);
                }
                return out;
            }
            case "wyz/movie/getactivitieslist":
                return page(activities, r);

            // ---- community
            case "wyz/posts/getpostlist": {
                List<Post> found = new ArrayList<Post>();
                for (Post p : newestPosts()) {
                    if (!r.p("type").equals("2") || p.typeId.equals(r.p("movietypeid"))) found.add(p);
                }
                List<Object> out = new ArrayList<Object>();
                for (Post p : page(found, r)) out.add(postBean(p, r.p("userId")));
                return out;
            }
            case "wyz/posts/getpostdetail":
                return postBean(post(r.p("postId")), r.p("userId"));
            case "wyz/posts/getpostcomment": {
                List<Comment> all = new ArrayList<Comment>(post(r.p("postId")).comments);
                Collections.reverse(all);
                List<Object> out = new ArrayList<Object>();
                for (Comment c : page(all, r)) {
                    User w = users.get(c.userId);
                    User to = users.get(c.replyUserId);
                    out.add(map("replyId", c.id, "replyuserid", c.replyUserId, "userid", w.id, "avatar", w.image,
                            "name", w.name, "replyname", to == null ? "" : to.name,
                            "replytime", String.valueOf(c.time), "content", c.content));
                }
                return out;
            }
            case "wyz/posts/userlikepost": {
                User u = user(r);
                Post p = post(r.p("postId"));
                if (!p.likes.add(u.id)) throw new Fail("您已经赞过了");
                return null;
            }
            case "wyz/posts/usercommentpost":
            case "wyz/posts/userreplypost": {
                User u = user(r);
                Post p = post(r.p("postId"));
                String to = "";
                if (path.endsWith("userreplypost")) {
                    if (users.get(r.p("replyuserId")) == null) throw new Fail("回复的用户不存在");
                    to = r.p("replyuserId");
                }
                if (r.p("content").trim().isEmpty()) throw new Fail("评论内容不能为空");
                Comment c = new Comment();
                c.id = String.valueOf(nextComment++);
                c.postId = p.id;
                c.userId = u.id;
                c.replyUserId = to;
                c.content = r.p("content");
                c.time = now();
                p.comments.add(c);
                return null;
            }
            case "wyz/posts/getposttarget":
                return posttargets;
            case "wyz/posts/usersubmitpost": {
                User u = user(r);
                return map("postId", addPost(u, r.p("movietypeid"), r.p("article"), r.files).id);
            }

            // ---- trade
            case "wyz/trade/getfirststock": {
                User u = user(r);
                Map<String, Object> m = movie(r.p("stockId"));
                Map<String, Object> offer = offer(m);
                Map<String, Object> out = new LinkedHashMap<String, Object>(offer);
                String id = s(m, "movieId");
                out.put("stockId", id);
                out.put("movieName", s(m, "name"));
                out.put("buyCount", String.valueOf(held(u.id, id)));
                out.put("maxCount", s(offer, "allCount"));
                out.put("allCount", left(u, m));
                int sold = 0;
                for (String uid : users.keySet()) sold += held(uid, id);
                out.put("stockCount", String.valueOf(Integer.parseInt(s(offer, "stockCount")) - sold));
                return out;
            }
            case "wyz/trade/getping": {
                User u = user(r);
                Map<String, Object> m = movie(r.p("stockId"));
                Map<String, Object> offer = offer(m);
                int count = number(r.p("count"), 0);
                if (count <= 0) throw new Fail("购买数量错误");
                if (count > left(u, m)) throw new Fail("超出可认购数量");
                String channel = r.p("channel");
                if (!channel.equals("wx") && !channel.equals("alipay") && !channel.equals("upacp")) {
                    throw new Fail("不支持的支付方式");
                }
                long amount = Math.round(Double.parseDouble(s(offer, "firstPrice")) * 100) * count;
                // The charge holds only object, channel, amount and paid = false. A real Ping++
                // charge also carries fields such as id, order_no, currency and credential, and
                // the SDK needs the credential to pay. Amount is in cents per share, rounded,
                // times the count: a firstPrice of "12.5" and a count of 3 give round(1250.0) * 3
                // = 3750.
                Map<String, Object> charge = map("object", "charge", "channel", channel, "amount", amount, "paid", false);
                charges.add(charge);
                return charge;
            }
            case "wyz/trade/getuserstock": {
                User u = user(r);
                List<Object> rows = new ArrayList<Object>();
                double asset = 0;
                for (Map<String, Object> m : movies) {
                    int n = held(u.id, s(m, "movieId"));
                    if (n == 0 || m.get("offer") == null) continue;
                    String price = s(offer(m), "firstPrice");
                    asset += n * Double.parseDouble(price);
                    rows.add(map("movieName", s(m, "name"), "price", price, "count", String.valueOf(n)));
                }
                return map("asset", String.format(Locale.US, "%.2f", asset), "postion", page(rows, r));
            }

            // ---- friends and people
            case "wyz/converse/getuserfriends": {
                User u = user(r);
                List<User> mine = new ArrayList<User>();
                for (User x : users.values()) if (friendships.contains(pair(u.id, x.id))) mine.add(x);
                List<Object> out = new ArrayList<Object>();
                for (User x : mine) {
                    char c = x.name.isEmpty() ? '#' : Character.toUpperCase(x.name.charAt(0));
                    out.add(map("friendImage", x.image, "friendName", x.name, "friendHxname", x.hxname, "isnew", "0",
                            "friendId", x.id, "firstChar", c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#"));
                }
                return map("friendslist", out, "isnew", pendingTo(u).isEmpty() ? "0" : "1");
            }
            case "wyz/converse/getvalidationmessage": {
                List<String[]> mine = pendingTo(user(r));
                Collections.reverse(mine);
                List<Object> out = new ArrayList<Object>();
                for (String[] q : mine) {
                    Map<String, Object> row = otherUser(users.get(q[1]));
                    row.put("messageId", q[0]);
                    out.add(row);
                }
                return out;
            }
            case "wyz/converse/sendvalidationmessage":
                request(user(r), other(r));
                return map("hxstauts", "1");
            case "wyz/converse/agreefriend": {
                User u = user(r), o = other(r);
                String[] q = pending(o.id, u.id);
                if (q == null) throw new Fail("没有该好友申请");
                requests.remove(q);
                String[] back = pending(u.id, o.id);
                if (back != null) requests.remove(back);
                friendships.add(pair(u.id, o.id));
                return map("hxstauts", "1");
            }
            case "wyz/converse/deletefriend": {
                User u = user(r), o = other(r);
                if (!friendships.remove(pair(u.id, o.id))) throw new Fail("你们还不是好友");
                return null;
            }
            case "wyz/converse/getotheruserinfo": {
                User u = user(r), o = other(r);
                Map<String, Object> out = otherUser(o);
                out.put("isfriend", friendships.contains(pair(u.id, o.id)) ? "1" : "0");
                out.put("issend", pending(o.id, u.id) != null ? "1" : pending(u.id, o.id) != null ? "2" : "0");
                return out;
            }
            case "wyz/converse/searchusers": {
                User u = user(r);
                String k = r.p("keyword").trim().toLowerCase(Locale.ROOT);
                if (k.isEmpty()) throw new Fail("请输入关键字");
                List<User> found = new ArrayList<User>();
                for (User x : users.values()) {
                    if (x != u && (x.name.toLowerCase(Locale.ROOT).contains(k) || x.phone.contains(k))) found.add(x);
                }
                List<Object> out = new ArrayList<Object>();
                for (User x : page(found, r)) out.add(otherUser(x));
                return out;
            }
            case "wyz/converse/getnearusers": {
                final User u = user(r);
                try {
                    double lat = Double.parseDouble(r.p("lat")), lng = Double.parseDouble(r.p("lng"));
                    if (lat != 0 && lng != 0) {
                        u.lat = lat;
                        u.lng = lng;
                    }
                } catch (NumberFormatException ignored) {
                    // no position sent: the last one stored is used
                }
                if (u.lat == null) throw new Fail("无法获取您的位置");
                String sex = r.p("sex");
                List<User> near = new ArrayList<User>();
                for (User x : users.values()) {
                    if (x == u || x.lat == null) continue;
                    if (sex.equals("1") && !x.sex.equals("0") || sex.equals("2") && !x.sex.equals("1")) continue;
                    near.add(x);
                }
                Collections.sort(near, new Comparator<User>() {
                    public int compare(User a, User b) {
                        return Double.compare(km(u, a), km(u, b));
                    }
                });
                List<Object> out = new ArrayList<Object>();
                for (User x : page(near, r)) {
                    double d = km(u, x);
                    Map<String, Object> row = otherUser(x);
                    row.put("distance", d < 1 ? Math.round(d * 1000) + "m" : String.format(Locale.US, "%.1fkm", d));
                    out.add(row);
                }
                return out;
            }
            default:
                return NOT_FOUND;
        }
    }

    // ------------------------------------------------------------------ store helpers

    private User newUser(String phone, String password, String name) {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.phone = phone;
        u.password = password;
        u.name = name != null ? name : "用户" + phone.substring(Math.max(0, phone.length() - 4));
        u.hxname = "hx" + u.id;
        u.hxpassword = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        do {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append(alphabet.charAt(random.nextInt(alphabet.length())));
            u.referral = b.toString();
        } while (byReferral(u.referral) != null);
        users.put(u.id, u);
        return u;
    }

    private User byReferral(String referral) {
        for (User x : users.values()) if (x.referral.equalsIgnoreCase(referral)) return x;
        return null;
    }

    private Map<String, String> loginBean(User u) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("userId", u.id);
        m.put("name", u.name);
        m.put("image", u.image);
        m.put("sex", u.sex);
        m.put("hxname", u.hxname);
        m.put("hxpassword", u.hxpassword);
        m.put("birthday", u.birthday);
        m.put("referral", u.referral);
        m.put("activity", "0");
        return m;
    }

    /** A login reply (registration's included): "activity" is "1" on the account's first one only, so each account sees the promo once. */
    private Map<String, String> loginReply(User u) {
        Map<String, String> m = loginBean(u);
        m.put("activity", u.promoSeen ? "0" : "1");
        u.promoSeen = true;
        return m;
    }

    private void setField(User u, String type, String value) {
        if (type.equals("name")) {
            if (value.trim().isEmpty()) throw new Fail("昵称不能为空");
            u.name = value.trim();
        } else if (type.equals("birthday")) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            f.setLenient(false);
            try {
                u.birthday = String.valueOf(f.parse(value).getTime() / 1000);
            } catch (ParseException e) {
                throw new Fail("生日格式错误");
            }
        } else if (type.equals("sex")) {
            if (!value.equals("0") && !value.equals("1")) throw new Fail("性别错误");
            u.sex = value;
        } else {
            throw new Fail("不支持的修改类型");
        }
    }

    private void sendCode(String kind, String phone) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(kind + ":" + phone, code);
        lastCodes.put(phone, code);
        System.out.println("[FakeServer] SMS to " + phone + ": " + kind + " code " + code);
    }

    private void checkCode(String kind, String phone, String code) {
        if (!code.equals(codes.get(kind + ":" + phone))) throw new Fail("验证码错误");
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    private User user(Req r) {
        if (r.p("userId").isEmpty()) throw new Fail("请先登录");
        return known(r.p("userId"));
    }

    private User other(Req r) {
        return known(r.p("otheruserId"));
    }

    private User known(String userId) {
        User u = users.get(userId);
        if (u == null) throw new Fail("用户不存在");
        return u;
    }

    private Post addPost(User u, String typeId, String article, List<Upload> files) {
        if (article.trim().isEmpty()) throw new Fail("帖子内容不能为空");
        if (typeName(typeId) == null) throw new Fail("请选择标签");
        Post p = new Post();
        p.id = String.valueOf(nextPost++);
        p.userId = u.id;
        p.article = article;
        p.typeId = typeId;
        p.time = now();
        for (Upload f : files) p.images.add(save("post", "post_" + p.id, f));
        posts.add(p);
        return p;
    }

    private String save(String dir, String prefix, Upload f) {
        String ext = f.filename.toLowerCase(Locale.US).endsWith(".png") ? ".png" : ".jpg";
        String name = prefix + "_" + (nextFile++) + ext;
        try {
            FileOutputStream out = new FileOutputStream(new File(new File(uploads, dir), name));
            out.write(f.bytes);
            out.close();
        } catch (IOException e) {
            throw new Fail("图片保存失败");
        }
        return name;
    }

    private Post post(String postId) {
        for (Post p : posts) if (p.id.equals(postId)) return p;
        throw new Fail("帖子不存在");
    }

    private List<Post> newestPosts() {
        List<Post> all = new ArrayList<Post>(posts);
        Collections.reverse(all);
        return all;
    }

    private Map<String, Object> postBean(Post p, String viewerId) {
        User w = users.get(p.userId);
        String[] images = p.images.toArray(new String[0]);
        return map("postId", p.id, "postuserId", w.id, "avatar", w.image, "name", w.name,
                "likecount", String.valueOf(p.likes.size()), "like", p.likes.contains(viewerId) ? "1" : "0",
                "replycount", String.valueOf(p.comments.size()), "posttime", shown(p.time), "article", p.article,
                "movietypename", typeName(p.typeId), "image", images, "thumimage", images);
    }

    private List<Object> shortPosts(List<Post> posts) {
        List<Object> out = new ArrayList<Object>();
        for (Post p : posts) {
            out.add(map("postId", p.id, "article", p.article, "posttime", shown(p.time),
                    "thumimage", p.images.toArray(new String[0])));
        }
        return out;
    }

    private String typeName(String typeId) {
        for (Map<String, Object> t : posttargets) if (s(t, "movietypeid").equals(typeId)) return s(t, "name");
        return null;
    }

    private Map<String, Object> movie(String movieId) {
        for (Map<String, Object> m : movies) if (s(m, "movieId").equals(movieId)) return m;
        throw new Fail("影片不存在");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> offer(Map<String, Object> m) {
        Object o = m.get("offer");
        if (o == null) throw new Fail("该影片暂无认购");
        return (Map<String, Object>) o;
    }

    /** How many more shares this user may buy of this movie. */
    private int left(User u, Map<String, Object> m) {
        return Math.max(0, Integer.parseInt(s(offer(m), "allCount")) - held(u.id, s(m, "movieId")));
    }

    /** The movies, highest score first: the ranked list (movielist type 2) and the home's recommendmovie. */
    private List<Map<String, Object>> byScore() {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>(movies);
        Collections.sort(found, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Float.compare(Float.parseFloat(score(b)), Float.parseFloat(score(a)));
            }
        });
        return found;
    }

    private Map<String, Object> movieSummary(Map<String, Object> m) {
        String id = s(m, "movieId");
        return map("movieId", id, "name", s(m, "name"), "subtitle", s(m, "subtitle"), "icon", s(m, "icon"),
                "score", score(m), "dealcount", s(m, "dealcount"), "commentcount", commentCount(id));
    }

    /** The seed score counted once, averaged with the users' ratings. */
    private String score(Map<String, Object> m) {
        double sum = Double.parseDouble(s(m, "score"));
        int n = 1;
        Map<String, String> mine = ratings.get(s(m, "movieId"));
        if (mine != null) {
            for (String v : mine.values()) {
                sum += Double.parseDouble(v);
                n++;
            }
        }
        return String.format(Locale.US, "%.1f", sum / n);
    }

    private String commentCount(String movieId) {
        return String.valueOf(reviewsOf(movieId).size());
    }

    private List<Review> reviewsOf(String movieId) {
        List<Review> l = reviews.get(movieId);
        if (l == null) reviews.put(movieId, l = new ArrayList<Review>());
        return l;
    }

    /** This user's shares of all the movies. */
    private int held(String userId) {
        int total = 0;
        for (Map<String, Object> m : movies) total += held(userId, s(m, "movieId"));
        return total;
    }

    private int held(String userId, String movieId) {
        Map<String, Integer> m = stock.get(userId);
        Integer n = m == null ? null : m.get(movieId);
        return n == null ? 0 : n;
    }

    /** The otheruser… fields of the converse replies. */
    private static Map<String, Object> otherUser(User x) {
        return map("otheruserId", x.id, "otheruserName", x.name, "otheruserSex", x.sex,
                "otheruserImage", x.image, "otheruserHxname", x.hxname);
    }

    private static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    private String[] pending(String from, String to) {
        for (String[] q : requests) if (q[1].equals(from) && q[2].equals(to)) return q;
        return null;
    }

    private List<String[]> pendingTo(User u) {
        List<String[]> out = new ArrayList<String[]>();
        for (String[] q : requests) if (q[2].equals(u.id)) out.add(q);
        return out;
    }

    private void request(User from, User to) {
        if (from == to) throw new Fail("不能添加自己为好友");
        if (friendships.contains(pair(from.id, to.id))) throw new Fail("你们已经是好友了");
        if (pending(from.id, to.id) != null) throw new Fail("已经发送过好友申请");
        requests.add(new String[]{String.valueOf(nextMessage++), from.id, to.id});
    }

    /** Great-circle distance in km. */
    private static double km(User a, User b) {
        double p1 = Math.toRadians(a.lat), p2 = Math.toRadians(b.lat);
        double dp = p2 - p1, dl = Math.toRadians(b.lng - a.lng);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private <T> List<T> page(List<T> all, Req r) {
        int page = number(r.p("page"), 1);
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        if (from >= all.size()) return new ArrayList<T>();
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String shown(long seconds) {
        return shown.format(new Date(seconds * 1000));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String s(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    // ------------------------------------------------------------------ seed

    @SuppressWarnings("unchecked")
    private void loadSeed() throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(SEED_PATH), UTF8);
        Map<String, Object> seed = gson.fromJson(reader, Map.class);
        reader.close();
        version = s(seed, "version");
        advertisement = list(seed, "advertisement");
        bestactivity = list(seed, "bestactivity");
        activities = list(seed, "activities");
        posttargets = list(seed, "posttargets");
        notices = list(seed, "notices");
        movies = list(seed, "movies");
        collectImages(seed);
        seedImages.add("default.png");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) v;
    }

    private void collectImages(Object node) {
        if (node instanceof Map) {
            for (Object v : ((Map<?, ?>) node).values()) collectImages(v);
        } else if (node instanceof List) {
            for (Object v : (List<?>) node) collectImages(v);
        } else if (node instanceof String && ((String) node).endsWith(".png")) {
            seedImages.add((String) node);
        }
    }
}
