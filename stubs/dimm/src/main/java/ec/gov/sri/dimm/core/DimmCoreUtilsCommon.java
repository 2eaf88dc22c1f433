/* Stand-in for DIMM's ec.gov.sri.dimm.core.DimmCoreUtilsCommon: utilities without UI shared by the
 * host and its plug-ins: the short date format (dd/MM/yyyy) and the check of an Ecuadorian RUC. */
package ec.gov.sri.dimm.core;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DimmCoreUtilsCommon {

    /** Formato corto de fecha usado en DIMM. */
    public static final String FORMATO_CORTO = "dd/MM/yyyy";

    private static final int[] COEF_PUBLICA = {3, 2, 7, 6, 5, 4, 3, 2};
    private static final int[] COEF_PRIVADA = {4, 3, 2, 7, 6, 5, 4, 3, 2};

    private DimmCoreUtilsCommon() {
    }

    /**
     * Fecha en formato corto dd/MM/yyyy.
     */
    public static String getShortFormat(Date fecha) {
        return new SimpleDateFormat(FORMATO_CORTO).format(fecha);
    }

    /**
     * Valida un RUC: 13 digitos, provincia 01-24 o 30, y el digito verificador segun el tercer
     * digito (0-5 persona natural, modulo 10 de la cedula; 6 sector publico, modulo 11 sobre 8
     * digitos; 9 sociedad privada, modulo 11 sobre 9 digitos) con un establecimiento distinto de cero.
     */
    public static boolean isValidRuc(String ruc) {
        if (ruc == null || !ruc.matches("\\d{13}")) {
            return false;
        }
        int provincia = Integer.parseInt(ruc.substring(0, 2));
        if ((provincia < 1 || provincia > 24) && provincia != 30) {
            return false;
        }
        int tercero = ruc.charAt(2) - '0';
        if (tercero < 6) {
            return verificadorModulo10(ruc) && !ruc.endsWith("000");
        } else if (tercero == 6) {
            return verificadorModulo11(ruc, COEF_PUBLICA) && !ruc.endsWith("0000");
        } else if (tercero == 9) {
            return verificadorModulo11(ruc, COEF_PRIVADA) && !ruc.endsWith("000");
        }
        return false;
    }

    private static boolean verificadorModulo10(String ruc) {
        int suma = 0;
        for (int i = 0; i < 9; i++) {
            int producto = (ruc.charAt(i) - '0') * (i % 2 == 0 ? 2 : 1);
            suma += producto > 9 ? producto - 9 : producto;
        }
        return (10 - suma % 10) % 10 == ruc.charAt(9) - '0';
    }

    private static boolean verificadorModulo11(String ruc, int[] coeficientes) {
        int suma = 0;
        for (int i = 0; i < coeficientes.length; i++) {
            suma += (ruc.charAt(i) - '0') * coeficientes[i];
        }
        int residuo = suma % 11;
        int verificador = residuo == 0 ? 0 : 11 - residuo;
        return verificador == ruc.charAt(coeficientes.length) - '0';
    }
}
