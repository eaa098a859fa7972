/*
 * Answers each request from in-memory state under one lock. handle reads the body first. The
 * synchronized answer then takes the last two path segments as section and name, rebuilds base
 * from the Host header, and passes the query and JSON body, merged, to app, api or admin. Records
 * sit in db under ids drawn from seq, relations are space-joined strings in rel, and visits is a
 * list; the view methods recompute counts, flags and distances from these on every reply. A
 * RuntimeException from check, need, find or user becomes an error reply, and a null result or a
 * missing file gives 404.
 */
package com.evdevik.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Stands in for the app's own backend, which is not here. Serves both client stacks on 127.0.0.1
 * and keeps everything in memory; every reply is computed from what was stored and sent.
 * <ul>
 * <li>{@code <base>/api/<name>} (http/Config1 + HttpEngine): JSON body, reply
 * {@code {"result":"0","errmsg":"","data":...}} or {@code {"result":"1","errmsg":...}}.</li>
 * <li>{@code <base>/app/<name>} (constant/Constant + net/HttpClient): JSON body or, for uploads, the raw
 * file with its parameters in the query; reply {@code {"errcode":0,"ckresult":"0",...}} with the
 * fields at top level, lists as {@code datalist} + {@code fromno} (next offset) and ckresult "2" (or
 * "1" for exposures) on the last page. A missing field or an unknown id gets errcode 1 (uploads:
 * HTTP 400).</li>
 * <li>{@code <base>/record/uploadrecord} (Config1.SEND_MESAGE), {@code <base>/files/<name>} (uploaded
 * files), {@code <base>/admin/<kind>} (seeds what no app screen creates: theme, notice, yy, tag), and
 * {@code <base>/admin/list?kind=<kind>} (the records of a kind, newest first, e.g. the suggestions that no
 * app screen reads back).</li>
 * </ul>
 * Every record (user, card, dyn, exp, proj, shop, photo, theme, msg ...) takes its id from one counter,
 * so an id alone finds it. sign and token are not checked. System properties: server.version (version
 * the update checks answer; default the version the app sends), server.updateurl, server.isforce,
 * server.tags (interest tags at start), server.areas (the area list whose names a user's area is stored with;
 * default the app's src/main/assets/citys.json).
 * <p>
 * Start: {@code java -cp fastjson.jar:classes com.evdevik.server.StandInServer PORT}; in a test
 * {@code StandInServer.start(0)} (free port, see {@link #port()}) and {@link #stop()}.
 */
public class StandInServer implements HttpHandler {

    private static final String[] TEXT = {"content", "cardcontent", "nickname", "shopname", "alias",
            "shopaddress", "signatures", "tastelist"};
    private static final String[] OWNER = {"nickname", "headurl", "sex", "age", "ageyear", "horoscope",
            "signatures", "signname", "sftype", "shopjob", "shopname", "isfollow"};
    private static final String[] CARD = {"shopid", "discount", "money", "minsale", "usearea", "transaction",
            "transactiontype", "transactiontime", "brokerage", "cardtype", "cardcontent", "content"};
    private static final String[] PROJ = {"projectmain", "projecttime", "projectmoney", "discount", "dismoney",
            "sendtype", "content"};

    private final HttpServer http;
    private final Map<String, JSONObject> db = new LinkedHashMap<>();
    /** "f a b" a follows b, "p a b" a praised b, "c a b" a collected b, "s a b" a shielded b, "m a k" contact k */
    private final Set<String> rel = new LinkedHashSet<>();
    /** {viewer, target}, oldest first */
    private final List<String[]> visits = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** area code -> name, from the list the app's city picker offers */
    private final Map<String, String> areas = new HashMap<>();
    private final Random random = new Random();
    private int seq = 10000;
    private String base = "";

    private StandInServer(int port) throws IOException {
        for (String t : System.getProperty("server.tags", "美食,美发,美甲,健身,旅行,摄影,音乐,电影").split(",")) {
            tag(t);
        }
        Path cities = Paths.get(System.getProperty("server.areas", "src/main/assets/citys.json"));
        if (Files.exists(cities)) {
            for (Object o : JSON.parseObject(new String(Files.readAllBytes(cities), StandardCharsets.UTF_8)).getJSONArray("provinces")) {
                areas.put(((JSONObject) o).getString("areacode"), ((JSONObject) o).getString("areaname"));
                for (Object c : ((JSONObject) o).getJSONArray("citys")) {
                    areas.put(((JSONObject) c).getString("areacode"), ((JSONObject) c).getString("areaname"));
                }
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(Integer.parseInt(args[0]));
        System.out.println("StandInServer: -Devdevik.server=http://127.0.0.1:" + s.port() + "/server");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        // the body is read outside the lock, so one slow client does not hold up the others
        answer(ex, ex.getRequestBody().readAllBytes());
    }

    private synchronized void answer(HttpExchange ex, byte[] body) throws IOException {
        String path = ex.getRequestURI().getPath();
        int end = path.lastIndexOf('/'), start = end > 0 ? path.lastIndexOf('/', end - 1) : -1;
        String name = path.substring(end + 1), section = start < 0 ? "" : path.substring(start + 1, end);
        base = "http://" + ex.getRequestHeaders().getFirst("Host") + (start < 0 ? "" : path.substring(0, start));
        byte[] out = null;
        int status = 200;
        String type = "application/json;charset=utf-8";
        if (section.equals("files")) {
            out = files.get(name);
            type = name.endsWith(".amr") ? "audio/amr" : "image/jpeg";
        } else {
            boolean app = section.equals("app");
            JSONObject p = params(ex.getRequestURI().getRawQuery(), app && name.contains("upload") ? new byte[0] : body);
            Object r;
            try {
                r = app ? app(name, p, body) : section.equals("admin") ? admin(name, p)
                        : section.equals("api") || section.equals("record") ? api(name, p) : null;
                if (r != null && !app) {
                    r = new JSONObject(true).fluentPut("result", "0").fluentPut("errmsg", "").fluentPut("data", r);
                }
            } catch (RuntimeException e) {
                status = name.contains("upload") ? 400 : 200;
                r = app ? ok().fluentPut("errcode", 1).fluentPut("errmsg", e.getMessage()).fluentPut("ckresult", "1")
                        : new JSONObject(true).fluentPut("result", "1").fluentPut("errmsg", e.getMessage());
            }
            if (r != null) {
                out = JSON.toJSONBytes(r, SerializerFeature.DisableCircularReferenceDetect);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(out == null ? 404 : status, out == null ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (out != null) {
                os.write(out);
            }
        }
    }

    // ---------------------------------------------------------------- stack (a): http/UserManager

    private Object api(String n, JSONObject p) {
        String uid = s(p, "userid");
        JSONObject u, r;
        List<JSONObject> l = new ArrayList<>();
        switch (n) {
            case "logincheck":
                if ("MOBILE".equalsIgnoreCase(s(p, "type"))) {
                    u = byKey("mobile", need(p, "mobile"));
                    check(u != null, "该手机号尚未注册");
                    check(s(u, "pwd").equals(s(p, "pwd")), "手机号或密码错误");
                } else if ((u = byKey("secondaccount", need(p, "secondaccount"))) == null) {
                    u = newUser(p).fluentPut("regstatus", "6");
                }
                return userView(u, p);
            case "mobileExist":
                return byKey("mobile", need(p, "mobile")) == null ? "false" : "true";
            case "regAccount":
                check(byKey("mobile", need(p, "mobile")) == null, "该手机号已注册");
                need(p, "pwd");
                return newUser(p).getString("id");
            case "regInfo":
                if (uid.isEmpty()) {
                    u = byKey("mobile", need(p, "mobile"));
                    check(u != null, "该手机号尚未注册");
                    u.put("pwd", need(p, "pwd"));
                    return "";
                }
                u = user(uid);
                if (!s(p, "ageyear").isEmpty()) {
                    u.put("birthday", s(p, "ageyear") + "-01-01");
                }
                copy(u, p, "sex", "nickname", "intr", "taste", "mobile");
                return "";
            case "checkMobile":
                need(p, "mobile");
                return new JSONObject().fluentPut("checkno", code());
            case "findPersonInfo":
                u = user(need(p, "toUserid"));
                visit(uid, u.getString("id"));
                return userView(u, p);
            case "findAllInterestConfigs":
                return tags(null);
            case "getFollows":
                user(uid);
                return pageA(userViews(link("f", uid, "1".equals(s(p, "type")) ? 1 : 2), p), p, "pageno");
            case "updateUserGPS":
                copy(user(uid).fluentPut("latitude", s(p, "lat")).fluentPut("longitude", s(p, "lng")), p, "citycode", "adcode");
                return "";
            case "updateSignatures":
                copy(user(uid), p, "signatures");
                return "";
            case "praiseCount":
                String to = user(need(p, "toUserid")).getString("id");
                mark("f", user(uid).getString("id"), to, "1".equals(s(p, "type")));
                return new JSONObject().fluentPut("isfollow", follow(uid, to));
            case "lastviewlist":
                return new JSONObject().fluentPut("datalist", userViews(trail(user(uid).getString("id"), 1, true), p));
            case "findNewSharelist": // tag "2", the profile's preview: all of them, which it counts
                l = views(mine("card", user(uid).getString("id")), p);
                return new JSONObject().fluentPut("datalist", "2".equals(s(p, "tag")) ? l : pageA(l, p, "pageno"));
            case "findSharelistShop":
                return new JSONObject().fluentPut("datalist", pageA(views(filter(all("card"), "shopid", find(need(p, "shopid")).getString("id")), p), p, "pageno"));
            case "findNewShare":
                r = view(find(need(p, "shareid")), p);
                StringBuilder urls = new StringBuilder();
                for (Object ph : r.getJSONArray("photourllist")) {
                    urls.append(urls.length() == 0 ? "" : ",").append(((JSONObject) ph).getString("photourl"));
                }
                return r.fluentPut("photourl", urls.toString()).fluentPut("standphotourl", urls.toString());
            case "delShare":
                own(find(need(p, "shareid")), uid).put("del", "1");
                return "";
            case "addFavoriteCard":
            case "delFavoriteCard":
            case "addFavoriteSubject":
            case "delFavoriteSubject":
                r = find(need(p, n.endsWith("Card") ? "cardid" : "subjectid"));
                mark("c", user(uid).getString("id"), r.getString("id"), n.startsWith("add"));
                return "";
            case "getFavoriteCards":
            case "getFavoriteSubjects":
                for (String id : link("c", user(uid).getString("id"), 1)) {
                    r = db.get(id);
                    if (r.get("kind").equals(n.endsWith("Cards") ? "card" : "theme")) {
                        l.add(view(r, p));
                    }
                }
                return pageA(l, p, "pageno");
            case "sendCard":
                user(uid);
                if (s(p, "shopid").isEmpty()) {
                    p.put("shopid", copy(put("shop", "shopid").fluentPut("userid", uid), p, "shopname", "shopaddress").get("id"));
                }
                r = copy(put("card", "shareid", "cardid").fluentPut("userid", uid), p, CARD)
                        .fluentPut("content", s(p, "cardcontent")).fluentPut("sharetype", "1");
                for (String url : s(p, "urls").split(",")) {
                    if (!url.isEmpty()) {
                        photo(r, url, uid);
                    }
                }
                return r.getString("id");
            case "searchShareList":
                return pageA(where(views(all("card"), p), v -> like(v, s(p, "name"), "shopname", "cardcontent")
                        && like(v, s(p, "usearea"), "usearea") && between(s(v, "discount"), p, "mindiscount", "maxdiscount")), p, "pageno");
            case "searchUsers":
                String card = s(p, "hascard");
                return pageA(where(userViews(ids(all("user")), p), v -> !uid.equals(v.get("userid")) && like(v, s(p, "nickname"), "nickname")
                        && (!p.containsKey("sex") || s(p, "sex").equals(v.get("sex")))
                        && (card.isEmpty() || card.equals("1") == num(s(v, "sharecardcount")) > 0)
                        && between(s(v, "ageyear"), p, "minageyear", "maxageyear")), p, "pageno");
            case "searchShops":
                return pageA(where(views(all("shop"), p), v -> like(v, s(p, "findkey"), TEXT)), p, "pageno");
            case "findRangeList":
                double km = num(s(p, "distance"));
                if ("1".equals(s(p, "type"))) {
                    for (JSONObject shop : all("shop")) {
                        int cards = filter(all("card"), "shopid", shop.getString("id")).size();
                        if (cards > 0 && !s(shop, "latitude").isEmpty() && near(shop, p, km)) {
                            l.add(view(shop, p).fluentPut("storecardcount", str(cards)).fluentPut("category", s(shop, "shoptype")));
                        }
                    }
                    return pageA(l, p, "pageno");
                }
                return pageA(where(userViews(ids(all("user")), p),
                        v -> !uid.equals(v.get("userid")) && !s(v, "latitude").isEmpty() && near(v, p, km)), p, "pageno");
            case "getSubjects":
                // ThemeActivity counts its pages from 0 in fromno
                return pageA(views(all("theme"), p), p.fluentPut("page", str((int) num(s(p, "fromno")) + 1)), "page");
            case "getLastSubject":
                l = all("theme");
                return l.isEmpty() ? new JSONObject().fluentPut("title", "") : view(l.get(0), p);
            case "subjectDetail":
                return view(find(need(p, "id")), p);
            case "subjectReply":
                user(uid);
                find(need(p, "subjectid")).put("hotreply", need(p, "description"));
                return keep("reply", p).getString("id");
            case "subjectShareCount":
                r = find(need(p, "id"));
                r.put("sharecount", str((int) num(s(r, "sharecount")) + 1));
                return "";
            case "checkupdate":
                return new JSONObject().fluentPut("version", System.getProperty("server.version", s(p, "appversion")))
                        .fluentPut("url", updateUrl()).fluentPut("isforce", System.getProperty("server.isforce", "1"));
            case "getYyAccounts":
                StringBuilder acc = new StringBuilder();
                for (JSONObject y : all("yy")) {
                    acc.append(acc.length() == 0 ? "" : ",").append(s(y, "userid"));
                }
                return new JSONObject().fluentPut("accounts", acc.toString());
            case "createError":
            case "suggestion":
            case "addmsgnotify":
                keep(n, p);
                return "";
            case "uploadrecord":
                keep("record", p);
                return "";
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- stack (b): constant/Constant

    private JSONObject app(String n, JSONObject p, byte[] body) {
        String uid = s(p, "userid"), t = s(p, "type");
        JSONObject u, r;
        List<JSONObject> l = new ArrayList<>();
        switch (n) {
            case "login":
                boolean mobile = "mobile".equalsIgnoreCase(t);
                u = mobile ? byKey("mobile", s(p, "mobile")) : byKey("secondaccount", s(p, "secondaccount"));
                if (u == null || mobile && !s(u, "pwd").equals(s(p, "pwd"))) {
                    return ok().fluentPut("ckresult", u == null ? "3" : "1");
                }
                locate(u.fluentPut("token", token()), p);
                return ok().fluentPut("userid", u.get("id")).fluentPut("token", u.get("token")).fluentPut("regstatus", u.get("regstatus"));
            case "update_location":
                locate(user(uid), p);
                return ok();
            case "get_reg_code":
                need(p, "mobile");
                return ok().fluentPut("checkno", code());
            case "check_phonenum":
                return ok().fluentPut("ckresult", byKey("mobile", need(p, "mobile")) == null ? "1" : "0");
            case "reg":
                if (byKey("mobile", need(p, "mobile")) != null) {
                    return ok().fluentPut("ckresult", "1");
                }
                need(p, "pwd");
                u = newUser(p);
                return ok().fluentPut("userid", u.get("id")).fluentPut("token", u.get("token"));
            case "retrieve_password":
                u = byKey("mobile", need(p, "mobile"));
                if (u == null) {
                    return ok().fluentPut("ckresult", "2");
                }
                u.put("pwd", need(p, "pwd"));
                return ok();
            case "basic_data":
                u = copy(user(uid), p, "sex", "birthday", "signatures");
                if (p.containsKey("area")) {
                    area(u, s(p, "area"));
                }
                if (p.containsKey("nickname")) {
                    u.put("nickname", decode(s(p, "nickname")));
                }
                return step(u, 2);
            case "interest_tags":
                u = byKey("userid", uid);
                return ok().fluentPut("tastelist", tags(null)).fluentPut("usertastelist", tags(u == null ? "" : s(u, "taste")));
            case "add_interest_tags":
                return step(copy(user(uid), p, "taste"), 3);
            case "identity_information":
                u = copy(user(uid), p, "sftype");
                return step(u, "2".equals(s(u, "sftype")) ? 4 : 5);
            case "add_store_identity":
                return step(copy(user(uid), p, "shopid", "shopname", "shopjob"), 5);
            case "image_upload":
                u = user(uid);
                u.put("headurl", photo(u, file(body, ".jpg"), uid).get("photourl"));
                return step(u, 6).fluentPut("headurl", u.get("headurl"));
            case "query_user_info":
                return ok().fluentPutAll(userView(user(need(p, "toUserid")), p));
            case "find_user_info":
                return ok().fluentPutAll(userView(user(uid), p));
            case "update_user_style":
                copy(user(uid), p, "style", "jobstart", "jobtime");
                return ok();
            case "modify_sign":
                copy(user(uid), p, "signatures");
                return ok();
            case "friend_craftsman_concern":
                String sf = s(p, "sftype"), shop = s(p, "shopid");
                boolean mine = sf.equals("3") || sf.equals("4");
                return page(where(userViews(mine || sf.equals("5") ? link("f", uid, mine ? 1 : 2) : ids(all("user")), p),
                        v -> sf.equals("5") || "2".equals(v.get("sftype")) == (sf.equals("2") || sf.equals("4"))
                        && (shop.matches("-1|") || shop.equals(v.get("shopid"))) && !uid.equals(v.get("userid"))), p, "2");
            case "larely_visit_list":
                String total = str(trail(user(uid).getString("id"), 1, false).size());
                for (JSONObject v : userViews("2".equals(t) ? trail(uid, 0, true) : trail(uid, 1, true), p)) {
                    l.add(v.fluentPut("viewcount", total));
                }
                return page(l, p, "2").fluentPut("viewcount", total);
            case "query_visitor_head_list":
                for (String id : trail(user(uid).getString("id"), 1, true)) {
                    l.add(new JSONObject().fluentPut("userid", id).fluentPut("simphotourl", s(db.get(id), "headurl")));
                }
                return page(l, p, "2");
            case "get_headimage":
                for (Object ph : photos(user(uid))) {
                    l.add(0, (JSONObject) ph);
                }
                return page(l, p, "2");
            case "query_praise_browse_user_list":
                String target = find(need(p, "shareid")).getString("id");
                return page(userViews("2".equals(t) ? link("p", target, 2) : trail(target, 1, true), p), p, "2");
            case "search_info":
                String kind = "1".equals(t) ? "shop" : "4".equals(t) ? "dyn" : "5".equals(t) ? "card" : "6".equals(t) ? "exp" : "user";
                return page(where(kind.equals("user") ? userViews(ids(all("user")), p) : views(all(kind), p), v -> like(v, s(p, "key"), TEXT)
                        && (!kind.equals("user") || "2".equals(v.get("sftype")) == "3".equals(t))), p, kind.equals("exp") ? "1" : "2");
            case "count_action":
                String id = find(need(p, "shareid")).getString("id"), content;
                boolean on = "1".equals(t);
                user(uid);
                switch (s(p, "counttype")) {
                    case "1":
                        mark("p", uid, id, on);
                        content = str(link("p", id, 2).size());
                        break;
                    case "2":
                        visit(uid, id);
                        content = str(trail(id, 1, false).size());
                        break;
                    case "3":
                        mark("f", uid, user(id).getString("id"), on);
                        content = follow(uid, id);
                        break;
                    default:
                        mark("s", uid, id, on);
                        content = on ? "1" : "0";
                }
                return ok().fluentPut("content", content);
            case "del_shared_info":
            case "delete_exposure_info":
            case "delete_project":
                own(find(need(p, n.equals("del_shared_info") ? "shareid" : n.equals("delete_project") ? "projectid" : "expid")), uid).put("del", "1");
                return ok();
            case "delete_info":
                r = find(need(p, "shareid"));
                check(Arrays.asList(uid.split("-")).contains(s(r, "userid")), "无权删除");
                r.put("del", "1");
                return ok();
            case "delete_info_photo":
            case "delete_shared_image":
            case "delete_project_image":
                check(find(need(p, n.equals("delete_project_image") ? "projectid" : "shareid")).getJSONArray("photos").remove(need(p, "photoid")), "图片不存在");
                return ok();
            case "modify_info":
                copy(own(find(need(p, "shareid")), uid), p, "tasteid", "content", "shopid");
                return ok();
            case "query_new_card_infor_list":
                return page(views(where(all("card"), c -> pick(c, t, uid)
                        && (s(p, "sharetype").matches("3?") || s(p, "sharetype").equals(c.get("sharetype")))), p), p, "2");
            case "query_share_list_shop":
                return page(views(filter(all("card"), "shopid", find(need(p, "shopid")).getString("id")), p), p, "2");
            case "query_new_card_details":
            case "query_card_details":
            case "exposure_list_detail":
            case "find_project_detail":
            case "query_store_info":
                return ok().fluentPutAll(view(find(need(p, n.startsWith("exp") ? "expid" : n.startsWith("find") ? "projectid"
                        : n.startsWith("query_store") ? "shopid" : "shareid")), p));
            case "release_card":
            case "share_and_for_card":
                user(uid);
                if (!s(p, "shopid").isEmpty()) {
                    find(s(p, "shopid"));
                }
                r = copy(put("card", "shareid", "cardid").fluentPut("userid", uid), p, CARD).fluentPut("content", s(p, "cardcontent"))
                        .fluentPut("sharetype", "2".equals(s(p, "cardtype")) ? "2" : "1");
                return ok().fluentPutAll(view(r, p));
            case "update_card":
                r = own(find(need(p, "shareid")), uid);
                copy(r, p, "card".equals(r.get("kind")) ? CARD : new String[] {"tasteid", "content"});
                return ok().fluentPutAll(view(r, p));
            case "query_dynamic_list_by_tag":
                return page(views(where(all("dyn"), d -> t.isEmpty() || Arrays.asList(s(d, "tasteid").split("-")).contains(t)), p), p, "2");
            case "query_info_list_by_user":
                return page(views(where(all("dyn"), d -> pick(d, t, uid)), p), p, "2");
            case "interest_circle_release":
                user(uid);
                r = copy(put("dyn", "shareid").fluentPut("userid", uid), p, "tasteid").fluentPut("content", s(p, "tastecontent")).fluentPut("sharetype", "0");
                return ok().fluentPut("tasteshareid", r.get("id"));
            case "exposure_list":
                String st = s(p, "sharetype").equals("2") ? "3" : s(p, "sharetype").equals("3") ? "2" : "1";
                return page(views(where(all("exp"), e -> pick(e, st, uid)), p), p, "1");
            case "send_exposure":
            case "update_exposure":
                r = n.equals("send_exposure") ? put("exp", "expid").fluentPut("userid", user(uid).get("id")) : own(find(need(p, "expid")), uid);
                r.fluentPut("content", s(p, "exposurecontent")).fluentPut("expotype", s(p, "exposuretype")).putIfAbsent("sendtime", now());
                return ok().fluentPutAll(view(r, p));
            case "find_project_list":
                return page(views(filter(mine("proj", uid), "sendtype", s(p, "sendtype")), p), p, "2");
            case "release_project":
                r = copy(put("proj", "projectid").fluentPut("userid", user(uid).get("id")), p, PROJ);
                return ok().fluentPutAll(view(r, p));
            case "update_project":
                copy(own(find(need(p, "projectid")), uid), p, PROJ);
                return ok();
            case "add_shop":
                r = copy(put("shop", "shopid").fluentPut("userid", user(uid).get("id")), p, "shopname", "shopaddress", "telphone",
                        "money", "shoptype", "provincecode", "citycode", "longitude", "latitude");
                r.fluentPut("alias", s(p, "shopname2")).fluentPut("address", s(p, "shopaddress")).put("price", s(p, "money"));
                return ok().fluentPut("shopid", r.get("id"));
            case "query_store_list":
                return page(where(views(all("shop"), p), v -> near(v, p, num(s(p, "distance")))), p, "2");
            case "query_branchshop_list":
                JSONObject one = find(need(p, "shopid"));
                return page(views(where(filter(all("shop"), "shopname", s(one, "shopname")), b -> b != one), p), p, "2");
            case "query_store_fine":
            case "query_store_fuzzy":
                Map<String, Integer> names = new LinkedHashMap<>();
                for (JSONObject v : views(all("shop"), p)) {
                    if (like(v, s(p, "findkey"), TEXT)) {
                        l.add(v);
                        names.merge(s(v, "shopname"), 1, Integer::sum);
                    }
                }
                if (n.equals("query_store_fuzzy")) {
                    l.clear();
                    for (Map.Entry<String, Integer> e : names.entrySet()) {
                        l.add(new JSONObject().fluentPut("shopname", e.getKey()).fluentPut("shopnum", str(e.getValue())));
                    }
                }
                return page(l, p, "2");
            case "pushmessages":
                Map<String, JSONObject> from = new LinkedHashMap<>();
                for (JSONObject m : all("msg")) {
                    if (uid.equals(m.get("touserid")) && !m.containsKey("got")) {
                        JSONObject it = from.get(s(m, "userid"));
                        if (it == null) {
                            JSONObject o = userView(user(s(m, "userid")), p);
                            from.put(s(m, "userid"), it = new JSONObject().fluentPut("userid", m.get("userid")).fluentPut("nickname", o.get("nickname"))
                                    .fluentPut("sex", o.get("sex")).fluentPut("age", o.get("age")).fluentPut("simphotourl", o.get("headurl"))
                                    .fluentPut("content", m.get("content")).fluentPut("date", m.get("date")).fluentPut("createTime", m.get("date")));
                        }
                        it.put("countprivate", it.getIntValue("countprivate") + 1);
                    }
                }
                return ok().fluentPut("datalist", new ArrayList<>(from.values())).fluentPut("fromno", "0");
            case "privatemessageaccepted":
                String me = need(p, "touserid"), last = s(p, "fromno");
                for (JSONObject m : all("msg")) {
                    if (uid.equals(m.get("userid")) && me.equals(m.get("touserid")) && !m.containsKey("got")) {
                        m.put("got", "1");
                        last = l.isEmpty() ? m.getString("id") : last;
                        l.add(0, copy(new JSONObject(true), m, "msgid", "userid", "msgtype", "content", "photourl", "simphotourl", "time", "createtime")
                                .fluentPut("headurl", s(db.get(uid), "headurl")).fluentPut("readstate", "0"));
                    }
                }
                return ok().fluentPut("infolist", l).fluentPut("fromno", last);
            case "send_message_go":
                return ok().fluentPut("msgid", msg(p, s(p, "msgType").isEmpty() ? "1" : s(p, "msgType"), s(p, "content")).get("id"));
            case "upload_img_info":
            case "upload_img_voice":
                boolean voice = n.endsWith("voice");
                String url = file(body, voice ? ".amr" : ".jpg");
                r = msg(p, voice ? "3" : "2", url);
                if (voice) {
                    r.put("time", (int) num(s(p, "time")));
                } else {
                    r.fluentPut("photourl", url).put("simphotourl", url);
                }
                return ok().fluentPut("msgid", r.get("id")).fluentPut("url", url);
            case "system_message":
                l = all("notice");
                return l.isEmpty() ? ok() : ok().fluentPut("content", l.get(0).get("activeMsg")).fluentPut("date", l.get(0).get("date"));
            case "system_message_list":
                for (JSONObject m : all("notice")) {
                    l.add(copy(new JSONObject(), m, "activeMsg", "activeTag").fluentPut("activeDate", m.get("createtime")));
                }
                r = page(l, p, "2");
                return r.fluentPut("activeList", r.remove("datalist"));
            case "comminfo":
                String k = s(p, "cardid") + "/" + t;
                // a chat opened with no card behind it (no cardid) has no default messages to send
                boolean first = !s(p, "cardid").isEmpty() && !has("m", user(uid).getString("id"), k);
                mark("m", uid, k, true);
                return ok().fluentPut("status", first ? "0" : "1");
            case "upload_img_share":
            case "upload_img_shop":
                r = photo(find(need(p, n.endsWith("shop") ? "shopid" : "shareid")), file(body, ".jpg"), uid);
                return ok().fluentPutAll(r);
            case "report":
                need(p, "toid");
                keep("report", p);
                return ok();
            case "check_for_updates":
                return ok().fluentPut("ckresult", num(System.getProperty("server.version", s(p, "version"))) > num(s(p, "version")) ? "1" : "0")
                        .fluentPut("updateurl", updateUrl());
            default:
                return null;
        }
    }

    /** Seeds a record of a kind that no app screen creates (theme, notice, yy, tag); replies its id. */
    private Object admin(String kind, JSONObject p) {
        return kind.equals("tag") ? tag(need(p, "name")).get("id") : kind.equals("list") ? all(need(p, "kind")) : keep(kind, p).get("id");
    }

    // ---------------------------------------------------------------- views

    private JSONObject userView(JSONObject u, JSONObject p) {
        JSONObject v = copy(new JSONObject(true), u, u.keySet().toArray(new String[0]));
        String id = s(u, "id"), birth = s(u, "birthday"), year = birth.length() < 4 ? "" : birth.substring(0, 4);
        List<String> seen = trail(id, 1, true);
        v.remove("pwd");
        v.remove("token");
        v.remove("photos");
        v.fluentPut("ageyear", year).fluentPut("age", year.isEmpty() ? "0" : str(Calendar.getInstance().get(Calendar.YEAR) - (int) num(year)))
                .fluentPut("sex", s(u, "sex").isEmpty() ? "0" : s(u, "sex")).fluentPut("standheadurl", s(u, "headurl"))
                .fluentPut("areadesc", s(u, "areadesc")).fluentPut("signname", s(u, "signatures")).fluentPut("tastedesc", names(s(u, "taste"))).fluentPut("taste", names(s(u, "taste")))
                .fluentPut("followcount", str(link("f", id, 1).size())).fluentPut("fanscount", str(link("f", id, 2).size()))
                .fluentPut("isfollow", follow(s(p, "userid"), id)).fluentPut("sharecardcount", str(mine("card", id).size()))
                .fluentPut("activecount", str(mine("dyn", id).size())).fluentPut("exposurecount", str(mine("exp", id).size()))
                .fluentPut("productcount", str(filter(mine("proj", id), "sendtype", "1").size()))
                .fluentPut("projectcount", str(filter(mine("proj", id), "sendtype", "2").size()))
                .fluentPut("getcardcount", str(link("c", id, 1).size())).fluentPut("praisecount", str(link("p", id, 2).size()))
                .fluentPut("viewcount", str(trail(id, 1, false).size())).fluentPut("lastviewurl", seen.isEmpty() ? "" : s(db.get(seen.get(0)), "headurl"))
                .fluentPut("photourllist", photos(u)).fluentPut("distance", dist(u, p));
        if (!s(u, "jobstart").isEmpty()) {
            v.put("date", s(u, "jobstart"));
        }
        return v;
    }

    /** A card, dynamic, exposure, project, shop or theme as its beans read it, for the viewer p.userid. */
    private JSONObject view(JSONObject r, JSONObject p) {
        JSONObject v = copy(new JSONObject(true), r, r.keySet().toArray(new String[0]));
        String id = s(r, "id"), kind = s(r, "kind"), viewer = s(p, "userid"), up = has("p", viewer, id) ? "1" : "0";
        JSONObject shop = db.get(s(r, "shopid")), owner = db.get(s(r, "userid"));
        if (shop != null) {
            copy(v, shop, "shopname", "shopaddress", "latitude", "longitude");
        }
        if (owner != null) {
            JSONObject o = userView(owner, p);
            for (String k : OWNER) {
                if (s(v, k).isEmpty()) {
                    v.put(k, o.get(k));
                }
            }
        }
        JSONArray ph = photos(r);
        String first = ph.isEmpty() ? s(r, "thumurl") : ph.getJSONObject(0).getString("photourl");
        v.remove("photos");
        v.fluentPut("praisecount", str(link("p", id, 2).size())).fluentPut("viewcount", str(trail(id, 1, false).size()))
                .fluentPut("isUpvote", up).fluentPut("status", kind.equals("exp") ? up : r.containsKey("del") ? "0" : "1")
                .fluentPut("hasfavorite", has("c", viewer, id) ? "1" : "0").fluentPut("isfavorite", has("c", viewer, id) ? "1" : "0")
                .fluentPut("photourllist", ph).fluentPut("photolist", ph).fluentPut("exposureurllist", ph)
                .fluentPut("photourl", first).fluentPut("simphotourl", first).fluentPut("thumurl", first)
                .fluentPut("simcardphotourl", first).fluentPut("shoppurl", first).fluentPut("distance", dist(v, p))
                .fluentPut("useareadesc", names(s(r, "usearea"))).fluentPut("tastelistno", s(r, "tasteid")).fluentPut("tastelist", names(s(r, "tasteid")));
        if (kind.equals("exp")) {
            v.fluentPut("browsephotourllist", heads(trail(id, 1, true))).put("praisephotourllist", heads(link("p", id, 2)));
        } else if (kind.equals("proj")) {
            JSONArray dis = new JSONArray();
            for (String d : s(r, "discount").split("-")) {
                if (num(d) > 0) {
                    dis.add(new JSONObject().fluentPut("discount", num(d)).fluentPut("status", 0)
                            .fluentPut("dismoney", String.format("%.2f", num(s(r, "projectmoney")) * num(d) / 10)));
                }
            }
            v.put("dislist", dis);
        } else if (kind.equals("shop")) {
            boolean artist = !filter(filter(all("user"), "shopid", id), "sftype", "2").isEmpty();
            v.fluentPut("sharecardcount", filter(all("card"), "shopid", id).size()).fluentPut("haveartist", artist ? 1 : 0)
                    .put("branchcount", str(filter(all("shop"), "shopname", s(r, "shopname")).size() - 1));
        } else if (kind.equals("theme")) {
            List<JSONObject> replies = filter(all("reply"), "subjectid", id);
            Set<String> who = new HashSet<>();
            for (JSONObject rep : replies) {
                who.add(s(rep, "userid"));
            }
            v.fluentPut("subjectid", id).fluentPut("replynum", str(replies.size())).fluentPut("joinnum", str(who.size()));
            v.putIfAbsent("pubtime", r.get("createtime"));
        }
        return v;
    }

    private List<JSONObject> views(List<JSONObject> l, JSONObject p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : l) {
            out.add(view(r, p));
        }
        return out;
    }

    private List<JSONObject> userViews(List<String> ids, JSONObject p) {
        List<JSONObject> out = new ArrayList<>();
        for (String id : ids) {
            JSONObject u = db.get(id);
            if (u != null && "user".equals(u.get("kind")) && !u.containsKey("del")) {
                out.add(userView(u, p));
            }
        }
        return out;
    }

    private JSONArray heads(List<String> ids) {
        JSONArray a = new JSONArray();
        for (String id : ids) {
            String head = s(db.get(id), "headurl");
            a.add(new JSONObject().fluentPut("sourceid", id).fluentPut("photourl", head).fluentPut("simphotourl", head));
        }
        return a;
    }

    private JSONArray photos(JSONObject r) {
        JSONArray a = new JSONArray();
        for (Object id : r.getJSONArray("photos")) {
            a.add(db.get(id));
        }
        return a;
    }

    /** One page of a stack (b) list: fromno is the offset ("-1" or "0" = start), 10 a page. */
    private JSONObject page(List<JSONObject> l, JSONObject p, String lastPage) {
        int from = Math.min(l.size(), Math.max(0, (int) num(s(p, "fromno")))), to = Math.min(l.size(), from + 10);
        return ok().fluentPut("datalist", new ArrayList<>(l.subList(from, to))).fluentPut("fromno", str(to))
                .fluentPut("ckresult", to < l.size() ? "0" : lastPage);
    }

    /** One page of a stack (a) list: the page number (1-based) in key, pagesize items a page. */
    private static List<JSONObject> pageA(List<JSONObject> l, JSONObject p, String key) {
        int size = num(s(p, "pagesize")) > 0 ? (int) num(s(p, "pagesize")) : 10;
        int from = Math.min(l.size(), Math.max(0, ((int) num(s(p, key)) - 1) * size));
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    private static void check(boolean ok, String msg) {
        if (!ok) {
            throw new IllegalArgumentException(msg);
        }
    }

    private static JSONObject ok() {
        return new JSONObject(true).fluentPut("errcode", 0).fluentPut("errmsg", "").fluentPut("result", "0").fluentPut("ckresult", "0");
    }

    // ---------------------------------------------------------------- store

    private JSONObject put(String kind, String... idKeys) {
        String id = str(++seq);
        JSONObject r = new JSONObject(true).fluentPut("kind", kind).fluentPut("id", id).fluentPut("date", now()).fluentPut("createtime", System.currentTimeMillis()).fluentPut("photos", new JSONArray());
        for (String k : idKeys) {
            r.put(k, id);
        }
        db.put(id, r);
        return r;
    }

    /** A new record holding every field sent. */
    private JSONObject keep(String kind, JSONObject p) {
        JSONObject r = put(kind);
        for (String k : p.keySet()) {
            if (!r.containsKey(k)) {
                r.put(k, p.get(k));
            }
        }
        return r;
    }

    private JSONObject tag(String name) {
        JSONObject r = put("tag", "tid", "tagId").fluentPut("taste", name).fluentPut("name", name);
        r.remove("photos");
        return r;
    }

    private JSONObject find(String id) {
        JSONObject r = db.get(id);
        check(r != null && !r.containsKey("del"), "内容不存在或已删除");
        return r;
    }

    private JSONObject user(String id) {
        JSONObject u = find(id);
        check("user".equals(u.get("kind")), "用户不存在");
        return u;
    }

    /** The "pcode-code" sent, kept as the app reads it back ("pcode-name--code-name") and as names ("name-name"). */
    private void area(JSONObject u, String codes) {
        StringBuilder area = new StringBuilder(), desc = new StringBuilder();
        for (String code : codes.isEmpty() ? new String[0] : codes.split("-")) {
            area.append(area.length() == 0 ? "" : "--").append(code).append('-').append(areas.getOrDefault(code, ""));
            desc.append(desc.length() == 0 ? "" : "-").append(areas.getOrDefault(code, ""));
        }
        u.fluentPut("area", area.toString()).put("areadesc", desc.toString());
    }

    private static JSONObject own(JSONObject r, String uid) {
        check(uid.equals(r.get("userid")), "无权操作");
        return r;
    }

    private JSONObject byKey(String key, String value) {
        for (JSONObject u : all("user")) {
            if (!value.isEmpty() && value.equals(u.get(key))) {
                return u;
            }
        }
        return null;
    }

    private JSONObject newUser(JSONObject p) {
        return copy(put("user", "userid"), p, "mobile", "pwd", "type", "secondaccount", "nickname", "headurl", "sex")
                .fluentPut("regstatus", "1").fluentPut("token", token());
    }

    /** Raises the register step the account has reached (LOGIN's regstatus). */
    private static JSONObject step(JSONObject u, int n) {
        if (num(s(u, "regstatus")) < n) {
            u.put("regstatus", str(n));
        }
        return ok();
    }

    private static void locate(JSONObject u, JSONObject p) {
        if (num(s(p, "lat")) != 0 || num(s(p, "lng")) != 0) {
            u.fluentPut("latitude", s(p, "lat")).put("longitude", s(p, "lng"));
        }
    }

    private JSONObject msg(JSONObject p, String type, String content) {
        String to = user(need(p, "touserid")).getString("id");
        return put("msg", "msgid").fluentPut("userid", user(s(p, "userid")).get("id")).fluentPut("touserid", to)
                .fluentPut("msgtype", type).fluentPut("content", content);
    }

    private String file(byte[] body, String ext) {
        check(body.length > 0, "文件为空");
        String name = (++seq) + ext;
        files.put(name, body);
        return base + "/files/" + name;
    }

    private JSONObject photo(JSONObject owner, String url, String uid) {
        JSONObject ph = put("photo", "photoid").fluentPut("photourl", url).fluentPut("simphotourl", url)
                .fluentPut("shareid", owner.get("id")).fluentPut("sourceid", owner.get("id")).fluentPut("userid", uid);
        ph.remove("photos");
        owner.getJSONArray("photos").add(ph.getString("id"));
        return ph;
    }

    /** Live records of a kind, newest first. */
    private List<JSONObject> all(String kind) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : db.values()) {
            if (kind.equals(r.get("kind")) && !r.containsKey("del")) {
                l.add(0, r);
            }
        }
        return l;
    }

    private List<JSONObject> mine(String kind, String uid) {
        return filter(all(kind), "userid", uid);
    }

    private static List<JSONObject> where(List<JSONObject> l, Predicate<JSONObject> f) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : l) {
            if (f.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    private static List<JSONObject> filter(List<JSONObject> l, String key, String value) {
        return where(l, r -> value.equals(s(r, key)));
    }

    /** t "2": what uid praised, "3": what uid posted, else all. */
    private boolean pick(JSONObject r, String t, String uid) {
        return t.equals("2") ? has("p", uid, r.getString("id")) : !t.equals("3") || uid.equals(r.get("userid"));
    }

    private static List<String> ids(List<JSONObject> l) {
        List<String> out = new ArrayList<>();
        for (JSONObject r : l) {
            out.add(r.getString("id"));
        }
        return out;
    }

    private boolean has(String t, String a, String b) {
        return rel.contains(t + " " + a + " " + b);
    }

    private void mark(String t, String a, String b, boolean on) {
        if (on) {
            rel.add(t + " " + a + " " + b);
        } else {
            rel.remove(t + " " + a + " " + b);
        }
    }

    /** side 1: the b of every "t id b"; side 2: the a of every "t a id"; newest first. */
    private List<String> link(String t, String id, int side) {
        List<String> l = new ArrayList<>();
        for (String k : rel) {
            String[] x = k.split(" ");
            if (x[0].equals(t) && x[side].equals(id)) {
                l.add(0, x[3 - side]);
            }
        }
        return l;
    }

    private void visit(String viewer, String target) {
        if (!viewer.isEmpty() && !viewer.equals(target)) {
            visits.add(new String[] {viewer, target});
        }
    }

    /** side 1: who visited id; side 0: what id visited; newest first. */
    private List<String> trail(String id, int side, boolean distinct) {
        List<String> l = new ArrayList<>();
        for (int i = visits.size() - 1; i >= 0; i--) {
            String[] v = visits.get(i);
            if (v[side].equals(id) && !(distinct && l.contains(v[1 - side]))) {
                l.add(v[1 - side]);
            }
        }
        return l;
    }

    /** "0" none, "1" a follows b, "2" both, "3" b follows a. */
    private String follow(String a, String b) {
        boolean to = has("f", a, b), back = has("f", b, a);
        return to && back ? "2" : to ? "1" : back ? "3" : "0";
    }

    /** The tags of "id-id-...", or all of them for null, in the order they were made. */
    private List<JSONObject> tags(String ids) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject tag : all("tag")) {
            if (ids == null || Arrays.asList(ids.split("[-,]")).contains(tag.getString("id"))) {
                l.add(0, tag);
            }
        }
        return l;
    }

    private String names(String ids) {
        StringBuilder sb = new StringBuilder();
        for (JSONObject tag : tags(ids)) {
            sb.append(sb.length() == 0 ? "" : "-").append(s(tag, "taste"));
        }
        return sb.toString();
    }

    private String updateUrl() {
        return System.getProperty("server.updateurl", base + "/files/update.apk");
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject params(String query, byte[] body) {
        JSONObject p = new JSONObject(true);
        for (String kv : query == null ? new String[0] : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                p.put(kv.substring(0, i), decode(kv.substring(i + 1)));
            }
        }
        try {
            p.putAll(JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
        } catch (RuntimeException e) {
            // no JSON body: the query alone
        }
        return p;
    }

    private static JSONObject copy(JSONObject to, JSONObject from, String... keys) {
        for (String k : keys) {
            if (from.containsKey(k)) {
                to.put(k, from.get(k));
            }
        }
        return to;
    }

    private static String s(JSONObject o, String k) {
        String v = o == null ? null : o.getString(k);
        return v == null ? "" : v;
    }

    private static String need(JSONObject p, String k) {
        check(!s(p, k).isEmpty(), "缺少参数 " + k);
        return s(p, k);
    }

    private static boolean like(JSONObject v, String key, String... fields) {
        for (String f : fields) {
            if (s(v, f).contains(key)) {
                return true;
            }
        }
        return false;
    }

    /** Kilometres between v and the position sent (latitude/longitude or lat/lng), -1 if either is unknown. */
    private static double km(JSONObject v, JSONObject p) {
        double la = num(s(p, "latitude") + s(p, "lat")), lo = num(s(p, "longitude") + s(p, "lng"));
        double la2 = num(s(v, "latitude")), lo2 = num(s(v, "longitude"));
        if (la == 0 && lo == 0 || la2 == 0 && lo2 == 0) {
            return -1;
        }
        double a = Math.pow(Math.sin(Math.toRadians(la2 - la) / 2), 2)
                + Math.cos(Math.toRadians(la)) * Math.cos(Math.toRadians(la2)) * Math.pow(Math.sin(Math.toRadians(lo2 - lo) / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    private static String dist(JSONObject v, JSONObject p) {
        double d = km(v, p);
        return d < 0 ? "" : String.format("%.1fkm", d);
    }

    /** Within max km of the position sent; everything when no position or no range is sent. */
    private static boolean near(JSONObject v, JSONObject p, double max) {
        double d = km(v, p);
        return max <= 0 || num(s(p, "latitude") + s(p, "lat")) == 0 && num(s(p, "longitude") + s(p, "lng")) == 0 || d >= 0 && d <= max;
    }

    /** v within the min and max sent (each optional). */
    private static boolean between(String v, JSONObject p, String min, String max) {
        return (s(p, min).isEmpty() || !v.isEmpty() && num(v) >= num(s(p, min))) && (s(p, max).isEmpty() || !v.isEmpty() && num(v) <= num(s(p, max)));
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String str(long n) {
        return String.valueOf(n);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String code() {
        return String.format("%04d", random.nextInt(10000));
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
