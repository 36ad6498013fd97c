/*
 * Registers the shop, inspector, schedule and task routes on a StubServer and keeps their state in
 * its Db. schedule/add creates tasks at status 1, task/start moves them to 2, and a final commit
 * moves them to 4 for a daily task or 3 for a regular one. task/sign then gives 4, or 5 when
 * failed items remain and fixday is set, and a rectification commit gives 6. Choice ids are the
 * item id times ten plus 1 for pass, 2 for fail, 3 for rectified and 4 for not rectified, so
 * itemid % 10 tells the answer.
 */
package stub.server;

import static stub.server.StubServer.contains;
import static stub.server.StubServer.m;
import static stub.server.StubServer.now;
import static stub.server.StubServer.ok;
import static stub.server.StubServer.page;
import static stub.server.StubServer.today;
import static stub.server.StubServer.within;

import com.google.gson.JsonElement;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stub.server.StubServer.Refused;
import stub.server.StubServer.Req;

/**
 * Part of the stand-in backend ({@link StubServer}): shops, inspectors, schedules and tasks —
 * lists, scheduling, the checklist of task/start, committed answers, the report view and sign-off.
 */
final class TaskRoutes {
    private final StubServer s;
    private final Db db;

    private TaskRoutes(StubServer s) {
        this.s = s;
        this.db = s.db;
    }

    static void register(StubServer s) {
        TaskRoutes t = new TaskRoutes(s);
        s.on("/app/task/list", t::taskList);
        s.on("/app/task/del", t::delete);
        s.on("/app/shop/list", t::shops);
        s.on("/app/cuser/list", t::inspectors);
        s.on("/app/schedule/list", t::schedule);
        s.on("/app/schedule/add", t::add);
        s.on("/app/task/start", t::start);
        s.on("/app/task/question/commit", r -> t.commit(r, false));
        s.on("/app/rectification/question/commit", r -> t.commit(r, true));
        s.on("/app/task/unlock", t::unlock);
        s.on("/app/task/view", t::view);
        s.on("/app/task/img/del", t::deleteImages);
        s.on("/app/task/sign", t::sign);
    }

    private Db.Task task(Req r) {
        Db.Task t = db.task(r.i("taskid", 0));
        if (t == null) throw new Refused("任务不存在");
        return t;
    }

    static boolean late(Db.Task t) {
        return (t.status == 1 || t.status == 2 || t.status == 5) && t.checkdate.compareTo(today()) < 0;
    }

    private List<Db.Task> mine(Req r) {
        List<Db.Task> l = new ArrayList<>();
        for (Db.Task t : db.tasks) {
            Db.Shop sh = db.shop(t.shopid);
            if ((t.checkerid == r.me.id || t.cuserid == r.me.id) && within(t.cdate, r.s("sdate"), r.s("edate"))
                    && (contains(t.name, r.s("name")) || contains(sh.shopname, r.s("name")))) l.add(t);
        }
        return l;
    }

    private boolean deletable(Db.Task t, Db.User me) {
        return !t.deleted && t.cuserid == me.id && t.status <= 2;
    }

    /** statstype 1 pending (1 未开始, 3 未签字, 5 待整改), 2 in progress, 3 overdue. */
    private Object taskList(Req r) {
        int type = r.i("statstype", 1);
        List<Object> out = new ArrayList<>();
        List<Db.Task> l = mine(r);
        l.sort(Comparator.comparing((Db.Task t) -> t.checkdate).thenComparingInt(t -> t.id));
        for (Db.Task t : l) {
            int kind = late(t) ? 3 : t.status == 2 ? 2 : t.status == 1 || t.status == 3 || t.status == 5 ? 1 : 0;
            if (t.deleted || kind != type) continue;
            out.add(m("id", t.id, "name", t.name, "sname", db.shop(t.shopid).shopname, "checkdate", t.checkdate,
                    "status", t.status, "type", t.type, "orderby", t.orderby, "cuserid", t.cuserid,
                    "expireDay", ChronoUnit.DAYS.between(LocalDate.parse(t.checkdate), LocalDate.now())));
        }
        return page(r, out);
    }

    private Object delete(Req r) {
        Db.Task t = task(r);
        if (!deletable(t, r.me)) throw new Refused("该任务不能作废");
        t.deleted = true;
        return ok();
    }

    private Object shops(Req r) {
        List<Object> out = new ArrayList<>();
        for (int id : r.me.shops) {
            Db.Shop sh = db.shop(id);
            if (contains(sh.shopname, r.s("name"))) out.add(m("id", sh.id, "shopname", sh.shopname, "addr", sh.addr));
        }
        return page(r, out);
    }

    private Object inspectors(Req r) {
        if (db.shop(r.i("shopid", 0)) == null) throw new Refused("项目不存在");
        List<Object> out = new ArrayList<>();
        for (Db.User u : db.users) {
            if (u.patrols() && u.shops.contains(r.i("shopid", 0))) {
                out.add(m("userid", u.id, "username", u.name, "roleid", u.roleid, "rolename", u.rolename));
            }
        }
        return ok("data", m("list", out));
    }

