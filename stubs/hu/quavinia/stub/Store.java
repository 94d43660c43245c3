// Replacement of the QuaviNia app's server, written for tests and local runs: the in-memory records and
// the rules on them (access, per-viewer task views, folders, notification logs).
package hu.quavinia.stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps records in memory as JSON objects grouped by kind, each kind in an id-sorted map, with ids
 * drawn from one counter shared by all kinds, so no two records of any kind get the same id.
 * Access rules walk a project's ParentID chain upward: owning it or being a member gives access, a
 * company project also admits users of the owner's company, and writing additionally needs a
 * member flag of true or, for company projects, a manager user. Views copy a record without its
 * "_"-prefixed keys and add per-viewer fields; a task seen by its delegatee takes the delegatee's
 * folder, order and project. Failures are thrown as Fail with a status code that the lookups use
 * as 404 for absent and 403 for hidden records.
 */
class Store {
    static final int[] FOLDERS = {1, 2, 3, 4, 5, 6, 7, 10, 11};
    final Map<String, TreeMap<Integer, JSONObject>> db = new HashMap<>();
    final Map<Integer, byte[]> blobs = new HashMap<>();
    final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    int nextId = 1, lastStamp;

    static class Fail extends RuntimeException {
        final int code;
        final Object error;
        Fail(int code, Object error) { super(code + " " + error); this.code = code; this.error = error; }
    }

    static Fail fail(int code, Object error) { return new Fail(code, error); }

    static Fail fail(int code) {
        return fail(code, code == 400 ? "invalid_request" : code == 401 ? "invalid_token" : code == 403 ? "forbidden" : "not_found");
    }

