/*
 * Reads the cells the phone reports through TelephonyManager and returns them as a JSONArray with
 * one JSON object per distinct cell. The static initializer picks the implementation once per
 * process. On API 23 and higher it uses CellInfoCollectorApi23, which reads getAllCellInfo and
 * writes different fields for GSM, LTE, WCDMA and CDMA cells; below that it uses
 * CellInfoCollectorBase, which reads getNeighboringCellInfo. Both return null for a null Context
 * and an empty array when the platform list is null or access is refused with SecurityException,
 * and both skip any single cell whose conversion throws.
 */
package com.ralrino;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CellInfoCollector {
    /**
     * Set once by the static block below; getCellInfo is reached through this field, so callers
     * need no version check of their own.
     */
    public static CellInfoCollectorBase provider;

    static {
        // API 23 and newer get the getAllCellInfo-based collector; older releases use the
        // neighbouring-cell list.
        if (Build.VERSION.SDK_INT >= 23) {
            provider = new CellInfoCollectorApi23();
        } else {
            provider = new CellInfoCollectorBase();
        }
    }

    public static class CellInfoCollectorBase {
        public static ChangeQuickRedirect changeQuickRedirect;

        public CellInfoCollectorBase() {
        }

        /**
         * Returns one object per neighbouring cell with cellId, lac, rssi, psc and networktype,
         * keeping only the first cell seen for each cid. For example, two entries with cid 1234
         * and rssi 10 then 12 give a single object with rssi 10.
         */
        public JSONArray getCellInfo(Context ctx) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{ctx}, this, changeQuickRedirect, false,
                    "4f800db3ea91e543ae419f2628be2fe5");
            if (result.isSupported) {
                return (JSONArray) result.result;
            }
            if (ctx == null) {
                return null;
            } else {
                TelephonyManager manager = (TelephonyManager) ctx.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                JSONArray cellInfoArray = new JSONArray();

                try {
                    List<NeighboringCellInfo> cellInfos = manager.getNeighboringCellInfo();
                    if (cellInfos == null) {
                        return cellInfoArray;
                    }

                    // Cids are boxed, and List.contains compares with equals, so equal cids match
                    // by value rather than by identity.
                    List<Integer> cidList = new ArrayList<Integer>();
                    for (int i = 0, size = cellInfos.size(); i < size; ++i) {
                        try {
                            NeighboringCellInfo info = (NeighboringCellInfo) cellInfos.get(i);
                            if (!cidList.contains(info.getCid())) {
                                JSONObject cellInfoJson = new JSONObject();
                                cellInfoJson.put("cellId", info.getCid());
                                cellInfoJson.put("lac", info.getLac());
                                cellInfoJson.put("rssi", info.getRssi());
                                cellInfoJson.put("psc", info.getPsc());
                                cellInfoJson.put("networktype", info.getNetworkType());
                                cidList.add(info.getCid());
                                cellInfoArray.put(cellInfoJson);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }

                return cellInfoArray;
            }
        }
    }

    /**
     * Reads getAllCellInfo and writes fields according to the runtime class of each CellInfo.
     */
    @TargetApi(23)
    public static class CellInfoCollectorApi23 extends CellInfoCollectorBase {
        public static ChangeQuickRedirect changeQuickRedirect;

        public CellInfoCollectorApi23() {
            super();
        }

        @Override
        public JSONArray getCellInfo(Context ctx) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{ctx}, this, changeQuickRedirect, false,
                    "117bb18ec030c2e66ec8bf32dcbb3858");
            if (result.isSupported) {
                return (JSONArray) result.result;
            }
            if (ctx == null) {
                return null;
            } else {
                TelephonyManager manager = (TelephonyManager) ctx.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                JSONArray cellInfoArray = new JSONArray();

                try {
                    // A null list from the platform gives an empty array rather than null, so only
                    // a null Context returns null.
                    List<CellInfo> cellInfos = manager.getAllCellInfo();
                    if (cellInfos == null) {
                        return cellInfoArray;
                    }

                    // Raw list of CellIdentity objects rather than ids, so contains uses each
                    // identity's equals and a cell is dropped only when its whole identity matches
                    // an earlier one.
                    List cidList = new ArrayList();
                    for (int i = 0, size = cellInfos.size(); i < size; ++i) {
                        try {
                            CellInfo info = (CellInfo) cellInfos.get(i);
                            JSONObject cellInfoJson;
                            // Fields differ by technology: GSM and WCDMA give cellId and lac, LTE
                            // gives cellId from getCi plus tac, and CDMA gives nid, sid and bid.
                            // All add dbm, all but CDMA add mcc and mnc, and WCDMA also adds psc.
                            // A CellInfo of any other subclass matches no branch and is left out.
                            if (info instanceof CellInfoGsm) {
                                CellSignalStrengthGsm signalStrengthGsm = ((CellInfoGsm) info).getCellSignalStrength();
                                CellIdentityGsm identityGsm = ((CellInfoGsm) info).getCellIdentity();
                                // The identity is added to cidList only after its object reaches
                                // the array, so a cell whose conversion threw is not marked as
                                // seen and a later duplicate can still be written.
                                if (!cidList.contains(identityGsm)) {
                                    cellInfoJson = new JSONObject();
                                    cellInfoJson.put("cellId", identityGsm.getCid());
                                    cellInfoJson.put("lac", identityGsm.getLac());
                                    cellInfoJson.put("dbm", signalStrengthGsm.getDbm());
                                    cellInfoJson.put("mcc", identityGsm.getMcc());
                                    cellInfoJson.put("mnc", identityGsm.getMnc());
                                    cellInfoArray.put(cellInfoJson);
                                    cidList.add(identityGsm);
                                }
                            } else if (info instanceof CellInfoLte) {
                                CellSignalStrengthLte signalStrengthLte = ((CellInfoLte) info).getCellSignalStrength();
                                CellIdentityLte identityLte = ((CellInfoLte) info).getCellIdentity();
                                if (!cidList.contains(identityLte)) {
                                    cellInfoJson = new JSONObject();
                                    // getCi is the LTE cell identity, stored under the same cellId
                                    // key the other technologies use.
                                    cellInfoJson.put("cellId", identityLte.getCi());
                                    cellInfoJson.put("tac", identityLte.getTac());
                                    cellInfoJson.put("dbm", signalStrengthLte.getDbm());
                                    cellInfoJson.put("mcc", identityLte.getMcc());
                                    cellInfoJson.put("mnc", identityLte.getMnc());
                                    cellInfoArray.put(cellInfoJson);
                                    cidList.add(identityLte);
                                }
                            } else if (info instanceof CellInfoWcdma) {
                                CellSignalStrengthWcdma signalStrengthWcdma = ((CellInfoWcdma) info).getCellSignalStrength();
                                CellIdentityWcdma identityWcdma = ((CellInfoWcdma) info).getCellIdentity();
                                if (!cidList.contains(identityWcdma)) {
                                    cellInfoJson = new JSONObject();
                                    cellInfoJson.put("cellId", identityWcdma.getCid());
                                    cellInfoJson.put("lac", identityWcdma.getLac());
                                    cellInfoJson.put("dbm", signalStrengthWcdma.getDbm());
                                    cellInfoJson.put("psc", identityWcdma.getPsc());
                                    cellInfoJson.put("mcc", identityWcdma.getMcc());
                                    cellInfoJson.put("mnc", identityWcdma.getMnc());
                                    cellInfoArray.put(cellInfoJson);
                                    cidList.add(identityWcdma);
                                }
                            } else if (info instanceof CellInfoCdma) {
                                CellSignalStrengthCdma signalStrengthCdma = ((CellInfoCdma) info).getCellSignalStrength();
                                CellIdentityCdma identityCdma = ((CellInfoCdma) info).getCellIdentity();
                                if (!cidList.contains(identityCdma)) {
                                    cellInfoJson = new JSONObject();
                                    // CDMA has no cell id; the network, system and base station
                                    // ids together stand in for it.
                                    cellInfoJson.put("nid", identityCdma.getNetworkId());
                                    cellInfoJson.put("sid", identityCdma.getSystemId());
                                    cellInfoJson.put("bid", identityCdma.getBasestationId());
                                    cellInfoJson.put("dbm", signalStrengthCdma.getDbm());
                                    cellInfoArray.put(cellInfoJson);
                                    cidList.add(identityCdma);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }

                return cellInfoArray;
            }
        }
    }
}
