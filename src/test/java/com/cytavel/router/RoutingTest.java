/*
 * Routes paths through ServiceRouter under Robolectric and checks each request's result code and
 * the activity it queued. Before each test, the "AccountService" entry in ServiceLoader is
 * replaced by TestAccount and its static flags are reset. After each test, the class of the
 * service found earlier is registered again. TestAccount answers startLogin at once through its
 * registered listener, so a route that asks for sign-in gets success or cancel within the same
 * call.
 */
package com.cytavel.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.platform.service.account.AccountService;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.service.ServiceLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoutingTest {
    /** Signs in on startLogin unless {@link #refuse}. */
    public static class TestAccount implements AccountService {
        /**
         * These are static so that tests can set and read them without holding the instance that
         * ServiceLoader builds.
         */
        static boolean login;
        static boolean refuse;
        static int started;
        private AccountLoginListener listener;

        @Override
        public boolean isLogin() {
            return login;
        }

        @Override
        public void startLogin(Context context) {
            // Counts every call, whether refused or not.
            started++;
            login = !refuse;
            if (refuse) {
                // The listener saved by registerObserver must already be set when this runs.
                listener.onLoginCancel();
            } else {
                listener.onLoginSuccess();
            }
        }

        @Override
        public void registerObserver(AccountLoginListener listener) {
            // Only the latest listener is kept; unregisterObserver leaves it in place.
            this.listener = listener;
        }

        @Override
        public void unregisterObserver(AccountLoginListener listener) {
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private AccountService account;

    @Before
    public void signOut() {
        // The current service is kept so restore can put its class back; a null result means
        // nothing is restored.
        account = ServiceLoader.load(AccountService.class).get("AccountService");
        ServiceLoader.put(AccountService.class, "AccountService", TestAccount.class, true);
        TestAccount.login = false;
        TestAccount.started = 0;
        TestAccount.refuse = false;
    }

    @After
    public void restore() {
        if (account != null) {
            ServiceLoader.put(AccountService.class, "AccountService", account.getClass(), true);
        }
    }

    private int route(String path) {
        UriRequest request = ServiceRouter.buildByPath(app, path);
        request.start();
        // The code is read straight after start, so these tests rely on routing finishing inside
        // start.
        return request.getResultCode();
    }

    @Test
    public void activityRoute() {
        assertEquals(200, route("/app/home"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), intent.getComponent().getClassName());
        // Masking tests only the CLEAR_TOP bit, so other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void handlerRouteOpensTheHomeOnItsTab() {
        assertEquals(200, route("/mine"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("user", intent.getData().getQueryParameter("tab"));
    }

    @Test
    public void interceptorRouteNeedsSignIn() {
        // Trace: while refused, /coupon calls startLogin (started becomes 1), login stays false,
        // and the result is 403. Once refusal is off, the second /coupon calls startLogin again
        // (started becomes 2) and reaches 404. /user/myCoupon then finds login true and calls
        // nothing, so started ends at 2.
        TestAccount.refuse = true;
        assertEquals(403, route("/coupon"));
        TestAccount.refuse = false;
        // signed in, the route goes on to its page, which this program does not have
        assertEquals(404, route("/coupon"));
        assertEquals(404, route("/user/myCoupon"));
        assertEquals(2, TestAccount.started);
    }

    @Test
    public void unknownRoutesAreNotFound() {
        assertEquals(404, route("/no/such/page"));
        assertEquals(404, route("/abtest"));
        assertEquals(404, route("/personCenter/myInfo"));
        // None of the three unknown routes queued an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
