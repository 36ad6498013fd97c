/*
 * Every route reads and changes Db directly. Messages are filtered to the caller and the type,
 * newest first. Listing them marks only the returned page as read, and tiout is worked out from
 * the task's current status each time. All reports start from done(), which keeps undeleted tasks
 * with status 3 or more inside the date range. Rankings sort [item, value] pairs and return only
 * the items. The pass rate uses integer division, so 2 passed and 1 failed gives 66%.
 */
package stub.server;

import static stub.server.StubServer.m;
import static stub.server.StubServer.ok;
import static stub.server.StubServer.page;
import static stub.server.StubServer.today;
import static stub.server.StubServer.within;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.StubServer.Req;

/**
 * Part of the stand-in backend ({@link StubServer}): push messages (made from task events) and the
 * reports and rankings, all computed from the submitted tasks in the state.
 */
final class InfoRoutes {
    private final Db db;

    private InfoRoutes(Db db) {
        this.db = db;
    }

    static void register(StubServer s) {
        InfoRoutes t = new InfoRoutes(s.db);
        s.on("/app/push/type/list", t::pushTypes);
        s.on("/app/push/message/list", t::messages);
        s.on("/app/push/message/update", t::updateMessages);
        s.on("/app/report/user", t::reportUser);
        s.on("/app/report/person", t::personRank);
        s.on("/app/report/shop", t::shopRank);
        s.on("/app/report/user/list", t::myCounts);
        s.on("/app/report/list", t::reports);
    }

    // ---- messages ---------------------------------------------------------------------------

    private List<Db.Msg> inbox(Req r, int type) {
        List<Db.Msg> l = new ArrayList<>();
        for (Db.Msg msg : db.messages) if (msg.userid == r.me.id && (type == 0 || msg.pushtype == type)) l.add(msg);
        l.sort(Comparator.comparing((Db.Msg msg) -> msg.ctime).reversed());
        return l;
    }

    private Object pushTypes(Req r) {
        List<Object> out = new ArrayList<>();
        for (Db.PushType p : db.pushtypes) {
            int unread = 0;
            for (Db.Msg msg : inbox(r, p.type)) if (!msg.read) unread++;
            out.add(m("type", p.type, "typename", p.typename, "noread", unread));
        }
        return page(r, out);
    }

    /** A type's messages; the page returned counts as read. tiout 1 = the message's step is over. */
    private Object messages(Req r) {
        List<Object> out = new ArrayList<>();
        List<Db.Msg> l = inbox(r, r.i("type", 0));
        int from = Math.max(0, r.i("offset", 0));
        for (int i = 0; i < l.size(); i++) {
            Db.Msg msg = l.get(i);
            Db.Task t = db.task(msg.taskid);
            if (i >= from && i < from + r.i("limit", l.size())) msg.read = true;
            boolean over = t.deleted || (msg.status == 1 && (t.status >= 3 || TaskRoutes.late(t)))
                    || (msg.status == 3 && t.status != 3) || (msg.status == 5 && (t.status != 5 || TaskRoutes.late(t)));
            out.add(m("id", msg.id, "taskid", t.id, "tname", db.shop(t.shopid).shopname + t.name, "status", msg.status,
                    "tiout", over ? 1 : 0, "orderby", t.orderby, "type", t.type, "username", db.user(t.checkerid).name,
                    "ctime", msg.ctime, "checkdate", t.checkdate));
        }
        return page(r, out);
    }

    /** ids (or, without ids, the whole type) get the status: 4 removes them, 1 unread, else read. */
    private Object updateMessages(Req r) {
        List<Integer> ids = r.ints("ids");
        int status = r.i("status", 2);
        for (Iterator<Db.Msg> it = db.messages.iterator(); it.hasNext(); ) {
            Db.Msg msg = it.next();
            if (msg.userid != r.me.id || (ids.isEmpty() ? msg.pushtype != r.i("type", 0) : !ids.contains(msg.id))) continue;
            if (status == 4) it.remove();
            else msg.read = status != 1;
        }
        return ok();
    }

    // ---- reports ----------------------------------------------------------------------------

    /** Submitted tasks, filtered by checker roles (empty = all) and the btime/etime (or sdate/edate) range. */
    private List<Db.Task> done(Req r) {
        List<Integer> roles = r.ints("roleid");
        String from = r.has("btime") ? r.s("btime") : r.s("sdate"), to = r.has("etime") ? r.s("etime") : r.s("edate");
        List<Db.Task> l = new ArrayList<>();
        for (Db.Task t : db.tasks) {
            if (!t.deleted && t.status >= 3 && (roles.isEmpty() || roles.contains(db.user(t.checkerid).roleid))
                    && within(t.cdate, from, to)) l.add(t);
        }
        return l;
    }

    private Object reportUser(Req r) {
        int n = 0;
        for (Db.Task t : done(r)) if (t.checkerid == r.me.id) n++;
        return ok("data", m("ctime", today(), "name", r.me.name, "count", n));
    }

    private static void sort(List<Object[]> rows, int orderby) {
        Comparator<Object[]> c = Comparator.comparingDouble(x -> ((Number) x[1]).doubleValue());
        rows.sort(orderby == 1 ? c : c.reversed());
    }

