/*
 * Reports mobile radio details as labels and numbers. Network generation and technology names come
 * from the TelephonyManager network type code. Signal figures come from a SignalStrength passed in
 * or, in getAllCellInfo, from the cell list the TelephonyManager returns. The ASU helper feeds the
 * percent helper, and both the dBm and percent helpers treat the GSM code 99 as unknown.
 */
package dis.ccsi.hopi.cz.connectivity.utils.mobile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

public class MobileStrengthUtil {
    private static String CLASS_TAG = MobileStrengthUtil.class.getSimpleName();
    // mobile networks type
    public static final String MOBILE_NETWORK_TYPE_4G = "4G";
    public static final String MOBILE_NETWORK_TYPE_3G = "3G";
    public static final String MOBILE_NETWORK_TYPE_2G = "2G";
    /**
     * A GSM reading that means the strength is unknown. The dBm and percent conversions leave
     * their result at 0 when they meet it.
     */
    public static final int UNKNOW_CODE = 99;

    /**
     * Maps the telephony network type onto a "2G", "3G" or "4G" label, or "Unknown" for any code
     * not listed. The connectivity details gathered first only go to the log and do not affect the
     * result.
     */
    public static String getMobileNetworkTypeName(Context c){
        TelephonyManager mTelephonyManager =
                (TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);
        // The generation is decided from this telephony code, not from the connectivity subtype
        // read below.
        int networkType = mTelephonyManager.getNetworkType();
        String generation = "Unknown";
        Log.d(CLASS_TAG,"TELEPHONY_SERVICE networkType: "+networkType);

        ConnectivityManager cm = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network must be active here. With none, getActiveNetworkInfo returns null and the next
        // line throws a NullPointerException.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        int type = networkInfo.getType();
        String typeName = networkInfo.getTypeName();
        int subType = networkInfo.getSubtype();
        String subTypeName = networkInfo.getSubtypeName();
        NetworkInfo.DetailedState detailedState = networkInfo.getDetailedState();
        Log.d(CLASS_TAG,"CONNECTIVITY_SERVICE type["+type+"]: "+typeName
                            +", subType["+subType+"]: "+subTypeName
                            +", detailedState: "+detailedState);

        // For example, NETWORK_TYPE_HSPAP lands in the 3G group and NETWORK_TYPE_LTE gives "4G".
        // NETWORK_TYPE_UNKNOWN matches no case and keeps "Unknown".
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                generation = MOBILE_NETWORK_TYPE_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                generation = MOBILE_NETWORK_TYPE_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                generation = MOBILE_NETWORK_TYPE_4G;
                break;
        }

