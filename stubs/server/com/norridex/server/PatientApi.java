/*
 * Registers the patient app's REST handlers by name into the server's route table s.api. Handlers
 * added through open() are also listed in s.open. Each handler reads the request through Call:
 * c.s, c.i and c.l for fields, c.b for the body and c.u for the user. It then reads or changes the
 * shared JSON lists held by StubServer, which are seeded from s.seed. A handler answers with a
 * JSON value or null, or throws err or Fail to report an error. A payment made through payOrder is
 * only recorded in s.payments; its effect comes later, when paid() is called, and trade() writes
 * each money movement to s.trades.
 */
package com.norridex.server;

import static com.norridex.server.StubServer.err;
import static com.norridex.server.StubServer.find;
import static com.norridex.server.StubServer.mine;
import static com.norridex.server.StubServer.of;
import static com.norridex.server.StubServer.page;
import static com.norridex.server.StubServer.pick;
import static com.norridex.server.StubServer.plain;
import static com.norridex.server.StubServer.time;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norridex.server.StubServer.Call;
import com.norridex.server.StubServer.Fail;
import com.norridex.server.StubServer.Route;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Routes of /appRESTful/ and /serviceRESTful/ (one name space; the app calls some names on both). */
final class PatientApi {
    private final StubServer s;

    private void open(String name, Route r) {
        s.api.put(name, r);
        s.open.add(name);
    }

    private void on(String name, Route r) { s.api.put(name, r); }

    PatientApi(StubServer server) {
        s = server;
        account();
        balance();
        inquiry();
        doctors();
        hospital();
        print();
        follow();
        medicine();
        articles();
    }

    // ---------------------------------------------------------------- account and session

    private void account() {
        open("getMoblieVerifyCode", c -> {
            String m = c.s("moblie");
            if (m == null || !m.matches("1\\d{10}")) throw err("请输入正确的手机号码");
            JSONObject u = s.userByMobile(m);
            if (c.i("opr") == 1 && u != null) throw err("该手机号已注册");
            if (c.i("opr") == 2 && u == null) throw err("该手机号未注册");
            s.sms(m);
            return null;
        });
        open("verifyMoblieCode", c -> {
            s.checkCode(c.s("moblie"), c.s("content"), false);
            return null;
        });
        open("patientRegister", c -> {
            String m = c.s("moblie");
            JSONObject user = c.b.getJSONObject("user");
            if (m == null || user == null || user.getString("passwordMd5") == null) throw err("注册信息不完整");
            if (s.userByMobile(m) != null) throw err("该手机号已注册");
            s.checkCode(m, c.s("content"), true);
            s.newUser(m, user.getString("passwordMd5"));
            c.desc = "注册成功";
            return null;
        });
        open("norridexUserLogin", c -> {
            JSONObject u = s.userByMobile(plain(c.s("mobile")));
            if (u == null || !u.getString("pwd").equalsIgnoreCase(c.s("password"))) throw err("手机号或密码错误");
            String device = c.s("deviceId"), was = u.getString("deviceId");
            if (was != null && device != null && !was.equals(device)) {   // the other device is logged out
                for (JSONObject ss : s.sessions.values()) if (ss.getLongValue("userId") == u.getLongValue("userId")) ss.put("dead", true);
                s.kick(u.getLongValue("userId"));
            }
            u.put("deviceId", device);
            s.newSession(u, c);
            return loginResult(u);
        });
        open("norridexUserFastLogin", c -> {
            JSONObject u = s.users.get(c.l("userId"));
            if (u == null) throw new Fail(11, "账号不存在，请重新登录");
            if (!u.getString("pwd").equalsIgnoreCase(c.s("password"))) throw new Fail(11, "密码已修改，请重新登录");
            String device = c.s("deviceId"), was = u.getString("deviceId");
            if (was != null && device != null && !was.equals(device)) throw new Fail(16, "您的账号已在其他设备登录");
            s.newSession(u, c);
            return null;
        });
        open("getMsgServerInfo", c -> s.serverInfo());
        open("resetUserPassword", c -> {
            JSONObject u = s.userByMobile(c.s("moblie"));
            if (u == null) throw err("该手机号未注册");
            if (c.s("password") == null) throw err("请输入新密码");
            s.checkCode(c.s("moblie"), c.s("content"), true);
            u.put("pwd", c.s("password").toLowerCase());
            c.desc = "密码重置成功";
            return null;
        });
        open("clientAutoUpdate", c -> {
            JSONObject up = s.seed.getJSONObject("appUpdate");
            if (c.i("clientVersion") >= up.getIntValue("versionCode")) return null;   // null: up to date
            // The file served as the update is 4096 zero bytes, not an installable package, and
            // the reported size is fixed at 4096 to match it.
            s.files.putIfAbsent("download/patient.apk", new byte[4096]);
            return pick(up, "clientVersion", "distributeTime", "desc", "mustUpdate").fluentPut("size", 4096)
                    .fluentPut("url", s.baseUrl() + "/download/patient.apk");
        });
        open("getAgreement", c -> {
            JSONObject a = s.seed.getJSONObject("agreements").getJSONObject(String.valueOf(c.s("name")));
            if (a == null) throw err("暂无该说明");
            return a;
        });
        on("userPasswordModify", c -> {
            if (!c.u.getString("pwd").equalsIgnoreCase(c.s("oldPwd"))) throw err("原密码错误");
            if (c.s("password") == null) throw err("请输入新密码");
            c.u.put("pwd", c.s("password").toLowerCase());
            c.desc = "密码修改成功";
            return null;
        });
        on("suggestionFeedback", c -> {
            if (blank(c.s("suggestion"))) throw err("请输入反馈内容");
            s.feedback.add(pick(c.b, "userId", "userName", "suggestion", "phoneType", "phoneVersion", "clientVersion")
                    .fluentPut("time", System.currentTimeMillis()));
            c.desc = "提交成功";
            return null;
        });
        on("patientCertification", c -> {
            JSONObject p = c.b.getJSONObject("user");
            String name = p == null ? null : p.getString("ufName"), id = p == null ? null : p.getString("idCard");
            if (blank(name)) throw new Fail(61, "请输入真实姓名");
            if (id == null || !id.matches("\\d{17}[\\dXx]|\\d{15}")) throw new Fail(61, "身份证号码格式不正确");
            for (JSONObject o : s.users.values()) {
                if (o != c.u && id.equalsIgnoreCase(o.getString("idCard"))) throw new Fail(61, "该身份证号已被其他账号认证");
            }
            c.u.put("userName", name);
            c.u.put("idCard", id.toUpperCase());
            c.u.put("cert", 2);
            for (String k : new String[]{"address", "relations", "emergencyPerson", "emergencyPhone", "admissionTime", "userContacts", "hospitalId"}) {
                if (p.get(k) != null) c.u.put(k, p.get(k));
            }
            if (id.length() == 18) {
                Calendar now = Calendar.getInstance();
                int age = now.get(Calendar.YEAR) - Integer.parseInt(id.substring(6, 10));
                if (now.get(Calendar.MONTH) + 1 < Integer.parseInt(id.substring(10, 12))) age--;
                c.u.put("age", age);
            }
            c.desc = "认证成功";
            return null;
        });
        on("userUploadPhoto", c -> {
            c.u.put("photo", c.s("photoName"));
            return null;
        });
    }

