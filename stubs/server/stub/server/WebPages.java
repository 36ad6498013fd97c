/*
 * Builds each page from Db on every request through four path handlers registered on StubServer.
 * The three report handlers return null when no user was resolved for the request. The shop page
 * also returns null for a shop id outside the user's shops. Reports count only tasks that are not
 * deleted and have status 3 or above.
 */
package stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in backend ({@link StubServer}): the web pages the app opens in its WebView.
 * The user agreement (its text from agreement.txt beside the seed) and the three reports, computed
 * from the submitted tasks of the shops of the user whose token the page's address carries. A page's
 * script calls the app's bridge "android": a top page clearRouter(), a page opened from another page
 * showback(), the shop report sendShopName(its shop's name).
 */
final class WebPages {
    private final StubServer s;
    private final Db db;

    private WebPages(StubServer s) {
        this.s = s;
        this.db = s.db;
    }

    static void register(StubServer s) {
        WebPages w = new WebPages(s);
        s.page("/web/rssglua", (q, me) -> w.agreement());
        s.page("/h5/client", (q, me) -> me == null ? null : w.client(q, me));
        s.page("/h5/group", (q, me) -> me == null ? null : w.group(me));
        s.page("/h5/shop", (q, me) -> me == null ? null : w.shop(q, me));
    }

    private static String html(String title, String body, String script) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "<script>" + script + "</script></body></html>";
    }

    private static String table(String head, List<String> rows) {
        StringBuilder b = new StringBuilder("<table><tr><th>" + head.replace(",", "</th><th>") + "</th></tr>");
        for (String row : rows) b.append("<tr><td>").append(row.replace("\t", "</td><td>")).append("</td></tr>");
        return b.append("</table>").toString();
    }

    private String agreement() {
        String[] lines = db.agreement.trim().split("\n");
        StringBuilder body = new StringBuilder();
        for (int i = 1; i < lines.length; i++) body.append("<p>").append(lines[i]).append("</p>");
        return html(lines[0], body.toString(), "android.clearRouter();");
    }

    /** Submitted tasks of the shop. */
    private List<Db.Task> done(int shopid) {
        List<Db.Task> l = new ArrayList<>();
        for (Db.Task t : db.tasks) if (!t.deleted && t.status >= 3 && t.shopid == shopid) l.add(t);
        return l;
    }

    private String average(List<Db.Task> tasks) {
        int sum = 0;
        for (Db.Task t : tasks) sum += db.score(t);
        return tasks.isEmpty() ? "-" : String.format("%.1f", (double) sum / tasks.size());
    }

    /** 甲方报表: each of the user's shops with its patrols, average score and open rectifications. */
    private String client(Map<String, String> q, Db.User me) {
        List<String> rows = new ArrayList<>();
        for (int id : me.shops) {
            List<Db.Task> done = done(id);
            int open = 0;
            for (Db.Task t : done) if (t.status == 5) open++;
            rows.add("<a href=\"" + s.url() + "/h5/shop?tokenid=" + q.get("tokenid") + "&id=" + id + "&from=client\">"
                    + db.shop(id).shopname + "</a>\t" + done.size() + "\t" + average(done) + "\t" + open);
        }
        return html("甲方报表", table("门店,巡店次数,平均得分,待整改", rows), "android.clearRouter();");
    }

    /** 团餐企业报表: the inspectors who patrolled the user's shops, with their patrols and average score. */
    private String group(Db.User me) {
        Map<Integer, List<Db.Task>> byChecker = new LinkedHashMap<>();
        for (int id : me.shops) {
            for (Db.Task t : done(id)) byChecker.computeIfAbsent(t.checkerid, k -> new ArrayList<>()).add(t);
        }
        List<String> rows = new ArrayList<>();
        for (Map.Entry<Integer, List<Db.Task>> e : byChecker.entrySet()) {
            rows.add(db.user(e.getKey()).name + "\t" + e.getValue().size() + "\t" + average(e.getValue()));
        }
        return html("团餐企业报表", table("巡检员,巡店次数,平均得分", rows), "android.clearRouter();");
    }

    /** 餐厅报表: one shop's patrols (the id given, else the user's first shop). */
    private String shop(Map<String, String> q, Db.User me) {
        int id = q.containsKey("id") ? Integer.parseInt(q.get("id")) : me.shops.isEmpty() ? 0 : me.shops.get(0);
        if (!me.shops.contains(id)) return null;
        List<String> rows = new ArrayList<>();
        for (Db.Task t : done(id)) {
            rows.add(t.cdate + "\t" + t.name + "\t" + db.user(t.checkerid).name + "\t" + db.score(t));
        }
        String name = db.shop(id).shopname;
        return html("餐厅报表", table("日期,任务,巡检员,得分", rows),
                "android.sendShopName(\"" + name + "\");" + (q.containsKey("from") ? "android.showback();" : "android.clearRouter();"));
    }
}
