// Stands in for the downloader core (com.ss.android.socialbase), which is not served: the reserve-wifi listener type.
package com.ss.android.socialbase.appdownloader.depend;

public interface IReserveWifiStatusListener {
}
