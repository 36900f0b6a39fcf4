/*
 * Serves each call through the RouteCallFactory that CallFactoryProvider supplies for the stored
 * context and the request's URL, looking it up afresh on every newSsCall.
 */
package com.ralrino;

import android.content.Context;

import com.bytedance.retrofit2.client.Request;

import java.io.IOException;

public class RouteCallFactoryRouter implements CallClient{
  
    private Context mContext;
    
    public RouteCallFactoryRouter(Context context) {
        mContext = context;
    }
 
    @Override
    public Call2 newSsCall(Request request) throws IOException {
        RouteCallFactory factory = CallFactoryProvider.getCallFactory(mContext, request.getUrl());
        if (factory != null) {
            return factory.newSsCall(request);
        }
        // With no factory, null is returned rather than an exception, so callers must check it.
        return null;
    }

   
}
