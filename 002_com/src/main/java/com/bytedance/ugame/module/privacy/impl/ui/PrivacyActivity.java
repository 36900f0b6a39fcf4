/*
 * Shows the privacy agreement screen full screen and sets its orientation from the SDK config. It
 * hosts a navigation graph that starts at the privacy protection destination and receives the
 * launching intent's extras. The empty onBackPressed ignores the back button, so the screen closes
 * only through the fragment's buttons.
 */
package com.bytedance.ugame.module.privacy.impl.ui;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;

import com.bytedance.ugame.framework.module.r.DynamicR;
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;

public class PrivacyActivity extends AppCompatActivity {
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(DynamicR.getResId("activity_privacy", "layout"));
    try {
      // API level 26 keeps the default orientation. On other levels, "sensorPortrait" in the
      // config picks sensor portrait, and any other value, including a missing config, picks
      // sensor landscape.
      if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
        if (SdkCoreData.getInstance().getConfig() != null
        && "sensorPortrait".equals(SdkCoreData.getInstance().getConfig().screenOrientation)) {
          setRequestedOrientation(
              ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }else{
          setRequestedOrientation(
              ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
      }
    }catch (Exception e){
      e.printStackTrace();
    }
    // Setting the flag in both the flags and the mask turns full screen on.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                         WindowManager.LayoutParams.FLAG_FULLSCREEN);

    NavHostFragment navHostFragment = (NavHostFragment) (Object) getSupportFragmentManager()
        .findFragmentById(DynamicR.getResId("nav_host_fragment", "id"));
    // No graph is set if the layout has no fragment under this id.
    if (navHostFragment != null) {
      NavController navController = navHostFragment.getNavController();
      NavGraph graph =
          navController.getNavInflater()
              .inflate(DynamicR.getResId("nav_privacy_graph", "xml"));
      // Overrides the inflated graph's own start destination.
      graph.setStartDestination(DynamicR.getResId("privacy_protection", "id"));
      Bundle args = new Bundle();
      // args can become null when the intent carries no extras, and it is passed to setGraph as
      // is.
      if (getIntent() != null) {
        args = getIntent().getExtras();
      }
      navController.setGraph(graph, args);
    }
  }

  //设置成不可取消
  @Override
  public void onBackPressed() {

  }
}
