/*
 * Maps a long list of paths to their targets through the UriAnnotationHandler given to init. Some
 * go to an activity named by a string and some to a route handler instance. Entries of either kind
 * may also take a RouteInterceptor as a trailing argument. Several targets can be reached under
 * two paths, each set up by its own call with its own new objects, so a change to one alias does
 * not carry over to its twin. init keeps no state, and every call runs the whole list again.
 */
package com.sankuai.waimai.router.generated;

import com.cytavel.platform.handler.MeRouteHandler;
import com.cytavel.platform.handler.TravelHomeRouteHandler;
import com.cytavel.platform.handler.WalletRouteHandler;
import com.cytavel.router.uri.interceptor.RouteInterceptor;
import com.cytavel.userbundle.business.autonym.system.CertificateRenameRouteHandler;
import com.cytavel.userbundle.business.certificatephone.CertificatePhotoRouteHandler;
import com.cytavel.userbundle.business.feedback.SuggestionDetailRouteHandler;
import com.cytavel.userbundle.business.setting.messagesetting.MessageSettingsRouteHandler;
import com.cytavel.userbundle.business.userinfo.UserInfoRouteHandler;
import com.cytavel.userbundle.business.vip.refactory.MemberCenterRouteHandler;
import com.cytavel.userbundle.business.wallet.withhold.couponsort.DeductionOrderRouteHandler;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UserRoutes implements IUriAnnotationInit {
    @Override
    public void init(UriAnnotationHandler handler) {
        // Each handler-backed entry creates its handler while init runs, and no handler or
        // interceptor object is shared between two register calls.
        handler.register("", "", "/home/travel", new TravelHomeRouteHandler(), false);
        // /home/me and /mine both lead to MeRouteHandler, but through two separate instances and
        // with no interceptor on either.
        handler.register("", "", "/home/me", new MeRouteHandler(), false);
        handler.register("", "", "/mine", new MeRouteHandler(), false);
        // Both wallet paths carry their own RouteInterceptor, so adding or dropping it on one path
        // leaves the other unchanged.
        handler.register("", "", "/home/wallet", new WalletRouteHandler(), false, new RouteInterceptor());
        handler.register("", "", "/wallet", new WalletRouteHandler(), false, new RouteInterceptor());
        handler.register("", "", "/user/changeMobile", "com.cytavel.userbundle.business.changemobile.ChangeMobileActivity", false);
        // MemberCenterRouteHandler is one of the handler-backed entries that also receives an
        // interceptor.
        handler.register("", "", "/member_center", new MemberCenterRouteHandler(), false, new RouteInterceptor());
        handler.register("", "", "/user/changeNickName", "com.cytavel.userbundle.business.changenickname.ChangeNickNameActivity", false);
        // This path has no leading slash, unlike its neighbours, and is passed exactly as written.
        handler.register("", "", "personCenter/myInfo", "com.cytavel.userbundle.business.setinfo.SetInfoActivity", false);
        handler.register("", "", "/passporCertification", "com.cytavel.userbundle.business.autonym.person.AutonymPersonActivity", false);
        handler.register("", "", "/user/autonymStatus", "com.cytavel.userbundle.business.autonym.status.AutonymStatusActivityProxy", false);
        handler.register("", "", "/user/certificateRename", new CertificateRenameRouteHandler(), false);
        // /user/autonymfast and /certification both open AutonymFastActivity, and neither entry
        // takes an interceptor.
        handler.register("", "", "/user/autonymfast", "com.cytavel.userbundle.business.autonym.system.AutonymFastActivity", false);
        handler.register("", "", "/certification", "com.cytavel.userbundle.business.autonym.system.AutonymFastActivity", false);
        // Both coupon paths open MyCouponActivity with an interceptor. A page reached through both
        // paths behaves alike only while both lines pass the same extra arguments.
        handler.register("", "", "/coupon", "com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity", false, new RouteInterceptor());
        handler.register("", "", "/user/myCoupon", "com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity", false, new RouteInterceptor());
        handler.register("", "", "/suggestions/detail", new SuggestionDetailRouteHandler(), false);
        // Both user-info paths go to the same handler type through separate instances, so the two
        // registrations are set up the same way.
        handler.register("", "", "/userPlatform/user_info_list", new UserInfoRouteHandler(), false);
        handler.register("", "", "/userPlatform/user_info_download", new UserInfoRouteHandler(), false);
        // The two message paths share MessageIMActivity and each passes its own RouteInterceptor,
        // matching the coupon pair above.
        handler.register("", "", "/user/message", "com.cytavel.userbundle.business.unreadmessage.MessageIMActivity", false, new RouteInterceptor());
        handler.register("", "", "/message_center", "com.cytavel.userbundle.business.unreadmessage.MessageIMActivity", false, new RouteInterceptor());
        // The medal home path and both medal detail paths pass an interceptor. /user/medalDetail
        // and /medal_detail share one activity.
        handler.register("", "", "/user/medalHome", "com.cytavel.userbundle.business.medal.home.MedalHomeActivity", false, new RouteInterceptor());
        handler.register("", "", "/user/medalDetail", "com.cytavel.userbundle.business.medal.details.MedalDetailsActivity", false, new RouteInterceptor());
        handler.register("", "", "/medal_detail", "com.cytavel.userbundle.business.medal.details.MedalDetailsActivity", false, new RouteInterceptor());
        // These four entries, DeleteAccountSuccessActivity through DeleteAccountActivity, use
        // differently styled paths and none of them registers an interceptor.
        handler.register("", "", "/user/cancellationComplete", "com.cytavel.userbundle.business.deleteaccount.success.DeleteAccountSuccessActivity", false);
        handler.register("", "", "/user_list/delete_account_rule", "com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountRuleActivity", false);
        handler.register("", "", "/user_list/delete_account_select", "com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountSelectActivity", false);
        handler.register("", "", "/user/cancellation", "com.cytavel.userbundle.business.deleteaccount.check.DeleteAccountActivity", false);
        handler.register("", "", "/consumer/details", "com.cytavel.userbundle.business.wallet.persondetail.PersonDetailActivity", false);
        // The path string is passed exactly as written, with its prefix and mixed case.
        handler.register("", "", "/kRouter_DeductionOrder", new DeductionOrderRouteHandler(), false);
        // MessageSettingsRouteHandler is the last handler-backed entry that also gets a
        // RouteInterceptor.
        handler.register("", "", "/user/message/settings", new MessageSettingsRouteHandler(), false, new RouteInterceptor());
        handler.register("", "", "/user_bundle/business/certificate_result", "com.cytavel.userbundle.business.certificatephone.CertificateResultReconfirmActivity", false);
        handler.register("", "", "/user/certificatePhoto", new CertificatePhotoRouteHandler(), false);
        handler.register("", "", "/user/redPacket", "com.cytavel.userbundle.business.redpacket.home.RedPacketActivity", false);
        handler.register("", "", "/ride_history_service", "com.cytavel.userbundle.business.ridehistory.service.RideHistoryServiceActivity", false);
        // The closing login and third-auth entries are plain activity mappings with no
        // interceptor.
        handler.register("", "", "/user/login", "com.cytavel.userbundle.business.login.LoginActivity", false);
        handler.register("", "", "/user/thirdAuth", "com.cytavel.userbundle.business.ThirdAuth.UserThirdAuthActivity", false);
        handler.register("", "", "/user/thirdAuthBridge", "com.cytavel.userbundle.business.ThirdAuth.UserThirdAuthBridgeActivity", false);
    }
}
