/*
 * Shows the agree and disagree buttons and stores the choice as a boolean under "policy_agree". It
 * then finishes the host activity and posts a PrivacyAgreeEvent with the choice on EventBus's
 * default bus. The layout variant follows the same config orientation check as PrivacyActivity.
 */
package com.bytedance.ugame.module.privacy.impl.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bytedance.ugame.framework.module.r.DynamicR;
import com.bytedance.ralrino.framework.module.util.SpUtil;
import com.bytedance.ralrino.sdk.module.core.internal.SdkCoreData;
import com.ralrino.PrivacyAgreeEvent;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class PrivacyProtectionFragment extends Fragment implements View.OnClickListener {
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view;
    // Portrait layout only for "sensorPortrait". A missing config or any other value gets the
    // landscape layout.
    if (SdkCoreData.getInstance().getConfig() != null
        && "sensorPortrait".equals(SdkCoreData.getInstance().getConfig().screenOrientation)) {
      view = inflater.inflate(
          DynamicR.getResId("fragment_privacy_protection", "layout"),
          container,
          false);
    } else {
      view = inflater.inflate(
          DynamicR.getResId("fragment_privacy_protection_land", "layout"),
          container,
          false);
    }
    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Both buttons share this fragment as their listener. onClick tells them apart by view id.
    view.<Button>findViewById(DynamicR.getResId("btn_disagree", "id")).setOnClickListener(this);
    view.<Button>findViewById(DynamicR.getResId("btn_agree", "id")).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    final int id = v.getId();
    // The ids are resolved at runtime through DynamicR, so they are compared with an if chain
    // rather than switch constants.
    if (id == DynamicR.getResId("btn_agree", "id")) {
      // The choice is stored before the event is posted, so event handlers can read "policy_agree"
      // already updated.
      SpUtil.setSharedPreferences(
          "policy_agree",
          true,
          getActivity());

      if(getActivity() != null && !getActivity().isFinishing()){
        getActivity().finish();
        try {
          // Disables the exit animation. Failures are only logged under the "gsdk" tag.
          getActivity().overridePendingTransition(0,0);
        }catch (Exception e){
          Timber.tag("gsdk").e(e);
        }
      }

      // Posted even when the activity was already finishing or detached.
      EventBus.getDefault().post(new PrivacyAgreeEvent(true));
    } else if (id == DynamicR.getResId("btn_disagree", "id")) {
      SpUtil.setSharedPreferences(
          "policy_agree",
          false,
          getActivity());

      if(getActivity() != null && !getActivity().isFinishing()){
        // Unlike the agree path, this keeps the default exit transition.
        getActivity().finish();
      }

      EventBus.getDefault().post(new PrivacyAgreeEvent(false));
    }
  }
}
