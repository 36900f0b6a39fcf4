// Stands in for the ad download library (com.ss.android.download.api), which is not served: an item click listener type.
package com.ss.android.download.api.config;

public interface OnItemClickListener {
}
