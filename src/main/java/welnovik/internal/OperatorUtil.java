package welnovik.internal;

/**
 * The operator of an IMSI from its MCC and MNC: 1 the king card's own operator, 2 and 3 the
 * others, 0 unknown.
 */
public class OperatorUtil {
    public static int getOperator(String imsi) {
        if (imsi == null || imsi.length() < 5) {
            return 0;
        }
        String code = imsi.substring(0, 5);
        if ("46001".equals(code) || "46006".equals(code) || "46009".equals(code)) {
            return 1;
        }
        if ("46000".equals(code) || "46002".equals(code) || "46004".equals(code)
                || "46007".equals(code) || "46008".equals(code)) {
            return 2;
        }
        if ("46003".equals(code) || "46005".equals(code) || "46011".equals(code)) {
            return 3;
        }
        return 0;
    }
}
