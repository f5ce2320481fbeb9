// Stand-in for the wallet's gateway actions, computed from the seeded wallet (seed "wallet"): account
// records by month and type within a date range, paged after an anchor record (pageSize per page);
// record details; withdrawals and bills (paged) and their details; the bank list; deleting a card;
// the withdraw account types; and each wallet page's DSL template URL (account.detail.url).
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WalletActions {
    private WalletActions() {
    }

    static void register() {
        BackendServer.action("account.detail.url", body -> {
            JSONArray urls = new JSONArray();
            for (Map.Entry<String, Object> page : wallet().getJSONObject("pages").entrySet()) {
                String from = body.getString("fromPage");
                if (from == null || from.equals(page.getKey())) {
                    urls.add(new JSONObject().fluentPut("fromPage", page.getKey()).fluentPut("detailUrl", page.getValue()));
                }
            }
            return urls;
        });
        BackendServer.action("account.balance.records", WalletActions::records);
        BackendServer.action("account.balance.detail", body -> {
            JSONObject record = find("records", "guid", body.getString("guid"));
            if (!record.getString("applyNo").equals(body.getString("applyNo"))
                    || !record.getInteger("direction").equals(body.getInteger("direction"))) {
                throw new BackendError(1001, "记录不存在");
            }
            return new JSONObject(new LinkedHashMap<>(record)).fluentPut("dslUrl", wallet().getString("detailDsl"));
        });
        BackendServer.action("account.withdraw.records", body -> page("withdrawals", "applyNo", body.getString("lastApplyNo")));
        BackendServer.action("account.withdraw.detail", body -> find("withdrawals", "applyNo", body.getString("applyNo")));
        BackendServer.action("account.withdraw.detail.new", body -> {
            JSONObject withdrawal = new JSONObject(new LinkedHashMap<>(find("withdrawals", "applyNo", body.getString("applyNo"))));
            for (Object card : wallet().getJSONArray("cards")) {
                if (((JSONObject) card).getString("cardNo").equals(withdrawal.getString("cardNo"))) {
                    withdrawal.put("bankName", ((JSONObject) card).getString("bankName"));
                }
            }
            return withdrawal;
        });
        BackendServer.action("account.bill.records", body -> page("bills", "billNo", body.getString("lastBillNo")));
        BackendServer.action("account.bill.detail", body -> find("bills", "billNo", body.getString("billNo")));
        BackendServer.action("account.withdraw.card.delete", body -> {
            find("cards", "cardNo", body.getString("cardNo"));
            wallet().getJSONArray("cards").removeIf(card -> ((JSONObject) card).getString("cardNo").equals(body.getString("cardNo")));
            return true;
        });
        BackendServer.action("account.bank.type.list", body -> new JSONObject().fluentPut("bankList", wallet().getJSONArray("banks")));
        BackendServer.action("account.withdraw.account.type", body -> new JSONObject()
                .fluentPut("title", "请选择提现账户类型")
                .fluentPut("accountTypes", wallet().getJSONArray("accountTypes"))
                .fluentPut("cardCount", wallet().getJSONArray("cards").size())
                .fluentPut("agreementUrl", wallet().getString("agreementUrl")));
    }

    private static JSONObject wallet() {
        return BackendServer.state().getJSONObject("wallet");
    }

    private static JSONObject find(String list, String key, String value) throws BackendError {
        for (Object item : wallet().getJSONArray(list)) {
            if (((JSONObject) item).getString(key).equals(value)) {
                return (JSONObject) item;
            }
        }
        throw new BackendError(1001, "记录不存在");
    }

    /** The items after the anchor (all when it is null), pageSize of them. */
    private static JSONObject page(String list, String key, String anchor) {
        List<Object> items = wallet().getJSONArray(list);
        int from = 0;
        while (anchor != null && from < items.size() && !((JSONObject) items.get(from++)).getString(key).equals(anchor)) {
            // skip to the item after the anchor
        }
        int to = Math.min(items.size(), from + wallet().getIntValue("pageSize"));
        return new JSONObject().fluentPut("records", items.subList(from, to)).fluentPut("hasMore", to < items.size());
    }

    /** Records of the type (-1 or none: all) in [startDate, endDate], newest first, grouped by month. */
    private static Object records(JSONObject body) {
        Integer type = body.getInteger("type");
        String start = body.getString("startDate");
        String end = body.getString("endDate");
        List<JSONObject> matching = new ArrayList<>();
        for (Object item : wallet().getJSONArray("records")) {
            JSONObject record = (JSONObject) item;
            String day = record.getString("createDate").substring(0, 10);
            if ((type == null || type == -1 || type.equals(record.getInteger("type")))
                    && (start == null || day.compareTo(start) >= 0) && (end == null || day.compareTo(end) <= 0)) {
                matching.add(record);
            }
        }
        matching.sort((a, b) -> (b.getString("createDate") + b.getString("guid")).compareTo(a.getString("createDate") + a.getString("guid")));
        int from = 0;
        String anchor = body.getString("lastGuid");
        while (anchor != null && from < matching.size() && !matching.get(from++).getString("guid").equals(anchor)) {
            // skip to the record after the anchor
        }
        int to = Math.min(matching.size(), from + wallet().getIntValue("pageSize"));
        Map<String, JSONObject> months = new LinkedHashMap<>();
        for (JSONObject record : matching.subList(from, to)) {
            String month = record.getString("createDate").substring(0, 7);
            months.computeIfAbsent(month, m -> monthOf(m, matching)).getJSONArray("records").add(record);
        }
        return new JSONObject()
                .fluentPut("balanceDetailBlankMsg", "暂无账户明细")
                .fluentPut("startDate", wallet().getString("startDate"))
                .fluentPut("datePickerDSL", wallet().getString("datePickerDsl"))
                .fluentPut("hasMore", to < matching.size())
                .fluentPut("balanceRecordsByMonth", new ArrayList<>(months.values()));
    }

    /** A month's head: its income and expense over every matching record of the month. */
    private static JSONObject monthOf(String month, List<JSONObject> matching) {
        BigDecimal in = BigDecimal.ZERO.setScale(2);
        BigDecimal out = BigDecimal.ZERO.setScale(2);
        for (JSONObject record : matching) {
            if (record.getString("createDate").startsWith(month)) {
                BigDecimal amount = new BigDecimal(record.getString("amount"));
                if (record.getIntValue("direction") == 1) {
                    in = in.add(amount);
                } else {
                    out = out.add(amount);
                }
            }
        }
        return new JSONObject().fluentPut("monthTime", month).fluentPut("totalInAmount", in.toPlainString())
                .fluentPut("totalOutAmount", out.toPlainString()).fluentPut("records", new JSONArray());
    }
}
