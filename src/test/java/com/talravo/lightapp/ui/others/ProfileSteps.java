/*
 * Collects the steps the profile tests share: starting the local Server, getting a new temporary
 * user, logging in by SMS through LoginActivity, and earning credits with request 122. reply is
 * the primitive under the rest: it sends a request through ApiRequest with a main-looper Handler
 * and waits with UiWait until the answer arrives. Because of that, earn and the tests' own reads
 * of the server return only after the server has answered. The static server field is set by
 * freshUser and must be set before login reads SMS codes from it.
 */
package com.talravo.lightapp.ui.others;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.R;
import com.talravo.lightapp.network.ApiRequest;
import com.talravo.lightapp.stub.Server;
import com.talravo.lightapp.ui.UiWait;
import com.talravo.lightapp.util.UserSafeUtils;

import java.util.HashMap;
import java.util.Random;

import org.robolectric.Robolectric;

/** Shared steps of the profile tests on the stand-in server: a fresh user, SMS login, earning credits. */
final class ProfileSteps {

    /**
     * Replaced by every freshUser call; login and the tests read SMS codes from it.
     */
    static Server server;

    private ProfileSteps() {
    }

    /**
     * Starts the stand-in and logs in as a new temporary user (request 117). The saved user outlives
     * a test, and MyApplication's own 117 at start may have come before the stand-in ran.
     */
    static void freshUser() {
        server = Server.start(Server.PORT);
        // Dropping the saved user flag makes requestUserInfo ask for a new temporary user instead
        // of reusing the last one.
        UserSafeUtils.deleteUserFlag();
        MyApplication.requestUserInfo();
        // Requests run one at a time, so the 124 reply comes after every 117 reply.
        reply(124, new HashMap<String, String>());
        assertEquals("1", MyApplication.userInfo.istmpuser);
    }

    /** Sends a request to the stand-in and waits for its reply. */
    static Object reply(int type, HashMap<String, String> params) {
        // The answer is wrapped in its own array, so a null msg.obj still marks the reply as
        // arrived; reply[0] stays null only until the handler runs.
        Object[] reply = {null};
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = new Object[]{msg.obj};
            }
        };
        ApiRequest.request(MyApplication.appContext, type, handler, new Object[]{params});
        UiWait.until(() -> reply[0] != null);
        return ((Object[]) reply[0])[0];
    }

    /** The text of the TextView with this id in the view. */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A phone number no earlier test has used. */
    static String newPhone() {
        // "139" plus eight zero-padded random digits gives eleven digits; for example nextInt
        // returning 42 gives 13900000042.
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** Logs in through LoginActivity: code by request 108, read from the stand-in, then 109. */
    static LoginActivity login(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_edit_txt)).setText(phone);
        login.findViewById(R.id.login_send_captcha_button).performClick();
        // Waits until the server has issued a code for this phone, then types that same code.
        UiWait.until(() -> server.smsCode(phone) != null);
        ((EditText) login.findViewById(R.id.login_captcha_edit_txt)).setText(server.smsCode(phone));
        login.findViewById(R.id.login_button).performClick();
        // hasUser turns true once the login has been saved; the activity is returned so callers
        // can check how it finished.
        UiWait.until(() -> MyApplication.hasUser);
        return login;
    }

    /** Reports an event (request 122, as CommonUtils.reportEvent does) the given number of times. */
    static void earn(String event, int times) {
        // Each report is awaited before the next is sent, so every one has been counted by the
        // time earn returns.
        for (int i = 0; i < times; i++) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uid", MyApplication.userInfo.uid);
            params.put("event_name", event);
            reply(122, params);
        }
    }

    /** 55 credits: every event but the slider, up to its daily maximum. */
    static void earn55() {
        earn("open_manman", 1);
        earn("open_cloud_app", 5);
        earn("user_stored", 10);
        earn("move_to_disktop", 3);
    }
}
