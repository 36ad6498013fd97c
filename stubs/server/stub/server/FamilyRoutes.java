/*
 * register() binds each fpy path to a method. Every order route first goes through order(), which
 * requires the caller's ndid to equal the order's shopId and auth to contain "fpy". Charges exist
 * only in this instance's map, keyed by a borderid taken from db.seq. A pending charge becomes
 * paid on its second poll: charge gives paycode 1, the first poll stays at 1, and the second poll
 * gives 3.
 */
package stub.server;

import static stub.server.StubServer.contains;
import static stub.server.StubServer.m;
import static stub.server.StubServer.now;
import static stub.server.StubServer.ok;
import static stub.server.StubServer.within;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stub.server.StubServer.Refused;
import stub.server.StubServer.Req;

/**
 * Part of the stand-in backend ({@link StubServer}): banquet orders (fpy) and, as a billing
 * stand-in, the tail payment, which answers unpaid (paycode 2) unless a test has called
 * {@link StubServer#acceptTailPayments(boolean)}; then pending (1) → paid (3) over the polls.
 * A paid tail is added to the order's lastOrder and moves it to 尾款.
 */
final class FamilyRoutes {
    /** FamilyOrderEnmu ids: 待支付, 已支付, 已退款, 退款中, 免单, 尾款. */
    static final int UNPAID = 1, PAID = 2, REFUNDED = 4, REFUNDING = 5, FREE = 6, TAIL = 7;
    private static final List<Integer> SETTLED = Arrays.asList(UNPAID, REFUNDED, REFUNDING, FREE);

    /** One charge of a tail payment. */
    private static class Charge {
        String orderNo, borderid;
        long amount;
        int paycode, polls;
    }

    private final StubServer s;
    private final Db db;
    private final Map<String, Charge> charges = new HashMap<>();

    private FamilyRoutes(StubServer s) {
        this.s = s;
        this.db = s.db;
    }

    static void register(StubServer s) {
        FamilyRoutes f = new FamilyRoutes(s);
        s.on("/fpy/v2/order/queryList", f::list);
        s.on("/fpy/v2/order/queryOrderNo", r -> ok("data", f.order(r)));
        s.on("/fpy/v2/order/returnOrder", f::refund);
        s.on("/fpy/v2/order/balanceOrder", f::charge);
        s.on("/fpy/v2/app/lastAmountPoll", f::poll);
    }

    private Db.Order order(Req r) {
        Db.Order o = db.order(r.s("orderNo"));
        if (o == null || r.me.ndid != o.shopId || r.me.auth == null || !r.me.auth.contains("fpy")) throw new Refused("订单不存在");
        return o;
    }

    /** A shop's orders in a time window, newest first; status 100 = all; offset is the page number (1-based). */
    private Object list(Req r) {
        if (r.me.ndid != r.i("shopId", 0) || r.me.auth == null || !r.me.auth.contains("fpy")) throw new Refused("没有家宴权限");
        List<Db.Order> l = new ArrayList<>();
        for (Db.Order o : db.orders) {
            if (o.shopId == r.me.ndid && within(o.createTime, r.s("startTime"), r.s("endTime"))
                    && contains(o.name, r.s("contact")) && contains(o.mobile, r.s("mobile"))
                    && contains(o.orderNo, r.s("orderNo")) && (r.i("status", 100) == 100 || o.status == r.i("status", 100))) l.add(o);
        }
        l.sort(Comparator.comparing((Db.Order o) -> o.createTime).reversed());
        int limit = r.i("limit", 20), from = Math.min(l.size(), (Math.max(1, r.i("offset", 1)) - 1) * limit);
        return ok("total", l.size(), "list", new ArrayList<>(l.subList(from, Math.min(l.size(), from + limit))));
    }

    private Object refund(Req r) {
        Db.Order o = order(r);
        if (SETTLED.contains(o.status)) throw new Refused("该订单不能退款");
        o.status = REFUNDED;
        o.returnAmount = o.amount + o.lastAmount;
        o.returnTime = now();
        return ok();
    }

    private Map<String, Object> answer(Charge c) {
        return ok("data", m("orderid", c.orderNo, "borderid", c.borderid, "paycode", c.paycode, "polling", 1, "amount", c.amount));
    }

    private Object charge(Req r) {
        Db.Order o = order(r);
        if (SETTLED.contains(o.status)) throw new Refused("该订单不能支付尾款");
        if (r.s("data").isEmpty()) throw new Refused("付款码无效");
        Charge c = new Charge();
        c.orderNo = o.orderNo;
        c.borderid = "W" + (++db.seq);
        c.amount = Long.parseLong(r.s("orderAmount"));
        if (c.amount <= 0) throw new Refused("金额输入有误");
        c.paycode = s.acceptTail ? 1 : 2;
        charges.put(c.borderid, c);
        return answer(c);
    }

    private Object poll(Req r) {
        Charge c = charges.get(r.s("borderid"));
        if (c == null || !c.orderNo.equals(r.s("orderid"))) throw new Refused("支付单不存在");
        if (c.paycode == 1 && ++c.polls >= 2) {
            Db.Order o = db.order(c.orderNo);
            c.paycode = 3;
            o.lastAmount += c.amount;
            o.status = TAIL;
            Db.Tail tail = new Db.Tail();
            tail.orderNo = c.borderid;
            tail.status = c.paycode;
            tail.amount = c.amount;
            tail.mobile = o.mobile;
            tail.payTime = now();
            tail.payment = 2;
            o.lastOrder.add(tail);
        }
        return answer(c);
    }
}
