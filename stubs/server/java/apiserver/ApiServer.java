// Stand-in for the app's PHP API server (not the real one): a small in-memory replacement for local runs and tests.
// It is reached as a proxy: a CONNECT (an https address) is tunnelled to its TLS server, whose certificate for the
// fixed API addresses it makes once per JVM with the JDK's keytool; any other request goes to its plain HTTP server,
// which serves images and pages but refuses the rest of the API (403), as a server taking credentials over TLS only.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiServer {

    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    static {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
    }

    /** One visitor's state, keyed by the PHPSESSID cookie. */
    static class Session {
        final String id;
        String captcha;   // graphic captcha code
        String mobile;    // mobile of the last getcode
        String code;      // SMS code of the last getcode
        String userId;    // logged-in user, or null
        Session(String id) { this.id = id; }
    }

    /** What a request carries: path, action, parameters, session. */
    static class Request {
        String path;
        Map<String, String> params = new HashMap<String, String>();
        Session session;
        String param(String name) { String v = params.get(name); return v == null ? "" : v.trim(); }
    }

    /** What goes back. */
    static class Reply {
        int status = 200;
        String type;
        byte[] body;
        Reply(String type, byte[] body) { this.type = type; this.body = body; }
    }

    private final SecureRandom random = new SecureRandom();
    final JSONObject data;                                   // the seed, for later lists
    /**
     * Users live only in these objects, with their orders, records and balances, so each start
     * begins again from the data file; the server imitated here keeps them across restarts.
     */
    final List<JSONObject> users = new ArrayList<JSONObject>();
    /**
     * Entries are never removed, so a session lasts as long as the server; PHP's default file
     * sessions may be removed by garbage collection once idle longer than session.gc_maxlifetime,
     * 1440 seconds by default.
     */
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, String> lastCodes = new HashMap<String, String>();
    private final List<JSONObject> feedbacks = new ArrayList<JSONObject>();     // a=feedback
    private final List<JSONObject> cooperations = new ArrayList<JSONObject>();  // a=cooperate
    final Map<String, List<JSONObject>> items = new HashMap<String, List<JSONObject>>();        // bid, ping, act
    private final Map<String, Map<String, Integer>> hotWords = new HashMap<String, Map<String, Integer>>(); // type -> kw -> searches
    /** Actions of one part of the app, in a file of their own; null when the action isn't theirs. */
    interface Area {
        Reply handle(String action, Request req) throws Exception;
    }

    final List<Area> areas = new ArrayList<Area>();   // filled in the constructor
    private String lastCaptcha;
    private HttpServer server;
    private HttpsServer tlsServer;
    private ServerSocket proxy;
    private ExecutorService executor;

    /** Password of the key store and the trust store below. */
    public static final String STORE_PASSWORD = "apiserver";
    private static File keyStore, trustStore;

    public ApiServer(File dataFile) {
        try {
            data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), UTF8));
            JSONArray u = data.getJSONArray("users");
            for (int i = 0; i < u.length(); i++) users.add(u.getJSONObject(i));
            String[][] kinds = {{"bid", "bids"}, {"ping", "pings"}, {"act", "acts"}};
            JSONObject hot = data.optJSONObject("hot");
            for (String[] k : kinds) {
                List<JSONObject> list = new ArrayList<JSONObject>();
                JSONArray a = data.optJSONArray(k[1]);
                for (int i = 0; a != null && i < a.length(); i++) list.add(a.getJSONObject(i));
                items.put(k[0], list);
                // seeded hot words: earlier ones count as searched more often
                Map<String, Integer> words = new HashMap<String, Integer>();
                JSONArray h = hot == null ? null : hot.optJSONArray(k[0]);
                for (int i = 0; h != null && i < h.length(); i++) words.put(h.getString(i), h.length() - i);
                hotWords.put(k[0], words);
            }
            // each part's actions, in a class beside this one: areas.add(new XxxActions(this));
            areas.add(new GroupBuyActions(this));
            areas.add(new CollectionActions(this));
            areas.add(new MyListsActions(this));
            areas.add(new PartyActions(this));
            areas.add(new PlayActions(this));
            areas.add(new MyOrdersActions(this));
            areas.add(new BidActions(this));
            areas.add(new HomeActions(this));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException("bad data file " + dataFile, e);
        }
    }

    /** Starts the servers; answers the proxy's port, which takes plain requests and CONNECTs alike. */
    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(load(keyStore()), STORE_PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
            proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // One thread serves both servers and route runs under this object's lock, so all requests
        // are answered one after another; PHP with its default file sessions makes only requests
        // of the same session wait for each other.
        executor = Executors.newSingleThreadExecutor();
        for (HttpServer s : new HttpServer[] {server, tlsServer}) {
            s.setExecutor(executor);
            s.createContext("/", this::handle);
            s.start();
        }
        final ServerSocket front = proxy;
        final int plain = server.getAddress().getPort(), secure = tlsServer.getAddress().getPort();
        daemon(() -> {
            try {
                while (true) {
                    Socket client = front.accept();
                    daemon(() -> relay(client, plain, secure));
                }
            } catch (IOException e) {
                // closed by stop()
            }
        });
        return proxy.getLocalPort();
    }

    public void stop() {
        try {
            if (proxy != null) proxy.close();
        } catch (IOException e) {
            // already closed
        }
        if (server != null) server.stop(0);
        if (tlsServer != null) tlsServer.stop(0);   // its connections close, and with them their tunnels
        if (executor != null) executor.shutdownNow();
        server = null;
        tlsServer = null;
        proxy = null;
        executor = null;
    }

    // ---- the proxy and TLS ----

    /** One client of the proxy: a CONNECT gets "established" and a tunnel to the TLS server, any other request goes to the plain one. */
    private static void relay(Socket client, int plain, int secure) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int ends = 0; ends < 4; ) {   // up to the blank line after the headers
                int b = in.read();
                if (b < 0) throw new EOFException();
                head.write(b);
                ends = b == '\r' || b == '\n' ? ends + 1 : 0;
            }
            boolean connect = head.toString("ISO-8859-1").startsWith("CONNECT ");
            // The host and port that the CONNECT line names are not read: every tunnel leads to
            // the local TLS server, where a proxy would connect to the address the client asked
            // for.
            Socket target = new Socket("127.0.0.1", connect ? secure : plain);
            if (connect) {
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(LATIN1));
            } else {
                target.getOutputStream().write(head.toByteArray());
            }
            daemon(() -> pipe(target, client));
            pipe(client, target);
        } catch (IOException e) {
            close(client);
        }
    }

    /** Copies bytes one way until either side ends, then closes both. */
    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (IOException e) {
            // the other side went away
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "apiserver-proxy");
        t.setDaemon(true);
        t.start();
    }

    /**
     * The server's key and self-signed certificate for the fixed API addresses (203.0.113.10 and 203.0.113.1),
     * made once per JVM by the JDK's keytool in a temporary folder.
     */
    static synchronized File keyStore() throws Exception {
        if (keyStore == null) {
            File dir = Files.createTempDirectory("apiserver").toFile();
            dir.deleteOnExit();
            File ks = new File(dir, "server.p12");
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "api", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=203.0.113.10", "-ext", "SAN=ip:203.0.113.10,ip:203.0.113.1",
                    "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", STORE_PASSWORD).redirectErrorStream(true).start();
            String said = new String(readAll(p.getInputStream()), UTF8);
            if (p.waitFor() != 0) throw new IllegalStateException("keytool: " + said);
            ks.deleteOnExit();
            keyStore = ks;
        }
        return keyStore;
    }

    /** A trust store (PKCS12, STORE_PASSWORD) with only the server's certificate, for a client's javax.net.ssl.trustStore. */
    public static synchronized File trustStore() {
        try {
            if (trustStore == null) {
                KeyStore trust = KeyStore.getInstance("PKCS12");
                trust.load(null, null);
                trust.setCertificateEntry("api", load(keyStore()).getCertificate("api"));
                File ts = new File(keyStore().getParentFile(), "trust.p12");
                ts.deleteOnExit();
                try (OutputStream out = new FileOutputStream(ts)) {
                    trust.store(out, STORE_PASSWORD.toCharArray());
                }
                trustStore = ts;
            }
            return trustStore;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyStore load(File file) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        return ks;
    }

    // ---- accessors for tests ----

    /** The user with this mobile, or null. */
    public synchronized JSONObject user(String mobile) {
        if (mobile == null || mobile.isEmpty()) return null;   // 解除绑定后手机号为空
        for (JSONObject u : users) if (u.optString("mobile").equals(mobile)) return u;
        return null;
    }

    /** The last SMS code "sent" to this mobile, or null. */
    public synchronized String lastCode(String mobile) { return lastCodes.get(mobile); }

    /** The feedback received (userid, message, contact), oldest first. */
    public synchronized List<JSONObject> feedbacks() { return new ArrayList<JSONObject>(feedbacks); }

    /** The business cooperation applications received (userid and the form's fields), oldest first. */
    public synchronized List<JSONObject> cooperations() { return new ArrayList<JSONObject>(cooperations); }

    /** The captcha code of the most recent captcha image, or null. */
    public synchronized String lastCaptcha() { return lastCaptcha; }

    // ---- HTTP ----

    /** Pages, shown in a web view or opened from a shared link: these come over plain HTTP too, the rest of the API over TLS only. */
    static final List<String> PAGES = Arrays.asList("help", "bid_detail", "ping_detail", "free_detail", "super_detail",
            "app_share", "bid_share", "ping_share", "party_share", "free_share");

    private void handle(HttpExchange ex) throws IOException {
        try {
            Request req = new Request();
            req.path = ex.getRequestURI().getPath();   // absolute URIs (via proxy): host ignored
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), req.params);
            if (req.path.equals("/api.php") && !(ex instanceof HttpsExchange) && !PAGES.contains(req.param("a"))) {
                ex.sendResponseHeaders(403, -1);   // no credentials or session over plain HTTP
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            if (ctype != null && body.length > 0) {
                String lc = ctype.toLowerCase();
                if (lc.startsWith("application/x-www-form-urlencoded")) {
                    parseUrlEncoded(new String(body, LATIN1), req.params);
                } else if (lc.startsWith("multipart/form-data")) {
                    parseMultipart(ctype, body, req.params);
                }
            }
            String sid = cookie(ex.getRequestHeaders().getFirst("Cookie"), "PHPSESSID");
            Reply reply;
            synchronized (this) {
                req.session = sid == null ? null : sessions.get(sid);
                if (req.session == null) {
                    req.session = new Session(randomId());
                    sessions.put(req.session.id, req.session);
                    ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + req.session.id + "; Path=/");
                }
                reply = route(req);
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(reply.body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            byte[] b = ("server error: " + e).getBytes(UTF8);
            ex.sendResponseHeaders(500, b.length);
            ex.getResponseBody().write(b);
            ex.getResponseBody().close();
        } finally {
            ex.close();
        }
    }

    private synchronized Reply route(Request req) throws Exception {
        if (req.path.equals("/api.php")) return dispatch(req.param("a"), req);
        // Every attachment path gets the same grey 64 by 64 PNG, whatever file it names and
        // whether or not one exists, where a web server sends that file or answers 404.
        if (req.path.startsWith("/attachment/")) return new Reply("image/png", placeholderPng());
        Reply r = new Reply("text/plain; charset=utf-8", "not found".getBytes(UTF8));
        r.status = 404;
        return r;
    }

    // ---- actions: add a case per action ----

    private synchronized Reply dispatch(String action, Request req) throws Exception {
        Session s = req.session;
        switch (action) {
        case "captcha": {
            s.captcha = digits(4);
            lastCaptcha = s.captcha;
            System.out.println("[CAPTCHA] " + s.captcha);
            return new Reply("image/png", captchaPng(s.captcha));
        }
        case "getcode": {
            if (s.captcha == null || !s.captcha.equals(req.param("captcha"))) return fail("39", "图形验证码错误");
            String mobile = req.param("mobile");
            if (!mobile.matches("[1][34578]\\d{9}")) return fail("2", "手机号码格式不正确");
            s.mobile = mobile;
            s.code = digits(6);
            lastCodes.put(mobile, s.code);
            // No text message goes out: the code reaches only standard output and lastCodes, which
            // tests read through lastCode, where the server imitated here sends it to the phone.
            System.out.println("[SMS] " + mobile + ": " + s.code);
            return ok("验证码已发送");
        }
        case "register": {
            if (!smsCodeOk(s, req)) return fail("3", "短信验证码错误");
            String pw = req.param("password");
            if (pw.isEmpty() || !pw.equals(req.param("password2"))) return fail("3", "两次密码不一致");
            if (user(s.mobile) != null) return fail("8", "该手机号已注册");
            String nickname = req.param("nickname");
            JSONObject u = new JSONObject();
            u.put("id", nextUserId());
            u.put("mobile", s.mobile);
            u.put("password", pw);
            u.put("nickname", nickname.isEmpty() ? s.mobile : nickname);
            if (!req.param("invitecode").isEmpty()) u.put("invitecode", req.param("invitecode"));
            users.add(u);
            return ok("注册成功");
        }
        case "login": {
            JSONObject u = user(req.param("mobile"));
            if (u == null || !u.optString("password").equals(req.param("password"))) return fail("1", "手机号或密码错误");
            s.userId = u.optString("id");
            JSONObject r = result("0", "登录成功");
            r.put("userid", s.userId);
            r.put("nickname", u.optString("nickname"));
            return json(r);
        }
        case "forget": {
            if (!smsCodeOk(s, req)) return fail("3", "短信验证码错误");
            String pw = req.param("password");
            if (pw.isEmpty() || !pw.equals(req.param("password2"))) return fail("3", "两次密码不一致");
            JSONObject u = user(s.mobile);
            if (u == null) return fail("3", "该手机号未注册");
            u.put("password", pw);
            return ok("密码已重置");
        }
        case "member_info": {
            JSONObject u = loggedIn(s);
            if (u == null) return fail("10", "请先登录");
            JSONObject d = new JSONObject();
            d.put("userid", u.optString("id"));
            for (String k : new String[] {"mobile", "nickname", "intro", "avatar", "hobby", "address", "gender", "birthday",
                    "province", "city", "area", "marital_status"}) d.put(k, u.optString(k));
            d.put("credit", u.optString("credit", "0"));
            d.put("bonus", u.optString("bonus", "0"));
            d.put("bonus_available", u.optString("bonus_available", "0"));
            d.put("count_xf", CollectionActions.unused(CollectionActions.tickets(this, u)));
            d.put("count_zk", CollectionActions.unused(u.optJSONArray("discount_tickets")));
            d.put("isset_pwd", !u.optString("password").isEmpty());
            d.put("isset_paypwd", !u.optString("paypwd").isEmpty());
            return data(d);
        }
        case "feedback": {
            JSONObject u = loggedIn(s);
            if (u == null) return fail("10", "请先登录");
            if (req.param("message").isEmpty()) return fail("1", "请填写反馈内容");
            JSONObject f = new JSONObject();
            f.put("userid", u.optString("id"));
            f.put("message", req.param("message"));
            f.put("contact", req.param("contact"));
            feedbacks.add(f);
            return ok("提交成功");
        }
        case "cooperate": {
            JSONObject u = loggedIn(s);
            if (u == null) return fail("10", "请先登录");
            JSONObject c = new JSONObject();
            c.put("userid", u.optString("id"));
            for (String k : new String[] {"name", "address", "area", "reg_capital", "contact", "tel", "trade", "intro"}) {
                if (req.param(k).isEmpty()) return fail("1", "请填写完整信息");
                c.put(k, req.param(k));
            }
            cooperations.add(c);
            return ok("提交成功");
        }
        case "help": {   // a page shown in a WebView: help, bonus, agreement, law
            String text = data.getJSONObject("help").optString(req.param("key"), null);
            return text == null ? notFound() : html(text);
        }
        case "bid_detail":
        case "ping_detail":
        case "free_detail": {   // an item's detail page (图文详情), shown in a WebView
            String kind = action.substring(0, action.indexOf('_'));
            String text = data.getJSONObject("details").getJSONObject(kind).optString(req.param("id"), null);
            return text == null ? notFound() : html(text);
        }
        case "app_share":   // the page a shared link opens
            return html(data.getString("app_share"));
        case "member_edit_info": {
            JSONObject u = loggedIn(s);
            if (u == null) return fail("10", "请先登录");
            for (String k : new String[] {"nickname", "intro", "hobby", "address", "gender", "birthday",
                    "province", "city", "area", "marital_status"}) {
                if (req.params.containsKey(k)) u.put(k, req.param(k));
            }
            return ok("修改成功");
        }
        case "member_reset_password": {
            JSONObject u = loggedIn(s);
            if (u == null) return fail("10", "请先登录");
            String old = u.optString("password");
            if (!old.isEmpty() && !old.equals(req.param("oldpassword"))) return fail("3", "原密码错误");
            if (req.param("password").isEmpty()) return fail("3", "请输入新密码");
            u.put("password", req.param("password"));
            s.userId = null;   // 重新登录
            return ok("密码修改成功");
        }
        case "member_reset_pay_password": {
            JSONObject u = loggedIn(s);
            if (u == null) return fail("10", "请先登录");
            String old = u.optString("paypwd");
            if (!old.isEmpty() && !old.equals(req.param("oldpassword"))) return fail("29", "原支付密码错误");
            if (req.param("password").isEmpty()) return fail("30", "请输入支付密码");
            u.put("paypwd", req.param("password"));
            return ok("支付密码已设置");
        }
        case "member_forget_pay_password": {
            JSONObject u = loggedIn(s);
            if (u == null) return fail("10", "请先登录");
            if (!smsCodeOk(s, req) || !s.mobile.equals(u.optString("mobile"))) return fail("3", "短信验证码错误");
            String pw = req.param("password");
            if (pw.isEmpty() || !pw.equals(req.param("password2"))) return fail("3", "两次密码不一致");
            u.put("paypwd", pw);
            return ok("支付密码已重置");
        }
        case "member_unbind_mobile_code": {
            JSONObject u = loggedIn(s);
            if (u == null) return fail("10", "请先登录");
            if (s.captcha == null || !s.captcha.equals(req.param("captcha"))) return fail("39", "图形验证码错误");
            String mobile = u.optString("mobile");
            if (mobile.isEmpty()) return fail("3", "未绑定手机");
            s.mobile = mobile;   // 发到本人手机
            s.code = digits(6);
            lastCodes.put(mobile, s.code);
            System.out.println("[SMS] " + mobile + ": " + s.code);
            return ok("验证码已发送");
        }
        case "member_unbind_mobile": {
            JSONObject u = loggedIn(s);
            if (u == null) return fail("10", "请先登录");
            if (!smsCodeOk(s, req) || !s.mobile.equals(u.optString("mobile"))) return fail("3", "短信验证码错误");
            u.put("mobile", "");
            s.code = null;
            return ok("解除成功");
        }
        case "member_bind_mobile": {
            JSONObject u = loggedIn(s);
            if (u == null) return fail("10", "请先登录");
            if (!u.optString("mobile").isEmpty()) return fail("8", "请先解除绑定的手机");
            if (!smsCodeOk(s, req)) return fail("3", "短信验证码错误");
            if (user(s.mobile) != null) return fail("8", "该手机号已被绑定");
            u.put("mobile", s.mobile);
            s.code = null;
            return ok("绑定成功");
        }
        case "search_hot": {
            Map<String, Integer> words = hotWords.get(req.param("type"));
            List<Map.Entry<String, Integer>> sorted = new ArrayList<Map.Entry<String, Integer>>();
            if (words != null) sorted.addAll(words.entrySet());
            sorted.sort((x, y) -> y.getValue() - x.getValue());
            JSONArray d = new JSONArray();
            for (int i = 0; i < sorted.size() && i < 9; i++) d.put(new JSONObject().put("kw", sorted.get(i).getKey()));
            return data(d);
        }
        case "bid_order_yu": case "ping_order_yu": case "party_order_yu":
        case "bid_order_wx": case "ping_order_wx": case "party_order_wx":
        case "bid_order_alipay": case "ping_order_alipay": case "party_order_alipay":
        case "yu_order_wx": case "yu_order_alipay": {
            JSONObject u = loggedIn(s);
            if (u == null) return fail("10", "请先登录");
            return order(action, req, u);
        }
        case "member_consume_list": {
            JSONObject u = loggedIn(s);
            if (u == null) return fail("10", "请先登录");
            return data(page(list(u, "records"), req, true));
        }
        case "bonus_log": {
            JSONObject u = loggedIn(s);
            if (u == null) return fail("10", "请先登录");
            JSONArray logs = page(list(u, "bonus_logs"), req, true);
            JSONObject gifts = new JSONObject();
            for (int i = 0; i < logs.length(); i++) {
                JSONObject g = item("gifts", logs.getJSONObject(i).optString("gift_id"));
                if (g == null) continue;
                JSONObject o = new JSONObject();
                for (String k : new String[] {"gift_name", "cover_img", "bonus"}) o.put(k, g.optString(k));
                gifts.put(g.optString("id"), o);
            }
            JSONObject d = new JSONObject();
            d.put("logs", logs);
            d.put("gifts", gifts);
            return data(d);
        }
        case "bid_list": {
            JSONArray d = new JSONArray();
            for (JSONObject b : BidActions.browse(this, req, matching("bid", req.param("kw"), "title"))) {
                JSONObject o = new JSONObject(b.toString());
                int total = Integer.parseInt(b.getString("num_total"));
                int joined = Integer.parseInt(b.getString("qi_num_joined"));
                o.put("qi_progress", String.valueOf(total == 0 ? 0 : joined * 100 / total));
                d.put(o);
            }
            return data(d);
        }
        case "ping_list": {
            JSONArray d = new JSONArray();
            for (JSONObject p : GroupBuyActions.browse(this, req, matching("ping", req.param("kw"), "title", "description"))) d.put(new JSONObject(p.toString()));
            return data(d);
        }
        case "act_list": {
            JSONArray acts = new JSONArray();
            JSONObject nicks = new JSONObject();
            for (JSONObject a : PlayActions.browse(this, req, matching("act", req.param("kw"), "content", "address"))) {
                JSONObject o = new JSONObject(a.toString());
                JSONObject u = userById(a.getString("userid"));
                o.put("avatar", u == null ? "" : u.optString("avatar"));
                nicks.put(a.getString("userid"), new JSONObject().put("nickname", u == null ? "" : u.optString("nickname")));
                acts.put(o);
            }
            return data(new JSONObject().put("acts", acts).put("nicks", nicks));
        }
        case "bonus_gift_list": {
            JSONArray all = data.optJSONArray("gifts");
            JSONArray list = new JSONArray();
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject g = all.getJSONObject(i), o = new JSONObject();
                for (String k : new String[] {"id", "gift_name", "cover_img", "bonus", "num_total", "num_use"}) o.put(k, g.optString(k));
                list.put(o);
            }
            return data(page(list, req, false));
        }
        case "bonus_gift_view": {
            JSONObject g = item("gifts", req.param("id"));
            if (g == null) return fail("36", "礼品不存在");
            return data(g);
        }
        case "bonus_exchange": {
            JSONObject u = loggedIn(s);
            if (u == null) return fail("10", "请先登录");
            JSONObject g = item("gifts", req.param("id"));
            if (g == null) return fail("36", "礼品不存在");
            if (g.optInt("num_use") >= g.optInt("num_total")) return fail("47", "礼品已兑完");
            int bonus = g.optInt("bonus"), available = u.optInt("bonus_available");
            if (available < bonus) return fail("46", "可用红利不足");
            u.put("bonus_available", String.valueOf(available - bonus));
            g.put("num_use", String.valueOf(g.optInt("num_use") + 1));
            JSONObject log = new JSONObject();
            log.put("gift_id", g.optString("id"));
            log.put("create_time", now());
            list(u, "bonus_logs").put(log);
            return ok("兑换成功");
        }
        case "bonus_yu": {
            JSONObject u = loggedIn(s);
            if (u == null) return fail("10", "请先登录");
            int bonus;
            try { bonus = Integer.parseInt(req.param("bonus")); } catch (NumberFormatException e) { bonus = 0; }
            if (bonus <= 0) return fail("45", "请输入正确的红利数");
            int available = u.optInt("bonus_available");
            if (bonus > available) return fail("34", "可用红利不足");
            u.put("bonus_available", String.valueOf(available - bonus));
            BigDecimal amount = new BigDecimal(bonus).setScale(2);
            u.put("credit", yuan(money(u).add(amount)));
            record(u, amount, "红利转入余额", "0");
            return ok("转入成功");
        }
        default:
            for (Area area : areas) {
                Reply r = area.handle(action, req);
                if (r != null) return r;
            }
            return fail("404", "unknown action");
        }
    }

    /** The session's logged-in user, or null. */
    JSONObject loggedIn(Session s) {
        return s.userId == null ? null : userById(s.userId);
    }

    JSONObject userById(String id) {
        for (JSONObject u : users) if (u.optString("id").equals(id)) return u;
        return null;
    }

    /** Items of a kind whose fields hold the keyword (all when it is empty); a keyword that finds some counts as a hot search. */
    List<JSONObject> matching(String kind, String kw, String... fields) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject o : items.get(kind)) {
            for (String f : fields) {
                if (o.optString(f).contains(kw)) { found.add(o); break; }
            }
        }
        if (!kw.isEmpty() && !found.isEmpty()) {
            Map<String, Integer> words = hotWords.get(kind);
            words.put(kw, words.getOrDefault(kw, 0) + 1);
        }
        return found;
    }

    private static boolean smsCodeOk(Session s, Request req) {
        return s.mobile != null && s.code != null && s.code.equals(req.param("code"));
    }

    private String nextUserId() {
        int max = 0;
        for (JSONObject u : users) {
            try { max = Math.max(max, Integer.parseInt(u.optString("id"))); } catch (NumberFormatException e) { /* skip */ }
        }
        return String.valueOf(max + 1);
    }

    // ---- orders, wallet and bonus ----

    /** Party gifts and their prices (yuan each). */
    private static final String[] GIFT_TYPES = {"棒棒糖", "巧克力", "果汁", "花束", "蛋糕", "香槟"};
    private static final int[] GIFT_PRICES = {1, 5, 10, 66, 88, 100};
    private int orderNo;

    /** An order of a bid, ping or party item, or a recharge ("yu"), paid from the balance, by WeChat or by Alipay. */
    Reply order(String action, Request req, JSONObject u) throws Exception {
        String kind = action.substring(0, action.indexOf('_'));
        String via = action.substring(action.lastIndexOf('_') + 1);
        JSONObject item = null;
        String title;
        int num = 1;
        BigDecimal amount;
        if (kind.equals("yu")) {
            try { amount = new BigDecimal(req.param("total_fee")); } catch (NumberFormatException e) { amount = BigDecimal.ZERO; }
            if (amount.signum() <= 0) return fail(via.equals("wx") ? "42" : "23", "充值金额有误");
            title = "余额充值";
        } else {
            item = item(kind.equals("party") ? "parties" : kind + "s", req.param("id"));
            if (item == null) return fail("36", "商品不存在");
            try { num = Integer.parseInt(req.param("num")); } catch (NumberFormatException e) { num = 0; }
            if (num < 1) return fail("44", "购买数量有误");
            title = item.optString("title");
            if (kind.equals("bid")) {
                if (num > item.optInt("num_total") - item.optInt("qi_num_joined")) return fail("44", "购买数已超过剩余数");
                amount = new BigDecimal(num * (item.optString("type").equals("十元竞购") ? 10 : 1));
            } else if (kind.equals("ping")) {
                if (num > item.optInt("stock")) return fail("44", "库存不足");
                if (!req.param("tuan_id").isEmpty() && !GroupBuyActions.open(this, req.param("tuan_id"))) return fail("44", "该团已结束");
                amount = new BigDecimal(item.optString("price")).multiply(new BigDecimal(num));
            } else {
                int g = java.util.Arrays.asList(GIFT_TYPES).indexOf(req.param("gift_type"));
                if (g < 0) return fail("36", "礼物不存在");
                title = req.param("gift_type");
                amount = new BigDecimal(num * GIFT_PRICES[g]);
                if (amount.add(new BigDecimal(item.optString("money_get"))).compareTo(new BigDecimal(item.optString("total_fee"))) > 0) {
                    return fail("44", "您送的礼物太多了~");
                }
            }
        }
        amount = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
        if (via.equals("yu")) {
            String paypwd = u.optString("paypwd");
            if (paypwd.isEmpty()) return fail("38", "请先设置支付密码");
            if (!paypwd.equals(req.param("password"))) return fail("38", "支付密码错误");
            if (money(u).compareTo(amount) < 0) return fail("23", "余额不足");
        }
        JSONObject o = new JSONObject();
        o.put("orderid", String.valueOf(++orderNo));
        o.put("kind", kind);
        o.put("item_id", req.param("id"));
        if (!req.param("tuan_id").isEmpty()) o.put("tuan_id", req.param("tuan_id"));
        o.put("title", title);
        o.put("num", String.valueOf(num));
        o.put("total_fee", amount.toPlainString());
        o.put("pay_type", via);
        o.put("status", "0");   // 0 unpaid, 1 paid
        o.put("create_time", now());
        list(u, "orders").put(o);
        JSONObject r = result("0", "");
        JSONObject d = new JSONObject();
        d.put("orderid", o.getString("orderid"));
        if (via.equals("yu")) {
            // balance: pay now, take the items
            u.put("credit", yuan(money(u).subtract(amount)));
            o.put("status", "1");
            if (kind.equals("bid")) item.put("qi_num_joined", String.valueOf(item.optInt("qi_num_joined") + num));
            else if (kind.equals("ping")) item.put("stock", String.valueOf(item.optInt("stock") - num));
            else item.put("money_get", amount.add(new BigDecimal(item.optString("money_get"))).stripTrailingZeros().toPlainString());
            record(u, amount, title, "1");
            r.put("msg", "支付成功");
        } else if (via.equals("wx")) {
            // the payment request WeChat would take; paid only when WeChat notifies (never here)
            d.put("appid", "wx0000000000000000");
            d.put("partnerid", "1000000000");
            // Built from random digits and the order number; WeChat Pay hands out a prepay id only
            // from its unified-order call, so no WeChat client could pay this request.
            d.put("prepayid", "wx" + digits(8) + o.getString("orderid"));
            d.put("noncestr", randomId());
            d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            d.put("package", "Sign=WXPay");
            // An MD5 of prepayid, noncestr and timestamp alone, while WeChat Pay signs every field
            // of the request, sorted by name, together with the merchant's API key.
            d.put("sign", md5(d.optString("prepayid") + d.optString("noncestr") + d.optString("timestamp")));
        } else {
            // Alipay's order string; paid only when Alipay notifies (never here)
            String info = "out_trade_no=\"" + o.getString("orderid") + "\"&subject=\"" + title
                    + "\"&total_fee=\"" + amount.toPlainString() + "\"";
            // Three fields and an MD5 of them; an Alipay mobile order string carries more fields,
            // partner and notify_url among them, and an RSA signature named by sign_type.
            d.put("orderinfo", info + "&sign=\"" + md5(info) + "\"");
        }
        r.put("data", d);
        return json(r);
    }

    /** A seeded item by id from the data file's list (bids, pings, parties, gifts), or null. */
    JSONObject item(String listName, String id) {
        return byId(data.optJSONArray(listName), id);
    }

    /** The object with this "id" in an array (none when the array is null). */
    static JSONObject byId(JSONArray a, String id) {
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optJSONObject(i).optString("id").equals(id)) return a.optJSONObject(i);
        }
        return null;
    }

    /** A number the app sent or the data holds, 0 when it is none. */
    static double number(String v) {
        try { return Double.parseDouble(v); } catch (NumberFormatException e) { return 0; }
    }

    /** Squared distance in degrees from an object's lat/lng: enough to order by nearness. */
    static double far(JSONObject o, double lat, double lng) {
        double a = number(o.optString("lat")) - lat, b = number(o.optString("lng")) - lng;
        return a * a + b * b;
    }

    /** The user's list under this key (orders, records, bonus_logs), made if missing. */
    static JSONArray list(JSONObject u, String key) throws Exception {
        if (u.optJSONArray(key) == null) u.put(key, new JSONArray());
        return u.getJSONArray(key);
    }

    /** One page (10 a page) of a list, by the "page" parameter; records newest first, items in their order. */
    static JSONArray page(JSONArray all, Request req, boolean newestFirst) throws Exception {
        int page = Math.max(1, req.param("page").isEmpty() ? 1 : Integer.parseInt(req.param("page")));
        JSONArray out = new JSONArray();
        for (int n = (page - 1) * 10; n < all.length() && n < page * 10; n++) out.put(all.get(newestFirst ? all.length() - 1 - n : n));
        return out;
    }

    /** One page (10 a page) of a list in the order it is shown, by the "page" parameter. */
    static <T> List<T> page(List<T> all, Request req) {
        int page = Math.max(1, req.param("page").isEmpty() ? 1 : Integer.parseInt(req.param("page")));
        return all.subList(Math.min(all.size(), (page - 1) * 10), Math.min(all.size(), page * 10));
    }

    /** The balance as the app shows it: whole yuan without decimals (MyBalance adds ".00"). */
    static String yuan(BigDecimal v) {
        return v.signum() == 0 || v.stripTrailingZeros().scale() <= 0 ? v.setScale(0).toPlainString() : v.toPlainString();
    }

    static BigDecimal money(JSONObject u) {
        return new BigDecimal(u.optString("credit", "0.00")).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /** A balance record: in_out 0 in, 1 out. */
    static void record(JSONObject u, BigDecimal pay, String title, String inOut) throws Exception {
        JSONObject r = new JSONObject();
        r.put("pay", pay.toPlainString());
        r.put("pdt_title", title);
        r.put("in_out", inOut);
        r.put("create_time", now());
        list(u, "records").put(r);
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8))) sb.append(String.format("%02X", b));
        return sb.toString();
    }

    // ---- JSON answers ----

    static JSONObject result(String error, String msg) throws Exception {
        JSONObject o = new JSONObject();
        o.put("error", error);
        o.put("msg", msg);
        return o;
    }

    static Reply json(JSONObject o) {
        return new Reply("application/json; charset=utf-8", o.toString().getBytes(UTF8));
    }

    static Reply ok(String msg) throws Exception { return json(result("0", msg)); }

    /** Success with its "data". */
    static Reply data(Object d) throws Exception {
        JSONObject r = result("0", "");
        r.put("data", d);
        return json(r);
    }

    static Reply fail(String error, String msg) throws Exception { return json(result(error, msg)); }

    static Reply html(String body) {
        return new Reply("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>" + body + "</body></html>").getBytes(UTF8));
    }

    static Reply notFound() {
        Reply r = new Reply("text/html; charset=utf-8", "<html><body>not found</body></html>".getBytes(UTF8));
        r.status = 404;
        return r;
    }

    // ---- parsing ----

    static void parseUrlEncoded(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Fields of a multipart/form-data body; file parts are skipped. */
    static void parseMultipart(String ctype, byte[] body, Map<String, String> into) {
        int b = ctype.toLowerCase().indexOf("boundary=");
        if (b < 0) return;
        String boundary = ctype.substring(b + 9).split(";")[0].trim().replace("\"", "");
        String text = new String(body, LATIN1);   // byte-preserving
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            String headers = part.substring(0, sep);
            String value = part.substring(sep + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            java.util.regex.Matcher m = java.util.regex.Pattern
                    .compile("(?i)content-disposition:[^\r\n]*?\\bname=\"([^\"]*)\"").matcher(headers);
            // Dropping file parts means an upload leaves nothing behind, where PHP keeps each
            // uploaded file in $_FILES for the script to store.
            if (!m.find() || headers.toLowerCase().contains("filename=")) continue;
            into.put(new String(m.group(1).getBytes(LATIN1), UTF8), new String(value.getBytes(LATIN1), UTF8));
        }
    }

    static String cookie(String header, String name) {
        if (header == null) return null;
        for (String c : header.split(";")) {
            int eq = c.indexOf('=');
            if (eq > 0 && c.substring(0, eq).trim().equals(name)) return c.substring(eq + 1).trim();
        }
        return null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private String randomId() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 26; i++) sb.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(36)));
        return sb.toString();
    }

    // ---- images ----

    // segments a,b,c,d,e,f,g as bits 0..6
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    static byte[] captchaPng(String code) throws IOException {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF0, 0xF0, 0xE8));
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x20, 0x40, 0x90));
        int w = 16, h = 28, t = 3, y = 6;
        for (int i = 0; i < code.length(); i++) {
            int x = 8 + i * 23, m = SEGMENTS[code.charAt(i) - '0'];
            if ((m & 1) != 0) g.fillRect(x, y, w, t);                      // a
            if ((m & 2) != 0) g.fillRect(x + w - t, y, t, h / 2);          // b
            if ((m & 4) != 0) g.fillRect(x + w - t, y + h / 2, t, h / 2);  // c
            if ((m & 8) != 0) g.fillRect(x, y + h - t, w, t);              // d
            if ((m & 16) != 0) g.fillRect(x, y + h / 2, t, h / 2);         // e
            if ((m & 32) != 0) g.fillRect(x, y, t, h / 2);                 // f
            if ((m & 64) != 0) g.fillRect(x, y + (h - t) / 2, w, t);       // g
        }
        g.dispose();
        return png(img);
    }

    static byte[] placeholderPng() throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xCC, 0xCC, 0xCC));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        return png(img);
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ApiServer s = new ApiServer(new File("stubs/server/data.json"));
        System.out.println("ApiServer listening on 127.0.0.1:" + s.start(port));
    }
}
