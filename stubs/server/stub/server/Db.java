/*
 * Gson fills the public fields from the seed, and then init() rebuilds the lists. Each task or
 * order seen k times gets copies through a Gson round trip: task copies take new ids from seq, and
 * order copies get an "-k" suffix. Dates are set relative to now. A task with status 3 or more
 * gets one answer per template item, with pass or fail in the last digit of itemid, which
 * passFail() reads. For example, failed item 7 becomes itemid 72, with the score set to half of
 * isscore. The route classes change these lists in place, and seq is the one id counter they all
 * share.
 */
package stub.server;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the patrol backend's database (the real backend can't be had): the state of
 * {@link StubServer}, kept in memory and loaded from the plain seed file stubs/server/seed.json.
 * Seed dates are day offsets from today ("day"), so the data stays current; "repeat" makes copies.
 */
public class Db {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** roleid 0: no patrol profile (the login answers no cs). gmct/gmse/gmsp: report page paths. */
    public static class User {
        public int id, roleid, ndid;
        public String phone, pwd, name, rolename, gmct, gmse, gmsp, auth;
        public List<Integer> shops = new ArrayList<>();

        /** Has a patrol profile: logs in with cs, is listed as an inspector and ranked. */
        boolean patrols() {
            return roleid != 0;
        }
    }

    public static class Shop {
        public int id, managerid;
        public String shopname, addr;
    }

    /** A checklist item: isscore = max score (0 none), level = severity, isfine = fine in fen. */
    public static class Item {
        public int id, isscore, isfine;
        public String qcontent, mark, level, expel;
    }

    public static class Group {
        public int id;
        public String qcontent, mark;
        public List<Item> items = new ArrayList<>();
    }

    /** type 1 = daily (flat checklist), 2 = regular 定期 (groups). */
    public static class Template {
        public int cmid, type;
        public String name, filetype;
        public List<Group> groups = new ArrayList<>();

        List<Item> items() {
            List<Item> all = new ArrayList<>();
            for (Group g : groups) all.addAll(g.items);
            return all;
        }
    }

    public static class Answer {
        public int id, itemid;
        public String mark, score;
        public List<String> imgfiles, vifiles;
    }

    /**
     * status 1 未开始, 2 已开始, 3 未签字 (submitted), 4 已签字/完成, 5 待整改, 6 已整改;
     * orderby 0 assigned, 1 self-created, 2 regular. fail = seed item ids answered "不通过".
     */
    public static class Task {
        public int id, shopid, type, orderby, status, cuserid, checkerid, fixday, day, repeat;
        public String name, cdate, checkdate, ctime, sctime, simg, ssign, sname;
        public boolean deleted;
        public List<Integer> fail = new ArrayList<>();
        public Map<Integer, Answer> answers = new LinkedHashMap<>(), rect = new LinkedHashMap<>();
    }

    /** status: 1 scheduled, 3 to sign, 4 signed, 5 to rectify, 6 rectified; pushtype: PushType. */
    public static class Msg {
        public int id, userid, taskid, status, pushtype, ago;
        public boolean read;
        public String ctime;
    }

    public static class PushType {
        public int type;
        public String typename;
    }

    /** Banquet order: amounts in fen, status = FamilyOrderEnmu id. */
    public static class Order {
        public String orderNo, name, mobile, createTime, useTime, useAddress, remarks, orderRemarks, returnTime;
        public int shopId, status, number, payment, day, sec, repeat;
        public long amount, costAmount, lastAmount, returnAmount, cash, subsidy;
        public List<Meal> detail = new ArrayList<>();
        public List<Tail> lastOrder = new ArrayList<>();
    }

    public static class Meal {
        public String id, name, img;
        public long price;
        public int amount;
    }

    /** A paid tail payment of an order. */
    public static class Tail {
        public String orderNo, mobile, payTime;
        public int status, payment;
        public long amount;
    }

    public static class Version {
        public int vercode, forceupdate;
    }

    public static class Oss {
        public String accessKeyId, accessKeySecret, bucket, folder;
    }

    public List<User> users = new ArrayList<>();
    public List<Shop> shops = new ArrayList<>();
    public List<Template> templates = new ArrayList<>();
    public List<Task> tasks = new ArrayList<>();
    public List<Msg> messages = new ArrayList<>();
    public List<PushType> pushtypes = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public Version version = new Version();
    public Oss oss = new Oss();
    int seq = 1000;
    /** The user agreement page's text, from agreement.txt beside the seed: its title line, then paragraphs. */
    transient String agreement;

