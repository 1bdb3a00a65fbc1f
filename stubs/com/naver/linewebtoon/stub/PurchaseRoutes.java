/*
 * Part of the comic API stand-in (ComicServer): coins and the purchase of paid episodes. The coin
 * shop's items and its notice come from coins.json; a title's products (its paid episodes) and their
 * prices from catalog.json. A member's coins, the episodes they own ("episodeRights", as ViewerRoutes
 * reads them), what they charged and spent, and the codes they redeemed are kept with the member for
 * the server's run. A title's purchased episodes are listed from what the member spent.
 * The coin events of coin-events.json give, once, the coins a test granted them (grantEvent), or a
 * random event one of those slots; without a grant they give nothing.
 * A title with a dailyPass sells its episodes for good (COMPLETE), in bundles of the episodes not yet
 * bought at its bundleDiscountPercentage off, and rents a member, for the pass's rentalDays, as many
 * a day for free (COMPLETE_DAILY_PASS) as a test granted the title (grantDailyPass).
 * Nothing is granted from a start: a member has no coins, no redeem code is valid and no pass rents
 * anything until a test's own call on this class (grant, grantRedeemCode, grantEvent, grantDailyPass).
 */
package com.naver.linewebtoon.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class PurchaseRoutes {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Random RANDOM = new Random();

    private final ComicServer server;

    /** What the test's calls granted: redeem codes and their coins, events' coins (or slots), titles' daily passes. */
    private final Map<String, Integer> redeemCodes = new ConcurrentHashMap<>();
    private final Map<Integer, int[]> eventCoins = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> dailyPasses = new ConcurrentHashMap<>();

    PurchaseRoutes(ComicServer server) {
        this.server = server;
    }

    /** Gives the member of members.json with this key coins, as a charge (a test's own call). */
    public void grant(String memberKey, int coins) throws IOException {
        ObjectNode member = server.accounts().get(memberKey);
        charge(member, coins, "GOOGLE", null);
    }

    /** Makes the redeem code give its coins, once a member (a test's own call). */
    public void grantRedeemCode(String code, int coins) {
        redeemCodes.put(code.toUpperCase(), coins);
    }

    /** Gives the coin event of coin-events.json its coins, or a random event these slots (a test's own call). */
    public void grantEvent(int eventNo, int... coins) {
        eventCoins.put(eventNo, coins);
    }

    /** Gives the daily pass of the title so many free rentals a day (a test's own call). */
    public void grantDailyPass(int titleNo, int passesPerDay) {
        dailyPasses.put(titleNo, passesPerDay);
    }

    JsonNode api(String path, Map<String, String> query, HttpExchange exchange, String images) throws IOException {
        JsonNode coins = ComicServer.read("coins.json");
        ObjectNode result = JSON.createObjectNode();
        switch (path) {
            case "app/coin/itemList" -> {
                ArrayNode items = result.putArray("coinItemList");
                for (JsonNode item : coins.path("items")) {
                    items.add(((ObjectNode) item.deepCopy()).put("totalCoinAmount",
                            item.path("baseCoinAmount").asInt() + item.path("extraCoinAmount").asInt()));
                }
            }
            case "app/coin/shopNotice" -> {
                return coins.path("notice");
            }
            case "app/coin/purchaseHistory", "app/coin/usedHistory" -> {
                ArrayNode history = server.member(exchange).withArray(path.endsWith("usedHistory") ? "usedCoins" : "chargedCoins");
                int size = ComicServer.intParam(query, "size");
                int from = (ComicServer.intParam(query, "page") - 1) * size;
                ArrayNode page = JSON.createArrayNode();
                // Newest first.
                for (int i = history.size() - 1 - Math.max(from, 0); i >= 0 && page.size() < size; i--) {
                    page.add(history.get(i));
                }
                return page;
            }
            case "app/coin/redeemCode" -> {
                ObjectNode member = server.member(exchange);
                String code = query.getOrDefault("redeemCode", "").trim().toUpperCase();
                Integer amount = redeemCodes.get(code);
                if (amount == null) {
                    throw new ComicServer.ApiFailure(400, "5026", "No such redeem code");
                }
                for (JsonNode redeemed : member.withArray("redeemedCodes")) {
                    if (redeemed.asText().equals(code)) {
                        throw new ComicServer.ApiFailure(400, "5024", "This code was redeemed already");
                    }
                }
                member.withArray("redeemedCodes").add(code);
                charge(member, amount, null, "REDEEM_CODE");
                result.put("redeemedCoinAmount", amount).put("redeemYmdt", System.currentTimeMillis())
                        .put("redeemPlatform", "APP_ANDROID").put("none", false);
            }
            case "app/product/episode" -> {
                JsonNode title = ComicServer.findTitle(ComicServer.read("catalog.json"), ComicServer.intParam(query, "titleNo"));
                JsonNode product = product(title, ComicServer.intParam(query, "episodeNo"));
                int titleNo = title.path("titleNo").asInt();
                int episodeNo = product.path("no").asInt();
                ObjectNode sales = result.putObject("product").put("titleNo", titleNo).put("episodeNo", episodeNo)
                        .put("episodeTitle", product.path("title").asText())
                        .put("thumbnailImageUrl", images + "title/" + titleNo + "/" + episodeNo + "/thumbnail.png")
                        .put("productId", titleNo + "-" + episodeNo).put("bgmYn", "N");
                JsonNode pass = title.path("dailyPass");
                if (pass.isObject()) {
                    ArrayNode units = sales.putArray("saleUnitList");
                    units.addObject().put("productSaleUnitId", titleNo + "-" + episodeNo + "-2").put("policyPriceCurrency", "COIN")
                            .put("policyPrice", product.path("price").asInt()).put("policyCostPrice", product.path("price").asInt())
                            .put("saleUnitType", "COMPLETE").put("discounted", false);
                    units.addObject().put("productSaleUnitId", titleNo + "-" + episodeNo + "-3").put("policyPriceCurrency", "COIN")
                            .put("policyPrice", 0).put("policyCostPrice", 0).put("saleUnitType", "COMPLETE_DAILY_PASS")
                            .put("discounted", false).put("rentalDays", pass.path("rentalDays").asInt());
                    ArrayNode bundles = result.putArray("bundleOptions");
                    ObjectNode bundle = bundle(server.member(exchange), title, episodeNo);
                    if (bundle.path("buyRequestList").size() > 1) {
                        bundles.add(bundle);
                    }
                    return result;
                }
                // An episode sold before its free date: read early, for its price in coins.
                sales.putArray("saleUnitList").addObject().put("productSaleUnitId", titleNo + "-" + episodeNo + "-1")
                        .put("policyPriceCurrency", "COIN").put("endSaleDate", ComicServer.millis(product.path("freeDate")))
                        .put("policyPrice", product.path("price").asInt()).put("policyCostPrice", product.path("price").asInt())
                        .put("saleUnitType", "PREVIEW").put("discounted", false);
                result.putArray("bundleOptions");
            }
            case "app/product/right" -> {
                // The purchase flow asks by title (productId) and episode (rightId).
                int titleNo = ComicServer.intParam(query, "productId");
                int episodeNo = ComicServer.intParam(query, "rightId");
                boolean sold = false;
                for (JsonNode p : ComicServer.findTitle(ComicServer.read("catalog.json"), titleNo).path("products")) {
                    sold |= p.path("no").asInt() == episodeNo;
                }
                long rentedUntil = rentedUntil(server.member(exchange), titleNo, titleNo + "-" + episodeNo);
                boolean owned = !sold || owns(server.member(exchange), titleNo + "-" + episodeNo);
                result.put("hasRight", owned || hasRight(server.member(exchange), titleNo + "-" + episodeNo))
                        .put("productId", titleNo + "-" + episodeNo).put("infinite", owned).put("expireTime", rentedUntil);
            }
            case "app/product/dailyPass" -> {
                int titleNo = ComicServer.intParam(query, "titleNo");
                JsonNode pass = ComicServer.findTitle(ComicServer.read("catalog.json"), titleNo).path("dailyPass");
                // The passes come back at the next midnight (UTC).
                result.put("dailyPassTitle", pass.isObject()).put("remainedCount", passesLeft(server.member(exchange), titleNo))
                        .put("feedCount", dailyPasses.getOrDefault(titleNo, 0))
                        .put("feedTime", LocalDate.now(ZoneOffset.UTC).plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
            }
            case "app/product/rentalHistory" -> {
                result.put("lastRentalStartYmdt", server.member(exchange).path("rentals").path(query.getOrDefault("productId", "")).asLong());
            }
            case "app/product/buy" -> {
                ObjectNode member = server.member(exchange);
                String productId = query.getOrDefault("productId", "");
                String[] numbers = productId.split("-");
                if (numbers.length != 2) {
                    throw new ComicServer.ApiFailure(404, "5002", "No such product: " + productId);
                }
                JsonNode product = product(ComicServer.findTitle(ComicServer.read("catalog.json"), Integer.parseInt(numbers[0])),
                        Integer.parseInt(numbers[1]));
                int price = product.path("price").asInt();
                if (query.getOrDefault("productSaleUnitId", "").endsWith("-3")) {
                    // A daily pass rents the episode for free, one pass a rental.
                    synchronized (member) {
                        if (passesLeft(member, Integer.parseInt(numbers[0])) <= 0) {
                            throw new ComicServer.ApiFailure(400, "5030", "No daily pass left today");
                        }
                        String today = LocalDate.now(ZoneOffset.UTC).toString();
                        member.with("passesUsed").put(today, member.path("passesUsed").path(today).asInt() + 1);
                        member.with("rentals").put(productId, System.currentTimeMillis());
                    }
                    result.putObject("payment").put("paymentStatus", "COMPLETE");
                    return result;
                }
                if (ComicServer.intParam(query, "policyPrice") != price) {
                    throw new ComicServer.ApiFailure(400, "5008", "The price has changed");
                }
                if (owns(member, productId)) {
                    throw new ComicServer.ApiFailure(400, "5010", "Bought already");
                }
                synchronized (member) {
                    pay(member, price);
                    member.withArray("episodeRights").add(productId);
                    listTitle(member, numbers[0]);
                    member.withArray("usedCoins").addObject().put("productId", productId).put("usedYmdt", System.currentTimeMillis())
                            .put("title", ComicServer.findTitle(ComicServer.read("catalog.json"), Integer.parseInt(numbers[0])).path("titleName").asText())
                            .put("episodeTitle", product.path("title").asText()).put("usedCoinAmount", price).put("usedCurrency", "COIN")
                            .put("paymentStatus", "COMPLETE");
                }
                result.putObject("payment").put("paymentNo", member.withArray("usedCoins").size()).put("paymentStatus", "COMPLETE");
            }
            case "app/product/buyBundle" -> {
                // The bundle of the episodes from bundleId on, or (bundleId 0) the one episode asked, at its price.
                ObjectNode member = server.member(exchange);
                JsonNode requests = JSON.readTree(query.getOrDefault("buyRequestList", "[]"));
                String[] numbers = requests.path(0).path("productId").asText().split("-");
                if (numbers.length != 2) {
                    throw new ComicServer.ApiFailure(404, "5002", "No such bundle");
                }
                JsonNode title = ComicServer.findTitle(ComicServer.read("catalog.json"), Integer.parseInt(numbers[0]));
                int bundleId = ComicServer.intParam(query, "bundleId");
                ObjectNode bundle = bundle(member, title, bundleId != 0 ? bundleId : Integer.parseInt(numbers[1]));
                JsonNode expected = bundleId != 0 ? bundle.path("buyRequestList") : JSON.createArrayNode().add(bundle.path("buyRequestList").path(0));
                int price = bundleId != 0 ? bundle.path("bundlePolicyPrice").asInt() : expected.path(0).path("price").asInt();
                // What a bundle holds (product, sale unit, price), whatever else the request's items carry.
                boolean same = expected.size() == requests.size();
                for (int i = 0; same && i < expected.size(); i++) {
                    for (String field : new String[] {"productId", "productSaleUnitId", "price"}) {
                        same &= expected.get(i).path(field).equals(requests.get(i).path(field));
                    }
                }
                if (!same) {
                    throw new ComicServer.ApiFailure(400, "5008", "The bundle has changed");
                }
                synchronized (member) {
                    pay(member, price);
                    for (JsonNode request : requests) {
                        String productId = request.path("productId").asText();
                        member.withArray("episodeRights").add(productId);
                        member.withArray("usedCoins").addObject().put("productId", productId).put("usedYmdt", System.currentTimeMillis())
                                .put("title", title.path("titleName").asText())
                                .put("episodeTitle", product(title, Integer.parseInt(productId.split("-")[1])).path("title").asText())
                                .put("usedCoinAmount", request.path("price").asInt()).put("usedCurrency", "COIN").put("paymentStatus", "COMPLETE");
                    }
                    listTitle(member, numbers[0]);
                }
                result.putObject("payment").put("paymentNo", member.withArray("usedCoins").size()).put("paymentStatus", "COMPLETE");
            }
            case "app/purchased/productList" -> {
                // The title's bought episodes, latest bought first, a page at a time.
                ObjectNode member = server.member(exchange);
                JsonNode title = ComicServer.findTitle(ComicServer.read("catalog.json"), ComicServer.intParam(query, "titleNo"));
                int titleNo = title.path("titleNo").asInt();
                ArrayNode used = member.withArray("usedCoins");
                int size = ComicServer.intParam(query, "size");
                int skip = (ComicServer.intParam(query, "page") - 1) * size;
                ArrayNode list = result.putArray("purchasedProductList");
                for (int i = used.size() - 1; i >= 0 && list.size() < size; i--) {
                    String productId = used.get(i).path("productId").asText();
                    if (productId.startsWith(titleNo + "-") && skip-- <= 0) {
                        int episodeNo = Integer.parseInt(productId.substring(productId.indexOf('-') + 1));
                        list.addObject().put("titleName", title.path("titleName").asText()).put("titleNo", titleNo).put("episodeNo", episodeNo)
                                .put("episodeTitleName", product(title, episodeNo).path("title").asText())
                                .put("thumbnailImageUrl", images + "title/" + titleNo + "/" + episodeNo + "/thumbnail.png")
                                .put("useStartYmdt", used.get(i).path("usedYmdt").asLong())
                                .putObject("rightInfo").put("hasRight", true).put("productId", productId).put("infinite", true);
                    }
                }
            }
            case "app/coin/event/issuePage", "app/coin/event/randomPage" -> {
                JsonNode event = event(query, path.endsWith("randomPage") ? "RANDOM" : "ISSUE");
                JsonNode redeemed = server.member(exchange).path("redeemedEvents").path(event.path("eventNo").asText());
                int[] granted = granted(event);
                ObjectNode page = result.putObject("event").put("eventNo", event.path("eventNo").asInt())
                        .put("eventName", event.path("eventName").asText()).put("headerText", event.path("headerText").asText(null))
                        .put("canRedeem", redeemed.isMissingNode()).put("redeemableCoinAmount", granted.length == 1 ? granted[0] : 0)
                        .put("promotionDaysToExpire", event.path("coinDays").asInt());
                if (!redeemed.isMissingNode()) {
                    page.set("redeemedInfo", redeemed);
                }
                if (path.endsWith("randomPage")) {
                    ArrayNode slots = result.putArray("redeemableItemSlotList");
                    for (int amount : granted) {
                        slots.addObject().put("amount", amount).put("type", "COIN");
                    }
                } else {
                    ArrayNode titles = result.putArray("issuePageTitleList");
                    for (JsonNode titleNo : event.path("titles")) {
                        JsonNode title = ComicServer.findTitle(ComicServer.read("catalog.json"), titleNo.asInt());
                        titles.addObject().put("titleNo", titleNo.asInt()).put("seq", titles.size())
                                .put("genre", title.path("representGenre").asText()).put("title", title.path("titleName").asText())
                                .put("thumbnailMobile", images + "title/" + titleNo.asInt() + "/thumbnail.png");
                    }
                }
            }
            case "app/coin/event/redeem" -> {
                JsonNode event = event(query, null);
                ObjectNode member = server.member(exchange);
                synchronized (member) {
                    ObjectNode redeemed = member.with("redeemedEvents");
                    if (redeemed.has(event.path("eventNo").asText())) {
                        throw new ComicServer.ApiFailure(400, "5022", "This event was redeemed already");
                    }
                    // An event gives the coins granted it (a random event one of its slots, drawn now); one without has none to give.
                    int[] slots = granted(event);
                    if (slots.length == 0) {
                        throw new ComicServer.ApiFailure(400, "5021", "The event has no coins to give");
                    }
                    int amount = slots[RANDOM.nextInt(slots.length)];
                    result.put("redeemedCoinAmount", amount).put("redeemYmdt", System.currentTimeMillis())
                            .put("redeemPlatform", "APP_ANDROID").put("none", false);
                    redeemed.set(event.path("eventNo").asText(), result);
                    charge(member, amount, null, "EVENT");
                }
            }
            default -> throw new ComicServer.ApiFailure(404, "9001", "No such API: " + path);
        }
        return result;
    }

    /** The coin event of the request's eventNo, of the type asked (null: any); one ended or of another type is unavailable. */
    private static JsonNode event(Map<String, String> query, String type) throws IOException {
        int eventNo = ComicServer.intParam(query, "eventNo");
        for (JsonNode event : ComicServer.read("coin-events.json").path("events")) {
            if (event.path("eventNo").asInt() == eventNo && (type == null || type.equals(event.path("type").asText()))
                    && ComicServer.millis(event.path("endDate")) > System.currentTimeMillis()) {
                return event;
            }
        }
        throw new ComicServer.ApiFailure(400, "5020", "No such event open: " + eventNo);
    }

    /** The coins a test granted the event (a random event's slots); none without a grant. */
    private int[] granted(JsonNode event) {
        return eventCoins.getOrDefault(event.path("eventNo").asInt(), new int[0]);
    }

    private static JsonNode product(JsonNode title, int episodeNo) {
        for (JsonNode p : title.path("products")) {
            if (p.path("no").asInt() == episodeNo) {
                return p;
            }
        }
        throw new ComicServer.ApiFailure(404, "5002", "No product for episode " + episodeNo);
    }

    /** The title's episodes from episodeNo on that the member hasn't bought, as one bundle at the title's discount. */
    private static ObjectNode bundle(ObjectNode member, JsonNode title, int episodeNo) {
        int titleNo = title.path("titleNo").asInt();
        ObjectNode bundle = JSON.createObjectNode().put("bundleId", episodeNo).put("startEpisodeNo", episodeNo);
        ArrayNode requests = JSON.createArrayNode();
        int cost = 0;
        for (JsonNode p : title.path("products")) {
            String productId = titleNo + "-" + p.path("no").asInt();
            if (p.path("no").asInt() >= episodeNo && !owns(member, productId)) {
                requests.addObject().put("productId", productId).put("productSaleUnitId", productId + "-2").put("price", p.path("price").asInt());
                cost += p.path("price").asInt();
                bundle.put("endEpisodeNo", p.path("no").asInt());
            }
        }
        int discount = title.path("bundleDiscountPercentage").asInt();
        bundle.put("bundlePolicyCostPrice", cost).put("discountPercentage", discount).put("bundlePolicyPrice", cost - cost * discount / 100);
        bundle.set("buyRequestList", requests);
        return bundle;
    }

    /** The daily passes the member has left today on a title's pass (none where no test granted the title any). */
    private int passesLeft(ObjectNode member, int titleNo) {
        return dailyPasses.getOrDefault(titleNo, 0) - member.path("passesUsed").path(LocalDate.now(ZoneOffset.UTC).toString()).asInt();
    }

    /** When the member's rental of the product ends (0: never rented). */
    private static long rentedUntil(ObjectNode member, int titleNo, String productId) throws IOException {
        JsonNode start = member.path("rentals").path(productId);
        int days = ComicServer.findTitle(ComicServer.read("catalog.json"), titleNo).path("dailyPass").path("rentalDays").asInt();
        return start.isMissingNode() ? 0 : start.asLong() + days * 86_400_000L;
    }

    /** Lists the title among the member's purchased titles, once. */
    private static void listTitle(ObjectNode member, String titleNo) {
        for (JsonNode listed : member.withArray("purchasedTitles")) {
            if (listed.asText().equals(titleNo)) {
                return;
            }
        }
        member.withArray("purchasedTitles").add(Integer.parseInt(titleNo));
    }

    /** Whether the member owns the product ("titleNo-episodeNo") or rents it now. */
    static boolean hasRight(ObjectNode member, String productId) throws IOException {
        return owns(member, productId) || rentedUntil(member, Integer.parseInt(productId.split("-")[0]), productId) > System.currentTimeMillis();
    }

    private static void pay(ObjectNode member, int price) {
        if (member.path("coins").asInt() < price) {
            throw new ComicServer.ApiFailure(400, "2001", "Not enough coins");
        }
        member.put("coins", member.path("coins").asInt() - price);
    }

    private static boolean owns(ObjectNode member, String productId) {
        for (JsonNode owned : member.path("episodeRights")) {
            if (owned.asText().equals(productId)) {
                return true;
            }
        }
        return false;
    }

    private static void charge(ObjectNode member, int coins, String pgName, String issueType) {
        synchronized (member) {
            member.put("coins", member.path("coins").asInt() + coins);
            ObjectNode charged = member.withArray("chargedCoins").addObject().put("purchaseNo", member.withArray("chargedCoins").size())
                    .put("purchaseYmdt", System.currentTimeMillis()).put("totalCoinAmount", coins).put("paymentStatus", "COMPLETE");
            if (pgName != null) {
                charged.put("pgName", pgName);
            } else {
                charged.putObject("promotionCoinDetail").put("issueType", issueType);
            }
        }
    }
}
