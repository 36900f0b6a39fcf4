// Stands in for androidx.navigation's NavInflater: reads a graph resource (<navigation> holding <fragment
// android:id android:name> destinations, app:startDestination on the root) into a NavGraph.
package androidx.navigation;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

public class NavInflater {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    private final Context mContext;

    public NavInflater(Context context) {
        mContext = context;
    }

    public NavGraph inflate(int graphResId) {
        NavGraph graph = new NavGraph();
        XmlResourceParser parser = mContext.getResources().getXml(graphResId);
        try {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("navigation".equals(parser.getName())) {
                    graph.setStartDestination(parser.getAttributeResourceValue(APP_NS, "startDestination", 0));
                } else if ("fragment".equals(parser.getName())) {
                    graph.addDestination(parser.getAttributeResourceValue(ANDROID_NS, "id", 0),
                            parser.getAttributeValue(ANDROID_NS, "name"));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read navigation graph " + graphResId, e);
        } finally {
            parser.close();
        }
        return graph;
    }
}
