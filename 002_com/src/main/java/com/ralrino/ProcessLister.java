/*
 * Contract for listing process names for a given device, customer and application.
 */
package com.ralrino;

import android.content.Context;

import java.util.List;

public interface ProcessLister {

    List<String> listProcesses(Context context, String deviceId, long customerId, long applicationId);
}