    private static List<Object> marks(List<Object[]> rows) {
        List<Object> out = new ArrayList<>();
        for (Object[] x : rows) out.add(x[0]);
        return out;
    }

    /** Inspectors of the given roles ranked by their submitted patrols (orderby 1 ascending, 2 descending). */
    private Object personRank(Req r) {
        List<Integer> roles = r.ints("roleid");
        List<Db.Task> done = done(r);
        List<Object[]> rows = new ArrayList<>();
        for (Db.User u : db.users) {
            if (!u.patrols() || (!roles.isEmpty() && !roles.contains(u.roleid))) continue;
            int n = 0;
            for (Db.Task t : done) if (t.checkerid == u.id) n++;
            rows.add(new Object[]{m("id", u.id, "name", u.name, "mark", "巡店" + n + "次"), n});
        }
        sort(rows, r.i("orderby", 2));
        return page(r, marks(rows), "title", "共" + rows.size() + "人，巡店" + done.size() + "次");
    }

    /** ordertype 1: daily patrols by pass rate, 2: regular ones by average score, 3: all, unranked. */
    private Object shopRank(Req r) {
        int type = r.i("ordertype", 3);
        List<Object[]> rows = new ArrayList<>();
        for (Db.Shop sh : db.shops) {
            int n = 0, pass = 0, fail = 0, score = 0;
            for (Db.Task t : done(r)) {
                if (t.shopid != sh.id || (type != 3 && t.type != type)) continue;
                n++;
                pass += db.passFail(t)[0];
                fail += db.passFail(t)[1];
                score += db.score(t);
            }
            if (n == 0 && type != 3) continue;
            int value = type == 1 ? (pass + fail == 0 ? 0 : pass * 100 / (pass + fail)) : type == 2 ? score / n : sh.id;
            String mark = type == 1 ? "通过率" + value + "%" : type == 2 ? "平均得分" + value + "分" : "巡店" + n + "次";
            rows.add(new Object[]{m("id", sh.id, "name", sh.shopname, "mark", mark), value});
        }
        sort(rows, type == 3 ? 1 : r.i("orderby", 2));
        return page(r, marks(rows), "title", "共" + rows.size() + "家餐厅");
    }

    /** type 1: my patrols by shop; type 2: patrols of the shops I manage, by shop and checker. */
    private Object myCounts(Req r) {
        int type = r.i("type", 1);
        Map<String, Object[]> rows = new LinkedHashMap<>();
        int total = 0;
        for (Db.Task t : done(r)) {
            Db.Shop sh = db.shop(t.shopid);
            if (type == 1 ? t.checkerid != r.me.id : sh.managerid != r.me.id) continue;
            total++;
            Db.User ck = db.user(t.checkerid);
            Object[] x = rows.computeIfAbsent(sh.id + "/" + (type == 1 ? 0 : ck.id), k -> new Object[]{sh, ck, 0});
            x[2] = (Integer) x[2] + 1;
        }
        List<Object> out = new ArrayList<>();
        for (Object[] x : rows.values()) {
            Db.Shop sh = (Db.Shop) x[0];
            Db.User ck = (Db.User) x[1];
            out.add(m("id", sh.id, "name", sh.shopname, "mark", x[2] + "次", "ckname", type == 1 ? "" : ck.name, "ckid", ck.id));
        }
        return page(r, out, "title", (type == 1 ? "自巡" : "被巡") + total + "次");
    }

    /**
     * Reports of submitted tasks by shop, checker, task type (ordertype), roles and dates, newest
     * first; counts: failed items by severity and dismissals (regular), passed / failed (daily).
     */
    private Object reports(Req r) {
        List<Db.Task> l = done(r);
        l.sort(Comparator.comparing((Db.Task t) -> t.ctime).reversed());
        List<Object> out = new ArrayList<>();
        for (Db.Task t : l) {
            if ((r.has("shopid") && t.shopid != r.i("shopid", 0)) || (r.has("chkuserid") && t.checkerid != r.i("chkuserid", 0))
                    || (r.has("ordertype") && t.type != r.i("ordertype", 0))) continue;
            List<Object> counts = new ArrayList<>();
            if (t.type == 1) {
                counts.add(m("key", "通过", "count", db.passFail(t)[0]));
                counts.add(m("key", "不通过", "count", db.passFail(t)[1]));
            } else {
                for (String key : new String[]{"轻微", "一般", "严重", "开除"}) {
                    int n = 0;
                    for (Db.Item it : db.template(t.type).items()) {
                        Db.Answer a = t.answers.get(it.id);
                        if ((key.equals(it.level) || key.equals(it.expel)) && a != null && a.itemid % 10 == 2) n++;
                    }
                    counts.add(m("key", key, "count", n));
                }
            }
            out.add(m("id", t.id, "type", t.type, "shopname", db.shop(t.shopid).shopname, "chkname", db.user(t.checkerid).name,
                    "sname", t.sname, "ctime", t.ctime, "status", t.status == 5 ? "1" : t.status == 6 ? "2" : "0", "counts", counts));
        }
        return page(r, out);
    }
}
