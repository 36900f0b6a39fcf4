package com.meituan.robust;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.ralrino.rocketapi.RocketCn;
import com.ralrino.CollectionUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PatchProxyTest {

    /** Answers for one method key, and records what it was handed. */
    static class Redirect implements ChangeQuickRedirect {
        final String key;
        final Object answer;
        final List<Object[]> calls = new ArrayList<>();

        Redirect(String key, Object answer) {
            this.key = key;
            this.answer = answer;
        }

        @Override
        public Object accessDispatch(String methodName, Object[] args) {
            calls.add(args);
            return answer;
        }

        @Override
        public boolean isSupport(String methodName, Object[] args) {
            return key.equals(methodName);
        }
    }

    @After
    public void clear() {
        CollectionUtils.changeQuickRedirect = null;
        RocketCn.changeQuickRedirect = null;
    }

    @Test
    public void withoutARedirectEachMethodRunsItsOwnBody() {
        assertTrue(CollectionUtils.isEmpty(Collections.emptyList()));
        assertFalse(CollectionUtils.isEmpty(Collections.singletonList("a")));
    }

    @Test
    public void aRedirectThatSupportsAStringIdReplacesTheResult() {
        List<String> empty = Collections.emptyList();
        Redirect redirect = new Redirect("::true:4512b061ad89ac241899c6f8ff67c357", Boolean.FALSE);
        CollectionUtils.changeQuickRedirect = redirect;
        assertFalse(CollectionUtils.isEmpty(empty));
        // a static method hands on its arguments alone
        assertArrayEquals(new Object[]{empty}, redirect.calls.get(0));
    }

    @Test
    public void aRedirectThatSupportsAnIntIdReplacesTheResultAndGetsThis() {
        RocketCn rocketCn = RocketCn.getInstance();
        Redirect redirect = new Redirect("::false:6806", "9.9");
        RocketCn.changeQuickRedirect = redirect;
        assertEquals("9.9", rocketCn.getHostVersion(null));
        // an instance method hands on its arguments, then the object itself
        assertArrayEquals(new Object[]{null, rocketCn}, redirect.calls.get(0));
    }

    @Test
    public void aRedirectThatDoesNotSupportTheMethodLeavesItsBody() {
        CollectionUtils.changeQuickRedirect = new Redirect("::true:another", Boolean.FALSE);
        assertTrue(CollectionUtils.isEmpty(Collections.emptyList()));
    }
}
