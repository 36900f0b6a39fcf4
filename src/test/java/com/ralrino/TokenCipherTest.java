package com.ralrino;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.Collections;
import java.util.Set;

/** The session token's cipher: only listed http hosts, a body sealed and opened, a changed body refused. */
@RunWith(RobolectricTestRunner.class)
public class TokenCipherTest {
    @After
    public void noConfig() {
        TokenManager.setControlConfig(null);
    }

    @Test
    public void bodiesOfListedHostsAreSealedAndChecked() throws Exception {
        TokenManager manager = TokenManager.getInstance();
        byte[] body = "{\"amount\":600}".getBytes("UTF-8");
        assertFalse(manager.l(body).first);
        TokenManager.setControlConfig(new TokenManager.TokenControlConfig() {
            @Override
            public boolean isTtnetTokenEnabled() {
                return true;
            }

            @Override
            public Set<String> getTtnetTokenApis() {
                return Collections.singleton("gamesdk.example");
            }
        });
        assertTrue(manager.a(URI.create("http://gsdk.gamesdk.example/pay")));
        assertFalse(manager.a(URI.create("https://gsdk.gamesdk.example/pay")));
        assertFalse(manager.a(URI.create("http://other.example/pay")));
        manager.jH();
        manager.m(manager.jG());
        Pair<Boolean, byte[]> sealed = manager.l(body);
        assertTrue(sealed.first);
        Pair<Boolean, byte[]> opened = manager.m(sealed.second);
        assertTrue(opened.first);
        assertArrayEquals(body, opened.second);
        sealed.second[20] ^= 1;
        assertFalse(manager.m(sealed.second).first);
    }
}