    static JSONObject o(Object... kv) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
            return o;
        } catch (JSONException e) { throw new IllegalArgumentException(e); }
    }

    TreeMap<Integer, JSONObject> table(String kind) { return db.computeIfAbsent(kind, k -> new TreeMap<>()); }

    JSONObject get(String kind, int id) { return table(kind).get(id); }

    JSONObject add(String kind, JSONObject r) throws JSONException {
        int id = nextId++;
        r.put(kind.equals("user") ? "ID" : "id", id);
        table(kind).put(id, r);
        return r;
    }

    List<JSONObject> where(String kind, Predicate<JSONObject> p) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : table(kind).values()) if (p.test(r)) l.add(r);
        return l;
    }

    interface View { JSONObject of(JSONObject r) throws JSONException; }

    JSONArray list(String kind, Predicate<JSONObject> p, View view) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject r : where(kind, p)) a.put(view.of(r));
        return a;
    }

    /** A record as sent: every key but the internal ones (those starting with "_"). */
    static JSONObject pub(JSONObject r) throws JSONException {
        JSONObject o = new JSONObject();
        for (Iterator<String> i = r.keys(); i.hasNext(); ) {
            String k = i.next();
            if (!k.startsWith("_")) o.put(k, r.opt(k));
        }
        return o;
    }

    static JSONArray arr(Collection<JSONObject> l) { return new JSONArray(l); }

    static String str(JSONObject o, String k) { return o.opt(k) instanceof String s ? s : null; }

    static Integer num(JSONObject o, String k) { return o.opt(k) instanceof Integer n ? n : null; }

    Date date(String s) {
        try { return s == null ? null : fmt.parse(s); } catch (ParseException e) { return null; }
    }

    String now() { return fmt.format(new Date()); }

    /** The key's date in the wire format, or null for a missing or unreadable one. */
    String dateOf(JSONObject o, String k) {
        Date d = date(str(o, k));
        return d == null ? null : fmt.format(d);
    }

    int stamp() { return lastStamp = Math.max((int) (System.currentTimeMillis() / 1000), lastStamp + 1); }

    // ---- users

    JSONObject user(int id) { return get("user", id); }

    JSONObject userBy(String key, String value) {
        for (JSONObject u : table("user").values()) if (u.optString(key).equalsIgnoreCase(value)) return u;
        return null;
    }

    String fullName(int uid) { JSONObject u = user(uid); return u == null ? "" : u.optString("FullName"); }

    int company(int uid) { JSONObject u = user(uid); int c = u == null ? 0 : u.optInt("_company"); return c != 0 ? c : uid; }

    // ---- projects

    static JSONObject members(JSONObject p) { return p.optJSONObject("_members"); }

    boolean access(JSONObject p, int v) {
        for (; p != null; p = get("project", p.optInt("ParentID"))) {
            if (p.optInt("UserID") == v || members(p).has("" + v)) return true;
            if (p.optBoolean("IsCompany") && company(p.optInt("UserID")) == company(v)) return true;
        }
        return false;
    }

    boolean writeable(JSONObject p, int v) {
        for (; p != null; p = get("project", p.optInt("ParentID"))) {
            if (p.optInt("UserID") == v || members(p).optBoolean("" + v)) return true;
            if (p.optBoolean("IsCompany") && company(p.optInt("UserID")) == company(v) && user(v).optBoolean("isManager")) return true;
        }
        return false;
    }

    JSONObject project(int id, int v) {
        JSONObject p = get("project", id);
        if (p == null) throw fail(404);
        if (!access(p, v)) throw fail(403);
        return p;
    }

    List<Integer> people(JSONObject p) {
        List<Integer> l = new ArrayList<>(List.of(p.optInt("UserID")));
        for (Iterator<String> i = members(p).keys(); i.hasNext(); ) l.add(Integer.parseInt(i.next()));
        return l;
    }

    List<JSONObject> children(int id, boolean company, int v) {
        return where("project", p -> p.optBoolean("IsCompany") == company && access(p, v) && (id == 0
                ? p.optInt("ParentID") == 0 || !access(get("project", p.optInt("ParentID")), v) : p.optInt("ParentID") == id));
    }

    JSONObject projectView(JSONObject p, int v) throws JSONException {
        JSONObject o = pub(p);
        o.put("IsOwnProject", p.optInt("UserID") == v).put("HasAccess", true).put("IsShared", members(p).length() > 0)
                .put("IsLeaf", children(p.optInt("id"), p.optBoolean("IsCompany"), v).isEmpty())
                .put("Writeable", writeable(p, v)).put("IsArchiveRoot", p.optBoolean("IsArchiveRoot")).put("IsArchive", p.optBoolean("IsArchive"));
        return o;
    }

    /** Adds the project fields a task or information view carries, from its ProjectID. */
    void projectFields(JSONObject o, int v) throws JSONException {
        JSONObject p = get("project", o.optInt("ProjectID"));
        o.put("ProjectName", p == null ? null : p.optString("Name"));
        o.put("ProjectIsCompany", p != null && p.optBoolean("IsCompany"));
        o.put("IsProjectAdmin", p != null && writeable(p, v));
    }

    // ---- partners

    JSONObject partnerUser(JSONObject partner) { return partner == null ? null : userBy("Email", partner.optString("Email")); }

    JSONObject partnerView(JSONObject r, int v) throws JSONException {
        JSONObject o = pub(r), u = partnerUser(r);
        if (u != null) {
            int pu = u.optInt("ID");
            o.put("PartnerID", pu).put("fullName", u.optString("FullName")).put("isManager", u.optBoolean("isManager"))
                    .put("isColleague", company(pu) == company(v));
        }
        return o.put("IsDeleGoo", u != null);
    }

    JSONObject ensurePartner(int owner, String email) throws JSONException {
        for (JSONObject p : where("partner", p -> p.optInt("UserID") == owner)) if (p.optString("Email").equalsIgnoreCase(email)) return p;
        return add("partner", o("UserID", owner, "Email", email, "IsFavorite", false));
    }

    // ---- tasks

    static boolean delegatee(JSONObject t, int v) { return v != 0 && t.optInt("_delegate") == v; }

    static boolean participant(JSONObject t, int v) {
        JSONArray a = t.optJSONArray("_participants");
        for (int i = 0; a != null && i < a.length(); i++) if (a.optInt(i) == v) return true;
        return false;
    }

    static boolean mine(JSONObject t, int v) {
        return !t.optBoolean("_archived") && (t.optInt("UserID") == v || delegatee(t, v) || participant(t, v));
    }

    boolean canSee(JSONObject t, int v) {
        return t.optInt("UserID") == v || delegatee(t, v) || participant(t, v)
                || access(get("project", t.optInt("ProjectID")), v) || access(get("project", t.optInt("_dProject")), v);
    }

    JSONObject task(int id, int v) {
        JSONObject t = get("task", id);
        if (t == null) throw fail(404);
        if (!canSee(t, v)) throw fail(403);
        return t;
    }

    List<Integer> parties(JSONObject t) {
        List<Integer> l = new ArrayList<>(List.of(t.optInt("UserID"), t.optInt("_delegate")));
        JSONArray a = t.optJSONArray("_participants");
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.optInt(i));
        return l;
    }

    static int orderOf(JSONObject t, int v) { return delegatee(t, v) ? t.optInt("_dOrder") : t.optInt("TaskOrder"); }

    int maxOrder(int v) {
        int m = 0;
        for (JSONObject t : table("task").values())
            if (t.optInt("UserID") == v || delegatee(t, v)) m = Math.max(m, orderOf(t, v));
        return m;
    }

    /** The task as user v sees it: own flags, and the delegatee's own folder, project and order. */
    JSONObject taskView(JSONObject t, int v) throws JSONException {
        JSONObject o = pub(t);
        boolean del = delegatee(t, v);
        o.put("IsOwner", t.optInt("UserID") == v).put("IsDelegatedToUser", del).put("IsPartnerProject", del);
        if (del) {
            o.put("FolderID", t.optInt("_dFolder", 1)).put("TaskOrder", t.optInt("_dOrder"))
                    .put("ProjectID", t.opt("_dProject")).put("PartnerName", fullName(t.optInt("UserID"))).remove("PartnerID");
        } else if (o.has("PartnerID")) {
            JSONObject p = get("partner", o.optInt("PartnerID")), u = partnerUser(p);
            o.put("PartnerName", u != null ? u.optString("FullName") : p != null ? p.optString("Email") : null);
        }
        projectFields(o, v);
        return o;
    }

    Date todayEnd(int addDays) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.add(Calendar.DAY_OF_YEAR, addDays);
        return c.getTime();
    }

    int visibleFolder(JSONObject view) {
        int f = view.optInt("FolderID");
        if (f == 1 || f != -1 && Arrays.stream(FOLDERS).noneMatch(x -> x == f)) return 1;
        Date due = date(str(view, "DueDate"));
        int byDate = due == null ? 0 : due.before(todayEnd(0)) ? 2 : due.before(todayEnd(10)) ? 3 : 4;
        return f == 2 || byDate == 2 ? 2 : f == 3 || byDate == 3 ? 3 : 4;
    }

    /** The folder rule of the app's Task.isInFolder, applied to a task view. */
    boolean inFolder(JSONObject view, int folder) {
        boolean own = view.optBoolean("IsOwner"), common = view.optInt("TaskType") != 0;
        return switch (folder) {
            case 5 -> str(view, "DueDate") != null;
            case 6 -> view.optInt("PartnerID") > 0;
            case 7 -> view.optBoolean("IsDelegatedToUser");
            case 10 -> !own && common;
            case 11 -> own && common;
            default -> visibleFolder(view) == folder;
        };
    }

    boolean inAlertList(JSONObject view) {
        Date alert = date(str(view, "AlertTime"));
        return alert != null && !view.optBoolean("Finished") && !inFolder(view, 2) && alert.before(todayEnd(1));
    }

    /** Views of the tasks in v's lists (own, delegated to v, common with v), highest order first. */
    List<JSONObject> myTasks(int v) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject t : where("task", t -> mine(t, v))) l.add(taskView(t, v));
        l.sort(Comparator.comparingInt((JSONObject x) -> -x.optInt("TaskOrder")).thenComparingInt(x -> x.optInt("id")));
        return l;
    }

    // ---- informations

    boolean canSeeInfo(JSONObject i, int v) { return i.optInt("UserID") == v || access(get("project", i.optInt("ProjectID")), v); }

    JSONObject info(int id, int v) {
        JSONObject i = get("information", id);
        if (i == null) throw fail(404);
        if (!canSeeInfo(i, v)) throw fail(403);
        return i;
    }

    JSONObject infoView(JSONObject i, int v) throws JSONException {
        JSONObject o = pub(i).put("IsOwner", i.optInt("UserID") == v);
        projectFields(o, v);
        return o;
    }

    /** The task, information or project that comments and files hang on, checked for v. */
    JSONObject target(String kind, int id, int v) {
        return kind.equals("task") ? task(id, v) : kind.equals("information") ? info(id, v) : project(id, v);
    }

    List<Integer> targetPeople(String kind, JSONObject r) {
        if (kind.equals("task")) return parties(r);
        if (kind.equals("project")) return people(r);
        JSONObject p = get("project", r.optInt("ProjectID"));
        List<Integer> l = p == null ? new ArrayList<>() : people(p);
        l.add(r.optInt("UserID"));
        return l;
    }

    // ---- notification logs

    /**
     * Makes a log for each recipient but the actor. Class 1 names a task, class 3 an information, class 2
     * a task (type 1), an information (types 3, 11) or the project itself.
     */
    void log(Collection<Integer> to, int actor, int cls, int type, JSONObject obj, String information) throws JSONException {
        boolean isTask = cls == 1 || cls == 2 && type == 1, isProject = cls == 2 && !isTask && type != 3 && type != 11;
        JSONObject p = isProject ? obj : get("project", obj.optInt("ProjectID"));
        for (int r : new LinkedHashSet<>(to)) {
            if (r == actor || user(r) == null) continue;
            JSONObject l = o("UserID", r, "Created", now(), "ObjectName", obj.optString("Name"), "ObjectID", obj.optInt("id"),
                    "Modifier", fullName(actor), "ModifierID", actor, "Read", false, "Class", cls, "Type", type, "Information", information);
            if (p != null) l.put("project", projectView(p, r));
            if (isTask && canSee(obj, r)) l.put("folderOfTask", visibleFolder(taskView(obj, r)));
            add("log", l);
        }
    }
}