    private JSONObject loginResult(JSONObject u) {
        JSONObject r = pick(u, "userId", "userName", "photoImg=photo", "idCard", "certificateState=cert", "sex", "age", "address",
                "emergencyPerson", "emergencyPhone", "relations", "userContacts", "hospitalId", "admissionTime");
        JSONObject h = u.get("hospitalId") == null ? null : s.hospital(u.getLongValue("hospitalId"));
        if (h != null) r.fluentPut("entId", h.get("id")).fluentPut("hospitalName", h.get("name"));
        return r.fluentPut("fileAccessIp", "127.0.0.1").fluentPut("fileAccessPort", s.port());
    }

    // ---------------------------------------------------------------- balance and payments

    private void balance() {
        on("getAccountInfo", c -> {
            JSONObject u = c.u;
            JSONObject a = new JSONObject().fluentPut("balance", u.getIntValue("balance")).fluentPut("openBalance", u.getIntValue("balance"))
                    .fluentPut("openCnt", StubServer.day(System.currentTimeMillis()).equals(u.getString("withdrawDay")) ? 0 : 1)
                    .fluentPut("isSetPayPwd", u.get("payPwd") == null ? 0 : 1).fluentPut("card", u.getString("card"))
                    .fluentPut("minWithdrawBalance", s.seed.getIntValue("minWithdrawBalance"));
            JSONObject bank = seedItem("banks", "id", u.getLongValue("bankId"));
            if (bank != null) a.putAll(pick(bank, "bankId=id", "bankName=name", "bankLogo=logo", "bankImg=backgroup"));
            return a;
        });
        on("getBankList", c -> s.seed.getJSONArray("banks"));
        on("getPayInfoList", c -> platforms());
        on("getPrintPaymentList", c -> platforms());
        on("rechargeApply", c -> {
            if (c.i("balance") <= 0) throw err("请输入充值金额");
            return payOrder(c, "recharge", 0, c.i("balance"), c.l("payInfoId"));
        });
        on("setPayPwd", c -> {
            String pwd = plain(c.s("payPwd")), cur = c.u.getString("payPwd"), code = c.s("content");
            String mobile = c.u.getString("mobile");
            if (pwd == null || !pwd.matches("\\d{6}")) throw new Fail(3, "支付密码须为6位数字");
            boolean byCode = code != null && code.equals(s.smsCodes.get(mobile));
            if (cur != null && !cur.equals(plain(c.s("oldPayPwd"))) && !byCode) throw new Fail(3, "原支付密码或验证码错误");
            if (byCode) s.smsCodes.remove(mobile);
            c.u.put("payPwd", pwd);
            c.desc = "支付密码设置成功";
            return null;
        });
        on("validPayPwd", c -> {
            if (!payPwdOk(c)) throw new Fail(83, "支付密码错误");
            return null;
        });
        on("patientWithdrawApply", c -> {
            JSONObject u = c.u, bank = seedItem("banks", "id", c.l("bankId"));
            int amount = c.i("balance"), min = s.seed.getIntValue("minWithdrawBalance");
            String today = StubServer.day(System.currentTimeMillis());
            if (!payPwdOk(c)) throw new Fail(85, "支付密码错误");
            if (today.equals(u.getString("withdrawDay"))) throw new Fail(3, "每天只能提现一次，请明天再试");
            if (amount < min) throw new Fail(3, "提现金额不能少于" + yuan(min) + "元");
            if (amount > u.getIntValue("balance")) throw new Fail(3, "可提现余额不足");
            if (bank == null || blank(c.s("card"))) throw new Fail(3, "请填写银行卡信息");
            u.put("balance", u.getIntValue("balance") - amount);
            u.put("withdrawDay", today);
            u.put("card", c.s("card"));
            u.put("bankId", bank.get("id"));
            trade(c.uid(), 1, amount, "提现到" + bank.getString("name"));
            c.desc = "提现申请已提交，预计1-3个工作日到账";
            return null;
        });
        on("payDetailList", c -> {
            List<JSONObject> rows = of(s.trades, c.uid());
            Collections.reverse(rows);
            return page(rows, c, "queryList");
        });
    }

    private boolean payPwdOk(Call c) {
        String cur = c.u.getString("payPwd");
        return cur != null && cur.equals(plain(c.s("payPwd")));
    }

    private JSONArray platforms() {
        JSONArray r = new JSONArray();
        for (Object o : s.seed.getJSONArray("payPlatforms")) r.add(pick((JSONObject) o, "id", "payName", "appId", "payType"));
        return r;
    }

