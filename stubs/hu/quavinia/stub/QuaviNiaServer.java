// Replacement of the QuaviNia app's server, written for tests and local runs: serves the REST API the app
// calls (base http://127.0.0.1:8741/api) from memory, on the JDK's HTTP server. One-time codes go to stdout.
package hu.quavinia.stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import static java.nio.charset.StandardCharsets.*;
import java.security.SecureRandom;
import java.util.*;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuaviNiaServer extends Store {
    public static final int PORT = 8741;
    public static final String CLIENT_ID = "quavinia-android", CLIENT_SECRET = "quavinia-local-secret";
    static final String[] FILE_PATHS = {"", "file", "link", "googleDriveFile", "dropBoxFile", "oneDriveFile"};
    private final Map<String, long[]> tokens = new HashMap<>(); // token -> {user id (-1: client), expiry ms, refresh?1:0}
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;

    record Raw(byte[] data, String type) {}

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
    }

    public static QuaviNiaServer start() throws IOException { return start(PORT); }

    public static QuaviNiaServer start(int port) throws IOException {
        QuaviNiaServer s = new QuaviNiaServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        System.out.println("QuaviNia server replacement listening on http://127.0.0.1:" + s.port() + "/api");
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    // ---- in-process API for tests

    interface Job<T> { T run() throws Exception; }

    private synchronized <T> T sync(Job<T> job) {
        try { return job.run(); } catch (RuntimeException e) { throw e; } catch (Exception e) { throw new IllegalStateException(e); }
    }

    public JSONObject addUser(String login, String password, String firstName, String lastName, String email) {
        return sync(() -> newUser(login, password, firstName, lastName, email));
    }

    public void setUserFlags(String login, boolean isOwnSubscription, boolean hasCompanySubscription, boolean hasCommonTaskFeature, boolean isManager) {
        sync(() -> userRecord(login).put("isOwnSubscription", isOwnSubscription).put("hasCompanySubscription", hasCompanySubscription)
                .put("hasCommonTaskFeature", hasCommonTaskFeature).put("isManager", isManager));
    }

    /** Seats of the user's company subscription (5 unless set). */
    public void setSeats(String login, int seats) { sync(() -> userRecord(login).put("_seats", seats)); }

    public synchronized String lastOneTimeCode(String login) {
        String code = null;
        for (JSONObject c : table("otc").values()) if (c.optString("login").equalsIgnoreCase(login)) code = c.optString("code");
        return code;
    }

    /** The live user record (internal keys start with "_"). */
    public synchronized JSONObject userRecord(String login) {
        JSONObject u = userBy("Login", login);
        if (u == null) throw new IllegalArgumentException("no user " + login);
        return u;
    }

    /** The tasks of the user's lists (not archived) as the user sees them, highest order first. */
    public List<JSONObject> tasks(String login) { return sync(() -> myTasks(userRecord(login).optInt("ID"))); }

    /** Live records of a kind: user, task, information, project, subTask, comment, workLog, file, note, partner, message, log, otc. */
    public synchronized List<JSONObject> records(String kind) { return new ArrayList<>(table(kind).values()); }

    /** Stores a record of any kind under a new id (e.g. a link attachment) and returns it. */
    public JSONObject insert(String kind, JSONObject record) {
        return sync(() -> add(kind, kind.equals("project") && !record.has("_members") ? record.put("_members", new JSONObject()) : record));
    }

    /** Makes every access token expire, so the next call takes the refresh path. */
    public synchronized void expireAccessTokens() { tokens.values().forEach(t -> { if (t[2] == 0) t[1] = 0; }); }

    /** Revokes every token of the user, access and refresh, as a password change does. */
    public synchronized void revokeTokens(String login) { tokens.values().removeIf(t -> t[0] == userRecord(login).optInt("ID")); }

    public JSONObject delegateTaskFrom(String fromLogin, String toLogin, String name) {
        return sync(() -> {
            int from = userRecord(fromLogin).optInt("ID");
            return saveNewTask(from, o("Name", name, "PartnerID", ensurePartner(from, userRecord(toLogin).optString("Email")).optInt("id")));
        });
    }

    /** A task of ownerLogin shared with toLogin; taskType 1 common, 2 for everyone; repeat as the app's RepeatType (due now if repeating). */
    public JSONObject addCommonTask(String ownerLogin, String toLogin, String name, int taskType, int repeat) {
        return sync(() -> saveNewTask(userRecord(ownerLogin).optInt("ID"), o("Name", name, "TaskType", taskType, "Repeat", repeat,
                "DueDate", repeat == 0 ? null : now(), "EndDate", repeat == 0 ? null : now())).put("_participants", new JSONArray().put(userRecord(toLogin).optInt("ID"))));
    }

    public JSONObject sendPartnerMessage(String fromLogin, String toLogin, String text) {
        return sync(() -> newMessage(userRecord(fromLogin).optInt("ID"), userRecord(toLogin).optInt("ID"), text));
    }

    // ---- HTTP

    private synchronized void handle(HttpExchange x) throws IOException {
        String method = x.getRequestMethod(), path = x.getRequestURI().getRawPath();
        int code = 200;
        Object out;
        try {
            if (!path.startsWith("/api/")) throw fail(404);
            byte[] in = x.getRequestBody().readAllBytes();
            out = route(method, path.substring(4), query(x.getRequestURI().getRawQuery()), in, x.getRequestHeaders());
        } catch (Fail f) {
            code = f.code;
            out = o("error", f.error);
        } catch (Exception e) {
            e.printStackTrace(System.out);
            code = e instanceof JSONException ? 400 : 500;
            out = o("error", code == 400 ? "invalid_request" : "server_error");
        }
        byte[] data = out instanceof Raw r ? r.data() : out.toString().getBytes(UTF_8);
        x.getResponseHeaders().set("Content-Type", out instanceof Raw r ? r.type() : "application/json; charset=utf-8");
        x.getResponseHeaders().set("Cache-Control", "no-store");
        x.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = x.getResponseBody()) { os.write(data); }
        System.out.println(method + " " + path + " -> " + code);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null && !raw.isEmpty()) for (String kv : raw.split("&")) {
            String[] p = kv.split("=", 2);
            m.put(URLDecoder.decode(p[0], UTF_8), p.length > 1 ? URLDecoder.decode(p[1], UTF_8) : "");
        }
        return m;
    }

    private int who(Headers h) {
        String a = h.getFirst("Authorization");
        long[] t = a != null && a.startsWith("Bearer ") ? tokens.get(a.substring(7)) : null;
        if (t == null || t[2] != 0 || t[1] < System.currentTimeMillis()) throw fail(401);
        return (int) t[0];
    }

    private int uid(Headers h) {
        int v = who(h);
        if (v <= 0 || user(v) == null) throw fail(401);
        return v;
    }

    private String newToken() { return new java.math.BigInteger(160, random).toString(36); }

    private JSONObject issue(int user) throws JSONException {
        String access = newToken();
        tokens.put(access, new long[]{user, System.currentTimeMillis() + 3600_000L, 0});
        JSONObject o = o("access_token", access, "token_type", "Bearer", "expires_in", 3600);
        if (user > 0) {
            String refresh = newToken();
            tokens.put(refresh, new long[]{user, Long.MAX_VALUE, 1});
            o.put("refresh_token", refresh);
        }
        return o;
    }

    private JSONObject token(Map<String, String> f) throws JSONException {
        if (!CLIENT_ID.equals(f.get("client_id")) || !CLIENT_SECRET.equals(f.get("client_secret"))) throw fail(400, "invalid_client");
        switch (String.valueOf(f.get("grant_type"))) {
            case "client_credentials": return issue(-1);
            case "password": {
                JSONObject u = f.get("username") == null ? null : userBy("Login", f.get("username"));
                if (u == null || !u.optString("_password").equals(f.get("password"))) throw fail(401, "invalid_grant");
                u.put("LastLogin", now());
                return issue(u.optInt("ID"));
            }
            case "refresh_token": {
                long[] t = f.get("refresh_token") == null ? null : tokens.get(f.get("refresh_token"));
                // A refresh token stays valid after use: the app's calls that meet a 401 together each refresh with it.
                if (t == null || t[2] != 1 || user((int) t[0]) == null) throw fail(401, "invalid_grant");
                return issue((int) t[0]);
            }
            default: throw fail(400, "unsupported_grant_type");
        }
    }

    private Object route(String method, String path, Map<String, String> q, byte[] in, Headers h) throws Exception {
        if (path.equals("/auth/token") && method.equals("POST")) return token(query(new String(in, UTF_8)));
        for (String s : new String[]{"/mobile/tasks/search/", "/mobile/informations/search/"})
            if (path.startsWith(s) && method.equals("GET"))
                return search(uid(h), s.contains("tasks"), URLDecoder.decode(path.substring(s.length()).replace("+", "%2B"), UTF_8));
        StringBuilder key = new StringBuilder(method);
        List<Integer> ids = new ArrayList<>();
        for (String seg : path.substring(1).split("/")) {
            boolean n = seg.matches("-?\\d{1,9}");
            key.append('/').append(n ? "#" : seg);
            if (n) ids.add(Integer.parseInt(seg));
        }
        int id = ids.isEmpty() ? 0 : ids.get(0);
        String k = key.toString();
        if (k.matches("POST/mobile/(task|information|project)/#/file")) return upload(uid(h), k.split("/")[2], id, in, h.getFirst("Content-Type"));
        JSONObject b = in.length == 0 ? new JSONObject() : new JSONObject(new String(in, UTF_8));
        if (k.startsWith("POST/auth/") || k.startsWith("PUT/auth/")) {
            if (who(h) != -1) throw fail(401);
            return auth(k, b);
        }
        int v = uid(h);
        JSONObject me = user(v);
        switch (k) {
            case "GET/mobile/me": return o("user", pub(me.put("LastAccess", now())));
            case "POST/mobile/android/deviceToken": me.put("_deviceToken", b.optString("deviceToken")); return o();
            case "POST/mobile/user/oneTimeCodeForResign":
                if (!where("user", u -> u.optInt("_company") == v && u.optInt("ID") != v).isEmpty()) throw fail(400, 29);
                newCode(me.optString("Login"), str(b, "deviceId"), "resign");
                return o();
            case "POST/mobile/user/resignWithOTC":
                if (!useCode(me.optString("Login"), str(b, "deviceId"), str(b, "code"), "resign")) throw fail(401, "INVALID_CODE");
                deleteUser(v);
                return o();

            case "GET/mobile/taskList/#/tasks": return o("tasks", arr(myTasks(v).stream().filter(t -> inFolder(t, id)).toList()));
            case "GET/mobile/alertTaskList": return o("tasks", arr(myTasks(v).stream().filter(this::inAlertList).toList()));
            case "PUT/mobile/tasks/archive":
                for (JSONObject t : where("task", t -> t.optInt("UserID") == v && t.optBoolean("Finished"))) t.put("_archived", true);
                return o();
            case "GET/mobile/itemCounts": {
                JSONObject c = new JSONObject();
                List<JSONObject> l = myTasks(v);
                for (int f : FOLDERS) c.put("" + f, l.stream().filter(t -> !t.optBoolean("Finished") && !t.optBoolean("Separator") && inFolder(t, f)).count());
                return o("tasks", c);
            }

            case "GET/mobile/task/#": return o("task", taskView(task(id, v), v));
            case "POST/mobile/task": return o("task", taskView(saveNewTask(v, b), v));
            case "PUT/mobile/task/#": return updateTask(task(id, v), v, b);
            case "DELETE/mobile/task/#": return drop("task", id, v);
            case "GET/mobile/task/#/subTasks": return o("subTasks", arr(subTasks(task(id, v).optInt("id"))));
            case "GET/mobile/task/#/attachments": case "GET/mobile/information/#/attachments": case "GET/mobile/project/#/attachments": {
                String kind = k.split("/")[2];
                target(kind, id, v);
                return o("attachments", list("file", f -> f.optString("_on").equals(kind) && f.optInt("_onId") == id,
                        f -> pub(f).put("IsOwner", f.optInt("UserID") == v)));
            }
            case "GET/mobile/task/#/comments": case "GET/mobile/information/#/comments": {
                String kind = k.split("/")[2];
                target(kind, id, v);
                return o("comments", list("comment", c -> c.optString("_on").equals(kind) && c.optInt("_onId") == id, c -> commentView(c, v)));
            }
            case "POST/mobile/task/#/comment": case "POST/mobile/information/#/comment":
                return o("comment", commentView(newComment(v, k.split("/")[2], id, null, b), v));
            case "POST/mobile/comment/#/answer": {
                JSONObject parent = get("comment", id);
                if (parent == null) throw fail(404);
                return o("comment", commentView(newComment(v, parent.optString("_on"), parent.optInt("_onId"), id, b), v));
            }
            case "PUT/mobile/comment/#": {
                JSONObject c = ownRecord("comment", id, v);
                if (str(b, "comment") == null) throw fail(400);
                return o("comment", commentView(c.put("Message", str(b, "comment")).put("Modified", now()), v));
            }

            case "GET/mobile/task/#/works":
                task(id, v);
                return o("works", list("workLog", w -> w.optInt("TaskID") == id, this::workLogView));
            case "POST/mobile/task/#/workLog": return o("workLog", workLogView(newWorkLog(task(id, v), v, b)));
            case "PUT/mobile/task/#/commonRepeatNext": case "PUT/mobile/task/#/finishCommonForEveryOne": {
                JSONObject t = task(id, v);
                boolean next = k.endsWith("Next");
                if (t.optInt("TaskType") != (next ? 1 : 2) || next && t.optInt("Repeat") == 0) throw fail(400);
                newWorkLog(t, v, b);
                JSONObject before = pub(t);
                if (next) {
                    Date due = date(str(t, "DueDate")), end = date(str(t, "EndDate"));
                    if (due != null) {
                        Date nd = nextDue(due, t.optInt("Repeat"), t.optInt("RepeatInterval", 1));
                        t.put("DueDate", fmt.format(nd)).put("EndDate", end == null ? null : fmt.format(new Date(end.getTime() + nd.getTime() - due.getTime())));
                    }
                    t.put("Finished", false).put("Progress", 0);
                } else t.put("Finished", true);
                changeLogs(before, t, v);
                return o("task", taskView(t.put("ModifyDate", stamp()), v));
            }
            case "PUT/mobile/task/#/changeOrder": return changeOrder(task(id, v), v, b);

            case "PUT/mobile/workLog/#": {
                JSONObject w = ownRecord("workLog", id, v);
                String s = dateOf(b, "StartDate"), e = dateOf(b, "EndDate");
                if (s == null || e == null) throw fail(400);
                w.put("StartDate", s).put("EndDate", e).put("Comment", b.optString("Comment", w.optString("Comment")));
                return o("workLog", workLogView(w));
            }
            case "DELETE/mobile/workLog/#": return drop("workLog", id, v);

            case "POST/mobile/subTask": {
                JSONObject t = task(b.optInt("TaskID"), v);
                if (str(b, "Name") == null) throw fail(400);
                int max = subTasks(t.optInt("id")).stream().mapToInt(s -> s.optInt("TaskOrder")).max().orElse(0);
                JSONObject s = add("subTask", o("UserID", v, "TaskID", t.optInt("id"), "Name", str(b, "Name"),
                        "Finished", b.optBoolean("Finished"), "TaskOrder", max + 1));
                log(parties(t), v, 1, 12, t, s.optString("Name"));
                return o("subTask", pub(s));
            }
            case "PUT/mobile/subTask/#": {
                JSONObject s = subTask(id, v), t = get("task", s.optInt("TaskID"));
                if (str(b, "Name") != null && !b.optString("Name").equals(s.optString("Name"))) {
                    s.put("Name", b.optString("Name"));
                    log(parties(t), v, 1, 13, t, s.optString("Name"));
                }
                if (b.opt("Finished") instanceof Boolean f && f != s.optBoolean("Finished")) {
                    s.put("Finished", f);
                    log(parties(t), v, 1, 15, t, s.optString("Name"));
                }
                JSONObject out = pub(s);
                return pub(s).put("subTask", out);
            }
            case "PUT/mobile/subTask/#/changeOrder": {
                JSONObject s = subTask(id, v);
                List<JSONObject> l = subTasks(s.optInt("TaskID"));
                move(l, s, get("subTask", b.optInt("targetID")), b.optInt("orientation") == 2);
                for (int i = 0; i < l.size(); i++) l.get(i).put("TaskOrder", i + 1);
                return o();
            }
            case "DELETE/mobile/subTask/#": {
                JSONObject s = subTask(id, v), t = get("task", s.optInt("TaskID"));
                table("subTask").remove(id);
                log(parties(t), v, 1, 14, t, s.optString("Name"));
                return o();
            }

            case "GET/mobile/information/#": return o("information", infoView(info(id, v), v));
            case "POST/mobile/information": {
                if (str(b, "Name") == null) throw fail(400);
                return o("information", infoView(saveInfo(add("information", o("UserID", v)), v, b), v));
            }
            case "PUT/mobile/information/#": {
                JSONObject i = info(id, v);
                if (i.optInt("UserID") != v && !writeable(get("project", i.optInt("ProjectID")), v)) throw fail(403);
                return o("information", infoView(saveInfo(i, v, b), v));
            }
            case "DELETE/mobile/information/#": return drop("information", id, v);

            case "GET/mobile/project/#": return o("project", projectView(project(id, v), v));
            case "POST/mobile/project": {
                if (str(b, "Name") == null) throw fail(400);
                int parentId = b.optInt("ParentID");
                JSONObject parent = parentId == 0 ? null : project(parentId, v);
                if (parent != null ? !writeable(parent, v) : b.optBoolean("IsCompany") && !me.optBoolean("isManager")) throw fail(403);
                boolean company = parent != null ? parent.optBoolean("IsCompany") : b.optBoolean("IsCompany");
                int order = children(parentId, company, v).stream().mapToInt(p -> p.optInt("LevelOrder")).max().orElse(0) + 1;
                JSONObject p = add("project", o("UserID", v, "ParentID", parentId, "IsCompany", company, "LevelOrder", order,
                        "_members", new JSONObject()));
                return o("project", projectView(saveProject(p, b), v));
            }
            case "PUT/mobile/project/#": {
                JSONObject p = project(id, v);
                if (!writeable(p, v)) throw fail(403);
                if (b.has("Name") && str(b, "Name") == null) throw fail(400);
                return o("project", projectView(saveProject(p, b), v));
            }
            case "GET/mobile/project/#/projects": {
                if (id != 0) project(id, v);
                JSONArray a = new JSONArray();
                for (JSONObject p : children(id, Boolean.parseBoolean(q.get("isCompany")), v)) a.put(projectView(p, v));
                return o("projects", a);
            }
            case "GET/mobile/project/#/tasks": {
                if (id != 0) project(id, v);
                return o("tasks", list("task", t -> !t.optBoolean("_archived") && (delegatee(t, v) ? t.optInt("_dProject") == id
                        : t.optInt("ProjectID") == id && (id != 0 || t.optInt("UserID") == v)), t -> taskView(t, v)));
            }
            case "GET/mobile/project/#/informations": {
                if (id != 0) project(id, v);
                return o("informations", list("information", i -> i.optInt("ProjectID") == id && (id != 0 || i.optInt("UserID") == v), i -> infoView(i, v)));
            }
            case "GET/mobile/project/#/members": {
                JSONObject p = project(id, v);
                JSONArray a = new JSONArray();
                for (int m : people(p)) a.put(o("id", m, "UserID", m, "name", fullName(m), "isAdmin", m == p.optInt("UserID") || members(p).optBoolean("" + m)));
                return o("members", a);
            }
            case "POST/mobile/project/#/members/#": case "PUT/mobile/project/#/members/#": case "DELETE/mobile/project/#/members/#": {
                JSONObject p = project(id, v);
                if (!writeable(p, v)) throw fail(403);
                int m = ids.get(1);
                JSONObject partner = get("partner", m);
                if (method.equals("POST") && partner != null && partner.optInt("UserID") == v)
                    m = partnerUser(partner) == null ? 0 : partnerUser(partner).optInt("ID");
                String mk = "" + m;
                if (user(m) == null || m == p.optInt("UserID") || !method.equals("POST") && !members(p).has(mk)) throw fail(404);
                if (method.equals("DELETE")) {
                    members(p).remove(mk);
                    log(List.of(m), v, 2, 4, p, null);
                } else if (method.equals("POST")) {
                    if (!members(p).has(mk)) log(List.of(m), v, 2, 2, p, null);
                    members(p).put(mk, members(p).optBoolean(mk));
                    return o("member", o("id", m, "UserID", m, "name", fullName(m), "isAdmin", members(p).optBoolean(mk)));
                } else {
                    boolean admin = b.optBoolean("isAdmin");
                    if (admin != members(p).optBoolean(mk)) log(List.of(m), v, 2, admin ? 7 : 8, p, null);
                    members(p).put(mk, admin);
                }
                return o();
            }

            case "GET/mobile/partners": return o("partners", list("partner", p -> p.optInt("UserID") == v, p -> partnerView(p, v)));
            case "POST/mobile/partner": {
                String email = str(b, "Email");
                if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail(400, 1);
                if (email.equalsIgnoreCase(me.optString("Email"))) throw fail(400, 14);
                if (!where("partner", p -> p.optInt("UserID") == v && p.optString("Email").equalsIgnoreCase(email)).isEmpty())
                    return o("success", false);
                return o("success", true, "partner", partnerView(ensurePartner(v, email), v));
            }
            case "PUT/mobile/partner/#": {
                JSONObject p = partner(id, v);
                if (b.opt("IsFavorite") instanceof Boolean f) p.put("IsFavorite", f);
                return o("partner", partnerView(p, v));
            }
            case "DELETE/mobile/partner/#": {
                partner(id, v);
                if (!where("task", t -> t.optInt("UserID") == v && t.optInt("PartnerID") == id).isEmpty()) return o("success", false);
                table("partner").remove(id);
                return o("success", true);
            }
            case "POST/mobile/subscription/member/#": {
                JSONObject pu = partnerUser(partner(id, v));
                if (!me.optBoolean("isOwnSubscription")) throw fail(403);
                if (pu == null) throw fail(404);
                if (pu.optInt("_company") == v) return o("success", true);
                if (pu.optInt("_company") != 0) throw fail(400, 28);
                if (where("user", u -> u.optInt("_company") == v).size() >= me.optInt("_seats", 5))
                    return o("success", false, "error", "SUBSCRIPTION_FULL");
                pu.put("_company", v);
                return o("success", true);
            }
            case "GET/mobile/partner/#/messages": {
                int pu = chatUser(id, v);
                return o("messages", list("message", m -> m.optInt("UserID") == v && m.optInt("RecipientID") == pu
                        || m.optInt("UserID") == pu && m.optInt("RecipientID") == v, Store::pub));
            }
            case "POST/mobile/partner/#/message": {
                if (str(b, "Message") == null) throw fail(400);
                return o("message", pub(newMessage(v, chatUser(id, v), str(b, "Message"))));
            }
            case "PUT/mobile/partnerMessage/#": {
                JSONObject m = ownRecord("message", id, v);
                if (str(b, "Message") == null) throw fail(400);
                return o("message", pub(m.put("Message", str(b, "Message"))));
            }
            case "DELETE/mobile/partnerMessage/#": return drop("message", id, v);

            case "GET/mobile/notes": return o("notes", list("note", n -> n.optInt("UserID") == v, Store::pub));
            case "POST/mobile/note": case "PUT/mobile/note/#": {
                if (str(b, "Description") == null) throw fail(400);
                JSONObject n = method.equals("POST") ? add("note", o("UserID", v)) : ownRecord("note", id, v);
                return o("note", pub(n.put("Description", str(b, "Description"))));
            }
            case "DELETE/mobile/note/#": return drop("note", id, v);

            case "GET/mobile/logs": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject n : where("log", n -> n.optInt("UserID") == v)) l.add(0, pub(n));
                return o("logs", arr(l));
            }
            case "DELETE/mobile/log/#": return drop("log", id, v);
            case "POST/mobile/deleteLogs": {
                JSONArray a = b.getJSONArray("logs");
                for (int i = 0; i < a.length(); i++) {
                    JSONObject n = get("log", a.optInt(i));
                    if (n != null && n.optInt("UserID") == v) table("log").remove(a.optInt(i));
                }
                return o();
            }

            case "GET/mobile/file/#/download": {
                JSONObject f = file(id, v);
                if (!blobs.containsKey(id)) throw fail(404);
                return new Raw(blobs.get(id), f.optString("FileType", "application/octet-stream"));
            }
        }
        for (int kind = 1; kind < FILE_PATHS.length; kind++)
            if (k.equals("DELETE/mobile/" + FILE_PATHS[kind] + "/#")) {
                JSONObject f = file(id, v);
                if (f.optInt("Kind") != kind) throw fail(404);
                if (f.optInt("UserID") != v && target(f.optString("_on"), f.optInt("_onId"), v).optInt("UserID") != v) throw fail(403);
                table("file").remove(id);
                blobs.remove(id);
                return o();
            }
        throw fail(404);
    }

    // ---- auth and users

    private JSONObject auth(String k, JSONObject b) throws JSONException {
        switch (k) {
            case "POST/auth/signUp": {
                String login = str(b, "login"), email = str(b, "email"), password = str(b, "password");
                String first = str(b, "firstName"), last = str(b, "lastName");
                if (login == null || !login.matches("[\\p{L}\\p{N}._@-]{3,}")) throw fail(400, 5);
                if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail(400, 1);
                if (password == null || password.length() < 6) throw fail(400, 2);
                if (userBy("Email", email) != null) throw fail(400, 3);
                if (userBy("Login", login) != null) throw fail(400, 4);
                if (!b.optBoolean("acceptedTos") || first == null || last == null) throw fail(403);
                newUser(login, password, first.trim(), last.trim(), email);
                return o();
            }
            case "POST/auth/oneTimeCode": {
                JSONObject u = str(b, "name") == null ? null : userBy("Login", str(b, "name"));
                if (u == null) throw fail(404);
                newCode(u.optString("Login"), str(b, "deviceId"), "reset");
                return o();
            }
            case "PUT/auth/setPasswordWithOTC": {
                JSONObject u = str(b, "name") == null ? null : userBy("Login", str(b, "name"));
                if (u == null || !useCode(u.optString("Login"), str(b, "deviceId"), str(b, "code"), "reset")) throw fail(401, "invalid_code");
                if (str(b, "password") == null || str(b, "password").length() < 6) throw fail(400, 2);
                u.put("_password", str(b, "password"));
                tokens.values().removeIf(t -> t[0] == u.optInt("ID"));
                return o();
            }
        }
        throw fail(404);
    }

    private JSONObject newUser(String login, String password, String first, String last, String email) throws JSONException {
        if (userBy("Login", login) != null || userBy("Email", email) != null) throw new IllegalArgumentException("user exists: " + login);
        return add("user", o("Login", login, "Email", email, "Activated", true, "FirstName", first, "LastName", last,
                "FullName", first + " " + last, "isManager", false, "hasCompanySubscription", false, "hasCommonTaskFeature", false,
                "isOwnSubscription", false, "settings", o("nextInterval", 10, "showGCalInCalendar", false, "showMSCalInCalendar", false),
                "_password", password));
    }

    private void newCode(String login, String deviceId, String purpose) throws JSONException {
        String code = String.format("%06d", random.nextInt(1_000_000));
        add("otc", o("login", login, "deviceId", deviceId, "code", code, "purpose", purpose));
        System.out.println("One-time code (" + purpose + ") for " + login + ": " + code);
    }

    private boolean useCode(String login, String deviceId, String code, String purpose) {
        for (JSONObject c : where("otc", c -> c.optString("login").equals(login) && c.optString("purpose").equals(purpose)
                && c.optString("deviceId").equals(String.valueOf(deviceId)) && c.optString("code").equals(code == null ? null : code.trim()))) {
            table("otc").remove(c.optInt("id"));
            return true;
        }
        return false;
    }

    private void deleteUser(int v) {
        for (TreeMap<Integer, JSONObject> t : db.values()) t.values().removeIf(r -> r.optInt("UserID") == v);
        for (JSONObject t : table("task").values()) if (delegatee(t, v)) t.remove("_delegate");
        for (JSONObject p : table("project").values()) members(p).remove("" + v);
        table("user").remove(v);
        tokens.values().removeIf(t -> t[0] == v);
    }

    // ---- tasks

    private JSONObject saveNewTask(int v, JSONObject b) throws JSONException {
        if (str(b, "Name") == null) throw fail(400);
        JSONObject t = add("task", o("UserID", v, "Name", "", "FolderID", 1, "AllDay", true, "Progress", 0, "Finished", false,
                "Repeat", 0, "Separator", false, "TaskType", 0, "TaskOrder", maxOrder(v) + 1));
        try {
            applyOwner(t, v, b);
        } catch (Fail f) {
            table("task").remove(t.optInt("id"));
            throw f;
        }
        return t.put("ModifyDate", stamp());
    }

    private void applyOwner(JSONObject t, int v, JSONObject b) throws JSONException {
        for (String k : new String[]{"Name", "Description", "FolderID", "AllDay", "Progress", "Finished", "Repeat", "RepeatInterval", "Separator", "TaskType"})
            if (b.has(k) && !(k.equals("Name") && str(b, k) == null)) t.put(k, b.isNull(k) ? null : b.opt(k));
        for (String k : new String[]{"DueDate", "EndDate", "AlertTime"}) if (b.has(k)) t.put(k, dateOf(b, k));
        if (b.has("inGoogleCalendar"))
            t.put("GoogleCalendarEventID", b.optBoolean("inGoogleCalendar") ? t.optString("GoogleCalendarEventID", "local-" + t.optInt("id")) : null);
        if (b.has("ProjectID")) {
            int pid = b.optInt("ProjectID");
            if (pid > 0 && pid != t.optInt("ProjectID")) {
                t.put("ProjectID", project(pid, v).optInt("id"));
                log(people(get("project", pid)), v, 2, 1, t, null);
            } else if (pid <= 0) {
                JSONObject old = get("project", t.optInt("ProjectID"));
                if (old != null) log(people(old), v, 1, 16, t, null);
                t.remove("ProjectID");
            }
        }
        if (b.has("PartnerID")) {
            int pid = b.optInt("PartnerID"), old = t.optInt("_delegate");
            if (pid > 0 && pid != t.optInt("PartnerID")) partner(pid, v);
            JSONObject pu = pid > 0 ? partnerUser(get("partner", pid)) : null;
            int to = pu == null ? 0 : pu.optInt("ID");
            if (old != 0 && old != to) log(List.of(old), v, 1, 19, t, null);
            t.put("PartnerID", pid > 0 ? pid : null);
            if (to != old) {
                t.put("_delegate", to == 0 ? null : to).put("_dFolder", 1).put("_dOrder", maxOrder(to) + 1).remove("_dProject");
                if (to != 0) log(List.of(to), v, 1, 2, t, null);
            }
        }
    }

    private Object updateTask(JSONObject t, int v, JSONObject b) throws JSONException {
        boolean owner = t.optInt("UserID") == v, del = delegatee(t, v);
        JSONObject before = pub(t);
        if (b.has("Name")) {                                   // the owner's full task
            if (!owner) throw fail(403);
            applyOwner(t, v, b);
        } else if (b.has("PartnerFolderID")) {                 // the delegatee's own view
            if (!del) throw fail(403);
            t.put("_dFolder", b.optInt("PartnerFolderID", 1));
            if (b.has("PartnerProjectID")) {
                int pid = b.optInt("PartnerProjectID");
                t.put("_dProject", pid > 0 ? project(pid, v).optInt("id") : null);
            }
            if (b.has("Progress")) t.put("Progress", b.optInt("Progress"));
        } else if (b.has("UserID")) {                          // change owner to a project member
            JSONObject p = get("project", t.optInt("ProjectID"));
            int to = b.optInt("UserID");
            if (p == null || !(owner || writeable(p, v))) throw fail(403);
            if (!access(p, to) || user(to) == null) throw fail(400);
            int old = t.optInt("UserID");
            if (to != old) {
                t.put("UserID", to);
                log(List.of(to), v, 1, 17, t, null);
                log(List.of(old), v, 1, 18, t, null);
            }
        } else if (b.has("PartnerID")) {                       // refuse the delegation
            if (!del && !owner) throw fail(403);
            t.remove("PartnerID");
            t.remove("_delegate");
            if (del) log(List.of(t.optInt("UserID")), v, 1, 11, t, null);
        } else if (b.has("Progress")) {                        // a common task's participant
            if (!participant(t, v) && !owner || t.optInt("TaskType") != 1) throw fail(403);
            t.put("Progress", b.optInt("Progress"));
            if (b.opt("Finished") instanceof Boolean f) t.put("Finished", f);
        } else if (b.opt("Finished") instanceof Boolean f) {  // a project admin finishes someone's task
            if (!owner && !writeable(get("project", t.optInt("ProjectID")), v)) throw fail(403);
            t.put("Finished", f);
        } else throw fail(400);
        changeLogs(before, t, v);
        t.put("ModifyDate", stamp());
        return canSee(t, v) ? o("task", taskView(t, v)) : o();
    }

    private void changeLogs(JSONObject before, JSONObject t, int v) throws JSONException {
        List<Integer> to = parties(t);
        if (t.optBoolean("Finished") && !before.optBoolean("Finished")) log(to, v, 1, 4, t, null);
        if (t.optInt("Progress") != before.optInt("Progress")) log(to, v, 1, 3, t, "" + t.optInt("Progress"));
        if (!Objects.equals(str(t, "DueDate"), str(before, "DueDate")) || !Objects.equals(str(t, "EndDate"), str(before, "EndDate")))
            log(to, v, 1, 5, t, null);
        if (!Objects.equals(str(t, "Description"), str(before, "Description"))) log(to, v, 1, 6, t, null);
    }

    /** Moves the task above or below the target in v's list, renumbering v's order; "folder" also sets v's folder. */
    private JSONObject changeOrder(JSONObject t, int v, JSONObject b) throws JSONException {
        boolean del = delegatee(t, v);
        if (t.optInt("UserID") != v && !del) throw fail(403);
        if ("folder".equals(str(b, "type"))) t.put(del ? "_dFolder" : "FolderID", b.optInt("folderID", 1));
        List<JSONObject> l = where("task", x -> !x.optBoolean("_archived") && (x.optInt("UserID") == v || delegatee(x, v)));
        l.sort(Comparator.comparingInt((JSONObject x) -> -orderOf(x, v)).thenComparingInt(x -> x.optInt("id")));
        move(l, t, get("task", b.optInt("targetID")), b.optInt("orientation") == 2);
        for (int i = 0; i < l.size(); i++) l.get(i).put(delegatee(l.get(i), v) ? "_dOrder" : "TaskOrder", l.size() - i);
        return o();
    }

    private static void move(List<JSONObject> l, JSONObject item, JSONObject target, boolean below) {
        if (target == null || target == item || !l.contains(target)) return;
        l.remove(item);
        l.add(l.indexOf(target) + (below ? 1 : 0), item);
    }

    private Date nextDue(Date due, int repeat, int interval) {
        Calendar c = Calendar.getInstance();
        c.setTime(due);
        Date end = todayEnd(0);
        do {
            switch (repeat) {
                case 1 -> {
                    c.add(Calendar.DAY_OF_YEAR, 1);
                    if (c.getTime().after(end)) {
                        int d = c.get(Calendar.DAY_OF_WEEK);
                        c.add(Calendar.DAY_OF_YEAR, d == Calendar.SATURDAY ? 2 : d == Calendar.SUNDAY ? 1 : 0);
                    }
                }
                case 2 -> c.add(Calendar.DAY_OF_YEAR, 7 * Math.max(interval, 1));
                case 3 -> c.add(Calendar.DAY_OF_YEAR, 14);
                case 4 -> c.add(Calendar.MONTH, 1);
                default -> c.add(Calendar.YEAR, 1);
            }
        } while (!c.getTime().after(end));
        return c.getTime();
    }

    private List<JSONObject> subTasks(int taskId) {
        List<JSONObject> l = where("subTask", s -> s.optInt("TaskID") == taskId);
        l.sort(Comparator.comparingInt(s -> s.optInt("TaskOrder")));
        return l;
    }

    private JSONObject subTask(int id, int v) {
        JSONObject s = get("subTask", id);
        if (s == null) throw fail(404);
        task(s.optInt("TaskID"), v);
        return s;
    }

    private JSONObject newWorkLog(JSONObject t, int v, JSONObject b) throws JSONException {
        String s = dateOf(b, "StartDate"), e = dateOf(b, "EndDate");
        if (s == null || e == null) throw fail(400);
        return add("workLog", o("UserID", v, "TaskID", t.optInt("id"), "StartDate", s, "EndDate", e,
                "Comment", b.optString("Comment", ""), "Status", t.optInt("TaskType") == 0 ? 8 : 1));
    }

    private JSONObject workLogView(JSONObject w) throws JSONException {
        JSONObject t = get("task", w.optInt("TaskID"));
        return pub(w).put("TaskName", t == null ? "" : t.optString("Name")).put("userName", fullName(w.optInt("UserID")));
    }

    private JSONObject ownRecord(String kind, int id, int v) {
        JSONObject r = get(kind, id);
        if (r == null) throw fail(404);
        if (r.optInt("UserID") != v) throw fail(403);
        return r;
    }

    private JSONObject drop(String kind, int id, int v) {
        table(kind).remove(ownRecord(kind, id, v).optInt("id"));
        return o();
    }

    private JSONObject search(int v, boolean tasks, String text) throws JSONException {
        String s = text.trim().toLowerCase();
        return o(tasks ? "tasks" : "informations", list(tasks ? "task" : "information", r -> (tasks ? canSee(r, v) : canSeeInfo(r, v))
                && (r.optString("Name").toLowerCase().contains(s) || r.optString("Description").toLowerCase().contains(s)),
                r -> tasks ? taskView(r, v) : infoView(r, v)));
    }

    // ---- informations, projects, comments, files, partners

    private JSONObject saveInfo(JSONObject i, int v, JSONObject b) throws JSONException {
        if (str(b, "Name") != null) i.put("Name", str(b, "Name"));
        if (b.has("Description")) i.put("Description", str(b, "Description"));
        if (b.has("ProjectID") && b.optInt("ProjectID") != i.optInt("ProjectID")) {
            JSONObject old = get("project", i.optInt("ProjectID")), p = b.optInt("ProjectID") > 0 ? project(b.optInt("ProjectID"), v) : null;
            if (old != null) log(people(old), v, 3, 4, i, null);
            i.put("ProjectID", p == null ? null : p.optInt("id"));
            if (p != null) log(people(p), v, 2, 3, i, null);
        }
        return i.put("ModifyDate", stamp());
    }

    private JSONObject saveProject(JSONObject p, JSONObject b) throws JSONException {
        if (str(b, "Name") != null) p.put("Name", str(b, "Name"));
        if (b.has("Description")) p.put("Description", str(b, "Description"));
        for (String k : new String[]{"StartDate", "EndDate"}) if (b.has(k)) p.put(k, dateOf(b, k));
        return p;
    }

    private JSONObject commentView(JSONObject c, int v) throws JSONException {
        return pub(c).put("IsOwner", c.optInt("UserID") == v).put("UserName", fullName(c.optInt("UserID")));
    }

    private JSONObject newComment(int v, String kind, int id, Integer parent, JSONObject b) throws JSONException {
        JSONObject t = target(kind, id, v);
        if (str(b, "comment") == null) throw fail(400);
        JSONObject c = add("comment", o("UserID", v, "ParentID", parent, "Modified", now(), "Message", str(b, "comment"), "_on", kind, "_onId", id));
        log(targetPeople(kind, t), v, kind.equals("task") ? 1 : 3, kind.equals("task") ? 1 : 3, t, null);
        return c;
    }

    private JSONObject file(int id, int v) {
        JSONObject f = get("file", id);
        if (f == null) throw fail(404);
        target(f.optString("_on"), f.optInt("_onId"), v);
        return f;
    }

    /** The app's multipart upload: one part fileToAttach; the boundary is taken as written after "boundary=". */
    private JSONObject upload(int v, String kind, int id, byte[] in, String contentType) throws JSONException {
        JSONObject t = target(kind, id, v);
        int bi = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (bi < 0) throw fail(400);
        String boundary = "--" + contentType.substring(bi + 9).split(";")[0].replace("\"", "").trim();
        String s = new String(in, ISO_8859_1);
        int start = s.indexOf(boundary), headEnd = s.indexOf("\r\n\r\n", Math.max(start, 0));
        int end = s.indexOf("\r\n" + boundary, Math.max(headEnd, 0));
        if (start < 0 || headEnd < 0 || end < 0) throw fail(400);
        String head = s.substring(start, headEnd);
        int fn = head.indexOf("filename=\"");
        if (!head.contains("name=\"fileToAttach\"") || fn < 0 || end == headEnd + 4) throw fail(400);
        String line = head.substring(fn + 10).split("\r\n")[0], name = line.substring(0, Math.max(line.lastIndexOf('"'), 0));
        int ct = head.indexOf("Content-Type:");
        String type = ct < 0 ? "application/octet-stream" : head.substring(ct + 13).split("\r\n")[0].trim();
        byte[] data = Arrays.copyOfRange(in, headEnd + 4, end);
        List<JSONObject> same = where("file", f -> f.optString("_on").equals(kind) && f.optInt("_onId") == id && f.optString("FileName").equals(name));
        JSONObject f = same.isEmpty() ? add("file", o("Kind", 1, "FileName", name, "_on", kind, "_onId", id)) : same.get(0);
        f.put("UserID", v).put("FileSize", data.length).put("FileType", type);
        blobs.put(f.optInt("id"), data);
        int cls = kind.equals("task") ? 1 : kind.equals("project") ? 2 : 3;
        int type2 = cls == 1 ? (same.isEmpty() ? 7 : 8) : cls == 2 ? 12 : same.isEmpty() ? 1 : 2;
        log(targetPeople(kind, t), v, cls, type2, t, name);
        return o("attachment", pub(f).put("IsOwner", true));
    }

    private JSONObject partner(int id, int v) { return ownRecord("partner", id, v); }

    private int chatUser(int partnerId, int v) {
        JSONObject u = partnerUser(partner(partnerId, v));
        if (u == null) throw fail(404);
        return u.optInt("ID");
    }

    private JSONObject newMessage(int from, int to, String text) throws JSONException {
        ensurePartner(to, user(from).optString("Email"));
        return add("message", o("UserID", from, "RecipientID", to, "Message", text, "Modified", now()));
    }
}
