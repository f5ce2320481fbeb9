/*
 * Maps a set of paths to their targets through the UriAnnotationHandler passed to init. Each path
 * goes either to an activity named by a fully qualified string or to a route handler object
 * created on the spot. init keeps no state and only calls register, so what it adds rests entirely
 * on the handler it receives. Calling init twice passes every path to that handler a second time.
 */
package com.sankuai.waimai.router.generated;

import com.cytavel.platform.balance.handler.BalanceDetailRouteHandler;
import com.cytavel.platform.balance.handler.RedPacketRouteHandler;
import com.cytavel.router.uri.interceptor.RouteInterceptor;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class BalanceRoutes implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        // Activity targets are plain strings, so renaming or moving one of these classes still
        // compiles but leaves its path pointing at the old name.
        handler.register("", "", "/withdraw_add_alipayaccount_manual/v2", "com.cytavel.platform.balance.activity.AddAliAccountManualActivity", false);
        handler.register("", "", "/withdraw_alipayaccountinfo_confirm/v2", "com.cytavel.platform.balance.activity.AliAccountInfoConfirmActivity", false);
        handler.register("", "", "/withdraw_detail_info/v2", "com.cytavel.platform.balance.activity.WithdrawDetailInfoActivity", false);
        handler.register("", "", "/withdraw_detail_list/v2", "com.cytavel.platform.balance.activity.WithdrawDetailListActivity", false);
        // Only this entry in the file passes a RouteInterceptor as an extra trailing argument, and
        // it gets its own new instance.
        handler.register("", "", "/wallet_balance/v2", "com.cytavel.platform.balance.activity.BalanceMainActivity", false, new RouteInterceptor());
        handler.register("", "", "/pb_bank_type_select/v2", "com.cytavel.platform.balance.activity.BankTypeSelectActivity", false);
        handler.register("", "", "/withdraw_add_bankaccount/v2", "com.cytavel.platform.balance.activity.AddBankAccountActivity", false);
        handler.register("", "", "/add_withdraw_account/v2", "com.cytavel.platform.balance.activity.AddWithdrawAccountActivity", false);
        handler.register("", "", "/balance_detail_info/v2", "com.cytavel.platform.balance.activity.BalanceDetailInfoActivity", false);
        handler.register("", "", "/bill_detail_list/v2", "com.cytavel.platform.balance.activity.BillDetailListActivity", false);
        handler.register("", "", "/balance_detail_list/v2", "com.cytavel.platform.balance.activity.BalanceDetailListActivity", false);
        handler.register("", "", "/bill_detail_info/v2", "com.cytavel.platform.balance.activity.BillDetailInfoActivity", false);
        handler.register("", "", "/withdraw_add_alipayaccount_main/v2", "com.cytavel.platform.balance.activity.AddAliAccountMainActivity", false);
        // These last two paths map to handler objects built during init rather than to class-name
        // strings, and each call creates a fresh handler.
        handler.register("", "", "/balance/detail", new BalanceDetailRouteHandler(), false);
        handler.register("", "", "/red_packet_detail", new RedPacketRouteHandler(), false);
    }
}
