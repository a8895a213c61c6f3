/*
 * Tests, one by one, the small rules that other code builds on: how the cache names its files, how
 * bodies are signed and checked, how config.txt changes the server host, and how TaskQueue orders
 * the apps for going back. The tests share no state, except that the config test clears
 * ConfigManager's static instance and its config.txt copy again when it ends.
 */
package com.talravo.lightapp.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talravo.lightapp.MyApplication;
import com.talravo.lightapp.bean.LightApp;
import com.talravo.lightapp.config.ConfigManager;
import com.talravo.lightapp.stub.Server;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the background jobs rest on: cache file names, the manman sign, the server setting, the player's back order. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRulesTest {

    @Test
    public void cacheFilesAreNamedByTheMd5OfTheirUrl() {
        // A fixed input with a known digest pins the output form: 32 lowercase hex digits with no
        // separators.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoUtils.md5HexOfString("abc"));
        String url = "http://127.0.0.1:18080/LightAppSystem/tottype_v2.action";
        assertTrue(FileStorage.writeDataCache(url, "{}".getBytes()));
        // The file name is the md5 of the full URL, so URLs that differ only in their query get
        // separate files.
        assertTrue(new File(FileStorage.filesDir + "/dataCache/" + CryptoUtils.md5HexOfString(url)).exists());
        assertArrayEquals("{}".getBytes(), FileStorage.readDataCache(url));
    }

    @Test
    public void aSignedBodyVerifiesAndATamperedOneDoesNot() throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", "10001");
        params.put("event_name", "user_stored");
        // The map is the first Object argument. The asserted text shows the keys sorted
        // (event_name before uid), joined as key=value with &, and the sign added after &sign=.
        String body = UserSafeUtils.signParams(new Object[] {params});
        String text = body.substring(0, body.indexOf("&sign="));
        assertEquals("event_name=user_stored&uid=10001", text);
        // A reply is signed the same way: data plus the sign of data.
        JSONObject reply = new JSONObject().put("data", text).put("sign", body.substring(body.indexOf("&sign=") + 6));
        // verifySign returns the data string when the sign matches; the 6 skips the six characters
        // of &sign=.
        assertEquals(text, UserSafeUtils.verifySign(Object.class, reply.toString(), 122));
        try {
            // Appending 0 to data while keeping the old sign must throw IllegalStateException, and
            // fail() catches a normal return instead.
            UserSafeUtils.verifySign(Object.class, reply.put("data", text + "0").toString(), 122);
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void serverBaseKeySwapsTheCodesHostAndItsAbsenceKeepsIt() throws Exception {
        String url = "http://example.org:8080/LightAppSystem/main/VisitLgtUrl.jsp?id=7";
        // Clearing the static instance makes ConfigManager read its config again on the next
        // serverUrl call.
        java.lang.reflect.Field instance = ConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // the shipped config.txt points at the stand-in
        assertEquals("http://127.0.0.1:" + Server.PORT + "/LightAppSystem/main/VisitLgtUrl.jsp?id=7", ConfigManager.serverUrl(url));
        // a copied config.txt without the key
        FileOutputStream out = MyApplication.appContext.openFileOutput("config.txt", 0);
        // The file holds some other key but not the server one, so serverUrl must return the URL
        // unchanged.
        out.write("native_search_enable=on\n".getBytes());
        out.close();
        instance.set(null, null);
        assertEquals(url, ConfigManager.serverUrl(url));
        // Deleting the copy and clearing the instance again keep later tests on the shipped
        // config.
        MyApplication.appContext.deleteFile("config.txt");
        instance.set(null, null);
    }

    @Test
    public void backReturnsToTheAppsInReverseOrderOfTheirLastVisit() {
        TaskQueue queue = new TaskQueue();
        // Adding 1 again moves it to the top instead of storing it twice: the sequence 1, 2, 3, 1
        // leaves three entries, 2, 3, 1 from bottom to top.
        for (String id : new String[] {"1", "2", "3", "1"}) {
            LightApp app = new LightApp();
            app.appId = id;
            queue.addApp(app);
        }
        assertEquals(3, queue.size());
        assertEquals("1", queue.pop().lightApp.appId);
        assertEquals("3", queue.pop().lightApp.appId);
        assertEquals("2", queue.peek().lightApp.appId);
    }
}