    static Db load(Path seed) {
        Db db;
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            db = new Gson().fromJson(r, Db.class);
            db.agreement = new String(Files.readAllBytes(seed.resolveSibling("agreement.txt")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("seed " + seed, e);
        }
        db.init();
        return db;
    }

    private void init() {
        LocalDate today = LocalDate.now();
        List<Task> all = new ArrayList<>();
        for (Task t : tasks) {
            for (int k = 0; k <= t.repeat; k++) {
                Task c = k == 0 ? t : new Gson().fromJson(new Gson().toJson(t), Task.class);
                if (k > 0) c.id = ++seq;
                c.cdate = today.plusDays(c.day).toString();
                c.checkdate = c.status == 5 ? today.plusDays(c.day + c.fixday).toString() : c.cdate;
                if (c.name == null) c.name = template(c.type).name;
                if (c.status >= 3) {
                    c.ctime = c.cdate + " 10:00:00";
                    for (Item it : template(c.type).items()) {
                        boolean bad = c.fail.contains(it.id);
                        c.answers.put(it.id, answer(it.id, it.id * 10 + (bad ? 2 : 1), bad ? "需整改" : null,
                                it.isscore > 0 ? String.valueOf(bad ? it.isscore / 2 : it.isscore) : null));
                    }
                }
                if (c.status >= 4) {
                    c.sctime = c.cdate + " 11:00:00";
                    c.sname = user(shop(c.shopid).managerid).name;
                }
                all.add(c);
            }
        }
        tasks = all;
        LocalDateTime now = LocalDateTime.now();
        for (Msg m : messages) m.ctime = now.minusMinutes(m.ago).format(TIME);
        List<Order> os = new ArrayList<>();
        long sinceMidnight = java.time.Duration.between(today.atStartOfDay(), now).getSeconds();
        for (Order o : orders) {
            for (int k = 0; k <= o.repeat; k++) {
                Order c = k == 0 ? o : new Gson().fromJson(new Gson().toJson(o), Order.class);
                if (k > 0) c.orderNo = o.orderNo + "-" + k;
                // today's orders fall between midnight and now (the app lists today up to now)
                long sec = c.day != 0 ? c.sec + k : (long) ((c.sec + k) * Math.min(1.0, Math.max(0, sinceMidnight - 1) / 3700.0));
                c.createTime = today.plusDays(c.day).atStartOfDay().plusSeconds(sec).format(TIME);
                c.useTime = today.plusDays(c.day + 3).toString() + " 18:00:00";
                if (c.returnAmount > 0 && c.returnTime == null) c.returnTime = c.createTime;
                for (Tail tail : c.lastOrder) if (tail.payTime == null) tail.payTime = c.createTime;
                os.add(c);
            }
        }
        orders = os;
    }

    static Answer answer(int id, int itemid, String mark, String score) {
        Answer a = new Answer();
        a.id = id;
        a.itemid = itemid;
        a.mark = mark;
        a.score = score;
        a.imgfiles = new ArrayList<>();
        a.vifiles = new ArrayList<>();
        return a;
    }

    User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    Shop shop(int id) {
        for (Shop s : shops) if (s.id == id) return s;
        return null;
    }

    Task task(int id) {
        for (Task t : tasks) if (t.id == id) return t;
        return null;
    }

    Template template(int type) {
        for (Template t : templates) if (t.type == type) return t;
        return null;
    }

    Order order(String no) {
        for (Order o : orders) if (o.orderNo.equals(no)) return o;
        return null;
    }

    void message(int userid, Task t, int status, int pushtype) {
        Msg m = new Msg();
        m.id = ++seq;
        m.userid = userid;
        m.taskid = t.id;
        m.status = status;
        m.pushtype = pushtype;
        m.ctime = LocalDateTime.now().format(TIME);
        messages.add(0, m);
    }

    /** Counts of a task's answered items: [passed, failed]. */
    int[] passFail(Task t) {
        int[] n = new int[2];
        for (Answer a : t.answers.values()) {
            if (a.itemid % 10 == 1) n[0]++;
            if (a.itemid % 10 == 2) n[1]++;
        }
        return n;
    }

    int score(Task t) {
        int s = 0;
        for (Answer a : t.answers.values()) s += score(a);
        return s;
    }

    int score(Answer a) {
        try {
            return a.score == null || a.score.trim().isEmpty() ? 0 : Integer.parseInt(a.score.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
