/*
 * Converts quarter-seconds to decimal degrees within ±2,592,000 (±180°), throwing otherwise; e.g.
 * 1,296,000 gives 90.0.
 */
package android.telephony.cdma;

public class CdmaCellLocation {
    public static double convertQuartSecToDecDegrees(int quartSec) {
        if (Double.isNaN(quartSec) || (quartSec < -(3600 * 4 * 180)) || (quartSec > (3600 * 4 * 180))) {
            throw new IllegalArgumentException("Invalid coordiante value:" + quartSec);
        }
        return quartSec / (3600.0 * 4.0);
    }

}