    /** Opens a payment on a platform (1 WeChat, 2 Alipay) and answers the app's pay parameters; it stays unpaid. */
    JSONObject payOrder(Call c, String kind, long refId, int amount, long platform) {
        JSONObject plat = seedItem("payPlatforms", "id", platform);
        if (plat == null) throw err("不支持的支付方式");
        String payId = (platform == 1 ? "wx" : "ali") + System.currentTimeMillis() + (++s.ids);
        s.payments.add(new JSONObject().fluentPut("payId", payId).fluentPut("kind", kind).fluentPut("refId", refId)
                .fluentPut("amount", amount).fluentPut("userId", c.uid()).fluentPut("platform", platform));
        JSONObject r = new JSONObject().fluentPut("payInfoId", platform).fluentPut("appId", plat.get("appId")).fluentPut("payId", payId);
        if (platform == 1) {
            // noncestr and sign are random hex from s.random. WeChat Pay requires a sign computed
            // over the parameters with the merchant key, so a real payment SDK would not accept
            // these values. The payment stays unpaid until paid() runs.
            return r.fluentPut("mchId", plat.get("mchId")).fluentPut("noncestr", Long.toHexString(s.random.nextLong()))
                    .fluentPut("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                    .fluentPut("sign", Long.toHexString(s.random.nextLong()).toUpperCase());
        }
        // The Alipay request string carries a random hex sign rather than a signature computed
        // over the parameters. It also lacks parameters that a real Alipay app-pay request
        // includes, so the Alipay SDK would not accept it.
        return r.fluentPut("reqParam", "app_id=" + plat.get("appId") + "&method=alipay.trade.app.pay&out_trade_no=" + payId
                + "&total_amount=" + yuan(amount) + "&sign=" + Long.toHexString(s.random.nextLong()));
    }

    /** What a platform's paid notice does to the thing paid for. */
    void paid(JSONObject p) {
        p.put("paid", true);
        long uid = p.getLongValue("userId"), ref = p.getLongValue("refId");
        int amount = p.getIntValue("amount");
        switch (p.getString("kind")) {
            case "recharge":
                JSONObject u = s.users.get(uid);
                u.put("balance", u.getIntValue("balance") + amount);
                trade(uid, 0, amount, "账户充值");
                break;
            case "inquiry":
                JSONObject q = find(s.inquiries, "inquiryId", ref);
                if (q.getIntValue("status") == -1) q.put("status", 0);
                trade(uid, 1, amount, "图文咨询-" + q.getString("drName"));
                break;
            case "print":
                JSONObject o = find(s.printOrders, "orderId", ref);
                o.put("status", o.getIntValue("status") == 12 ? 13 : 0);
                trade(uid, 1, amount, "病历复印");
                break;
            default:   // mall
                JSONObject m = find(s.orders, "orderId", ref);
                m.put("orderStatus", 1);
                m.put("payTime", System.currentTimeMillis());
        }
    }

    void trade(long uid, int payType, int amount, String remark) {
        s.trades.add(new JSONObject().fluentPut("payId", ++s.ids).fluentPut("userId", uid).fluentPut("payType", payType)
                .fluentPut("payTime", System.currentTimeMillis()).fluentPut("remark", remark).fluentPut("status", 1)
                .fluentPut("balance", amount));
    }

    // ---------------------------------------------------------------- consultations

    private void inquiry() {
        on("getInquiryDrList", c -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : s.seed.getJSONArray("doctors")) {
                JSONObject d = (JSONObject) o;
                if (d.getIntValue("serviceIsOpen") == 1) rows.add(pick(d, "userId=id", "drName=name", "deptName", "drPhoto=photo"));
            }
            return page(rows, c, "queryList");
        });
        on("inquiryIn", c -> {
            JSONObject d = consultable(c);
            return inquiryDto(c, null, d);
        });
        on("applyInquiry", c -> {
            JSONObject d = consultable(c), q = null;
            for (JSONObject o : of(s.inquiries, c.uid())) {
                if (o.getLongValue("drId") == c.l("drId") && o.getIntValue("status") == -1 && !o.getBooleanValue("deleted")) q = o;
            }
            if (q == null) {
                q = new JSONObject().fluentPut("inquiryId", ++s.ids).fluentPut("userId", c.uid()).fluentPut("drId", d.get("id"))
                        .fluentPut("drName", d.get("name")).fluentPut("photo", d.get("photo")).fluentPut("status", -1)
                        .fluentPut("price", d.getIntValue("price")).fluentPut("unReadCnt", 0);
                s.inquiries.add(q);
            }
            q.put("intro", c.s("intro"));
            q.put("time", System.currentTimeMillis());
            return inquiryDto(c, q, d);
        });
        on("inquiryPay", c -> {
            JSONObject q = mine(s.inquiries, "inquiryId", c.l("inquiryId"), c);
            if (q.getIntValue("status") != -1) throw err("该咨询已支付");
            int price = q.getIntValue("price");
            if (c.l("payInfoId") != 0) return payOrder(c, "inquiry", q.getLongValue("inquiryId"), price, c.l("payInfoId"));
            if (c.u.get("payPwd") == null) throw new Fail(82, "请先设置支付密码");
            if (!payPwdOk(c)) throw new Fail(83, "支付密码错误");
            if (c.u.getIntValue("balance") < price) throw new Fail(84, "账户余额不足");
            c.u.put("balance", c.u.getIntValue("balance") - price);
            q.put("status", 0);
            trade(c.uid(), 1, price, "图文咨询-" + q.getString("drName"));
            return new JSONObject().fluentPut("payInfoId", 0);
        });
        on("getInquiryMsgList", c -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject q : of(s.inquiries, c.uid())) if (!q.getBooleanValue("deleted")) rows.add(0, session(q));
            return rows;
        });
        // parsed both as InquirySessionDTO and as ConsultDetailDTO; the chat itself lives in the chat cloud, whose
        // archive here holds the patient's description, sent to the doctor once paid
        on("getInquiryInfo", c -> {
            JSONObject q = mine(s.inquiries, "inquiryId", c.l("inquiryId"), c);
            JSONArray chat = new JSONArray();
            if (q.getIntValue("status") >= 0) {
                JSONObject body = new JSONObject().fluentPut("type", "txt").fluentPut("msg", q.getString("intro"));
                JSONObject ext = new JSONObject().fluentPut("inquiryId", q.getLongValue("inquiryId")).fluentPut("msgType", 0);
                chat.add(new JSONObject().fluentPut("content", new JSONObject().fluentPut("msg_id", "inquiry" + q.get("inquiryId"))
                        .fluentPut("timestamp", q.get("time")).fluentPut("from", String.valueOf(c.uid())).fluentPut("to", q.getString("drId"))
                        .fluentPut("direction", "outgoing").fluentPut("payload", new JSONObject().fluentPut("bodies", new JSONArray().fluentAdd(body))
                                .fluentPut("ext", ext)).toJSONString()));
            }
            return session(q).fluentPut("inquiryDetailTxt", chat);
        });
        on("inquiryResultCheck", c -> {
            JSONObject q = mine(s.inquiries, "inquiryId", c.l("inquiryId"), c);
            int st = q.getIntValue("status");
            if (st < 0 || st > 5) throw err("当前咨询不能结束");
            q.put("status", 5);
            return null;
        });
        on("delInquiryMsgInfo", c -> {
            mine(s.inquiries, "inquiryId", c.l("inquiryId"), c).put("deleted", true);
            return null;
        });
        on("remindDr", c -> {
            JSONObject q = mine(s.inquiries, "inquiryId", c.l("inquiryId"), c);
            long now = System.currentTimeMillis();
            if (now - q.getLongValue("remindTime") < 10 * 60 * 1000L) throw new Fail(93, "您已提醒过医生，请耐心等待");
            q.put("remindTime", now);
            return null;
        });
        on("getMyInquiryList", c -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject q : of(s.inquiries, c.uid())) {
                rows.add(0, pick(q, "inquiryId", "drId", "drName", "photo", "status", "balance=price", "suggest", "diagnosis")
                        .fluentPut("serviceName", "图文咨询").fluentPut("applyTime", time(q.getLongValue("time"))));
            }
            return page(rows, c, "queryList");
        });
    }

    private JSONObject consultable(Call c) {
        JSONObject d = s.doctor(c.l("drId"));
        if (d == null || d.getIntValue("serviceIsOpen") != 1) throw err("该医生暂未开通咨询服务");
        for (JSONObject q : of(s.inquiries, c.uid())) {
            int st = q.getIntValue("status");
            if (q.getLongValue("drId") == c.l("drId") && st >= 0 && st < 5) throw new Fail(92, q.getString("inquiryId"));
        }
        return d;
    }

    private JSONObject inquiryDto(Call c, JSONObject q, JSONObject d) {
        return new JSONObject().fluentPut("inquiryId", q == null ? null : q.get("inquiryId")).fluentPut("price", d.getIntValue("price"))
                .fluentPut("balance", c.u.getIntValue("balance")).fluentPut("inquiryAlert", s.seed.getString("inquiryAlert"));
    }

    private JSONObject session(JSONObject q) {
        return pick(q, "inquiryId", "drId", "drName", "status", "photo", "content=intro", "time", "unReadCnt", "intro");
    }

    // ---------------------------------------------------------------- doctors and follow-up relations

    private void doctors() {
        on("getDrList", c -> {
            long since = c.l("dataVersion");
            JSONArray list = new JSONArray(), del = new JSONArray();
            for (JSONObject r : of(s.relations, c.uid())) {
                if (r.getLongValue("version") <= since) continue;
                if (r.getIntValue("status") == 1) list.add(httpDoctor(r));
                else if (r.getIntValue("status") == -1 && since > 0) del.add(r.get("drId"));
            }
            return new JSONObject().fluentPut("dataVersion", c.u.getLongValue("relVer"))
                    .fluentPut("contactInfoList", list.isEmpty() ? null : list).fluentPut("delList", del.isEmpty() ? null : del);
        });
        on("getContactPhotoReq", c -> {
            JSONArray list = new JSONArray();
            if (c.l("dataVersion") < 1) {
                for (JSONObject r : of(s.relations, c.uid())) {
                    JSONObject d = s.doctor(r.getLongValue("drId"));
                    if (r.getIntValue("status") == 1) list.add(pick(d, "id", "endId=entId", "photo").fluentPut("dataVer", 1));
                }
            }
            return new JSONObject().fluentPut("dataVersion", 1).fluentPut("contactInfoList", list.isEmpty() ? null : list);
        });
        on("searchuser", c -> {
            String key = String.valueOf(c.s("name")).trim().toLowerCase();
            JSONArray r = new JSONArray();
            for (Object o : s.seed.getJSONArray("doctors")) {
                JSONObject d = (JSONObject) o;
                boolean hit = key.matches("\\d+") ? d.getString("id").equals(key) || key.equals(d.getString("phone"))
                        : !key.isEmpty() && (d.getString("name").contains(key) || d.getString("fullNamePy").contains(key));
                if (hit) r.add(searchResult(d, c.u));
            }
            return r;
        });
        on("QRCScannedUser", c -> {
            JSONObject d = s.doctor(c.l("name"));
            if (d == null) throw err("未找到该医生");
            return new JSONObject().fluentPut("status", d.getIntValue("certificateState") == 1 ? 1 : 2).fluentPut("obj", searchResult(d, c.u));
        });
        on("addressBook", c -> {
            Set<String> phones = new HashSet<>(Arrays.asList(String.valueOf(c.s("name")).split(",")));
            JSONArray r = new JSONArray();
            for (Object o : s.seed.getJSONArray("doctors")) {
                if (phones.contains(((JSONObject) o).getString("phone"))) r.add(searchResult((JSONObject) o, c.u));
            }
            return r;
        });
        on("terminationFollowUp", c -> {
            JSONObject r = relation(c.u, c.l("drId"), false);
            if (r == null || r.getIntValue("status") != 1) throw err("您不是该医生的随访患者");
            r.put("status", -1);
            bump(c.u, r);
            c.desc = "已结束随访";
            return null;
        });
        on("getHosInfo", c -> {
            if (s.doctor(c.l("drId")) == null) throw err("未找到该医生");
            boolean stayed = false;
            for (JSONObject h : of(s.stays, c.uid())) stayed |= h.getLongValue("drId") == c.l("drId");
            return pick(c.u, "patientName=userName", "patientIdCard=idCard").fluentPut("inp", stayed ? 1 : 0);
        });
        on("copyCaseHistoryApply", c -> {
            if (s.doctor(c.l("drId")) == null) throw err("未找到该医生");
            if (blank(c.s("patientName")) || blank(c.s("patientIdCard"))) throw err("请填写就诊人信息");
            JSONObject r = relation(c.u, c.l("drId"), true);
            if (r.getIntValue("status") == 1) throw err("您已是该医生的随访患者");
            r.put("status", 2);
            s.caseApplies.add(pick(c.b, "drId", "patientName", "patientIdCard", "cureTime", "entId", "visitingType", "commitType")
                    .fluentPut("userId", c.uid()).fluentPut("time", System.currentTimeMillis()));
            c.desc = "报到申请已提交";
            return null;
        });
        on("patientFollowUpReport", c -> {   // report with a hospital stay, confirmed by the SMS code: waits for the doctor
            JSONObject d = s.doctor(c.l("drId"));
            if (d == null) throw err("未找到该医生");
            if (blank(c.s("cureNo")) || blank(c.s("enterHospitalTime"))) throw err("请填写就诊信息");
            s.checkCode(c.s("mobile"), c.s("validCode"), true);
            JSONObject r = relation(c.u, c.l("drId"), true);
            if (r.getIntValue("status") == 1) throw err("您已是该医生的随访患者");
            r.put("status", 2);
            s.caseApplies.add(pick(c.b, "drId", "patientId", "cureNo", "enterHospitalTime")
                    .fluentPut("userId", c.uid()).fluentPut("time", System.currentTimeMillis()));
            return new JSONObject().fluentPut("status", 2).fluentPut("obj", searchResult(d, c.u));
        });
    }

    /** The patient's follow-up relation with a doctor (status 0 invited, 2 waiting, 1 accepted, -1 ended). */
    JSONObject relation(JSONObject u, long drId, boolean create) {
        for (JSONObject r : of(s.relations, u.getLongValue("userId"))) {
            if (r.getLongValue("drId") == drId && r.getIntValue("status") != -1) return r;
        }
        if (!create) return null;
        if (s.doctor(drId) == null) throw new IllegalArgumentException("no doctor " + drId);
        JSONObject r = new JSONObject().fluentPut("relationId", ++s.ids).fluentPut("userId", u.get("userId"))
                .fluentPut("drId", drId).fluentPut("status", 0);
        s.relations.add(r);
        return r;
    }

    private void bump(JSONObject u, JSONObject r) {
        u.put("relVer", u.getLongValue("relVer") + 1);
        r.put("version", u.getLongValue("relVer"));
    }

    /** The doctor accepts: the relation becomes active and a follow-up plan for the stay begins. */
    void accept(JSONObject u, long drId) {
        JSONObject r = relation(u, drId, true), d = s.doctor(drId), plan = s.seed.getJSONObject("followPlan");
        r.put("status", 1);
        bump(u, r);
        if (find(s.stays, "followupRelationId", r.getLongValue("relationId")) != null) return;
        JSONObject next = new JSONObject().fluentPut("id", ++s.ids).fluentPut("accountName", d.get("name"))
                .fluentPut("outpatientTime", d.get("outpatientTime"))
                .fluentPut("recordDay", StubServer.day(System.currentTimeMillis() + plan.getLongValue("days") * 86400000L))
                .fluentPut("tips", plan.get("tips")).fluentPut("inspectionStatus", 1).fluentPut("questionStatus", 2)
                .fluentPut("inspectionsList", new JSONArray());
        s.stays.add(new JSONObject().fluentPut("id", ++s.ids).fluentPut("userId", u.get("userId"))
                .fluentPut("patientId", u.get("userId")).fluentPut("drId", drId).fluentPut("followupRelationId", r.get("relationId"))
                .fluentPut("accountName", d.get("name")).fluentPut("outpatientTime", d.get("outpatientTime"))
                .fluentPut("firstDiagnosis", d.get("diagnosis")).fluentPut("isTemplate", 0).fluentPut("followUpStatus", 1)
                .fluentPut("followupPlan", 1).fluentPut("nextFollow", next));
    }

    private JSONObject doctorBase(JSONObject d) {
        JSONObject h = s.hospital(d.getLongValue("entId"));
        return pick(d, "id", "entId", "deptId", "deptName", "position", "name", "photo", "sex", "email", "certificateState",
                "firstNamePy", "fullNamePy", "specialty", "outpatientTime", "serviceIsOpen")
                .fluentPut("entName", h.get("name")).fluentPut("cooperation", h.get("cooperation"));
    }

    /** HttpDoctor: a doctor of the patient's (getDrList). */
    private JSONObject httpDoctor(JSONObject r) {
        JSONObject d = s.doctor(r.getLongValue("drId"));
        return doctorBase(d).fluentPut("phone", d.get("phone")).fluentPut("status", 1).fluentPut("dataVersion", r.get("version"))
                .fluentPut("followupRelationId", r.get("relationId"));
    }

    /** HttpSearchDoctorResult: any doctor, with this patient's relation to them. */
    private JSONObject searchResult(JSONObject d, JSONObject u) {
        JSONObject r = relation(u, d.getLongValue("id"), false);
        int st = r == null ? 0 : r.getIntValue("status");
        return doctorBase(d).fluentPut("mobile", d.get("phone")).fluentPut("status", st).fluentPut("followStatus", st)
                .fluentPut("dataVer", 1).fluentPut("followupRelationId", r == null ? null : r.get("relationId"));
    }

    // ---------------------------------------------------------------- hospitals and medical-record import

    private void hospital() {
        on("depts", c -> {
            String id = String.valueOf(c.s("value"));
            return id.matches("\\d+") && s.hospital(Long.parseLong(id)) != null ? s.seed.getJSONObject("departments") : new JSONObject();
        });
        on("getHotHospitalList", c -> {
            JSONArray r = new JSONArray();
            for (Object o : s.seed.getJSONArray("hospitals")) r.add(pick((JSONObject) o, "code=id", "name").fluentPut("code", ((JSONObject) o).getString("id")));
            return r;
        });
        on("getCollaborationHospitals", c -> {
            JSONArray r = new JSONArray();
            for (Object o : s.seed.getJSONArray("hospitals")) r.add(pick((JSONObject) o, "hospitalId=id", "hospitalName=name", "isPass=cooperation"));
            return r;
        });
        // No OCR here: a readable card photo gives the number the account was certified with.
        on("scanIdcard", c -> {
            if (blank(c.s("idCardImgBase64"))) throw err("请上传身份证照片");
            if (c.u.getString("idCard") == null) throw err("未能识别身份证号码，请重新拍摄");
            return c.u.getString("idCard");
        });
        on("getCopyHistoryCasePatientInfo", c -> {
            if (c.u.getIntValue("cert") != 2) throw err("请先完成实名认证");
            JSONObject h = s.hospital(c.u.getLongValue("hospitalId"));
            if (h == null) h = s.seed.getJSONArray("hospitals").getJSONObject(0);
            return new JSONObject().fluentPut("hospitalName", h.get("name")).fluentPut("hospitalId", h.get("id"))
                    .fluentPut("startTime", c.u.getString("admissionTime")).fluentPut("endTime", StubServer.day(System.currentTimeMillis()))
                    .fluentPut("patientName", c.u.get("userName")).fluentPut("patientIdCard", c.u.get("idCard")).fluentPut("isProxy", c.u.getIntValue("proxy"));
        });
        on("applyHistoryCaseRecords", c -> {
            if (blank(c.s("patientName")) || blank(c.s("patientIdcard")) || c.l("entId") == 0) throw err("申请信息不完整");
            if (c.u.getIntValue("proxy") == 1 && (blank(c.s("proxyName")) || blank(c.s("proxyIdcard"))
                    || blank(c.s("proxyIdcardImg")) || blank(c.s("signImg")))) throw err("请完善代理人信息及授权书");
            s.checkCode(c.u.getString("mobile"), c.s("validCode"), true);
            s.caseApplies.add(pick(c.b, "entId", "patientName", "patientIdcard", "patientIdcardImg", "proxyName", "proxyIdcard",
                    "proxyIdcardImg", "signImg", "copyScope", "startDate", "endDate").fluentPut("userId", c.uid()));
            c.desc = "申请已提交";
            return null;
        });
    }

    // ---------------------------------------------------------------- print (copy) orders of medical records

    private void print() {
        on("getPrintHospitalList", c -> {
            JSONArray r = new JSONArray();
            for (Object o : s.seed.getJSONArray("hospitals")) {
                if (((JSONObject) o).getIntValue("print") == 1) r.add(pick((JSONObject) o, "entId=id", "entName=name"));
            }
            return r;
        });
        on("getPrintPatientInfo", c -> {   // the stay the patient declared at certification, as the hospital holds it
            JSONObject u = c.u, h = s.hospital(c.l("entId"));
            if (h == null || u.getString("admissionTime") == null || !String.valueOf(c.s("idcard")).equalsIgnoreCase(u.getString("idCard"))
                    || u.getLongValue("hospitalId") != c.l("entId")) return new JSONObject();
            return new JSONObject().fluentPut("entName", h.get("name")).fluentPut("departName", h.get("departName")).fluentPut("accountName", u.get("userName"))
                    .fluentPut("admitNo", "ZY" + c.uid()).fluentPut("wardName", h.get("wardName")).fluentPut("bed", (c.uid() % 40 + 1) + "床")
                    .fluentPut("userIdcard", u.get("idCard")).fluentPut("admissionTime", u.get("admissionTime"));
        });
        on("generatePrintOrder", c -> {
            JSONObject h = s.hospital(c.l("entId"));
            if (h == null) throw err("该医院暂不支持病历复印");
            if (blank(c.s("idcardFront")) || blank(c.s("idcardBack"))) throw err("请上传身份证");
            JSONObject o = pick(c.b, "entId", "admitNo", "admissionTime", "departName", "wardName", "bed", "idcard", "idcardFront",
                    "idcardBack", "powerOfAttorney", "accountName").fluentPut("orderId", ++s.ids).fluentPut("userId", c.uid())
                    .fluentPut("entName", h.get("name")).fluentPut("status", -1).fluentPut("isUrgent", 0).fluentPut("verifyInfo", 2)
                    .fluentPut("time", System.currentTimeMillis());
            List<JSONObject> before = of(s.printOrders, c.uid());
            if (!before.isEmpty()) o.putAll(pick(before.get(before.size() - 1), "people", "mobile", "province", "city", "address"));
            s.printOrders.add(o);
            return printVal(o);
        });
        on("getCurrentPrintOrder", c -> {
            List<JSONObject> list = of(s.printOrders, c.uid());
            if (list.isEmpty()) return null;
            JSONObject o = list.get(list.size() - 1);
            return pick(o, "entId", "entName", "userId", "orderId", "patientName=accountName", "idCardNum=idcard", "idcardFront", "idcardBack",
                    "powerOfAttorney", "admitNo", "admissionTime", "departName", "wardName", "bed", "verifyInfo", "recipientProvince=province",
                    "recipientCity=city", "recipientAddress=address", "recipientPeople=people", "recipientMobile=mobile");
        });
        on("printRecommit", c -> {
            JSONObject o = order(c);
            if (o.getIntValue("status") != 1) throw err("该订单无需重新提交");
            o.putAll(pick(c.b, "idcardFront", "idcardBack", "powerOfAttorney"));
            o.put("status", 0);
            c.desc = "提交成功";
            return null;
        });
        on("getSettingStatusOrder", c -> printVal(order(c)));
        on("saveSettingStatusOrder", c -> {
            JSONObject o = recipient(c);
            o.put("settingStatusItemId", c.s("settingStatusItemId"));
            if (o.getIntValue("status") == -1) o.put("status", 10);
            return null;
        });
        on("calculatePrintBalance", c -> {
            StringBuilder ids = new StringBuilder();
            JSONArray items = c.b.getJSONArray("printList");
            if (items != null) for (Object i : items) {
                JSONObject it = (JSONObject) i;
                if (it.getBooleanValue("check")) ids.append(ids.length() > 0 ? "," : "").append(it.getString("id"));
            }
            JSONObject o = recipient(c);
            if (ids.length() == 0 && !blank(o.getString("settingStatusItemId"))) ids.append(o.getString("settingStatusItemId"));
            if (ids.length() == 0) throw err("请选择要打印的项目");
            int st = o.getIntValue("status");
            if (st != -1 && st != 10 && st != 8 && st != 9) throw err("订单当前状态不能修改");
            o.put("settingStatusItemId", ids.toString());
            o.put("status", 8);   // priced at the next getPrintBalance
            return null;
        });
        on("getPrintBalance", c -> {
            JSONObject o = order(c);
            if (o.getIntValue("status") == 8) price(o);
            return calculation(o).fluentPut("isEnd", o.getIntValue("status") == 8 ? 0 : 1);
        });
        on("createPayPrintOrder", c -> {
            JSONObject o = order(c);
            int st = o.getIntValue("status");
            if (st == 9) return payOrder(c, "print", o.getLongValue("orderId"), o.getIntValue("balance"), c.l("payInfoId"));
            if (st == 12) return payOrder(c, "print", o.getLongValue("orderId"),
                    o.getIntValue("realPrice") - o.getIntValue("predictPledgePrice"), c.l("payInfoId"));
            throw err("该订单无需支付");
        });
        on("cancelPrintOrder", c -> {
            s.printOrders.remove(order(c));
            return null;
        });
        on("cancelPayPrintOrder", c -> {
            JSONObject o = order(c);
            if (o.getIntValue("status") != 9) throw err("该订单不能取消");
            o.put("status", 11);
            c.desc = "取消成功";
            return null;
        });
        on("confirmPrintOrderEnd", c -> {
            JSONObject o = order(c);
            if (o.getIntValue("status") != 5) throw err("订单尚未发货");
            o.put("status", 7);
            return null;
        });
        on("getPrintOrderDetail", c -> {
            JSONObject o = order(c);
            return pick(o, "orderId", "status", "entName", "patientName=accountName", "departmentName=departName", "admitNo", "wardName",
                    "bed", "admissionTime", "idcardFront", "idcardBack", "powerOfAttorney", "verifyInfo", "people", "mobile", "province",
                    "city", "address", "isUrgent", "settingStatusItemId", "balance", "realPrice", "proxyPrice", "expressPrice",
                    "urgentPrice", "predictPledgePrice").fluentPut("printList", calculation(o).get("printList"));
        });
        on("getPrintExpressDelivery", c -> {
            JSONObject o = order(c), ex = s.seed.getJSONObject("express");
            if (o.get("shipped") == null) throw err("暂无物流信息");
            JSONArray log = new JSONArray();
            JSONArray steps = ex.getJSONArray("steps");
            for (int i = steps.size() - 1; i >= 0; i--) {
                // The tracking log is the seeded list of steps, timed one hour apart from the
                // shipped time and listed newest first, not data from a carrier. The express
                // number is just "SF" plus the order id.
                log.add(new JSONObject().fluentPut("logDesc", steps.getString(i)).fluentPut("logTime", time(o.getLongValue("shipped") + i * 3600000L)));
            }
            return new JSONObject().fluentPut("expressName", ex.get("company")).fluentPut("expressNo", "SF" + o.get("orderId"))
                    .fluentPut("expressLogList", log);
        });
        on("getPrintOrderList", c -> {
            JSONArray r = new JSONArray();
            for (JSONObject o : of(s.printOrders, c.uid())) {
                if (o.getIntValue("status") != -1) r.add(0, pick(o, "orderId", "status", "entName", "departmentName=departName", "admissionTime",
                        "balance", "printPrice", "proxyPrice", "expressPrice", "realPrice", "predictPledgePrice"));
            }
            return r;
        });
    }

    private JSONObject order(Call c) { return mine(s.printOrders, "orderId", c.l("orderId"), c); }

    private JSONObject recipient(Call c) {
        JSONObject o = order(c);
        o.putAll(pick(c.b, "people=recipientPeople", "mobile=recipientMobile", "province=recipientProvince", "city=recipientCity",
                "address=recipientAddress"));
        o.put("isUrgent", "1".equals(c.s("isUrgent")) ? 1 : 0);
        return o;
    }

    private JSONObject printVal(JSONObject o) {
        Set<String> chosen = new HashSet<>(Arrays.asList(String.valueOf(o.getString("settingStatusItemId")).split(",")));
        JSONArray items = new JSONArray();
        for (Object i : s.seed.getJSONArray("printItems")) {
            JSONObject it = (JSONObject) i;
            items.add(pick(it, "id", "title").fluentPut("check", chosen.contains(it.getString("id"))));
        }
        return pick(o, "orderId", "status", "isUrgent", "settingStatusItemId", "people", "mobile", "province", "city", "address")
                .fluentPut("printList", items);
    }

    /** Prices the chosen items, the proxy (with a letter of authority), the express and the urgent fee. */
    private void price(JSONObject o) {
        JSONObject fees = s.seed.getJSONObject("printFees");
        int items = 0;
        for (Object i : (JSONArray) calculation(o).get("printList")) items += ((JSONObject) i).getIntValue("balance");
        int proxy = blank(o.getString("powerOfAttorney")) ? 0 : fees.getIntValue("proxy"), express = fees.getIntValue("express");
        int urgent = o.getIntValue("isUrgent") == 1 ? fees.getIntValue("urgent") : 0, total = items + proxy + express + urgent;
        o.fluentPut("printPrice", items).fluentPut("proxyPrice", proxy).fluentPut("expressPrice", express).fluentPut("urgentPrice", urgent)
                .fluentPut("balance", total).fluentPut("realPrice", 0).fluentPut("predictPledgePrice", items).fluentPut("status", 9);   // the real print fee comes when printed
    }

    private JSONObject calculation(JSONObject o) {
        Set<String> chosen = new HashSet<>(Arrays.asList(String.valueOf(o.getString("settingStatusItemId")).split(",")));
        JSONArray list = new JSONArray();
        for (Object i : s.seed.getJSONArray("printItems")) {
            if (chosen.contains(((JSONObject) i).getString("id"))) list.add(pick((JSONObject) i, "id", "title", "balance"));
        }
        if (o.get("balance") != null) {
            list.add(new JSONObject().fluentPut("id", -1).fluentPut("title", "代办费").fluentPut("balance", o.get("proxyPrice")));
            list.add(new JSONObject().fluentPut("id", -2).fluentPut("title", "快递费").fluentPut("balance", o.get("expressPrice")));
            if (o.getIntValue("urgentPrice") > 0) list.add(new JSONObject().fluentPut("id", -3).fluentPut("title", "加急费").fluentPut("balance", o.get("urgentPrice")));
        }
        return pick(o, "printPrice", "proxyPrice", "expressPrice", "urgentPrice", "balance").fluentPut("printList", list);
    }

    // ---------------------------------------------------------------- follow-up plans

    private void follow() {
        on("getMyFollowUpList", c -> of(s.stays, c.uid()));
        on("getRegistration", c -> {
            for (JSONObject r : of(s.registrations, c.uid())) {
                if (r.getLongValue("recordId") == c.l("recordId") && r.getIntValue("doType") == c.i("doType")) return r;
            }
            return new JSONObject().fluentPut("recordId", c.l("recordId")).fluentPut("doType", c.i("doType"));
        });
        on("updRegistration", c -> {
            if (followOf(c, c.l("recordId")) == null) throw err("随访记录不存在");
            JSONObject r = null;
            for (JSONObject o : of(s.registrations, c.uid())) {
                if (o.getLongValue("id") == c.l("id") || o.getLongValue("recordId") == c.l("recordId") && o.getIntValue("doType") == c.i("doType")) r = o;
            }
            if (r == null) s.registrations.add(r = new JSONObject().fluentPut("id", ++s.ids).fluentPut("userId", c.uid()));
            r.putAll(pick(c.b, "entName", "deptName", "drName", "doDate", "doType", "recordId", "outpatientTime"));
            c.desc = "保存成功";
            return null;
        });
        on("getTemplateList", c -> s.seed.getJSONArray("inspectionTemplates"));
        on("updInspection", c -> {
            JSONObject f = followOf(c, c.l("id"));
            if (f == null) throw err("随访记录不存在");
            f.put("inspectionsList", c.b.getJSONArray("inspectionsList"));
            return null;
        });
        on("getDiagnosisList", c -> {
            JSONArray list = new JSONArray();
            for (Object q : s.seed.getJSONArray("questions")) list.add(question(c, (JSONObject) q));
            return new JSONObject().fluentPut("questionsAnswersList", list).fluentPut("flag", !list.isEmpty());
        });
        on("getQuestionnaireStauts", c -> {
            String id = String.valueOf(c.s("recordId"));
            JSONObject f = id.matches("\\d+") ? followOf(c, Long.parseLong(id)) : null;
            return f == null ? null : new JSONObject().fluentPut("questionnaireStauts", f.getIntValue("questionStatus") == 1 ? 1 : 0);
        });
        on("getPatientOneItemList", c -> {   // the lab values of the patient asked for
            JSONArray r = new JSONArray();
            String id = String.valueOf(c.s("patientId"));
            JSONObject p = id.matches("\\d+") ? s.users.get(Long.valueOf(id)) : null;
            if (p == null || p.getJSONArray("labResults") == null) return r;
            for (Object o : p.getJSONArray("labResults")) {
                JSONObject l = (JSONObject) o;
                if (l.getString("reportName").equals(c.s("reportName"))) r.add(pick(l, "date", "labIndexCode", "labIndexName", "labIndesResult", "referenceRange", "unit"));
            }
            return r;
        });
    }

    private JSONObject followOf(Call c, long followId) {
        for (JSONObject h : of(s.stays, c.uid())) {
            JSONObject f = h.getJSONObject("nextFollow");
            if (f != null && f.getLongValue("id") == followId) return f;
        }
        return null;
    }

    // ---------------------------------------------------------------- medicine set-ups and logs

    private void medicine() {
        on("submitMyDrugSetup", c -> {
            saveDrugs(c, c.b.getJSONArray("patientDrugReqs"));
            return null;
        });
        on("submitAndDelDrugSetupList", c -> {
            saveDrugs(c, c.b.getJSONArray("patientDrugReqs"));
            JSONArray del = c.b.getJSONArray("delPatientDrugReqList");
            if (del != null) for (Object id : del) deleteDrug(c, ((Number) id).longValue());
            return null;
        });
        on("deleteMyDrugSetup", c -> {
            deleteDrug(c, c.l("clientDrugSetupId"));
            return null;
        });
        on("getMyDrugsSetupList", c -> {
            JSONArray r = new JSONArray();
            for (JSONObject m : of(s.medicines, c.uid())) r.add(pick(m, "clientDrugSetupId", "drugName", "numForDay", "unitForTimes", "intervalForHours", "setupDetail"));
            return r;
        });
        on("submitMyDrugLogStatus", c -> {
            s.medicineLogs.add(pick(c.b, "remindTime", "medicationStatus", "dalayRemindTime").fluentPut("userId", c.uid()));
            return null;
        });
    }

    private void saveDrugs(Call c, JSONArray list) {
        if (list == null) return;
        for (Object o : list) {
            JSONObject m = (JSONObject) o;
            if (blank(m.getString("drugName"))) throw err("请输入药品名称");
            deleteDrug(c, m.getLongValue("clientDrugSetupId"));
            s.medicines.add(pick(m, "clientDrugSetupId", "drugName", "numForDay", "unitForTimes", "intervalForHours", "setupDetail")
                    .fluentPut("userId", c.uid()));
        }
    }

    private void deleteDrug(Call c, long id) {
        s.medicines.removeIf(m -> m.getLongValue("userId") == c.uid() && m.getLongValue("clientDrugSetupId") == id);
    }

    // ---------------------------------------------------------------- education, Q&A and collections

    private void articles() {
        on("getPropagandaEducationDetail", c -> {
            JSONObject pe = education(c.s("peId"));
            view(c.uid(), pe);
            return withCollect(c, pe, "0");
        });
        on("getQuestionsAnswers", c -> {
            JSONObject q = seedItem("questions", "qaId", parse(c.s("qaId")));
            for (JSONObject a : of(s.asked, c.uid())) {   // a question the user asked (Q&A history)
                if (q == null && a.getString("qaId").equals(c.s("qaId"))) q = pick(a, "qaId", "headline", "qaDigest", "deptName=qaDeptName").fluentPut("url", "");
            }
            return question(c, q);
        });
        on("peAndQaEnshrine", c -> {
            if (!collected(c, c.s("sourceType"), c.s("pageId"))) {
                if (item(c.s("sourceType"), c.s("pageId")) == null) throw err("内容不存在");
                s.collections.add(new JSONObject().fluentPut("userId", c.uid()).fluentPut("pageId", c.s("pageId"))
                        .fluentPut("sourceType", c.s("sourceType")).fluentPut("time", System.currentTimeMillis()));
            }
            return done("收藏成功");
        });
        on("peAndQaCancelEnshrine", c -> {
            s.collections.removeIf(o -> o.getLongValue("userId") == c.uid() && o.getString("pageId").equals(c.s("pageId"))
                    && o.getString("sourceType").equals(c.s("sourceType")));
            return done("取消收藏成功");
        });
        on("peAndQaReshipment", c -> {
            JSONObject it = item(c.s("reshipmentType"), c.s("paqId"));
            if (it != null) it.put("shares", it.getIntValue("shares") + 1);
            return done("成功");
        });
        on("getEnshrineRecordList", c -> {
            JSONArray r = new JSONArray();
            for (JSONObject o : of(s.collections, c.uid())) {
                JSONObject it = item(o.getString("sourceType"), o.getString("pageId"));
                if (it == null) continue;
                JSONObject row = "0".equals(o.getString("sourceType"))
                        ? pick(it, "headline=peHeadline", "entName", "deptName", "writer=peWriter", "digest=peDigest")
                        : pick(it, "headline", "entName", "deptName", "writer=qaWriter", "digest=qaDigest");
                r.add(0, row.fluentPut("pageId", o.get("pageId")).fluentPut("sourceType", o.get("sourceType"))
                        .fluentPut("updateTime", time(o.getLongValue("time"))));
            }
            return r;
        });
        on("deleteHistoryList", c -> {
            String[][] kinds = {{"peDeleteIds", "0"}, {"qaTuiDeleteIds", "1"}, {"qaDeleteIds", "2"}};
            for (String[] k : kinds) {
                Set<String> ids = idSet(c.s(k[0]));
                s.collections.removeIf(o -> o.getLongValue("userId") == c.uid() && k[1].equals(o.getString("sourceType")) && ids.contains(o.getString("pageId")));
            }
            Set<String> asked = idSet(c.s("qaHistoryDeleteIds"));
            s.asked.removeIf(o -> o.getLongValue("userId") == c.uid() && asked.contains(o.getString("qaId")));
            return done("删除成功");
        });
        on("getPropagandaEducationHistory", c -> {
            JSONArray r = new JSONArray();
            for (JSONObject v : of(s.viewed, c.uid())) r.add(0, withCollect(c, education(v.getString("peId")), "0"));
            return r;
        });
        on("getQuestionsAnswersList", c -> {
            String key = c.s("seekName") == null ? "" : c.s("seekName").trim();
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : s.seed.getJSONArray("questions")) {
                JSONObject q = (JSONObject) o;
                if ((q.getString("headline") + q.getString("qaDigest") + q.getString("content") + q.getString("deptName")).contains(key)) rows.add(question(c, q));
            }
            return page(rows, c, "questionsAnswersList");
        });
        on("questionsAnswersHistory", c -> {
            JSONArray r = new JSONArray();
            for (JSONObject q : of(s.asked, c.uid())) r.add(0, pick(q, "qaId", "qaDeptName", "headline", "qaDigest", "qaCreatetime"));
            return r;
        });
        on("questionsAnswersUploading", c -> {
            String text = c.s("uploadingContent");
            if (blank(text)) throw err("请输入您的问题");
            s.asked.add(new JSONObject().fluentPut("userId", c.uid()).fluentPut("qaId", ++s.ids).fluentPut("headline", text.trim())
                    .fluentPut("qaDeptName", "待分诊").fluentPut("qaDigest", "问题已提交，等待医生解答")
                    .fluentPut("qaCreatetime", time(System.currentTimeMillis())));
            return done("提交成功");
        });
        on("getPropagandaEducationInformation", c -> {
            List<JSONObject> seen = of(s.viewed, c.uid());
            JSONArray qa = new JSONArray();
            for (Object o : s.seed.getJSONArray("questions")) {
                JSONObject q = question(c, (JSONObject) o);
                int count = 0;   // 收藏量
                for (JSONObject e : s.collections) count += !"0".equals(e.getString("sourceType")) && e.getString("pageId").equals(q.getString("qaId")) ? 1 : 0;
                qa.add(q.fluentPut("enshrineStatus", Integer.parseInt(q.getString("enshrineStatus")))
                        .fluentPut("stickTime", ((JSONObject) o).get("stickTime")).fluentPut("recordCount", count));
            }
            return new JSONObject().fluentPut("flag", c.u.getIntValue("cert") == 2 && c.u.get("hospitalId") != null)
                    .fluentPut("propagandaEducation", seen.isEmpty() ? null : withCollect(c, education(seen.get(seen.size() - 1).getString("peId")), "0"))
                    .fluentPut("questionsAnswersList", qa);
        });
    }

    JSONObject education(String peId) {
        for (Object o : s.seed.getJSONArray("educations")) {
            if (((JSONObject) o).getString("peId").equals(peId)) return (JSONObject) ((JSONObject) o).clone();
        }
        throw err("内容不存在");
    }

    /** Lists an article under the user's promotion articles, newest last. */
    void view(long uid, JSONObject pe) {
        s.viewed.removeIf(v -> v.getLongValue("userId") == uid && v.getString("peId").equals(pe.getString("peId")));
        s.viewed.add(new JSONObject().fluentPut("userId", uid).fluentPut("peId", pe.getString("peId")));
    }

    private JSONObject question(Call c, JSONObject q) {
        if (q == null) throw err("内容不存在");
        return withCollect(c, pick(q, "qaId", "entName", "deptName", "qaWriter", "headline", "qaDigest", "content", "url"), "1", "2");
    }

    private JSONObject withCollect(Call c, JSONObject it, String... types) {
        String id = it.containsKey("peId") ? it.getString("peId") : it.getString("qaId");
        boolean yes = false;
        for (String t : types) yes |= collected(c, t, id);
        return it.fluentPut("enshrineStatus", yes ? "0" : "1").fluentPut("userId", String.valueOf(c.uid()));
    }

    private boolean collected(Call c, String type, String pageId) {
        for (JSONObject o : of(s.collections, c.uid())) {
            if (o.getString("sourceType").equals(type) && o.getString("pageId").equals(pageId)) return true;
        }
        return false;
    }

    /** A collectable item by source type: 0 education article, 1 and 2 Q&A. */
    private JSONObject item(String type, String id) {
        return "0".equals(type) ? seedItem("educations", "peId", parse(id)) : seedItem("questions", "qaId", parse(id));
    }

    // ---------------------------------------------------------------- small helpers

    private JSONObject seedItem(String list, String key, long id) {
        for (Object o : s.seed.getJSONArray(list)) if (((JSONObject) o).getLongValue(key) == id) return (JSONObject) o;
        return null;
    }

    private long parse(String v) { return v != null && v.matches("\\d+") ? Long.parseLong(v) : -1; }

    private Set<String> idSet(String ids) {
        return ids == null ? new HashSet<>() : new HashSet<>(Arrays.asList(ids.split(",")));
    }

    private JSONObject done(String desc) { return new JSONObject().fluentPut("status", 1).fluentPut("desc", desc); }

    static boolean blank(String v) { return v == null || v.trim().isEmpty(); }

    static String yuan(int fen) { return String.format("%.2f", fen / 100.0); }
}
