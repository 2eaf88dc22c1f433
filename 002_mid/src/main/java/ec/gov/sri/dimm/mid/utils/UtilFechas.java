/*
 * Date helpers for the forms: each validarFecha method parses text dates and tests them against
 * fixed ranges, and fncMontoExento chains several of these tests to pick the exempt amount for a
 * transaction date. Most tests parse with DateUtil.stringADateFecha and turn a null argument or a
 * parsing exception into a fixed answer. The two 2025 tests instead parse strictly as dd/MM/yyyy
 * with SimpleDateFormat. MESES is a static table that the constructor fills and mesEnLetras reads.
 */
package ec.gov.sri.dimm.mid.utils;

import ec.gov.sri.anexo.utils.DateUtil;

import java.math.BigDecimal;
import java.util.Date;

/**
 *
 * <b> Clase utilitaria para convertir de String a Date.
 *
 */
public  class UtilFechas {
    /**
     * Entries stay null until some UtilFechas has been constructed; index 0 is January, matching
     * the zero-based month from obtenerMes.
     */
    public static final String[] MESES = new String[12];
    
    /**
     * Exempt amounts that fncMontoExento chooses from according to the transaction date.
     */
    public static BigDecimal MONTO_EXENTO_MAY_2016 = new BigDecimal("5000.24");
    public static BigDecimal MONTO_EXENTO_ENE_2019 = new BigDecimal("5017.52");
    public static BigDecimal MONTO_EXENTO_ENE_2022 = new BigDecimal("5109.79");
    private static BigDecimal MONTO_EXENTO_ENE_2025 = new BigDecimal("5188.26");
    
    
    public UtilFechas() {
        MESES[0] = "ENERO";
        MESES[1] = "FEBRERO";
        MESES[2] = "MARZO";
        MESES[3] = "ABRIL";
        MESES[4] = "MAYO";
        MESES[5] = "JUNIO";
        MESES[6] = "JULIO";
        MESES[7] = "AGOSTO";
        MESES[8] = "SEPTIEMBRE";
        MESES[9] = "OCTUBRE";
        MESES[10] = "NOVIEMBRE";
        MESES[11] = "DICIEMBRE";
        
    }

    /**
     * Valid only for 0 to 11; for example, mes 3 gives "ABRIL", and 12 throws
     * ArrayIndexOutOfBoundsException.
     */
    public String mesEnLetras(int mes) {
        return MESES[mes];
    }
    
    

    /**
     * Dada una fecha en formato de cadena obtiene el mes en formato de entero
     *
     * @param fecha
     * @return
     */
    public static int obtenerMes(String fecha) {
        // Date.getMonth is zero-based, so a date in March yields 2.
        return DateUtil.stringADateFecha(fecha).getMonth();
    }

    /**
     * True only for dates from 01/01/2010 to 30/04/2016; a null argument or a parsing exception
     * gives false.
     */
    public static boolean validarFechaEne2010Abr2016(String fechaT) {
        String fechaE = ("01/01/2010");
        String fechaA = ("30/04/2016");
        Date fechaTrx = null;
        Date fechaEne = null;
        Date fechaAbr = null;
        if (fechaT != null) {
            try {
                fechaTrx = DateUtil.stringADateFecha(fechaT);
                fechaEne = DateUtil.stringADateFecha(fechaE);
                fechaAbr = DateUtil.stringADateFecha(fechaA);
            } catch (Exception e) {
                return false;
            }

            // Pairing after with equals and before with equals makes both bounds inclusive.
            if ((fechaTrx.after(fechaEne) || fechaTrx.equals(fechaEne)) && (fechaTrx.before(fechaAbr) || fechaTrx.equals(fechaAbr))) {
                return true;
            }
        }
        return false;

    }

    /**
     * Same inclusive test as validarFechaEne2010Abr2016, narrowed to 01/01/2016 through
     * 30/04/2016.
     */
    public static boolean validarFechaEneAbr2016(String fechaT) {
        String fechaE = ("01/01/2016");
        String fechaA = ("30/04/2016");
        Date fechaTrx = null;
        Date fechaEne = null;
        Date fechaAbr = null;
        if (fechaT != null) {
            try {
                fechaTrx = DateUtil.stringADateFecha(fechaT);
                fechaEne = DateUtil.stringADateFecha(fechaE);
                fechaAbr = DateUtil.stringADateFecha(fechaA);
            } catch (Exception e) {
                return false;
            }

            if ((fechaTrx.after(fechaEne) || fechaTrx.equals(fechaEne)) && (fechaTrx.before(fechaAbr) || fechaTrx.equals(fechaAbr))) {
                return true;
            }
        }
        return false;

    }
    
