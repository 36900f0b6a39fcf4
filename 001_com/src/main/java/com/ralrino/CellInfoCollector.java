/*
 * Gathers a snapshot of the serving and nearby mobile cells from the TelephonyManager into a
 * CellTowerSet. collect picks one of two paths by API level: from 17 up it reads getAllCellInfo
 * and converts each entry with fillFromCellInfo, which copies identity and signal fields per radio
 * type (GSM, CDMA, LTE, WCDMA). Below 17 it uses getCellLocation for the serving cell through
 * fillFromCellLocation and getNeighboringCellInfo through fillFromNeighbors. Both paths write into
 * the same CellTowerSet, whose currentCell and neighboringCells collect creates before either fill
 * runs.
 */
package com.ralrino;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.bytedance.bdlocation.client.BDLocationConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CellInfoCollector {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Looked up once from the context; it may be null, which collect treats as having no cell
     * data.
     */
    private final TelephonyManager telephonyManager;

    public CellInfoCollector(Context context) {
        this.telephonyManager = (TelephonyManager)context.getSystemService("phone");
    }

    public CellTowerSet collect() {
        // A patch registered in changeQuickRedirect can supply the whole result; otherwise the
        // body below runs.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 730);
        if (proxyResult.isSupported) {
            return (CellTowerSet)proxyResult.result;
        } else {
            CellTowerSet cellTowerSet = new CellTowerSet();
            // Without a TelephonyManager the set is returned with currentCell and neighboringCells
            // both left unassigned.
            if (this.telephonyManager == null) {
                return cellTowerSet;
            } else {
                // Both are created before any fill method runs, because the fill methods write
                // into them directly and assume they exist.
                cellTowerSet.currentCell = new CellTower();
                cellTowerSet.neighboringCells = new ArrayList();
                try {
                    if (Build.VERSION.SDK_INT >= 17) {
                        List<CellInfo> infos = this.telephonyManager.getAllCellInfo();
                        if (infos != null && !infos.isEmpty()) {
                            // The first reported entry is taken as the serving cell; it is also
                            // added again below as a separate CellTower, because the loop walks
                            // the whole list from index 0.
                            this.fillFromCellInfo(cellTowerSet.currentCell, (CellInfo)infos.get(0));
                            Iterator iterator = infos.iterator();

                            // Unlike the pre-17 path, this list is not capped by
                            // BDLocationConfig.getBssNum.
                            while(iterator.hasNext()) {
                                CellInfo info = (CellInfo)iterator.next();
                                CellTower tower = new CellTower();
                                this.fillFromCellInfo(tower, info);
                                cellTowerSet.neighboringCells.add(tower);
                            }
                        }
                    } else {
                        // Pre-17 path: the serving cell comes from CellLocation and the neighbours
                        // from the separate neighbouring-cell list.
                        this.fillFromCellLocation(cellTowerSet, this.telephonyManager.getCellLocation());
                        this.fillFromNeighbors(cellTowerSet, this.telephonyManager.getNeighboringCellInfo());
                    }
                } catch (SecurityException e) {
                    // no location permission: return what was collected so far
                }

                return cellTowerSet;
            }
        }
    }

    /**
     * Fills only currentCell; a CellLocation that is neither GSM nor CDMA, including null, leaves
     * it with its defaults.
     */
    private void fillFromCellLocation(CellTowerSet cellTowerSet, CellLocation cellLocation) {
        if (!PatchProxy.proxy(new Object[]{cellTowerSet, cellLocation}, this, changeQuickRedirect, false, 731).isSupported) {
            if (cellLocation instanceof GsmCellLocation) {
                GsmCellLocation gsmCellLocation = (GsmCellLocation)cellLocation;
                cellTowerSet.currentCell.type = TelephonyManager.NETWORK_TYPE_GSM;
                cellTowerSet.currentCell.cid = gsmCellLocation.getCid();
                // cid and cellId get the same cell id, as they also do for GSM and WCDMA CellInfo
                // entries and for neighbours.
                cellTowerSet.currentCell.cellId = gsmCellLocation.getCid();
                cellTowerSet.currentCell.lac = gsmCellLocation.getLac();
                cellTowerSet.currentCell.psc = gsmCellLocation.getPsc();
            } else if (cellLocation instanceof CdmaCellLocation) {
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation)cellLocation;
                // CDMA cells carry base station, network and system ids plus the base station's
                // coordinates instead of a cid/lac pair.
                cellTowerSet.currentCell.type = TelephonyManager.NETWORK_TYPE_CDMA;
                cellTowerSet.currentCell.bid = cdmaCellLocation.getBaseStationId();
                cellTowerSet.currentCell.lat = cdmaCellLocation.getBaseStationLatitude();
                cellTowerSet.currentCell.longi = cdmaCellLocation.getBaseStationLongitude();
                cellTowerSet.currentCell.nid = cdmaCellLocation.getNetworkId();
                cellTowerSet.currentCell.sid = cdmaCellLocation.getSystemId();
            }

        }
    }

    /**
     * Copies one CellInfo into the given tower, setting type to the matching TelephonyManager
     * network-type constant; an entry of any other class leaves the tower untouched.
     */
    @RequiresApi(
            api = 17
    )
    public void fillFromCellInfo(CellTower cellTower, CellInfo cellInfo) {
        if (!PatchProxy.proxy(new Object[]{cellTower, cellInfo}, this, changeQuickRedirect, false, 732).isSupported) {
            if (cellInfo instanceof CellInfoGsm) {
                CellInfoGsm info = (CellInfoGsm)cellInfo;
                CellIdentityGsm identity = info.getCellIdentity();
                CellSignalStrengthGsm signal = info.getCellSignalStrength();
                cellTower.type = TelephonyManager.NETWORK_TYPE_GSM;
                cellTower.lac = identity.getLac();
                cellTower.cid = identity.getCid();
                cellTower.cellId = identity.getCid();
                cellTower.psc = identity.getPsc();
                cellTower.dbm = signal.getDbm();
                // For GSM, LTE and WCDMA, mcc and mnc come from the cell identity; the CDMA branch
                // does not set them.
                cellTower.mcc = identity.getMcc();
                cellTower.mnc = identity.getMnc();
            } else if (cellInfo instanceof CellInfoCdma) {
                CellInfoCdma info = (CellInfoCdma)cellInfo;
                CellIdentityCdma identity = info.getCellIdentity();
                CellSignalStrengthCdma signal = info.getCellSignalStrength();
                cellTower.type = TelephonyManager.NETWORK_TYPE_CDMA;
                cellTower.bid = identity.getBasestationId();
                cellTower.lat = identity.getLatitude();
                cellTower.longi = identity.getLongitude();
                cellTower.nid = identity.getNetworkId();
                cellTower.sid = identity.getSystemId();
                cellTower.dbm = signal.getDbm();
            } else if (cellInfo instanceof CellInfoLte) {
                CellInfoLte info = (CellInfoLte)cellInfo;
                CellIdentityLte identity = info.getCellIdentity();
                CellSignalStrengthLte signal = info.getCellSignalStrength();
                // Bandwidth is read only from API 28 and EARFCN only from API 24, where those
                // identity getters exist; on older devices the fields keep whatever value the
                // tower already had.
                if (Build.VERSION.SDK_INT >= 28) {
                    cellTower.bw = identity.getBandwidth();
                }

                cellTower.ci = identity.getCi();
                if (Build.VERSION.SDK_INT >= 24) {
                    cellTower.earfcn = identity.getEarfcn();
                }

                cellTower.type = TelephonyManager.NETWORK_TYPE_LTE;
                cellTower.pci = identity.getPci();
                cellTower.tac = identity.getTac();
                cellTower.dbm = signal.getDbm();
                cellTower.mcc = identity.getMcc();
                cellTower.mnc = identity.getMnc();
            } else if (Build.VERSION.SDK_INT >= 18 && cellInfo instanceof CellInfoWcdma) {
                CellInfoWcdma info = (CellInfoWcdma)cellInfo;
                CellIdentityWcdma identity = info.getCellIdentity();
                CellSignalStrengthWcdma signal = info.getCellSignalStrength();
                cellTower.type = TelephonyManager.NETWORK_TYPE_UMTS;
                cellTower.cid = identity.getCid();
                cellTower.cellId = identity.getCid();
                cellTower.lac = identity.getLac();
                cellTower.psc = identity.getPsc();
                cellTower.dbm = signal.getDbm();
                cellTower.mnc = identity.getMnc();
                cellTower.mcc = identity.getMcc();
            }

        }
    }

    /**
     * Appends neighbours to neighboringCells, copying id, area code, scrambling code, the entry's
     * own network type and RSSI.
     */
    private void fillFromNeighbors(CellTowerSet cellTowerSet, List<NeighboringCellInfo> neighborList) {
        if (!PatchProxy.proxy(new Object[]{cellTowerSet, neighborList}, this, changeQuickRedirect, false, 733).isSupported) {
            int size = neighborList.size();
            // Caps the count at BDLocationConfig.getBssNum(), keeping the list's first entries:
            // with 7 neighbours and a limit of 5, indices 0 to 4 are kept.
            if (size > BDLocationConfig.getBssNum()) {
                size = BDLocationConfig.getBssNum();
            }

            for(int i = 0; i < size; ++i) {
                NeighboringCellInfo neighborCellInfo = neighborList.get(i);
                CellTower tower = new CellTower();
                tower.cellId = neighborCellInfo.getCid();
                tower.cid = neighborCellInfo.getCid();
                tower.psc = neighborCellInfo.getPsc();
                tower.lac = neighborCellInfo.getLac();
                tower.type = neighborCellInfo.getNetworkType();
                tower.rssi = neighborCellInfo.getRssi();
                cellTowerSet.neighboringCells.add(tower);
            }

        }
    }
}
