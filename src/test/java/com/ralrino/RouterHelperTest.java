package com.ralrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.ralrino.channel.smartRouter.NotifyRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.HashMap;

/** Deep links as the channel routes them: the route table's activity is started with the url's parameters. */
@RunWith(RobolectricTestRunner.class)
public class RouterHelperTest {

    /** What the route table names for "//bt.notify": NotifyRouter hands it the link's intent. */
    public static class NoticeLauncher implements NotifyRouter.RouteLauncher {
        static Intent launched;

        @Override
        public void launch(Context context, Intent intent) {
            launched = intent;
        }
    }

    @Test
    public void deepLinksOpenTheirRoutes() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> routes = new HashMap<>();
        routes.put("//webview", "com.bytedance.ralrino.module.webview.ByteWebActivity");
        routes.put("//main/gifts", "com.bytedance.ralrino.module.drawer.TransparentActivity");
        routes.put("//bt.notify", NoticeLauncher.class.getName());
        RouterHelper.init(game, routes);
        RouterHelper.configScheme("snssdk1234").withOtherSchemes(new String[]{"sslocal"})
                .addRoute("bt.notify", NotifyRouter.class);

        RouterHelper.buildRoute(game, "snssdk1234://webview?url=https%3A%2F%2Fexample.com%2Fa&orientation=1").open();
        Intent web = Shadows.shadowOf(game).getNextStartedActivity();
        assertEquals("com.bytedance.ralrino.module.webview.ByteWebActivity", web.getComponent().getClassName());
        assertEquals("https://example.com/a", web.getStringExtra("url"));
        System.out.println("webview link -> " + web.getComponent().getClassName() + " url=" + web.getStringExtra("url"));

        RouterHelper.buildRoute(game, "sslocal://main/gifts").open();
        assertEquals("com.bytedance.ralrino.module.drawer.TransparentActivity",
                Shadows.shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        RouterHelper.buildRoute(game, "snssdk1234://bt.notify?id=7").open();
        assertNotNull(NoticeLauncher.launched);
        assertEquals("7", NoticeLauncher.launched.getStringExtra("id"));

        // Another app's scheme opens nothing.
        RouterHelper.buildRoute(game, "snssdk99://webview?url=x").open();
        assertNull(Shadows.shadowOf(game).getNextStartedActivity());
    }
}
