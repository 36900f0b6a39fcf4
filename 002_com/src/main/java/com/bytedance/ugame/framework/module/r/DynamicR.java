/*
 * Resolves resource IDs by name at runtime and builds styleable attribute arrays together with an
 * index lookup. getResId queries the app's Resources through the context captured by init and
 * caches each result by name and type. getStyleableArr resolves a list of attribute names to IDs,
 * sorts them by ID, and records the sorted names under a group name. getStyleableIndex later finds
 * the group whose name prefixes the requested attribute and returns that attribute's position in
 * the sorted list. For this reason getStyleableArr must run for a group before any index in it is
 * requested.
 */
package com.bytedance.ugame.framework.module.r;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Pair;

import com.ralrino.LruCache;

import java.util.Arrays;
import java.util.Comparator;
import java.util.TreeMap;

/**
 * 用于动态获取资源ID及styleable索引
 */
@Keep
public class DynamicR {

    private static String TAG = "DynamicR";

    private static Context sContext;
    private static String sPackageName;

    /**
     * Maps a group name to its attribute names, sorted by ascending resource ID. The keys are kept
     * ordered so that getStyleableIndex can walk them in descending order.
     */
    private static final TreeMap<String, String[]> sGlobalIndexMap = new TreeMap<>();
    /**
     * Created with capacity 1800. Misses that resolve to 0 are stored as well.
     */
    private static final LruCache<String, Integer> RES_ID_CACHE = new LruCache<>(1800);

    /**
     * 初始化
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
        sPackageName = sContext.getPackageName();
    }

    public static int getResId(String idName, String resType) {
        if (sContext == null) {
            throw new IllegalStateException("DynamicR must be init before getResId");
        }

        // For example, name "title" with type "id" gives the key "title_id".
        String resCacheKey = String.format("%s_%s", idName, resType);
        Integer id = RES_ID_CACHE.get(resCacheKey);
        if (id != null) {
            return id;
        }

        // A name such as "android_textColor" is looked up as "textColor" in the "android" package.
        // replace strips every occurrence of "android_", not only the prefix.
        if (!idName.isEmpty() && idName.startsWith("android_")) {
            idName = idName.replace("android_", "");
            id = sContext.getResources().getIdentifier(idName, resType, "android");

        } else {
            id = sContext.getResources().getIdentifier(idName, resType, sPackageName);
        }
        // getIdentifier returns 0 when nothing is found. That 0 is cached, so the same miss is not
        // queried again.
        RES_ID_CACHE.put(resCacheKey, id);
        return id;
    }

    /**
     * 获取styleable下定义的style属性索引
     *
     * @param attrName 属性名
     */
    public static int getStyleableIndex(String attrName) {
        String realStyleableName = null;
        String[] attrNameArray = null;
        if (!TextUtils.isEmpty(attrName)) {
            // With groups "Foo" and "Foo_Bar", the descending walk tries "Foo_Bar" first, so
            // "Foo_Bar_size" matches the longer group.
            for (String pluginName : sGlobalIndexMap.navigableKeySet().descendingSet()) {
                if (attrName.startsWith(pluginName)) {
                    //匹配上styleable名字
                    realStyleableName = pluginName;
                    break;
                }
            }
            if (realStyleableName != null) {
                attrNameArray = sGlobalIndexMap.get(realStyleableName);
                if (attrNameArray != null) {
                    //匹配上指定属性
                    String realAttrName = attrName.substring(realStyleableName.length() + 1);

                    for (int i = 0; i < attrNameArray.length; i++) {
                        if (TextUtils.equals(realAttrName, attrNameArray[i])) {
                            // The index is the position in the ID-sorted list, which lines up with
                            // the int array that getStyleableArr returned.
                            return i;
                        }
                    }
                }
            }
        }

        //一旦找不到index，直接报错
        String msg = "cannot find styleable index, something go wrong, attrName = " + attrName
                + ", realStyleableName = " + realStyleableName + ","
                + "attrNameArray = " + Arrays.toString(attrNameArray);
        // Reached for an empty name, a name with no matching group, or an attribute missing from
        // its group.
        throw new RuntimeException(msg);
    }

    /**
     * 对输入的attrNames的Id值，进行一次由小到大的排序
     * 并将排序后的属性名放入缓存用于后续查找索引
     *
     * @param attrNames styleable中所有的属性
     */
    public static int[] getStyleableArr(String groupName, String[] attrNames) {
        if (attrNames == null) {
            // Null input records nothing for the group.
            return null;
        }

        Pair<String, Integer>[] attrPairs = new Pair[attrNames.length];
        for (int i = 0; i < attrNames.length; i++) {
            int resId = DynamicR.getResId(attrNames[i], "attr");
            attrPairs[i] = new Pair<>(attrNames[i], resId);
        }
        //对所有的attr的id进行排序, 升序
        Arrays.sort(attrPairs, new Comparator<Pair<String, Integer>>() {
            @Override
            public int compare(Pair<String, Integer> o1, Pair<String, Integer> o2) {
                return o1.second.compareTo(o2.second);
            }
        });

        //创建attrIds对象
        int[] attrArr = new int[attrNames.length];
        //创建attrNames对象
        String[] sortedStyleableNames = new String[attrNames.length];

        for (int i = 0; i < attrPairs.length; i++) {
            Pair<String, Integer> pair = attrPairs[i];
            //按索引记录属性名
            sortedStyleableNames[i] = pair.first;
            //按索引记录属性id值
            attrArr[i] = pair.second;
        }
        // Replaces any list stored earlier under the same group name.
        sGlobalIndexMap.put(groupName, sortedStyleableNames);
        return attrArr;
    }
}
