// Stand-in for the pay platform's gateway actions: pay channels from the seed ("pay"), with the balance
// compared to the order amount and icons served from /backend/files/images; confirm-pay; the pay result;
// signing; the wallet balance; an order's status (payStatus 1 when paid, else 0). Orders are unpaid and
// agreements unsigned unless a test sets them in state (pay.paidOrders, pay.signed).
package stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

final class PayActions {
    private PayActions() {
    }

    static void register() {
        BackendServer.action("com.alphapay.getPayChannel", PayActions::channels);
        BackendServer.action("com.alphapay.confirmPay", body -> {
            if (amount(body) == null) {
                throw new BackendError(-1006, "参数错误");
            }
            if (paid(body)) {
                throw new BackendError(4001, "订单已支付");
            }
            JSONObject data = new JSONObject();
            data.put("channelCode", body.getString("channelCode"));
            data.put("payParams", body.toJSONString());
            return data;
        });
        BackendServer.action("com.alphapay.queryPayResult", body -> {
            JSONObject data = new JSONObject();
            data.put("result", paid(body));
            data.put("orders", body.getJSONArray("guids"));
            return data;
        });
        Action orderStatus = body -> {
            JSONObject data = new JSONObject();
            data.put("payStatus", pay().getJSONArray("paidOrders").contains(body.getString("guid")) ? 1 : 0);
            return data;
        };
        BackendServer.action("com.alphapay.paymentOrder.singleQuery", orderStatus);
        BackendServer.action("com.alphapay.facade.orderSingleQuery", orderStatus);
        BackendServer.action("com.alphapay.sign", body -> {
            boolean signed = pay().getJSONObject("signed").getBooleanValue(body.getString("signChannel"));
            JSONObject data = new JSONObject();
            data.put("signed", signed);
            data.put("code", signed ? 0 : -2002);
            data.put("msg", signed ? null : "未签约");
            return data;
        });
        BackendServer.action("com.alphapay.queryWalletAccount", body -> {
            JSONObject data = new JSONObject();
            data.put("accountBalance", pay().getString("walletBalance"));
            return data;
        });
    }

    private static JSONObject pay() {
        return BackendServer.state().getJSONObject("pay");
    }

    private static BigDecimal amount(JSONObject body) {
        try {
            BigDecimal amount = new BigDecimal(body.getString("payMoney"));
            return amount.signum() > 0 ? amount : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean paid(JSONObject body) {
        JSONArray guids = body.getJSONArray("guids");
        return guids != null && !guids.isEmpty() && pay().getJSONArray("paidOrders").containsAll(guids);
    }

    private static void icon(JSONObject channel) {
        if (channel.getString("icon").startsWith("/")) {
            channel.put("icon", System.getProperty(BackendServer.URL_PROPERTY) + channel.getString("icon"));
        }
    }

    /** The seeded channels; the balance channel is enough when the wallet covers the amount. */
    private static Object channels(JSONObject body) {
        BigDecimal amount = amount(body);
        BigDecimal wallet = new BigDecimal(pay().getString("walletBalance"));
        JSONObject setting = body.getString("defaultChannelSetting") == null ? new JSONObject()
                : JSONObject.parseObject(body.getString("defaultChannelSetting"));
        JSONArray channels = (JSONArray) pay().getJSONArray("channels").clone();
        for (int i = 0; i < channels.size(); i++) {
            JSONObject channel = (JSONObject) channels.getJSONObject(i).clone();
            channels.set(i, channel);
            channel.put("check", channel.getString("channelCode").equals(setting.getString("defaultChannel")));
            channel.put("realAmount", body.getString("payMoney"));
            icon(channel);
            JSONArray subs = channel.getJSONArray("subChannelList");
            for (int j = 0; subs != null && j < subs.size(); j++) {
                icon(subs.getJSONObject(j));
            }
            if (channel.getBooleanValue("balance")) {
                channel.put("accountBalance", wallet.toPlainString());
                channel.put("balanceEnough", amount != null && wallet.compareTo(amount) >= 0);
            }
            if (amount == null) {
                channel.remove("fqInfos");
            } else if (channel.containsKey("fqInfos")) {
                JSONArray fq = new JSONArray();
                for (Object n : channel.getJSONArray("fqInfos")) {
                    JSONObject info = new JSONObject();
                    info.put("fqNum", n.toString());
                    info.put("prinAndFee", amount.divide(new BigDecimal(n.toString()), 2, RoundingMode.UP).toPlainString());
                    info.put("hasFee", "0");
                    fq.add(info);
                }
                channel.put("fqInfos", fq);
            }
        }
        JSONObject data = new JSONObject();
        data.put("channelList", channels);
        data.put("payProjectGuid", "standard");
        // the wallet pays part of the order when it has some balance but not enough
        if (amount != null && wallet.signum() > 0 && wallet.compareTo(amount) < 0) {
            JSONObject compose = (JSONObject) pay().getJSONObject("composeChannel").clone();
            compose.put("composeRealAmount", wallet.toPlainString());
            icon(compose);
            data.put("composeChannel", compose);
            data.put("composeSwitch", true);
            for (Object o : channels) {
                ((JSONObject) o).put("composeRealAmount", amount.subtract(wallet).toPlainString());
            }
        }
        return data;
    }
}
