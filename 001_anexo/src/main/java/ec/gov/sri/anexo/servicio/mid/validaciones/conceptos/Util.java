package ec.gov.sri.anexo.servicio.mid.validaciones.conceptos;

import ec.gov.sri.anexo.servicio.ice.validaciones.ValidacionesGlobales;
import ec.gov.sri.anexo.utils.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Utilidades de las validaciones del anexo MID: identificaciones, telefonos y los periodos
 * (dd/MM/yyyy) en que cambian las reglas.
 */
public final class Util {

    private static final Date ENERO_2019 = DateUtil.stringADateFecha("01/01/2019");

    /** Prefijo telefonico (sin el 0) de cada provincia, por codigo de provincia. */
    private static final Map<String, Character> PREFIJOS_PROVINCIA = new HashMap<String, Character>();

    static {
        String[][] prefijos = {
            {"2", "17", "23"},
            {"3", "02", "05", "06", "16", "18"},
            {"4", "09", "24"},
            {"5", "12", "13", "20"},
            {"6", "04", "08", "10", "15", "21", "22"},
            {"7", "01", "03", "07", "11", "14", "19"}};
        for (String[] grupo : prefijos) {
            for (int i = 1; i < grupo.length; i++) {
                PREFIJOS_PROVINCIA.put(grupo[i], grupo[0].charAt(0));
            }
        }
    }

    private Util() {
    }

    /**
     * @param tipo 'C' cedula, 'R' RUC, 'E' identificacion de extranjero (letras y numeros).
     */
    public static boolean validaIdentificacion(char tipo, String identificacion) {
        if (tipo == 'E') {
            return identificacion != null && identificacion.matches("[A-Za-z0-9]+");
        }
        return ValidacionesGlobales.validaIdentificacion(tipo, identificacion);
    }

    /**
     * @param telefono telefono fijo de 9 digitos con prefijo (0 + digito de la provincia).
     * @return true si el prefijo es el de la provincia.
     */
    public static boolean validarTelefonoProvincia(String telefono, String codigoProvincia) {
        Character prefijo = PREFIJOS_PROVINCIA.get(codigoProvincia);
        return prefijo != null && telefono != null && telefono.length() == 9 && telefono.charAt(0) == '0'
                && telefono.charAt(1) == prefijo;
    }

    /** Desde el 01/01/2010 hasta el 30/04/2016. */
    public static boolean validarFechaEne2010Abr2016(String fecha) {
        return entre(fecha, "01/01/2010", "30/04/2016");
    }

    /** Desde el 01/01/2016 hasta el 30/04/2016. */
    public static boolean validarFechaEneAbr2016(String fecha) {
        return entre(fecha, "01/01/2016", "30/04/2016");
    }

    /** Desde el 01/01/2016. */
    public static boolean validarFechaEne2016(String fecha) {
        return entre(fecha, "01/01/2016", null);
    }

    /** Desde el 01/05/2016. */
    public static boolean validarFechaMayo2016(String fecha) {
        return entre(fecha, "01/05/2016", null);
    }

    /** Desde el 01/01/2019 (monto exento vigente desde 2019). */
    public static boolean validarFechaEnero2019(String fecha) {
        return entre(fecha, "01/01/2019", null);
    }

    /**
     * Para la fecha de un reverso: true si falta o es anterior al 01/01/2019, cuando rigen las
     * reglas de reversos anteriores a 2019.
     */
    public static boolean validarFechaEnero2019(Date fecha) {
        return fecha == null || fecha.before(ENERO_2019);
    }

    /** Desde el 01/01/2022 hasta el 31/12/2024. */
    public static boolean validarFechaEnero2022(String fecha) {
        return entre(fecha, "01/01/2022", "31/12/2024");
    }

    /** Desde el 01/01/2025 hasta el 31/12/2027. */
    public static boolean validarFechaEnero2025(String fecha) {
        return entre(fecha, "01/01/2025", "31/12/2027");
    }

    /** Desde el 01/01/2025 hasta el 31/03/2025. */
    public static boolean validarFechaEneroFebreroMarzo2025(String fecha) {
        return entre(fecha, "01/01/2025", "31/03/2025");
    }

    /**
     * @return true (error) si falta una de las fechas o el reverso es anterior a la transaccion original.
     */
    public static boolean validarFechaTransaccionReverso(Date fechaTransaccion, Date fechaReverso) {
        return fechaTransaccion == null || fechaReverso == null || fechaReverso.before(fechaTransaccion);
    }

    private static boolean entre(String fecha, String desde, String hasta) {
        Date dia;
        try {
            dia = DateUtil.stringADateFecha(fecha);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return !dia.before(DateUtil.stringADateFecha(desde))
                && (hasta == null || !dia.after(DateUtil.stringADateFecha(hasta)));
    }
}
