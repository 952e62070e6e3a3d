// Part of the stand-in for the app's own server (see AppServer): the requests of recharge and pay orders, sign-in and points, the point mall and the book mall.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each user's points and sign-in days live in "pointAccounts", the point changes in "pointRecords"
 * and the exchanges in "mallExchanges" (all changed in place). Orders are kept here and stay
 * unpaid: the billing stand-ins never report a payment, so the recharge records are the seeded ones.
 */
final class MoneyRoutes {

    private static final String API = "api.example/phone/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private MoneyRoutes() {
    }

    static void add(AppServer server) {
        List<JSONObject> orders = new ArrayList<>();

        // recharge: the products a user may buy, the paid records and a new (unpaid) order
        server.route(API + "getRechargeList", params -> AppServer.Reply.ok(server.list("rechargeProducts")));
        server.route(API + "getRechargeRecords", params -> {
            JSONArray records = server.filter("rechargeRecords", "uid", params.get("uid"));
            return AppServer.page(records, params.get("pageIndex"), params.get("pageSize"));
        });
        server.route(API + "createRechargeOrder", params -> {
            JSONObject product = server.find("rechargeProducts", "id", params.get("productId"));
            String payment = params.get("payment");
            if (server.user(params) == null || product == null
                    || !product.getBooleanValue(payment + "Enabled")) {
                return AppServer.Reply.fail("notFullParams");
            }
            JSONObject order = order(orders, "recharge", params.get("uid"), product.getString("id"));
            order.put("point", product.getString("point"));
            order.put("payment", payment);
            order.put("price", "paypal".equals(payment) ? product.getFloatValue("usd") : product.getFloatValue("cny"));
            JSONObject obj = new JSONObject(true);
            obj.put("payment", payment);
            if ("paypal".equals(payment)) {
                obj.put("paypal_custom", order.getString("orderId"));
                obj.put("paypal_amount", product.getFloatValue("usd"));
                obj.put("paypal_subject", product.getString("name"));
                obj.put("paypal_body", "");
            } else {
                weChatOrder(obj, order);
            }
            return AppServer.Reply.ok(obj);
        });
        // PayPal's payment is never confirmed here
        server.route(API + "verifyPayPalOrder", params -> AppServer.Reply.fail("not_exists"));
        // an order for paid content (PayActivity): params is the order as JSON
        server.route(API + "createBookOrder", params -> {
            JSONObject request = JSON.parseObject(params.get("params"));
            Map<String, String> user = java.util.Collections.singletonMap("uid", request.getString("puserId"));
            if (server.user(user) == null || request.getString("bookId") == null) {
                return AppServer.Reply.fail("notFullParams");
            }
            JSONObject order = order(orders, "content", request.getString("puserId"), request.getString("bookId"));
            JSONObject obj = new JSONObject(true);
            obj.put("orderSignInfo", "out_trade_no=" + order.getString("orderId") + "&subject=" + request.getString("bookId"));
            if ("weixin".equals(request.getString("payment"))) {
                weChatOrder(obj, order);
            }
            return AppServer.Reply.ok(obj);
        });

        // sign-in and points
        server.route(API + "user/getSignInfo", params -> {
            JSONObject account = account(server, params);
            return account == null ? AppServer.Reply.fail("noUser") : new AppServer.Reply(true, "", null, signInfo(server, account));
        });
        server.route(API + "getRulePoint", params -> {
            JSONObject account = account(server, params);
            JSONObject rule = server.find("pointRules", "key", params.get("key"));
            if (account == null) {
                return AppServer.Reply.fail("noUser");
            }
            if (rule == null) {
                // a rule that gives no points
                return AppServer.Reply.ok(0);
            }
            if ("sign_in_day".equals(rule.getString("key"))) {
                JSONArray days = account.getJSONArray("signDays");
                String today = LocalDate.now().toString();
                if (days.contains(today)) {
                    return AppServer.Reply.fail("exists");
                }
                days.add(today);
            }
            change(server, account, rule.getString("key"), rule.getString("name"), rule.getIntValue("point"));
            return AppServer.Reply.ok(rule.getIntValue("point"));
        });
        server.route(API + "getPointRecords", params -> {
            JSONArray records = server.filter("pointRecords", "uid", params.get("uid"));
            java.util.Collections.reverse(records);
            return AppServer.page(records, params.get("pageNo"), params.get("pageSize"));
        });

        // the point mall
        server.route(API + "getMallItems", params -> {
            JSONObject account = account(server, params);
            JSONArray types = new JSONArray();
            for (Object item : server.list("mallGoods")) {
                JSONObject type = new JSONObject((JSONObject) item);
                type.put("goods", goods(type.getJSONArray("goods"), account));
                types.add(type);
            }
            return AppServer.Reply.ok(types);
        });
        server.route(API + "getGoodsList", params -> {
            JSONObject type = server.find("mallGoods", "typeId", params.get("goodsType"));
            JSONArray goods = type == null ? new JSONArray() : goods(type.getJSONArray("goods"), account(server, params));
            return countPage(goods, params.get("pageNumber"), params.get("pageSize"));
        });
        server.route(API + "exchangeGoods", params -> {
            JSONObject account = account(server, params);
            JSONObject goods = null;
            for (Object type : server.list("mallGoods")) {
                for (Object item : ((JSONObject) type).getJSONArray("goods")) {
                    goods = ((JSONObject) item).getString("id").equals(params.get("id")) ? (JSONObject) item : goods;
                }
            }
            if (account == null || goods == null) {
                return AppServer.Reply.fail(account == null ? "noUser" : "not_exists");
            }
            // points are taken only when there are enough
            if (account.getIntValue("point") < goods.getIntValue("point")) {
                return AppServer.Reply.fail("not_enough_point");
            }
            String now = LocalDateTime.now().format(TIME);
            JSONObject exchange = new JSONObject(true);
            exchange.put("uid", account.getString("uid"));
            exchange.put("goodsId", goods.getString("id"));
            exchange.put("productName", goods.getString("name"));
            exchange.put("productPoint", goods.getIntValue("point"));
            exchange.put("createDate", now);
            exchange.put("receiver", params.get("name"));
            exchange.put("phone", params.get("contactPhone"));
            exchange.put("address", params.get("address"));
            exchange.put("note", params.get("expressRemark"));
            exchange.put("provinceCode", params.get("provinceCode"));
            exchange.put("provinceName", params.get("provinceName"));
            exchange.put("cityCode", params.get("cityCode"));
            exchange.put("cityName", params.get("cityName"));
            exchange.put("districtCode", params.get("countyCode"));
            exchange.put("districtName", params.get("countyName"));
            server.list("mallExchanges").add(exchange);
            change(server, account, "exchange", "兑换 " + goods.getString("name"), -goods.getIntValue("point"));
            return AppServer.Reply.ok(null);
        });
        server.route(API + "getProductLogs", params -> {
            JSONArray logs = server.filter("mallExchanges", "uid", params.get("uid"));
            java.util.Collections.reverse(logs);
            return countPage(logs, params.get("pageNumber"), params.get("pageSize"));
        });
        // the address of the user's last exchange fills the next one
        server.route(API + "getShippingInfo", params -> {
            JSONArray exchanges = server.filter("mallExchanges", "uid", params.get("uid"));
            for (int i = exchanges.size() - 1; i >= 0; i--) {
                if (exchanges.getJSONObject(i).getString("receiver") != null
                        && !exchanges.getJSONObject(i).getString("receiver").isEmpty()) {
                    return AppServer.Reply.ok(exchanges.getJSONObject(i));
                }
            }
            return AppServer.Reply.ok(null);
        });

        // the book mall: books by the filter tabs and the title searched, and the tabs' entries
        server.route(API + "book/list", params -> {
            JSONArray books = new JSONArray();
            String title = params.get("title") == null ? "" : params.get("title").trim();
            for (Object item : server.list("mallBooks")) {
                JSONObject book = (JSONObject) item;
                boolean match = book.getString("title").contains(title);
                for (String field : new String[]{"subject", "grade", "version", "bookType"}) {
                    String value = params.get(field);
                    match &= value == null || value.isEmpty() || value.equals(book.getString(field));
                }
                if (match) {
                    books.add(book);
                }
            }
            return countPage(books, params.get("pageNum"), params.get("pageSize"));
        });
        server.route(API + "getDictList", params -> {
            JSONArray dicts = new JSONArray();
            for (String key : String.valueOf(params.get("keys")).split(",")) {
                JSONObject dict = server.find("dictionaries", "dictType", key);
                if (dict != null) {
                    dicts.add(dict);
                }
            }
            return AppServer.Reply.ok(dicts);
        });
    }

    private static JSONObject order(List<JSONObject> orders, String type, String uid, String itemId) {
        JSONObject order = new JSONObject(true);
        order.put("orderId", "order-" + (orders.size() + 1));
        order.put("type", type);
        order.put("uid", uid);
        order.put("itemId", itemId);
        order.put("paid", false);
        order.put("createDate", LocalDateTime.now().format(TIME));
        orders.add(order);
        return order;
    }

    /** The fields of a WeChat pay request for the order (never signed: WeChat never pays it). */
    private static void weChatOrder(JSONObject obj, JSONObject order) {
        obj.put("weixin_appid", "WECHAT_APP_ID");
        obj.put("weixin_partnerid", "stand-in");
        obj.put("weixin_prepayid", order.getString("orderId"));
        obj.put("weixin_package", "Sign=WXPay");
        obj.put("weixin_noncestr", order.getString("orderId"));
        obj.put("weixin_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        obj.put("weixin_sign", "unsigned");
    }

    static JSONObject account(AppServer server, Map<String, String> params) {
        JSONObject user = server.user(params);
        return user == null ? null : server.find("pointAccounts", "uid", user.getString("uid"));
    }

    /** SignPointInfo: today's state, the day counts and the points of the account. */
    private static JSONObject signInfo(AppServer server, JSONObject account) {
        JSONArray days = account.getJSONArray("signDays");
        LocalDate today = LocalDate.now();
        LocalDate day = days.contains(today.toString()) ? today : today.minusDays(1);
        int continuous = 0;
        while (days.contains(day.toString())) {
            continuous++;
            day = day.minusDays(1);
        }
        int todaySignCount = 0;
        for (Object other : server.list("pointAccounts")) {
            todaySignCount += ((JSONObject) other).getJSONArray("signDays").contains(today.toString()) ? 1 : 0;
        }
        JSONObject info = new JSONObject(true);
        info.put("todaySign", days.contains(today.toString()));
        info.put("userSignCount", days.size());
        info.put("todaySignCount", todaySignCount);
        info.put("userPoint", account.getIntValue("point"));
        info.put("continuous", continuous);
        return info;
    }

    static void change(AppServer server, JSONObject account, String reason, String summary, int points) {
        account.put("point", account.getIntValue("point") + points);
        JSONObject record = new JSONObject(true);
        record.put("uid", account.getString("uid"));
        record.put("reason", reason);
        record.put("summary", summary);
        record.put("change", points);
        record.put("createDate", LocalDateTime.now().format(TIME));
        server.list("pointRecords").add(record);
    }

    /** Copies of the goods, each marked whether the account's points reach its price. */
    private static JSONArray goods(JSONArray goods, JSONObject account) {
        JSONArray out = new JSONArray();
        for (Object item : goods) {
            JSONObject copy = new JSONObject((JSONObject) item);
            copy.put("isCanexchange", account != null && account.getIntValue("point") >= copy.getIntValue("point"));
            out.add(copy);
        }
        return out;
    }

    /** A page in the shape {count, totalPage, list} that the mall screens read. */
    private static AppServer.Reply countPage(JSONArray items, String page, String size) {
        JSONObject paged = (JSONObject) AppServer.page(items, page, size).obj;
        JSONObject obj = new JSONObject(true);
        obj.put("count", paged.get("total"));
        obj.put("totalPage", paged.get("pageCount"));
        obj.put("list", paged.get("list"));
        return AppServer.Reply.ok(obj);
    }
}
