/*
 * Checks CYSecurity's request header and its password cipher after init with fixed keys. The
 * header test recomputes the expected sign on its own. The cipher test runs init again with
 * another secret to show that the ciphertext depends on the secret.
 */
package com.ixraro.mgp.sdk.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.ixraro.mgp.sdk.security.utils.SignUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CYSecurityTest {

    @Test
    public void headerIsSignedOverTheInfoAndCarriesTheConfig() throws Exception {
        CYSecurity.getInstance().init(RuntimeEnvironment.getApplication(), "key1", "secret1", "media9", "chan4", true, null);
        String body = "{\"phone\":\"13800000000\"}";
        Map<String, String> header = CYSecurity.getInstance().getHeader(body);
        // The sign is characters 8 through 23, sixteen in all, of the MD5 of app key, secret and
        // body joined in that order.
        assertEquals(SignUtils.stringToMD5("key1secret1" + body).substring(8, 24), header.get("sign"));
        assertEquals("key1", header.get("app_key"));
        assertEquals("media9", header.get("media_channel_id"));
        assertEquals("chan4", header.get("channel_id"));
        assertEquals("true", header.get("debug"));
        // With a null device id passed to init and no user set, both headers are present as empty
        // strings rather than missing.
        assertEquals("", header.get("device_id"));
        assertEquals("", header.get("user_id"));
    }

    @Test
    public void passwordEncryptsReversiblyWithTheAppSecret() throws Exception {
        CYSecurity security = CYSecurity.getInstance();
        security.init(RuntimeEnvironment.getApplication(), "key1", "secret1", "m", "c", false, "dev");
        String cipher = security.encrypt("p@ss中文");
        assertNotEquals("p@ss中文", cipher);
        // encrypt(null, text) must equal encrypt(text), and decrypt(null, ...) must restore the
        // original, Chinese characters included.
        assertEquals(cipher, security.encrypt(null, "p@ss中文"));
        assertEquals("p@ss中文", security.decrypt(null, cipher));
        security.init(RuntimeEnvironment.getApplication(), "key1", "secret2", "m", "c", false, "dev");
        assertNotEquals(cipher, security.encrypt(null, "p@ss中文"));
    }
}
