/*
 * Supplies the RouteCallFactory for an Android context: getCallFactory forwards to one static
 * holder, whose create returns DefaultRouteFactory.getInstance(context).
 */
package com.ralrino;

import android.content.Context;

public class CallFactoryProvider {
    
    public static RouteCallFactory getCallFactory( Context context, String url) {
        return CallFactoryProvider.provider.create(context);
    }
    
    
    static final SingletonHolder provider = new SingletonHolder();
    public static class SingletonHolder {

        /**
         * Private, so the static provider field is the only holder instance.
         */
        private SingletonHolder() {}
        
        public RouteCallFactory create(Context context) {
            return DefaultRouteFactory.getInstance(context);
        }
    }
    
}