        return generation;
    }

    /**
     * Returns the short technology name for the current telephony network type, such as "HSPA" or
     * "LTE". Unknown and unlisted codes both give "Unknown".
     */
    public static String getNetworkTypeName (Context c) {
        String networkTypeName = "Unknown";
        TelephonyManager mTelephonyManager =
                (TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = mTelephonyManager.getNetworkType();
        
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT: 
                networkTypeName = "1xRTT";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA: 
                networkTypeName = "CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE: 
                networkTypeName = "EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                networkTypeName = "EHRPD";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0: 
                networkTypeName = "EVDO_0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A: 
                networkTypeName = "EVDO_A";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B: 
                networkTypeName = "EVDO_B";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS: 
                networkTypeName = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA: 
                networkTypeName = "HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA: 
                networkTypeName = "HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP: 
                networkTypeName = "HSPAP";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA: 
                networkTypeName = "HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN: 
                networkTypeName = "IDEN";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE: 
                networkTypeName = "LTE";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS: 
                networkTypeName = "UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN: 
                networkTypeName = "Unknown";
                break;
        }

        return networkTypeName;
    }

    public static String getOperatorName (TelephonyManager mTelephonyManager) {
        return mTelephonyManager.getNetworkOperatorName();
    }
    
    /**
     * Returns the raw GSM strength value as the ASU only when both the phone type and the signal
     * are GSM. Otherwise, or for a null signal, it returns 0. The unknown code 99 is returned
     * unchanged, so callers must filter it out themselves.
     */
    public static int getSignalStrengthInAsu (TelephonyManager mTelephonyManager, SignalStrength signalStrength) {
        int asu = 0;
        if (signalStrength != null) {
            if (mTelephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                if (signalStrength.isGsm()){
                    int gsmSignalStrength = signalStrength.getGsmSignalStrength();
                    asu = (gsmSignalStrength);
                    // Converted to dBm only for the log line below; the method returns the ASU.
                    int signaldBm = (gsmSignalStrength*2 - 113);
                    Log.d(CLASS_TAG,
                        "GSM gsmSignalStrength dBm: "+signaldBm+" = ASU: "+gsmSignalStrength+"asu");
                }
            } 
        }

        return asu;
    }
    
    /**
     * Converts the signal to dBm by phone type. GSM uses the ASU formula, and CDMA takes
     * getCdmaDbm. Every other case takes getEvdoDbm, including a GSM phone whose signal is not
     * marked GSM. A null signal gives 0.
     */
    public static int getSignalStrengthIndBm (TelephonyManager mTelephonyManager, SignalStrength signalStrength) {
        int signaldBm = 0;
        if (signalStrength != null) {
            if (mTelephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM && signalStrength.isGsm()) {
                int gsmSignalStrength = signalStrength.getGsmSignalStrength();
                // ASU 31 gives -51 and ASU 0 gives -113. The unknown code 99 leaves 0.
                if (gsmSignalStrength != UNKNOW_CODE) {
                    signaldBm = (gsmSignalStrength*2 - 113);
                }
                Log.d(CLASS_TAG,
                    "GSM gsmSignalStrength dBm: "+signaldBm+" = ASU: "+gsmSignalStrength+"asu");
            } 
            else if (mTelephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                int cdmaSignalStrengthDbm = signalStrength.getCdmaDbm();
                signaldBm = cdmaSignalStrengthDbm;
                Log.d(CLASS_TAG,"CDMA signalStrength = "+cdmaSignalStrengthDbm + "dBm");
            } else {
                int evdoSignalStrengthDb = signalStrength.getEvdoDbm();
                signaldBm = evdoSignalStrengthDb;
                Log.d(CLASS_TAG,"PhoneType: "+mTelephonyManager.getPhoneType()
                                    +", evdoSignalStrength: "+evdoSignalStrengthDb + "dBm");
            }
        }
        
        return signaldBm;
    }
    
    /**
     * Top of the GSM ASU range, 31, used as the 100 % point by getSignalStrengthInPercent.
     */
    public static int MAX_GSM_ASU_VALUE = 0x1f; // 2^5-1 || 31
    /**
     * Get signal in percent (%)
     */
    public static int getSignalStrengthInPercent (TelephonyManager mTelephonyManager,
            SignalStrength signalStrength) {
        int percentage = 0;
        if (signalStrength != null) {
            int asu = getSignalStrengthInAsu(mTelephonyManager, signalStrength);
            if(asu>0 && asu != UNKNOW_CODE && signalStrength.isGsm()) {
                // ASU 20 gives (20 / 31) * 100 = 64 after truncation. The unknown ASU 99 gives 0.
                percentage = (int)(((float)asu / (float)MAX_GSM_ASU_VALUE) * 100);
            }
        }
        return percentage;
    }

    /**
     * Get all cell's information
     * connectivity info + telephony info
     * @return signal strength of the last GSM or CDMA cell in dBm
     */
    public static int getAllCellInfo(Context c) {
        int dBm = 0;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] nInfos = cm.getAllNetworkInfo();
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // Reading the detailed state and subtype only when a network is active keeps this step
            // from throwing when there is none.
            NetworkInfo.DetailedState detailedState = ni != null ? ni.getDetailedState() : null;
            String subTypeName = ni != null ? ni.getSubtypeName() : null;
            
            TelephonyManager tm = (TelephonyManager)c.getSystemService(Context.TELEPHONY_SERVICE);
            String networkOperatorName = tm.getNetworkOperatorName();
            String simOperatorName = tm.getSimOperatorName();
            
            // API >= Build.VERSION_CODES.JELLY_BEAN_MR1
            if (tm.getAllCellInfo() != null) {
                List<CellInfo> infos = tm.getAllCellInfo();
                for (CellInfo info : infos) {
                    // Each GSM or CDMA cell overwrites dBm, so with cells reporting -85 and then
                    // -97, the method returns -97.
                    if (info instanceof CellInfoGsm){
                        CellSignalStrengthGsm gsm = ((CellInfoGsm)info).getCellSignalStrength();
                        int level = gsm.getLevel();
                        int asuLevel = gsm.getAsuLevel();
                        int signaldBm = gsm.getDbm();
                        dBm = signaldBm;
                        Log.d(CLASS_TAG,"CellSignalStrengthGsm, signal level: " 
                                + level
                                + ", asu level[0..97,99 unknow]: " 
                                + asuLevel 
                                + ", dBm: " + signaldBm);
                    } else if (info instanceof CellInfoCdma){
                        CellSignalStrengthCdma cdma = ((CellInfoCdma)info).getCellSignalStrength();
                        int level = cdma.getLevel();
                        int asuLevel = cdma.getAsuLevel();
                        int signaldBm = cdma.getDbm();
                        dBm = signaldBm;
                        Log.d(CLASS_TAG,"CellSignalStrengthCdma, signal level: " 
                                + level
                                + ", asu level[0..97,99 unknow]: " 
                                + asuLevel 
                                + ", dBm: " + signaldBm);
                    } else if (info instanceof CellInfoLte){
                        CellSignalStrengthLte lte = ((CellInfoLte)info).getCellSignalStrength();
                        int level = lte.getLevel();
                        int asuLevel = lte.getAsuLevel();
                        int signaldBm = lte.getDbm();
                        Log.d(CLASS_TAG,"CellSignalStrengthLte, signal level: " 
                                + level
                                + ", asu level[0..97,99 unknow]: " 
                                + asuLevel 
                                + ", dBm: " + signaldBm);
                        signaldBm = lte.getDbm();
                    } else {
                        // Any other cell type is skipped, and the loop goes on with the next cell.
                        Log.d(CLASS_TAG,"Unknown type of cell signal!");
                    }
                }
            } else if (tm.getCellLocation() != null) {
                CellLocation cellLocation = tm.getCellLocation();
            }
        } catch (Exception e) {
            // Any exception thrown while gathering is only logged. The method still returns
            // whatever dBm the loop had set, or 0 if it set none.
            Log.e(CLASS_TAG,"Unable to obtain cell signal information", e);
        }
        
        Log.d(CLASS_TAG,"dBm: " + dBm);
        return dBm;
    }
}