    /**
     * True for any date on or after 01/01/2016, with no upper bound; null or a parsing exception
     * gives false.
     */
    public static boolean validarFechaEne2016(String fechaT) {
        String fechaN = ("01/01/2016");
        Date fechaTrx = null;
        Date fechaEne = null;
        if (fechaT != null) {
            try {
                fechaTrx = DateUtil.stringADateFecha(fechaT);
                fechaEne = DateUtil.stringADateFecha(fechaN);
            } catch (Exception e) {
                return false;
            }

            if (fechaTrx.after(fechaEne) || fechaTrx.equals(fechaEne)) {
                return true;
            }
        }
        return false;

    }
    
    /**
     * True for any date on or after 01/05/2016, with no upper bound; null or a parsing exception
     * gives false.
     */
    public static boolean validarFechaMayo2016(String fechaT) {
        String fechaN = ("01/05/2016");
        Date fechaTrx = null;
        Date fechaMayo = null;
        if (fechaT != null) {
            try {
                fechaTrx = DateUtil.stringADateFecha(fechaT);
                fechaMayo = DateUtil.stringADateFecha(fechaN);
            } catch (Exception e) {
                return false;
            }

            if (fechaTrx.after(fechaMayo) || fechaTrx.equals(fechaMayo)) {
                return true;
            }
        }
        return false;

    }
    
    /**
     * Inclusive range from 01/05/2016 to 31/12/2018; null or a parsing exception gives false.
     */
    public static boolean validarFechaMayo2016no(String fechaT) {
        String fechaN = ("01/05/2016");
        String fechaA= ("31/12/2018");
        Date fechaTrx = null;
        Date fechaMayo = null;
        Date fechaDic = null;
        if (fechaT != null) {
            try {
                fechaTrx = DateUtil.stringADateFecha(fechaT);
                fechaMayo = DateUtil.stringADateFecha(fechaN);
                fechaDic = DateUtil.stringADateFecha(fechaA);
            } catch (Exception e) {
                return false;
            }

            if ((fechaTrx.after(fechaMayo) || fechaTrx.equals(fechaMayo)) && (fechaTrx.before(fechaDic) || fechaTrx.equals(fechaDic))) {
                return true;
            }
        }
        return false;

    }
    
    /**
     * Unlike the other tests, returns true when the date is before 01/01/2019 and also when fechaT
     * is null or parsing throws; it gives false on or after that day.
     */
    public static boolean validarFechaEnero2019(String fechaT) {
        String fechaN = ("01/01/2019");
        Date fechaTrx = null;
        Date fechaEne = null;
        if (fechaT != null) {
            try {
                fechaTrx = DateUtil.stringADateFecha(fechaT);
                fechaEne = DateUtil.stringADateFecha(fechaN);
            } catch (Exception e) {
                return true;
            }

            if (fechaTrx.after(fechaEne) || fechaTrx.equals(fechaEne)) {
                return false;
            }
        }
        return true;

    }
    
    /**
     * Inclusive range from 01/01/2022 to 31/12/2024; null or a parsing exception gives false.
     */
    public static boolean validarFechaEnero2022(String fechaT) {
        String fechaN = ("01/01/2022");
        String fechaA = ("31/12/2024");
        Date fechaTrx = null;
        Date fechaEne = null;
        Date fechaDic = null;
        if (fechaT != null) {
            try {
                fechaTrx = DateUtil.stringADateFecha(fechaT);
                fechaEne = DateUtil.stringADateFecha(fechaN);
                fechaDic = DateUtil.stringADateFecha(fechaA);

            } catch (Exception e) {
                return false;
            }

            if ((fechaTrx.after(fechaEne) || fechaTrx.equals(fechaEne)) && (fechaTrx.before(fechaDic) || fechaTrx.equals(fechaDic))) {
                return true;
            }

        }
        return false;

    }

