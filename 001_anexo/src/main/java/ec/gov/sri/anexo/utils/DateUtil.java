package ec.gov.sri.anexo.utils;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Utilidades de fechas del anexo. Las fechas del anexo se escriben dd/MM/yyyy.
 */
public final class DateUtil {

    public static final String FORMATO_FECHA = "dd/MM/yyyy";

    private DateUtil() {
    }

    /**
     * @return la fecha en formato dd/MM/yyyy.
     */
    public static String formatearFecha(Date fecha) {
        return new SimpleDateFormat(FORMATO_FECHA).format(fecha);
    }

    /**
     * Convierte una cadena dd/MM/yyyy en fecha.
     *
     * @throws IllegalArgumentException si la cadena no es una fecha valida en ese formato.
     */
    public static Date stringADateFecha(String fecha) {
        if (fecha == null) {
            throw new IllegalArgumentException("Fecha nula");
        }
        SimpleDateFormat formato = new SimpleDateFormat(FORMATO_FECHA);
        formato.setLenient(false);
        try {
            if (!fecha.trim().matches("\\d{1,2}/\\d{1,2}/\\d{4}")) {
                throw new ParseException(fecha, 0);
            }
            return formato.parse(fecha.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("Fecha incorrecta: " + fecha, e);
        }
    }

    public static Integer obtenerAnio(Date fecha) {
        return campo(fecha, Calendar.YEAR);
    }

    /**
     * @return el mes de la fecha, de 1 (enero) a 12 (diciembre).
     */
    public static Integer obtenerMes(Date fecha) {
        return campo(fecha, Calendar.MONTH) + 1;
    }

    public static int obtenerAnioActual() {
        return obtenerAnio(new Date());
    }

    private static int campo(Date fecha, int campo) {
        Calendar calendario = Calendar.getInstance();
        calendario.setTime(fecha);
        return calendario.get(campo);
    }

    /**
     * Lee una fecha de un objeto de catalogo por el nombre de su metodo (p. ej. "getFechaFin").
     *
     * @return la fecha, o null si el objeto es nulo o no tiene ese metodo de tipo fecha.
     */
    public static Date obtenerFechaPorNombreMetodo(Object objeto, String nombreMetodo) {
        if (objeto == null) {
            return null;
        }
        try {
            Method metodo = objeto.getClass().getMethod(nombreMetodo);
            Object valor = metodo.invoke(objeto);
            return valor instanceof Date ? (Date) valor : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Indica si un elemento de catalogo vigente entre fechaInicio y fechaFin (nulas: sin limite)
     * esta vigente en algun dia del mes del periodo fiscal.
     */
    public static boolean esValidoFechaPeriodoFiscalFechasCatalogo(Date fechaInicio, Date fechaFin,
            Integer anioFiscal, Integer mesFiscal) {
        Calendar inicioPeriodo = Calendar.getInstance();
        inicioPeriodo.clear();
        inicioPeriodo.set(anioFiscal, mesFiscal - 1, 1);
        Calendar finPeriodo = (Calendar) inicioPeriodo.clone();
        finPeriodo.add(Calendar.MONTH, 1);
        finPeriodo.add(Calendar.MILLISECOND, -1);
        boolean inicioValido = fechaInicio == null || !fechaInicio.after(finPeriodo.getTime());
        boolean finValido = fechaFin == null || !fechaFin.before(inicioPeriodo.getTime());
        return inicioValido && finValido;
    }

    /**
     * @return true si la cadena es una fecha dd/MM/yyyy valida de un anio no menor a anioMinimo.
     */
    public static boolean verificarFecha(String fecha, int anioMinimo) {
        try {
            return obtenerAnio(stringADateFecha(fecha)) >= anioMinimo;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