    /** Agenda status: 1 待处理, 2 进行中, 3 已过期, 4 已完成, 5 已作废. */
    private Object schedule(Req r) {
        List<Object> out = new ArrayList<>();
        List<Db.Task> l = mine(r);
        l.sort(Comparator.comparing((Db.Task t) -> t.cdate).thenComparingInt(t -> t.id));
        for (Db.Task t : l) {
            String st = t.deleted ? "5" : t.status >= 3 ? "4" : late(t) ? "3" : String.valueOf(t.status);
            out.add(m("id", t.id, "cdate", t.cdate, "shopname", db.shop(t.shopid).shopname,
                    "ckname", Arrays.asList(db.user(t.checkerid).name), "status", st, "isdel", deletable(t, r.me) ? 1 : 0));
        }
        return page(r, out);
    }

    /** One task per date and inspector; type 1 daily, 2 regular; answers data.taskid as an int array. */
    private Object add(Req r) {
        Db.Shop sh = db.shop(r.i("shopid", 0));
        Db.Template tp = db.template(r.i("type", 2));
        if (sh == null || !r.me.shops.contains(sh.id)) throw new Refused("请选择项目");
        if (r.ints("userids").isEmpty()) throw new Refused("请选择巡店人员");
        if (r.strs("cdate").isEmpty()) throw new Refused("请选择日期");
        if (tp == null) throw new Refused("任务类型错误");
        List<Integer> ids = new ArrayList<>();
        for (String day : r.strs("cdate")) {
            for (int uid : r.ints("userids")) {
                if (db.user(uid) == null) throw new Refused("巡店人员不存在");
                Db.Task t = new Db.Task();
                t.id = ++db.seq;
                t.shopid = sh.id;
                t.type = tp.type;
                t.orderby = r.i("orderby", 0);
                t.status = 1;
                t.cuserid = r.me.id;
                t.checkerid = uid;
                t.name = tp.name;
                t.cdate = t.checkdate = LocalDate.parse(day).toString();
                db.tasks.add(t);
                ids.add(t.id);
                db.message(uid, t, 1, 1);
            }
        }
        return ok("data", m("taskid", ids));
    }

    /** A checklist row as task/start gives it; rect = the rectification pair 整改 / 未整改. */
    private Map<String, Object> row(Db.Item it, Db.Answer a, boolean rect) {
        int p = rect ? 3 : 1;
        Map<String, Object> x = m("id", it.id, "qcontent", it.qcontent, "mark", it.mark, "type", 3, "ispass", 0,
                "isscore", it.isscore > 0 && !rect ? String.valueOf(it.isscore) : "",
                "qitems", Arrays.asList(m("id", it.id * 10 + p, "icontent", rect ? "整改" : "通过", "istext", 0),
                        m("id", it.id * 10 + p + 1, "icontent", rect ? "未整改" : "不通过", "istext", 1)));
        if (a != null) {
            x.putAll(m("anspass", a.itemid == 0 ? "" : String.valueOf(a.itemid), "ansscore", a.score, "ansmark", a.mark,
                    "imgfiles", a.imgfiles, "vifiles", a.vifiles));
        }
        return x;
    }

    /** type 2: the rectification checklist (failed items); else nested groups (regular) or flat (daily). */
    private Object start(Req r) {
        Db.Task t = task(r);
        Db.Template tp = db.template(t.type);
        Db.Shop sh = db.shop(t.shopid);
        if (t.deleted) throw new Refused("任务已作废");
        Map<String, Object> data = m("cmid", tp.cmid, "taskid", t.id, "shopname", sh.shopname, "shopid", String.valueOf(sh.id),
                "servicedate", t.cdate, "filetype", tp.filetype, "addr", sh.addr);
        List<Object> list = new ArrayList<>();
        if (r.i("type", 1) == 2) {
            if (t.status != 5) throw new Refused("任务不在整改中");
            for (Db.Item it : tp.items()) {
                Db.Answer a = t.answers.get(it.id);
                if (a != null && a.itemid % 10 == 2) list.add(row(it, t.rect.get(it.id), true));
            }
        } else {
            if (t.status >= 3) throw new Refused("任务已提交");
            t.status = 2;
            for (Db.Group g : tp.groups) {
                List<Object> clist = new ArrayList<>();
                int max = 0;
                for (Db.Item it : g.items) {
                    clist.add(row(it, t.answers.get(it.id), false));
                    max += it.isscore;
                }
                if (tp.type == 1) list.addAll(clist);
                else list.add(m("id", g.id, "qcontent", g.qcontent, "mark", g.mark, "type", 1, "isscore", max, "clist", clist));
            }
        }
        data.put("list", list);
        return ok("data", data);
    }

