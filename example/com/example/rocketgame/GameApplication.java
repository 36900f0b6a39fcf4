package com.example.rocketgame;

import android.app.Application;

import com.bytedance.ralrino.rocketapi.RocketCn;
import com.bytedance.ralrino.rocketapi.callback.InitCallback;
import com.bytedance.ralrino.rocketapi.callback.InitResult;

/** The example game's Application: it starts the SDK as a game does, first thing in onCreate. */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        RocketCn.getInstance().init(this, new InitCallback() {
            @Override
            public void onSuccess(InitResult initResult) {
                ExampleLog.callback("init", 0, "success");
            }

            @Override
            public void onFailed(String error) {
                ExampleLog.callback("init", -1, error);
            }
        });
    }
}
