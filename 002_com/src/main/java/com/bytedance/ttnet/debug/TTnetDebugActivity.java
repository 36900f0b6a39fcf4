/*
 * Shows a debug screen with two checkboxes, one for network logging and one for x86 support, bound
 * to stored debug preferences. onCreate loads the layout by resource name, then checkEnvironment
 * either closes the screen or calls initView. initView attaches listeners that save each toggle,
 * then restores the saved states. Each method first asks the hot-patch proxy and returns early
 * when a patch handles the call.
 */
package com.bytedance.ttnet.debug;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bytedance.ttnet.TTNetInit;
import com.bytedance.ugame.framework.module.r.DynamicR;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.ralrino.TTNetDebugPrefs;
import com.ralrino.TTNetDebugLog;

public class TTnetDebugActivity extends Activity {
  public static ChangeQuickRedirect changeQuickRedirect;
  
  private CheckBox logSwitch;
  
  private CheckBox x86Support;
  
  // The debug screen is not available in the release environment.
  private void checkEnvironment() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "cb785e012d65cf70258710ec19bdc366").isSupported)
      return; 
    if (TTNetInit.getEnv() == TTNetInit.ab.RELEASE) {
      finish();
      return;
    } 
    initView();
  }
  
  private void initView() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f915e6e8666de42e9c14b33f077c5a2c").isSupported)
      return; 
    // Views are looked up by name at run time, so these ids must exist in the layout set in
    // onCreate, or findViewById returns null and the listener call fails.
    this.logSwitch = (CheckBox)findViewById(DynamicR.getResId("log_switcher", "id"));
    this.logSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          public static ChangeQuickRedirect changeQuickRedirect;
          
          public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // The checked flag is passed to the proxy boxed as a Byte, 1 for checked and 0 for
            // unchecked.
            if (PatchProxy.proxy(new Object[] { button, new Byte(isChecked ? (byte)1 : (byte)0) }, this, changeQuickRedirect, false, "d52ce4bc034ff342f033675517243943").isSupported)
              return; 
            TTNetDebugPrefs.setLogEnabled(TTnetDebugActivity.this, isChecked);
            // Unchecking only stores the setting; logging is started just when the box becomes
            // checked.
            if (isChecked) {
              TTNetDebugLog.startLogging();
              return;
            } 
          }
        });
    this.x86Support = (CheckBox)findViewById(DynamicR.getResId("x86_support", "id"));
    this.x86Support.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          public static ChangeQuickRedirect changeQuickRedirect;
          
          public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (PatchProxy.proxy(new Object[] { button, new Byte(isChecked ? (byte)1 : (byte)0) }, this, changeQuickRedirect, false, "876782b4b7c5210fc9a3f86503d76520").isSupported)
              return; 
            TTNetDebugPrefs.setX86SupportEnabled(TTnetDebugActivity.this, isChecked);
          }
        });
    // The listeners are already attached, so checking a box that was unchecked fires its listener:
    // the value is saved again and, for the log switch, logging starts.
    if (TTNetDebugPrefs.isLogEnabled(this))
      this.logSwitch.setChecked(true); 
    if (TTNetDebugPrefs.isX86SupportEnabled(this))
      this.x86Support.setChecked(true); 
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    if (PatchProxy.proxy(new Object[] { savedInstanceState }, this, changeQuickRedirect, false, "cc41e8ce2249bb876e9279afc87b2fcf").isSupported)
      return; 
    super.onCreate(savedInstanceState);
    // The layout must be set before checkEnvironment, since initView looks up its views inside it.
    setContentView(DynamicR.getResId("network_ttnet_inner_debug_activity", "layout"));
    checkEnvironment();
  }
}
