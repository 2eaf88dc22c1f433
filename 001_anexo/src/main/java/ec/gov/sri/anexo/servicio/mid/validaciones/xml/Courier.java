/*
 * Validates the courier section of an annex. For each transacciones finales record and each
 * reversos record, it parses the dates, checks them against the declared periodoFiscal and adds a
 * CriticaEstandar of Severidad.ERROR to that record's ParserValidacionCourier root.
 * procesarTransacionesFinales keeps a copy of each final transaction in a validation list.
 * procesarReversos later searches that list through existeReversoEnTransaccionesFinales, so a
 * reversal can only match finales handled before it. Both handlers split periodoFiscal themselves,
 * ask the root's duplicates callback and end by calling processNode on the record, while the
 * persist methods keep the records in separate lists exposed by getters.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.xml;

import ec.gov.sri.anexo.servicio.core.validacion.DigesterBeanSupport;
import ec.gov.sri.anexo.servicio.mid.validaciones.digester.ParserValidacionCourier;
import ec.gov.sri.anexo.utils.DateUtil;
import ec.gov.sri.validacion.Critica;
import ec.gov.sri.validacion.CriticaEstandar;
import ec.gov.sri.validacion.Severidad;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds the header values numeroRuc and periodoFiscal that both detail handlers read;
 * periodoFiscal must be set before any detail record is processed, since both handlers call split
 * on it.
 */
public class Courier extends DigesterBeanSupport {

    /**
     * Passed to the reversal callback with every lookup made in procesarReversos.
     */
    private String numeroRuc;
    private String periodoFiscal;

    /**
     * Used as the first argument of every CriticaEstandar built in this class.
     */
    static final int UNO = 1;
    /**
     * Filled only by persistDetalleTransacionesFinales; no validation here reads it.
     */
    private List<DetalleTransacionesFinales> listaDetalleTransacionesFinales;
    private List<DetalleReversos> listaDetalleReversos;
    /**
     * Copies of each final transaction seen by procesarTransacionesFinales, in arrival order; it
     * is the only list that existeReversoEnTransaccionesFinales searches.
     */
    private List<DetalleTransacionesFinales> listaDetalleTransacionesFinalesValidacion = new ArrayList<DetalleTransacionesFinales>();

    public Courier() {
        this.listaDetalleReversos = new ArrayList<>();
        this.listaDetalleTransacionesFinales = new ArrayList<>();
        this.listaDetalleTransacionesFinalesValidacion = new ArrayList<>();
    }

    public String getNumeroRuc() {
        return numeroRuc;
    }

    public void setNumeroRuc(String numeroRuc) {
        this.numeroRuc = numeroRuc;
    }

    public String getPeriodoFiscal() {
        return periodoFiscal;
    }

    public void setPeriodoFiscal(String periodoFiscal) {
        this.periodoFiscal = periodoFiscal;
    }

    /**
     * Runs processNode on the record passed in, not on this instance; no check of the header
     * fields happens here.
     */
    public void procesarCourier(Courier item) {
        item.processNode();
    }

