/*
 * A worker that sends the configured header to the activation URI and checks the response against
 * that header. Mode 0 and a missing header both return false without sending a request. Only a
 * response that passes the check marks the worker finished.
 */
package com.ralrino;

import com.bytedance.applog.UriConfig;

import org.json.JSONObject;

public class ActivatorCheck extends BaseWorker {

  public ActivatorCheck(AppEngine engine) {
    super(engine);
  }

  @Override public boolean doWork() {
    boolean activated = false;
    AppLogConfig initConfig;
    // Mode 0 skips activation entirely.
    if ((initConfig = this.engine.config).getMode() == 0) {
      return false;
    }
    final UriConfig uriConfig = this.engine.getUriConfig();
    JSONObject extraHeader;
    if ((extraHeader = initConfig.getHeader()) == null) {
      LogUtils.log("U SHALL NOT PASS!", null);
    } else {
      // getHeader is read a second time here, while the response check uses the value read first.
      JSONObject result =
          ApiClient.request(this.engine.app, initConfig.getHeader(), new StringBuilder(uriConfig.getActiveUri()), true);
      activated = ResponseUtils.checkResponse(result, extraHeader);
    }
    // A failed attempt leaves finished unset, so the worker stays active under its retry
    // intervals.
    if (activated) {
      this.finished = true;
    }
    return activated;
  }

  @Override public long getInterval() {
    // 60 * 60 * 1000 ms is one hour.
    return 60 * 60 * 1000L;
  }

  @Override public long[] getRetryIntervals() {
    return WorkerConstants.RETRY_INTERVALS;
  }

  @Override public String getName() {
    return "activator";
  }

  @Override public boolean isEnabled() {
    return true;
  }
}
