package com.norridex.server;

import static com.norridex.server.StubServer.err;
import static com.norridex.server.StubServer.find;
import static com.norridex.server.StubServer.mine;
import static com.norridex.server.StubServer.of;
import static com.norridex.server.StubServer.page;
import static com.norridex.server.StubServer.pick;
import static com.norridex.server.StubServer.time;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norridex.server.StubServer.Call;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The shop's mall API under {mallUrl} = /mall/; the user is the one whose loginAuthentication set the cookie. */
final class MallApi {
    private static final long PAY_WINDOW = 30 * 60 * 1000L;
    private final StubServer s;

    MallApi(StubServer server) {
        s = server;
        s.mall.put("loginAuthentication", c -> {
            JSONObject u = s.userBySid(c.s("sid"));
            if (u == null) throw err("登录已失效，请重新登录");
            c.cookie = Long.toHexString(s.random.nextLong()) + Long.toHexString(s.random.nextLong());
            s.mallSessions.put(c.cookie, u.getLong("userId"));
            return null;
        });
        s.mall.put("getActivityImages", c -> s.seed.getJSONArray("banners"));
        s.mall.put("getMerchandiseList", c -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : s.seed.getJSONArray("products")) if (((JSONObject) o).getIntValue("status") == 1) rows.add(product((JSONObject) o));
            return page(rows, c, "queryList");
        });
        s.mall.put("getMerchandiseInfoDetail", c -> {
            JSONObject p = seedProduct(c.l("id"));
            if (p == null) throw err("商品不存在");
            return product(p);
        });
        s.mall.put("getFavorableRuleList", c -> {
            JSONArray list = new JSONArray(), whole = new JSONArray();
            for (long id : ids(c.s("id"))) if (seedProduct(id) != null) list.add(ruleModel(seedProduct(id)));
            for (JSONObject r : wholeRules(c)) whole.add(r.getString("ruleName") + "：" + r.getString("ruleDesc"));
            return new JSONObject().fluentPut("merchandiseRule", list).fluentPut("wholeRule", whole);
        });
        s.mall.put("getMprice", c -> {
            JSONArray r = new JSONArray();
            for (long id : ids(c.s("id"))) {
                JSONObject p = seedProduct(id);
                r.add(new JSONObject().fluentPut("id", id).fluentPut("status", p == null ? 0 : p.getIntValue("status")));
            }
            return r;
        });
        s.mall.put("getOrderInitInfo", c -> {
            JSONArray list = new JSONArray(), gifts = new JSONArray();
            for (long id : ids(c.s("id"))) {
                JSONObject p = seedProduct(id);
                if (p == null) throw err("商品不存在");
                list.add(ruleModel(p));
            }
            for (Object g : s.seed.getJSONArray("gifts")) gifts.add(gift((JSONObject) g));
            List<JSONObject> addr = of(s.addresses, c.uid());
            JSONObject chosen = addr.isEmpty() ? null : addr.get(0);
            for (JSONObject a : addr) if (a.getLongValue("addrId") == c.u.getLongValue("lastAddrId")) chosen = a;
            return new JSONObject().fluentPut("invoiceType", 0).fluentPut("invoiceHead", c.u.getString("invoiceHead"))
                    .fluentPut("userIntegral", c.u.getIntValue("integral")).fluentPut("address", chosen)
                    .fluentPut("sendMerchandiseList", gifts).fluentPut("merchandiseList", list).fluentPut("wholeRuleList", wholeRules(c));
        });
        s.mall.put("createOrder", c -> createOrder(c));
        s.mall.put("getPaymentMethodList", c -> {
            JSONArray r = new JSONArray();
            for (Object o : s.seed.getJSONArray("payPlatforms")) r.add(pick((JSONObject) o, "id", "payName", "appId"));
            return r;
        });
        s.mall.put("initPayParam", c -> {
            JSONObject o = order(c);
            if (o.getIntValue("orderStatus") != 0) throw err("订单已支付或已取消");
            return s.patient.payOrder(c, "mall", o.getLongValue("orderId"), o.getIntValue("orderBalance"), c.l("id"));
        });
        s.mall.put("getOrderList", c -> {
            Set<String> want = c.s("orderStatus") == null ? null : new HashSet<>(Arrays.asList(c.s("orderStatus").split(",")));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject o : of(s.orders, c.uid())) {
                expire(o);
                if (want != null && !want.contains(o.getString("orderStatus"))) continue;
                StringBuilder ids = new StringBuilder(), images = new StringBuilder();
                int cnt = 0;
                for (Object i : o.getJSONArray("mList")) {
                    JSONObject m = (JSONObject) i;
                    ids.append(ids.length() > 0 ? "," : "").append(m.get("id"));
                    images.append(images.length() > 0 ? "," : "").append(m.get("mainImage"));
                    cnt += m.getIntValue("cnt");
                }
                rows.add(0, pick(o, "orderId", "orderStatus", "orderBalance", "name", "mobile", "address")
                        .fluentPut("cnt", cnt).fluentPut("merchandiseIds", ids.toString()).fluentPut("merchandiseImages", images.toString()));
            }
            return page(rows, c, "queryList");
        });
        s.mall.put("getOrderInfo", c -> {
            JSONObject o = order(c);
            JSONObject r = pick(o, "orderId", "orderBalance", "orderStatus", "addrId", "name", "mobile", "address", "expressNo",
                    "expressBalance", "invoiceType", "invoiceHead", "isIntegral", "integralBalance", "promotionsDesc",
                    "promotionsBalance", "isFirst", "firstBalance", "mList");
            for (String k : new String[]{"commitTime", "payTime", "sendTime", "receiptTime"}) {
                if (o.get(k) != null) r.put(k, time(o.getLongValue(k)));
            }
            if (o.get("sendTime") != null) r.fluentPut("outLibTime", r.get("sendTime")).fluentPut("expressName", s.seed.getJSONObject("express").get("company"));
            long left = o.getIntValue("orderStatus") == 0 ? (o.getLongValue("commitTime") + PAY_WINDOW - System.currentTimeMillis()) / 1000 : 0;
            StringBuilder ids = new StringBuilder();
            for (Object i : o.getJSONArray("mList")) ids.append(ids.length() > 0 ? "," : "").append(((JSONObject) i).get("id"));
            return r.fluentPut("countDownTime", Math.max(0, left)).fluentPut("merchandiseIds", ids.toString());
        });
        s.mall.put("payOver", c -> {   // the app calls it to confirm receipt
            JSONObject o = order(c);
            if (o.getIntValue("orderStatus") != 2) throw err("订单尚未发货");
            o.put("orderStatus", 4);
            o.put("receiptTime", System.currentTimeMillis());
            return null;
        });
        s.mall.put("cancelOrder", c -> {
            JSONObject o = order(c);
            if (o.getIntValue("orderStatus") != 0) throw err("订单不能取消");
            o.put("orderStatus", 10);
            c.u.put("integral", c.u.getIntValue("integral") + o.getIntValue("integralBalance"));
            return null;
        });
        s.mall.put("getExpressLog", c -> {
            JSONObject o = order(c), ex = s.seed.getJSONObject("express");
            if (o.get("expressNo") == null) throw err("暂无物流信息");
            JSONArray data = new JSONArray(), steps = ex.getJSONArray("steps");
            for (int i = steps.size() - 1; i >= 0; i--) {
                data.add(new JSONObject().fluentPut("expressNo", steps.getString(i)).fluentPut("traceTime", time(o.getLongValue("sendTime") + i * 3600000L)));
            }
            return new JSONObject().fluentPut("company", ex.get("company")).fluentPut("expressNo", o.get("expressNo")).fluentPut("data", data);
        });
        s.mall.put("getAddressList", c -> of(s.addresses, c.uid()));
        s.mall.put("addAddress", c -> {
            if (of(s.addresses, c.uid()).size() >= 5) throw err("最多添加5个收货地址");
            JSONObject a = new JSONObject().fluentPut("addrId", ++s.ids).fluentPut("userId", c.uid())
                    .fluentPut("expressBalance", s.seed.getIntValue("expressBalance"));
            s.addresses.add(a);
            return fill(a, c);
        });
        s.mall.put("updateAddress", c -> fill(mine(s.addresses, "addrId", c.l("addrId"), c), c));
        s.mall.put("deleteAddress", c -> {
            s.addresses.remove(mine(s.addresses, "addrId", c.l("addrId"), c));
            return null;
        });
        s.mall.put("callCustomerService", c -> {
            s.feedback.add(new JSONObject().fluentPut("userId", c.uid()).fluentPut("call", c.l("id")).fluentPut("time", System.currentTimeMillis())
                    .fluentPut("suggestion", "客服电话：商品" + c.l("id")));
            return null;
        });
    }

    private JSONObject createOrder(Call c) {
        JSONObject addr = find(s.addresses, "addrId", c.l("addrId"));
        if (addr == null || addr.getLongValue("userId") != c.uid()) throw err("请选择收货地址");
        JSONArray items = c.b.getJSONArray("mList"), lines = new JSONArray();
        if (items == null || items.isEmpty()) throw err("请选择商品");
        int original = 0;
        for (Object i : items) {
            JSONObject it = (JSONObject) i, p = seedProduct(it.getLongValue("id"));
            int cnt = Math.max(1, it.getIntValue("cnt"));
            if (p == null || p.getIntValue("status") != 1) throw err((p == null ? "商品" : p.getString("merchandiseName")) + "已下架");
            original += itemSum(p, cnt);
            lines.add(pick(p, "id", "merchandiseName", "norm", "salePrice", "mainImage").fluentPut("cnt", cnt).fluentPut("type", 0));
        }
        // the same sums the order form shows (OrderInitController.calculatePrice)
        int amount = original, promo = 0, first = 0;
        boolean free = false;
        StringBuilder desc = new StringBuilder();
        for (JSONObject r : wholeRules(c)) {
            if (original < r.getIntValue("baseBalance")) continue;
            int t = r.getIntValue("ruleType"), reduce = r.getIntValue("reduceBalance");
            if (t == 0) free = true;
            if (t == 1) promo += reduce;
            if (t == 2) first += reduce;
            if (t != 0) {
                amount -= reduce;
                desc.append(desc.length() > 0 ? "\n" : "").append(r.getString("ruleName"));
            }
        }
        for (Object g : s.seed.getJSONArray("gifts")) {
            if (original >= ((JSONObject) g).getIntValue("baseBalance")) lines.add(gift((JSONObject) g).fluentPut("type", 2).fluentPut("salePrice", 0));
        }
        amount = Math.max(0, amount) + (free ? 0 : addr.getIntValue("expressBalance"));
        int points = c.i("isIntegral") == 1 ? c.u.getIntValue("integral") : 0, used = 0;
        if (amount > 1 && points > 0) {
            used = Math.min(points, amount - 1);
            amount -= used;
        }
        amount = Math.max(1, amount);
        c.u.put("integral", c.u.getIntValue("integral") - used);
        c.u.put("invoiceHead", c.s("invoiceHead"));
        c.u.put("lastAddrId", addr.get("addrId"));
        JSONObject o = new JSONObject().fluentPut("orderId", ++s.ids).fluentPut("userId", c.uid()).fluentPut("orderStatus", 0)
                .fluentPut("orderBalance", amount).fluentPut("addrId", addr.get("addrId")).fluentPut("name", addr.get("name"))
                .fluentPut("mobile", addr.get("mobile")).fluentPut("address", addr.getString("province") + addr.getString("city")
                        + (addr.getString("county") == null ? "" : addr.getString("county")) + addr.getString("address"))
                .fluentPut("expressBalance", free ? 0 : addr.getIntValue("expressBalance")).fluentPut("invoiceType", c.i("invoiceType"))
                .fluentPut("invoiceHead", c.s("invoiceHead")).fluentPut("isIntegral", c.i("isIntegral")).fluentPut("integralBalance", used)
                .fluentPut("promotionsDesc", desc.toString()).fluentPut("promotionsBalance", promo).fluentPut("isFirst", first > 0 ? 1 : 0)
                .fluentPut("firstBalance", first).fluentPut("commitTime", System.currentTimeMillis()).fluentPut("mList", lines);
        s.orders.add(o);
        return new JSONObject().fluentPut("orderId", o.get("orderId"));
    }

    private JSONObject order(Call c) {
        JSONObject o = mine(s.orders, "orderId", c.l("orderId"), c);
        expire(o);
        return o;
    }

    /** An order left unpaid past the pay window is cancelled. */
    private void expire(JSONObject o) {
        if (o.getIntValue("orderStatus") == 0 && System.currentTimeMillis() - o.getLongValue("commitTime") > PAY_WINDOW) {
            o.put("orderStatus", 10);
            JSONObject u = s.users.get(o.getLongValue("userId"));
            u.put("integral", u.getIntValue("integral") + o.getIntValue("integralBalance"));
        }
    }

    private JSONObject fill(JSONObject a, Call c) {
        for (String k : new String[]{"name", "mobile", "province", "city", "address"}) {
            if (PatientApi.blank(c.s(k))) throw err("请填写完整的收货地址");
        }
        if (!c.s("mobile").matches("1\\d{10}")) throw err("请输入正确的手机号码");
        a.putAll(pick(c.b, "name", "mobile", "province", "city", "county", "address"));
        if (c.s("county") == null) a.remove("county");
        return a;
    }

    private JSONObject seedProduct(long id) {
        for (Object o : s.seed.getJSONArray("products")) if (((JSONObject) o).getLongValue("id") == id) return (JSONObject) o;
        return null;
    }

    /** MerchandiseModel: a product with its favourable tags. */
    private JSONObject product(JSONObject p) {
        JSONArray tags = new JSONArray();
        for (Object r : p.getJSONArray("rules")) tags.add(((JSONObject) r).getString("ruleName"));
        return pick(p, "id", "merchandiseName", "brands", "norm", "description", "salePrice", "marketPrice", "mainImage", "saleFlag",
                "imageList", "attrList", "status").fluentPut("type", 0).fluentPut("favorableList", tags);
    }

    /** MerchandiseRuleModel: the cart reads rules as merchandiseList (type 3 reduce, 4 discount), the order form as favorableRuleList. */
    private JSONObject ruleModel(JSONObject p) {
        JSONArray asItems = new JSONArray(), asRules = new JSONArray();
        for (Object o : p.getJSONArray("rules")) {
            JSONObject r = (JSONObject) o;
            asItems.add(new JSONObject().fluentPut("type", r.get("ruleType")).fluentPut("marketPrice", r.get("baseBalance"))
                    .fluentPut("salePrice", r.get("reduceBalance")).fluentPut("merchandiseName", r.get("ruleName")));
            asRules.add(pick(r, "ruleName", "ruleDesc=ruleName", "ruleType", "baseBalance", "reduceBalance"));
        }
        return pick(p, "id", "salePrice", "status", "name=merchandiseName", "mainImage").fluentPut("merchandiseList", asItems)
                .fluentPut("favorableRuleList", asRules);
    }

    private JSONObject gift(JSONObject g) {
        JSONObject p = seedProduct(g.getLongValue("id"));
        return pick(p, "id", "merchandiseName", "norm", "mainImage").fluentPut("cnt", g.get("cnt")).fluentPut("baseBalance", g.get("baseBalance"));
    }

    /** Whole-order rules; the first-order reduction only before the user's first order. */
    private List<JSONObject> wholeRules(Call c) {
        List<JSONObject> r = new ArrayList<>();
        boolean ordered = !of(s.orders, c.uid()).isEmpty();
        for (Object o : s.seed.getJSONArray("wholeRules")) {
            if (!(ordered && ((JSONObject) o).getIntValue("ruleType") == 2)) r.add((JSONObject) o);
        }
        return r;
    }

    private static int itemSum(JSONObject p, int cnt) {
        int sum = p.getIntValue("salePrice") * cnt;
        for (Object o : p.getJSONArray("rules")) {
            JSONObject r = (JSONObject) o;
            if (r.getIntValue("ruleType") == 3 && sum >= r.getIntValue("baseBalance")) sum -= r.getIntValue("reduceBalance");
            if (r.getIntValue("ruleType") == 4 && cnt >= r.getIntValue("baseBalance")) sum = sum * r.getIntValue("reduceBalance") / 100;
        }
        return sum;
    }

    private static List<Long> ids(String csv) {
        List<Long> r = new ArrayList<>();
        if (csv != null) for (String p : csv.split(",")) if (p.trim().matches("\\d+")) r.add(Long.parseLong(p.trim()));
        return r;
    }
}
