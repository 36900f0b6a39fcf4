package com.example.rocketgame;

import com.bytedance.ralrino.rocketapi.SplashActivity;

/** The game's launcher: the SDK's splash, which then starts the main activity named in the core data. */
public class GameLauncherActivity extends SplashActivity {
}