    public static boolean validarFechaEnero2025(String fechaT) {
        if (fechaT == null) return false;

        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy");
        // Strict parsing rejects impossible dates such as 31/02/2025 with a ParseException, which
        // gives false.
        sdf.setLenient(false);

        try {
            // Definir rangos usando Calendar
            java.util.Calendar calInicial = java.util.Calendar.getInstance();
            // Calendar months are zero-based, so 0 is January and 11 below is December.
            calInicial.set(2025, 0, 1, 0, 0, 0);
            // The six-field set keeps the milliseconds of the current instant. Clearing them here
            // and setting 999 at the end makes the range run exactly from 01/01/2025 00:00:00.000
            // through 31/12/2027 23:59:59.999.
            calInicial.set(java.util.Calendar.MILLISECOND, 0);

            java.util.Calendar calFinal = java.util.Calendar.getInstance();
            calFinal.set(2027, 11, 31, 23, 59, 59);
            calFinal.set(java.util.Calendar.MILLISECOND, 999);

            // Parse directo
            java.util.Date fechaTrx = sdf.parse(fechaT);
            java.util.Calendar calTrx = java.util.Calendar.getInstance();
            calTrx.setTime(fechaTrx);

            // Comparaciones con Calendar
            if (calTrx.before(calInicial) || calTrx.after(calFinal)) {
                return false;
            }
            return true;
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    /**
     * Same strict parsing and bound handling as validarFechaEnero2025, but the range ends at
     * 31/03/2025.
     */
    public static boolean validarFechaEneroFebreroMarzo2025(String fechaT) {

        if (fechaT == null) return false;

        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy");
        sdf.setLenient(false);

        try {
            // Enero a Marzo 2025 (01/01/2025 - 31/03/2025)
            java.util.Calendar calInicial = java.util.Calendar.getInstance();
            calInicial.set(2025, 0, 1, 0, 0, 0);
            calInicial.set(java.util.Calendar.MILLISECOND, 0);

            java.util.Calendar calFinal = java.util.Calendar.getInstance();
            // Month 2 is March in Calendar.
            calFinal.set(2025, 2, 31, 23, 59, 59);
            calFinal.set(java.util.Calendar.MILLISECOND, 999);

            java.util.Date fechaTrx = sdf.parse(fechaT);
            java.util.Calendar calTrx = java.util.Calendar.getInstance();
            calTrx.setTime(fechaTrx);

            if (calTrx.before(calInicial) || calTrx.after(calFinal)) {
                return false;
            }
            return true;

        } catch (java.text.ParseException e) {
            return false;
        }
    }

    /**
     * False when the reversal date is on or after the transaction date. True when it is earlier,
     * when either argument is null or when parsing throws. Example: transaction 10/03/2025 with
     * reversal 12/03/2025 gives false.
     */
    public static boolean validarFechaTransaccionReverso(String fechaT,String fechaR) {
        Date fechaTrx = null;
        Date fechaRvr = null;
        if (fechaT != null && fechaR != null) {
            try {
                fechaTrx = DateUtil.stringADateFecha(fechaT);
                fechaRvr = DateUtil.stringADateFecha(fechaR);
            } catch (Exception e) {
                return true;
            }

            if (fechaRvr.after(fechaTrx) || fechaTrx.equals(fechaRvr)) {
                return false;
            }
        }
        return true;    
    }
    
    /**
     * False when both the transaction date and the reversal date are today or earlier. True when
     * either is later than today, when either is null or when parsing them throws.
     */
    public static boolean validarFechaActualConTransaccionReverso(String fechaT,String fechaR) {
        Date fechaActual = new Date();
        // Formats and reparses the current time through DateUtil, so it is compared in the same
        // form as the parsed arguments. This runs outside the try, so an exception here reaches
        // the caller.
        fechaActual = DateUtil.stringADateFecha(DateUtil.formatearFecha(fechaActual));
        Date fechaTrx = null;
        Date fechaRvr = null;
        
        if (fechaT != null && fechaR != null) {
            try {
                fechaTrx = DateUtil.stringADateFecha(fechaT);
                fechaRvr = DateUtil.stringADateFecha(fechaR);                
            } catch (Exception e) {
                return true;
            }
            if ((fechaActual.after(fechaTrx) || fechaTrx.equals(fechaActual)) && (fechaActual.after(fechaRvr) || fechaRvr.equals(fechaActual))) {
                return false;
            }
        }
        return true;            
    }
        
    /**
     * The newest range is checked first and the first match wins. 15/06/2026 gives 5188.26 and
     * 15/06/2023 gives 5109.79. 15/06/2017 or a null date gives 5000.24, because
     * validarFechaEnero2019 is true there. A date such as 15/06/2020 falls to the else and gives
     * 5017.52.
     */
    public static BigDecimal fncMontoExento(String fechaTrx) {
        
        BigDecimal montoExento = new BigDecimal("0");
        
        //Enero 2025
        if (validarFechaEnero2025(fechaTrx)) {
            montoExento = MONTO_EXENTO_ENE_2025;
        } else if (validarFechaEnero2022(fechaTrx)) {
            montoExento = MONTO_EXENTO_ENE_2022;
        } else if (validarFechaEnero2019(fechaTrx) ) {
            montoExento = MONTO_EXENTO_MAY_2016;
        } else {
            montoExento = MONTO_EXENTO_ENE_2019;
        }    

        return montoExento;
    }
}