    /** finish 1 saves; finish 2 submits: daily → 4 done, regular → 3 to sign, rectification → 6. */
    private Object commit(Req r, boolean rect) {
        Db.Task t = task(r);
        if (t.deleted || (rect ? t.status != 5 : t.status >= 3)) throw new Refused(rect ? "任务不在整改中" : "任务已提交");
        for (JsonElement e : r.array("anwsers")) {
            Db.Answer a = StubServer.GSON.fromJson(e, Db.Answer.class);
            (rect ? t.rect : t.answers).put(a.id, a);
        }
        if (!rect) {
            t.status = 2;
            t.fixday = Integer.parseInt(r.s("fixday").isEmpty() ? "0" : r.s("fixday"));
        }
        if (r.i("finish", 1) == 2) {
            t.ctime = rect ? t.ctime : now();
            t.status = rect ? 6 : t.type == 1 ? 4 : 3;
            if (t.status != 4) db.message(t.checkerid, t, t.status, rect ? 2 : 3);
        }
        return ok();
    }

    private Object unlock(Req r) {
        Db.Task t = task(r);
        if (t.status == 2 && t.answers.isEmpty()) t.status = 1;
        return ok();
    }

    private int violations(int shopid, int itemid) {
        int n = 0;
        for (Db.Task t : db.tasks) {
            Db.Answer a = t.answers.get(itemid);
            if (t.shopid == shopid && !t.deleted && t.status >= 3 && a != null && a.itemid % 10 == 2) n++;
        }
        return n;
    }

    /** The report of a task; type 2 = the rectification report (failed items with their rectification). */
    private Object view(Req r) {
        Db.Task t = task(r);
        Db.Template tp = db.template(t.type);
        Db.Shop sh = db.shop(t.shopid);
        String checker = db.user(t.checkerid).name;
        boolean rect = r.i("type", 1) == 2;
        List<Object> groups = new ArrayList<>();
        int fines = 0;
        for (Db.Group g : tp.groups) {
            List<Object> clist = new ArrayList<>();
            for (Db.Item it : g.items) {
                Db.Answer a = t.answers.get(it.id);
                boolean bad = a != null && a.itemid % 10 == 2;
                if (rect && !bad) continue;
                if (rect) a = t.rect.get(it.id);
                int code = a == null ? 0 : a.itemid % 10;
                String pass = code == 1 ? "通过" : code == 2 ? "不通过" : code == 3 ? "整改" : code == 4 ? "未整改" : "";
                int fine = bad && !rect ? it.isfine : 0;
                fines += fine;
                clist.add(m("id", it.id, "qcontent", it.qcontent, "type", it.level, "ispass", pass,
                        "isexpel", bad && !rect && it.expel != null ? it.expel : "", "isfine", fine,
                        "cnum", violations(t.shopid, it.id), "mark", a == null || a.mark == null ? "" : a.mark,
                        "imgfiles", a == null ? new ArrayList<>() : a.imgfiles, "vifiles", a == null ? new ArrayList<>() : a.vifiles,
                        "ansscore", a == null || rect ? 0 : db.score(a), "isscore", it.isscore));
            }
            if (!clist.isEmpty()) groups.add(m("id", g.id, "qcontent", g.qcontent, "clist", clist));
        }
        return ok("data", m("shopname", sh.shopname, "shopid", sh.id, "cmid", tp.cmid, "cname", checker,
                "sname", t.sname == null ? "" : t.sname, "status", t.status <= 2 ? 2 : Math.min(t.status, 4),
                "rstatus", t.status == 5 ? "1" : t.status == 6 ? "2" : "", "fixday", t.fixday, "isfine", fines,
                "score", db.score(t), "sctime", t.sctime, "simg", t.simg, "ssign", t.ssign, "servicedate", t.cdate,
                "urls", s.url() + "/share/task/" + t.id, "urltitle", sh.shopname + t.name + "报告",
                "urlcontent", "检查人:" + checker, "list", groups));
    }

    private Object deleteImages(Req r) {
        for (String url : r.strs("paths")) {
            s.removeFile(url);
            for (Db.Task t : db.tasks) {
                for (Db.Answer a : t.answers.values()) removeUrl(a, url);
                for (Db.Answer a : t.rect.values()) removeUrl(a, url);
            }
        }
        return ok();
    }

    private static void removeUrl(Db.Answer a, String url) {
        if (a.imgfiles != null) a.imgfiles.remove(url);
        if (a.vifiles != null) a.vifiles.remove(url);
    }

    /** The shop manager signs a submitted task: 4 done, or 5 to rectify within fixday days. */
    private Object sign(Req r) {
        Db.Task t = task(r);
        if (t.status != 3) throw new Refused("任务不是待签字状态");
        if (r.s("userimg").isEmpty() || r.s("signimg").isEmpty()) throw new Refused("请上传签名和照片");
        t.simg = r.s("userimg");
        t.ssign = r.s("signimg");
        t.sctime = now();
        t.sname = r.me.name;
        t.status = 4;
        db.message(t.checkerid, t, 4, 3);
        if (t.fixday > 0 && db.passFail(t)[1] > 0) {
            t.status = 5;
            t.checkdate = LocalDate.now().plusDays(t.fixday).toString();
            db.message(t.checkerid, t, 5, 2);
        }
        return ok();
    }
}