    /*
    * En este punto se hacen las validaciones de cada registro de reversos leído del archivo.
    * Los errores encontrados se agregan como críticas al reporte.
    */
    public void procesarReversos(DetalleReversos item) {
        // Criticas go to the record's own root, which also supplies the reversal and duplicate
        // callbacks used below.
        ParserValidacionCourier root = (ParserValidacionCourier) item.getRoot();
        // A value with two slash parts gives month then year; one with three parts uses the second
        // and third. Any other shape leaves mes and anio empty, and Integer.valueOf then throws
        // NumberFormatException at the first period comparison reached.
        String[] valoresPeriodoFiscal = periodoFiscal.split("/");
        String mes = "";
        String anio = "";
        //Se distingue si el período fiscal viene en uno u otro formato
        if (valoresPeriodoFiscal.length == 2) {
            mes = valoresPeriodoFiscal[0];
            anio = valoresPeriodoFiscal[1];
        } else if (valoresPeriodoFiscal.length == 3) {
            mes = valoresPeriodoFiscal[1];
            anio = valoresPeriodoFiscal[2];
        }
        // para las validaciones tambin se necesitá saber que registro la genera
        StringBuilder datosRegistro = new StringBuilder();
        // Prefix naming the record's transaction type, reversal date, identification number and
        // country, put before most criticas so the report shows which reversal caused them; the
        // duplicate message builds its own text.
        datosRegistro.append("\r\nEn el Registro de Reversos con 'Tipo de Transacción': ");
        datosRegistro.append(item.getTipoTrxRev());
        datosRegistro.append(", 'Fecha de Transacción': ");
        datosRegistro.append(item.getFechaRev());
        datosRegistro.append(", 'Número de Identificación del Ordenante': ");
        datosRegistro.append(item.getNumIdRev());
        datosRegistro.append(", 'Código de País de Origen': ");
        datosRegistro.append(item.getPaisRev());
        datosRegistro.append("; ");
        //fechaTransaccionOriginal
        Date fechaTransaccionOriginal = null;
        // A parse failure only records a critica and leaves the date null; the later branches test
        // for null instead of stopping.
        try {
            fechaTransaccionOriginal = DateUtil.stringADateFecha(item.getFechaTrxOrig());
        } catch (Exception e) {
            Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString()
                    +  "el campo 'Fecha de la Transacción Original': " + item.getFechaTrxOrig() + ", tiene formato incorrecto.");
            root.addCritica(c);
        }
        //fecha reverso
        Date fechaReverso = null;
        // Same handling for the reversal date; a null fechaReverso counts as before the cutoff in
        // validarFechaEnero2019.
        try {
            fechaReverso = DateUtil.stringADateFecha(item.getFechaRev());
        } catch (Exception e) {
            Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString()
                    + "el campo 'Fecha de reverso de la transacción': " + item.getFechaRev() + ", tiene formato incorrecto.");
            root.addCritica(c);
        }

        // True when fechaReverso is null or strictly before the fixed cutoff in
        // validarFechaEnero2019, false when it is on or after it; together with the original date
        // this picks which of the three branches below runs.
        boolean validacionFechaReverso = this.validarFechaEnero2019(fechaReverso);

        // First branch: the original date parsed and the reversal date before the cutoff or
        // unparseable. Here the amount and the original date are checked against the period, and
        // the original is looked up either in this file's finales or through the reversal
        // callback.
        if(!(fechaTransaccionOriginal==null || !validacionFechaReverso )){

            // BigDecimal.compareTo ignores scale, so an amount of 0.00 also fails this rule, as do
            // negative amounts.
            if(!(item.getMontoRev().compareTo(new BigDecimal(BigInteger.ZERO)) > 0)){
                Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString()
                        + "\"El campo 'Monto Reversado' debe ser mayor a cero.");
                root.addCritica(c);
            }
            //si fecha transaccion orginal del reverso excede al anio del periodo fiscal
            if(DateUtil.obtenerAnio(fechaTransaccionOriginal) > Integer.valueOf(anio)){
                // The year is tested first and rejects an original in a later year outright; the
                // month is compared only when the years are equal. Example: with mes 5, an
                // original in the same year in month 7 fails the inner test, while one in an
                // earlier year in month 12 passes.
                Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString()
                        + "el campo 'Fecha de la Transacción Original': " + DateUtil.formatearFecha(fechaTransaccionOriginal) + ", debe ser menor o igual al período fiscal: " + this.periodoFiscal + ".");
                root.addCritica(c);
            }else{
                //si el anio coincide y el mes de la fecha de la transaccion orginal excede o no se encuentra en el periodo fiscal
                if(DateUtil.obtenerAnio(fechaTransaccionOriginal).equals(Integer.valueOf(anio)) && DateUtil.obtenerMes(fechaTransaccionOriginal) > Integer.valueOf(mes)){
                    Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString()
                            + "el campo 'Fecha de la Transacción Original': " + DateUtil.formatearFecha(fechaTransaccionOriginal) + ", debe ser menor o igual al período fiscal: " + this.periodoFiscal + ".");
                    root.addCritica(c);
                }
            }
            //si el anio y mes de la fecha de transaccion original coinciden con el periodo fiscal
            if(DateUtil.obtenerAnio(fechaTransaccionOriginal).equals(Integer.valueOf(anio)) && DateUtil.obtenerMes(fechaTransaccionOriginal).equals(Integer.valueOf(mes))){
                //el reverso debe existir en el listado de Transacciones Finales
                if(existeReversoEnTransaccionesFinales(item) == null){
                    // Reached when the original falls in the declared month but no final
                    // transaction matches on all five fields; only that month is searched here
                    // because procesarTransacionesFinales requires each final transaction's date
                    // to be in the declared month.
                    Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString() + "el Detalle de Reverso con 'Fecha de la Transacción Original': " + item.getFechaTrxOrig() +
                            ", no se encuentra en la lista de Transacciones Finales." +
                            " Tienen que coincidir el 'Tipo de la Transacción', la 'Fecha de Transacción', el " +
                            "'Tipo de identificación del ordenante o beneficiario en el Ecuador', " +
                            " el 'Número de identificación del ordenante o " +
                            "beneficiario en el Ecuador' y el 'País'.");
                    root.addCritica(c);
                    //se encontró el reverso
                }else {
                    DetalleTransacionesFinales detalle = existeReversoEnTransaccionesFinales(item);
                    //si se encuentra la transacción a reversar, se procede a comparar los montos
                    if (item.getMontoRev().compareTo(detalle.getMontoTrx()) == 1) {
                        // compareTo returns 1 only when the reversed amount is strictly greater;
                        // equal values such as 100.00 against 100 pass.
                        Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString() +
                                "el campo 'Monto de la Transferencia Reversada en Dólares': "
                                + item.getMontoRev() + ", no puede ser mayor al campo 'Monto Transferido en Dólares': " + detalle.getMontoTrx() + " al que pertenece el reverso.");
                        root.addCritica(c);
                    }
                }
            }
            //si la fecha de transaccion original es anterior al periodo fiscal se valida con el callback de reversos
            if(DateUtil.obtenerAnio(fechaTransaccionOriginal) < Integer.valueOf(anio) || (DateUtil.obtenerAnio(fechaTransaccionOriginal).equals(Integer.valueOf(anio)) && DateUtil.obtenerMes(fechaTransaccionOriginal) < Integer.valueOf(mes))){
                // An original dated before the declared month cannot be among this file's finales,
                // so it goes to the reversal callback with the courier code, the match fields and
                // numeroRuc; a non-null return becomes the critica text.
                String mensaje = root.getCallbackReversos().validar("COU", item.getTipoTrxRev(), item.getFechaTrxOrig(),
                        item.getTipoIdRev(), item.getNumIdRev(), item.getPaisRev(), this.numeroRuc);
                if (mensaje != null) {
                    Critica c = new CriticaEstandar(UNO, Severidad.ERROR,  datosRegistro.toString() + mensaje);
                    root.addCritica(c);
                }
            }
        }

        //si las fechas (trans original - reverso) coinciden con el periodo fiscal
        else if(fechaTransaccionOriginal != null && DateUtil.obtenerAnio(fechaReverso).equals(Integer.valueOf(anio)) && DateUtil.obtenerMes(fechaReverso).equals(Integer.valueOf(mes)) && DateUtil.obtenerAnio(fechaTransaccionOriginal).equals(Integer.valueOf(anio)) && DateUtil.obtenerMes(fechaTransaccionOriginal).equals(Integer.valueOf(mes))){

            // Second branch, reached when the original is null or the reversal is on or after the
            // cutoff; it needs both dates in the declared month. The original's null test comes
            // first, and when it holds validacionFechaReverso was false, so fechaReverso is
            // non-null too. Unlike the first branch there is no positive-amount check, and the
            // message names numeroTrx.
            if(existeReversoEnTransaccionesFinales(item) == null){
                Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString() + "el Detalle de Reverso con número de transacción original:" +
                        item.getNumeroTrx() + ", no se encuentra en la lista de Transacciones Finales.");
                root.addCritica(c);
            }
            else{
                DetalleTransacionesFinales detalle = existeReversoEnTransaccionesFinales(item);
                if(item.getMontoRev().compareTo(detalle.getMontoTrx()) == 1 ){
                    Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString() +
                            "el campo 'Monto de la Transferencia Reversada en Dólares': "
                            + item.getMontoRev() + ", no puede ser mayor al campo 'Monto Transferido en Dólares': " + detalle.getMontoTrx() + " al que pertenece el reverso.");
                    root.addCritica(c);
                }
            }
        }
        else{
           // Third branch, taking every other case, including a null original.
           // validarFechaTransaccionReverso returns true for the error case, so a missing date
           // also yields this critica, on top of the format critica added earlier.
           if(validarFechaTransaccionReverso(fechaTransaccionOriginal, fechaReverso)){
               Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString()
                       + "El campo 'Fecha del Reverso de la Transacción' debe ser mayor o igual fecha de la transacción' original.");
               root.addCritica(c);
           }

            //transaccion original igual o menor al perido fiscal
            if(fechaTransaccionOriginal != null && DateUtil.obtenerAnio(fechaTransaccionOriginal) > Integer.valueOf(anio)){
                // Reached when the original's year is after the period's; the else-if below runs
                // only when the years are equal, so its >= acts as equality and it rejects a later
                // month in the same year.
                Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString()
                        + "El campo 'Fecha de la Transacción' debe ser menor o igual al periodo declarado.");
                root.addCritica(c);
            }else  if(fechaTransaccionOriginal != null && DateUtil.obtenerAnio(fechaTransaccionOriginal) >= Integer.valueOf(anio) && DateUtil.obtenerMes(fechaTransaccionOriginal) > Integer.valueOf(mes)){
                Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString()
                        + "El campo 'Fecha de la Transacción' debe ser menor o igual al periodo declarado.");
                root.addCritica(c);
            }

            //fecha reverso igual o menor al perido fiscal
            if(fechaReverso != null && DateUtil.obtenerAnio(fechaReverso) > Integer.valueOf(anio)){
                // Same year-then-month test, applied to the reversal date.
                Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString()
                        + "El campo 'Fecha del Reverso de la Transacción' debe ser igual o menor al periodo declarado.");
                root.addCritica(c);
            }
            else if(fechaReverso != null && DateUtil.obtenerAnio(fechaReverso) >= Integer.valueOf(anio) && DateUtil.obtenerMes(fechaReverso) > Integer.valueOf(mes)){
                Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString()
                        + "El campo 'Fecha del Reverso de la Transacción' debe ser igual o menor al periodo declarado.");
                root.addCritica(c);
            }

            //solo se consulta el callback de reversos si no hay críticas registradas
            if (root.numeroCriticas() == 0) {
                // numeroCriticas is asked of the root object, so the condition depends on every
                // critica the root holds at this point, including any added above for this record.
                String mensaje = root.getCallbackReversos().validar("COU", item.getTipoTrxRev(), item.getFechaTrxOrig(), item.getTipoIdRev(), item.getNumIdRev(), item.getPaisRev(), this.numeroRuc);
                if (mensaje != null) {
                    Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString() + mensaje);
                    root.addCritica(c);
                }
            }
        }
        // VALIDACIÓN LA FECHA DE REVERSO DEBE CORRESPONDER CON EL PERIODO FISCAL
        if (fechaReverso!= null && validacionFechaReverso &&
        !(DateUtil.obtenerAnio(fechaReverso).equals(Integer.valueOf(anio)) && DateUtil.obtenerMes(fechaReverso).equals(Integer.valueOf(mes)))) {
            // Runs after whichever branch was taken: a parsed reversal date before the cutoff must
            // fall in the declared year and month, while later reversal dates get period checks
            // only inside the branches above.
            Critica c = new CriticaEstandar(UNO, Severidad.ERROR,
                    datosRegistro.toString() + "el campo 'Fecha de reverso de la transacción': "
                            + DateUtil.formatearFecha(fechaReverso) + ", no corresponde al período fiscal: " +
                            "" + this.periodoFiscal + ".");
            root.addCritica(c);
        }
        // The duplicates callback gets the record and the courier code, and true means duplicate;
        // its message shows the original date and identification type rather than the reversal
        // date used in the prefix.
        if (root.getCallbackDuplicados().validate(new Object[]{item, "COU"})) {
            Critica c = new CriticaEstandar(UNO, Severidad.ERROR, "\r\nEl registro de Reversos con 'Tipo de Transacción': " + item.getTipoTrxRev() + ", 'Fecha de Transacción': " + item.getFechaTrxOrig() + ", 'Tipo de Identificación': " + item.getTipoIdRev() + ", 'Número de Identificación': " + item.getNumIdRev() + ", 'País': " + item.getPaisRev() + ", se encuentra duplicado.");
            root.addCritica(c);
        }
        // Called last, after every critica for this record has been added, whether or not any
        // were.
        item.processNode();
    }

    /**
     * Linear search over the validation copies; it returns the first record matching all five
     * fields, or null when none does or the list is empty. equals is called on the stored record's
     * fields, so those must be non-null, while a null field on the reversal simply fails to match.
     */
    public DetalleTransacionesFinales existeReversoEnTransaccionesFinales(DetalleReversos detalleReversos) {
        Boolean encontrado = false;
        DetalleTransacionesFinales detalle = null;
        // !encontrado ends the loop at the first match, so when several finales match, the
        // earliest one wins.
        for (int n = 0; !encontrado && n < this.listaDetalleTransacionesFinalesValidacion.size(); n++) {
            DetalleTransacionesFinales detalleTransacionesFinales = this.listaDetalleTransacionesFinalesValidacion.get(n);
            //finalidad el caso simple es que si encuentra TODOS los datos se encontró el reverso
            if (detalleTransacionesFinales.getTipoTrx().equals(detalleReversos.getTipoTrxRev()) && detalleTransacionesFinales.getFechaTrx().equals(detalleReversos.getFechaTrxOrig()) && detalleTransacionesFinales.getTipoIdLoc().equals(detalleReversos.getTipoIdRev()) && detalleTransacionesFinales.getNumIdLoc().equals(detalleReversos.getNumIdRev()) && detalleTransacionesFinales.getPais().equals(detalleReversos.getPaisRev())) {
                //al encontrarlo se deja de hacer las comparaciones
                encontrado = true;
                detalle = detalleTransacionesFinales;
            }
        }
        return detalle;
    }

    public void procesarTransacionesFinales(DetalleTransacionesFinales item) {
        // The copy is stored before any check runs, so a final transaction with a bad or
        // out-of-period date still becomes a match candidate for later reversals.
        this.listaDetalleTransacionesFinalesValidacion.add(
                new DetalleTransacionesFinales(item.getNumeroTrx(), item.getTipoTrx(), item.getFechaTrx(), item.getTipoIdLoc(), item.getNumIdLoc(), item.getPais(), item.getMontoTrx()));

        ParserValidacionCourier root = (ParserValidacionCourier) item.getRoot();

        // Same month/year split as in procesarReversos; a value with neither two nor three parts
        // leaves both strings empty.
        String[] valoresPeriodoFiscal = periodoFiscal.split("/");
        String anio = "";
        String mes = "";
        if (valoresPeriodoFiscal.length == 2) {
            mes = valoresPeriodoFiscal[0];
            anio = valoresPeriodoFiscal[1];
        } else if (valoresPeriodoFiscal.length == 3) {
            mes = valoresPeriodoFiscal[1];
            anio = valoresPeriodoFiscal[2];
        }
        // VALIDACIÓN PARA FECHA DE LA TRANSACCIÓN
        // debe corresponder al periodo fiscal
        StringBuilder datosRegistro = new StringBuilder();
        // Unlike the reversal prefix, this one starts without a line break.
        datosRegistro.append("En el Registro de Transacciones Finales con Tipo de Transacción: ");
        datosRegistro.append(item.getTipoTrx());
        datosRegistro.append(", Fecha de Transacción: ");
        datosRegistro.append(item.getFechaTrx());
        datosRegistro.append(", N\u00ef\u00bf\u00bdmero de Identificación del Ordenante: ");
        datosRegistro.append(item.getNumIdLoc());
        datosRegistro.append(", Código de País de Origen: ");
        datosRegistro.append(item.getPais());
        datosRegistro.append("; ");
        Date fechaTransaccion = null;
        // An unparseable date records a critica and skips the period check below.
        try {
            fechaTransaccion = DateUtil.stringADateFecha(item.getFechaTrx());
        } catch (Exception e) {
            Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString()
                    + "el campo 'Fecha de transacción' de Transacciones Finales: " + item.getFechaTrx() +
                    ", tiene un formato incorrecto.");
            root.addCritica(c);
        }
        if (fechaTransaccion != null) {
            // Both year and month must equal the period's; example: with mes 3, a transaction in
            // the same year in month 2 fails on the month test.
            if (!DateUtil.obtenerAnio(fechaTransaccion).equals(Integer.valueOf(anio)) ||
                    // si no coindiden los meses
                    !DateUtil.obtenerMes(fechaTransaccion).equals(Integer.valueOf(mes))) {
                Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString() +
                        "el campo 'Fecha de transacción' de Transacciones Finales: " + DateUtil.formatearFecha(fechaTransaccion) +
                        ", debe ser igual al período fiscal: " + this.periodoFiscal + ".");
                root.addCritica(c);
            }
        }
        // Same duplicates callback and courier code as for reversals, here passing the final
        // transaction.
        if (root.getCallbackDuplicados().validate(new Object[]{item, "COU"})) {
            Critica c = new CriticaEstandar(UNO, Severidad.ERROR, "\r\nEl registro de Reversos con 'Tipo de Transacción': " +
                    item.getTipoTrx() + ", 'Fecha de Transacción': " + item.getFechaTrx() + ", 'Tipo de Identificación': " +
                    item.getTipoIdLoc() + ", 'Número de Identificación': " + item.getNumIdLoc() + ", 'País': " + item.getPais() +
                    ", se encuentra duplicado.");
            root.addCritica(c);

        }
        // Called last, after this record's criticas are added.
        item.processNode();
    }

    /**
     * Keeps the record for the getters below; this list and the validation list are filled
     * independently of each other.
     */
    public void persistDetalleReversos(DetalleReversos item) {
        this.listaDetalleReversos.add(item);
    }

    public void persistDetalleTransacionesFinales(DetalleTransacionesFinales item) {
        this.listaDetalleTransacionesFinales.add(item);
    }

    /**
     * Returns the field itself, so callers that change the list change this instance's state.
     */
    public List<DetalleTransacionesFinales> getListaDetalleTransacionesFinales() {
        return listaDetalleTransacionesFinales;
    }

    /**
     * Replacing this list leaves listaDetalleTransacionesFinalesValidacion untouched, so reversal
     * matching is not affected.
     */
    public void setListaDetalleTransacionesFinales(List<DetalleTransacionesFinales> listaDetalleTransacionesFinales) {
        this.listaDetalleTransacionesFinales = listaDetalleTransacionesFinales;
    }

    public List<DetalleReversos> getListaDetalleReversos() {
        return listaDetalleReversos;
    }

    public void setListaDetalleReversos(List<DetalleReversos> listaDetalleReversos) {
        this.listaDetalleReversos = listaDetalleReversos;
    }

    @Override
    public String toString() {
        // Uses the platform line separator and prints only the header fields, not the detail
        // lists.
        String NL = System.getProperty("line.separator");
        StringBuilder sb = new StringBuilder();
        sb.append("[Courier]").append(NL);
        sb.append("  numeroRuc: " + numeroRuc).append(NL);
        sb.append("  periodoFiscal: " + periodoFiscal).append(NL);
        return sb.toString();
    }

    /**
     * Returns false when fechaT is on or after the date parsed from fechaN, and true when it is
     * earlier or null; the cutoff is parsed with the same DateUtil call as the record dates, on
     * each call and only for a non-null fechaT.
     */
    public boolean validarFechaEnero2019(Date fechaT) {
        String fechaN = "01/01/2019";
        Date fechaEne = null;
        if (fechaT!= null) {
            fechaEne = DateUtil.stringADateFecha(fechaN);
            if (fechaT.after(fechaEne) || fechaT.equals(fechaEne)) {
                return false;
            }
        }
        return true;

    }

    /*
    Si la fecha del reverso es menor a la fecha de la transaccion original, o alguna de las fechas falta,
    entonces debe marcar error.
     */
    public boolean validarFechaTransaccionReverso(Date fechaT, Date fechaR) {

        //Si las fechas son iguales no debe considerar el error
        return fechaT == null || fechaR == null || !(fechaT.equals(fechaR)) && !(fechaR.after(fechaT));
    }
}
