/*
 * Validates one reversal detail record of the MID annex against catalogues and global variables,
 * adding an error or warning critique to the inherited handler for each rule the record breaks
 * rather than stopping at the first one. The constructor must run first so that inicializar wires
 * the critique handler and the shared VariablesGlobales are kept. validarConcepto then reads the
 * catalogue maps, the fiscal month and year and the document type from those variables. Every
 * message starts with a prefix that identifies the record, and its fields depend on whether the
 * document type is IFI. Checks run in a fixed order: transaction type with exemption and amounts,
 * identification, economic motive, dates, and, for COU documents only, the country of origin.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.conceptos;

import ec.gov.sri.anexo.servicio.core.validacion.Concepto;
import ec.gov.sri.anexo.servicio.core.validacion.CriticasConceptoHandler;
import ec.gov.sri.anexo.servicio.core.validacion.VariablesGlobales;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleReversos;
import ec.gov.sri.anexo.utils.DateUtil;
import ec.gov.sri.validacion.Critica;
import ec.gov.sri.validacion.CriticaEstandar;
import ec.gov.sri.validacion.Severidad;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ConceptoDetalleReverso extends Concepto {

    /**
     * Only these two codes are accepted as the transaction type; S opens the exemption and amount
     * checks, while E only checks that no exemption code was sent.
     */
    public static final String ENTRADA_DIVISAS = "E";
    public static final String SALIDA_DIVISAS = "S";
    // Variables globales
    private final VariablesGlobales variables;
    // Constantes de mensajes de error
    private static final String NO_ES_VALIDO = ", no es válido.";
    /**
     * Shared prefix for the exemption-code messages; each case appends the offending value and its
     * own closing phrase.
     */
    private static final String CAMPO_EXENTO
            = "el campo 'Exento - No sujeto Impuesto a la Salida de Divisas': ";
    // Tipos de identificación aceptados
    private static final Map<String, String> mapaTiposIdentificacion
            = new HashMap<>();

    static {
        // Only the keys C, R and E count as valid identification types; the descriptions are never
        // read here, only whether get finds the key, and that key's first character is then handed
        // to Util.validaIdentificacion.
        mapaTiposIdentificacion.put("C",
                "Para personas naturales identificadas con  la c\u00ef\u00bf\u00bddula de identidad.");
        mapaTiposIdentificacion.put("R",
                "Para personas naturales o jur\u00ef\u00bf\u00bddicas identificadas con el n\u00ef\u00bf\u00bdmero de RUC");
        mapaTiposIdentificacion.put("E",
                "Para personas naturales  o jur\u00ef\u00bf\u00bddicas identificadas como extranjeras (proporcionado por la Superintendencia de Bancos y Seguros)");
    }

    /**
     * Expects a DetalleReversos, so any other object fails the cast. Catalogue maps are looked up
     * directly with the raw field value, so an unknown code reads as absent and produces a 'no es
     * válido' critique.
     */
    public void validarConcepto(Object obj) {
        DetalleReversos item = (DetalleReversos) obj;
        Map<?, ?> mapaMotivoTransacciones = (Map<?, ?>) variables
                .getVariable("rigMidMotivoTransaccionMapaSB");
        Map<?, ?> mapaPaises = (Map<?, ?>) variables
                .getVariable("admPaisesMapaSB");
        Map<?, ?> mapaExenciones = (Map<?, ?>) variables
                .getVariable("rigMidExencionImpuestoMapaSB");

        // Fiscal month and year are fed to every catalogue date-range check below, for exemptions
        // and for economic motives alike.
        Integer mesFiscal = (Integer) variables
                .getVariable("mesFiscalMid");
        Integer anioFiscal = (Integer) variables
                .getVariable("anioFiscalMid");
        // Compared with equals on the variable itself, so tipoDocumentoMid must be set in the
        // global variables before any record is validated.
        String tipoDocumentoMid = (String) variables
                .getVariable("tipoDocumentoMid");
        // Starts true and keeps that value when the reversal date cannot be parsed; the value
        // returned by Util then chooses which date-order rule runs further down and whether the
        // ISD-versus-amount comparison applies.
        boolean validacionFechaReverso = true;
        try {
            validacionFechaReverso = Util.validarFechaEnero2019(DateUtil
                    .stringADateFecha(item.getFechaRev()));
        } catch (IllegalArgumentException e) {
            // una fecha de reverso con formato incorrecto cuenta como faltante; su crítica se agrega más abajo
        }
        StringBuilder datosRegistro = new StringBuilder();
        // IFI records are named only by transaction number, other types by transaction type, date,
        // identification number and country, so that every critique below points to the record the
        // same way.
        if (tipoDocumentoMid.equals("IFI")) {
            datosRegistro
                    .append("\r\nEn el Registro de Reversos con 'Número de Transacción': ");
            datosRegistro.append(item.getNumeroTrx());
            datosRegistro.append(", ");
        } else {

            datosRegistro
                    .append("\r\nEn el Registro de Reversos con 'Tipo de Transacción': ");
            datosRegistro.append(item.getTipoTrxRev());
            datosRegistro.append(", 'Fecha de Transacción': ");
            datosRegistro.append(item.getFechaRev());
            datosRegistro
                    .append(", 'Número de Identificación del Ordenante': ");
            datosRegistro.append(item.getNumIdRev());
            datosRegistro.append(", 'Código de País de Origen': ");
            datosRegistro.append(item.getPaisRev());
            datosRegistro.append("; ");
        }

        //ValidarTipoTrxRev
        if (!ENTRADA_DIVISAS.equals(item.getTipoTrxRev())
                && !SALIDA_DIVISAS.equals(item.getTipoTrxRev())) {
            // Any value other than E or S, null included, is rejected here, and none of the
            // exemption or amount checks then run for this record.
            Critica c = new CriticaEstandar(1L,
                    Severidad.ERROR, datosRegistro.toString()
                    + "el campo 'Tipo de Transacción': "
                    + item.getTipoTrxRev() + ", no es válido.");
            super.addCritica(c);
        } else if (SALIDA_DIVISAS.equals(item.getTipoTrxRev())) {
            //ValidarExentRev
            if (mapaExenciones.get(item.getExentRev()) == null) {
                // The exemption code must exist in the exemption catalogue; when it does not, the
                // date-range and amount checks for this record are skipped.
                Critica c = new CriticaEstandar(
                        1L,
                        Severidad.ERROR, datosRegistro.toString()
                        + CAMPO_EXENTO
                        + item.getExentRev() + ", no es válido.");
                super.addCritica(c);
            } else {
                if (!"01".equals(item.getExentRev())) {//Solo validamos cuando la exención sea diferente del código 01
                    // Start and end dates are read reflectively through getFechaInicio and
                    // getFechaFin on the catalogue entry, and the entry must be in force for the
                    // declared fiscal year and month.
                    Date fechaFin = DateUtil.obtenerFechaPorNombreMetodo(
                            mapaExenciones.get(item.getExentRev()),
                            "getFechaFin");
                    Date fechaInicio = DateUtil.obtenerFechaPorNombreMetodo(
                            mapaExenciones.get(item.getExentRev()),
                            "getFechaInicio");
                    if (!DateUtil.esValidoFechaPeriodoFiscalFechasCatalogo(
                            fechaInicio, fechaFin, anioFiscal, mesFiscal)) {
                        Critica c = new CriticaEstandar(
                                1L,
                                Severidad.ERROR,
                                datosRegistro.toString() + CAMPO_EXENTO
                                + item.getExentRev() + NO_ES_VALIDO
                                + "..");
                        super.addCritica(c);
                    }
                }

                //ValidarMontoExentRev
                if ("02".equals(item.getExentRev())) {
                    // Code 02 reverses the amount rules: Monto Exento must be absent while Monto
                    // Gravado and the reversed ISD are required; every other catalogue code, 01
                    // included, requires Monto Exento and forbids the other two.
                    if (item.getMontoExentRev() != null) {
                        Critica c = new CriticaEstandar(
                                1L,
                                Severidad.ERROR, datosRegistro.toString()
                                + "el campo 'Monto Exento': "
                                + item.getMontoExentRev()
                                + ", no es requerido. Debe ser ingresado cuando el campo "
                                + "'Exento - No sujeto Impuesto a la Salida de Divisas' sea distinto a 02.");
                        super.addCritica(c);
                    }
                    //ValidarMontoGravRev
                    if (item.getMontoGrav() == null) {
                        Critica c = new CriticaEstandar(
                                1L,
                                Severidad.ERROR,
                                datosRegistro.toString()
                                + "el campo 'Monto Gravado' es requerido. Debe ser ingresado cuando el campo "
                                + " 'Exento - No sujeto Impuesto a la Salida de Divisas' tenga el valor 02.");
                        super.addCritica(c);
                    }
                    //ValidarISDRev
                    if (item.getIsdRev() == null) {
                        Critica c = new CriticaEstandar(
                                1L,
                                Severidad.ERROR,
                                datosRegistro.toString()
                                + "el campo 'Impuesto a la Salida de Divisas Reversado' es requerido."
                                + " Debe ser ingresado cuando el campo 'Exento - No sujeto Impuesto"
                                + " a la Salida de Divisas' tenga el valor 02.");
                        super.addCritica(c);
                    } else if (item.getMontoRev() != null
                            && item.getIsdRev().compareTo(item.getMontoRev()) == 1
                            && validacionFechaReverso) {
                        // Checked only when the reversed amount is present and
                        // validacionFechaReverso is true; a compareTo result of 1 means the ISD is
                        // strictly larger, so an ISD of 50 against an amount of 50 gives 0 and
                        // raises nothing.
                        Critica c = new CriticaEstandar(
                                1L,
                                Severidad.ERROR,
                                datosRegistro.toString()
                                + "el campo 'Impuesto a la Salida de Divisas Reversado': "
                                + item.getIsdRev()
                                + ", no puede ser mayor al campo 'Monto Transferido Reversado': " + item.getMontoRev() + ".");
                        super.addCritica(c);
                    }
                } else {
                    //ValidarMontoExentRev
                    if (item.getMontoExentRev() == null) {
                        // A missing reversed amount skips the comparison in the next branch, so
                        // only the presence of Monto Exento is enforced in that case.
                        Critica c = new CriticaEstandar(
                                1L,
                                Severidad.ERROR, datosRegistro.toString()
                                + "el campo 'Monto Exento' es requerido.");
                        super.addCritica(c);
                    } else if (item.getMontoRev() != null
                            && item.getMontoExentRev().compareTo(item.getMontoRev()) == 1) {
                        // Strictly larger only: an exempt amount of 120 against a reversed amount
                        // of 100 raises this error, while 100 against 100 does not.
                        Critica c = new CriticaEstandar(
                                1L,
                                Severidad.ERROR, datosRegistro.toString()
                                + "el campo 'Monto Exento - No Sujeto': "
                                + item.getMontoExentRev() + ", no puede ser mayor al campo 'Monto Tranferido Reversado': " + item.getMontoRev() + ".");
                        super.addCritica(c);
                    }
                    //ValidarMontoGravRev
                    if (item.getMontoGrav() != null) {
                        // For codes other than 02 both Monto Gravado and the reversed ISD are
                        // forbidden, and each one present produces its own critique.
                        Critica c = new CriticaEstandar(
                                1L,
                                Severidad.ERROR, datosRegistro.toString()
                                + "el campo 'Monto Gravado': "
                                + item.getMontoGrav() + ", no es requerido.");
                        super.addCritica(c);
                    }
                    //ValidarISDRev
                    if (item.getIsdRev() != null) {
                        Critica c = new CriticaEstandar(
                                1L,
                                Severidad.ERROR,
                                datosRegistro.toString()
                                + "el campo 'Impuesto a la Salida de Divisas': "
                                + item.getIsdRev() + ", no es requerido.");
                        super.addCritica(c);
                    }
                }
            }
        } else {
            //ValidarExentRev cuando el campo Tipo de Transacción es E
            if ("IFI".equals(tipoDocumentoMid) && item.getExentRev() != null
                    && !"".equals(item.getExentRev())) {
                // The IFI and non-IFI branches enforce the same rule, that an entry record must
                // not carry an exemption code, and differ only in message wording; null and the
                // empty string both count as absent.
                Critica c = new CriticaEstandar(
                        1L,
                        Severidad.ERROR, datosRegistro.toString()
                        + CAMPO_EXENTO
                        + item.getExentRev()
                        + ", no es requerido.");
                super.addCritica(c);
            }

            //ValidarExentRev cuando el campo Tipo de Transacción es E
            if (!"IFI".equals(tipoDocumentoMid) && item.getExentRev() != null
                    && !"".equals(item.getExentRev())) {
                Critica c = new CriticaEstandar(
                        1L,
                        Severidad.ERROR,
                        datosRegistro.toString()
                        + CAMPO_EXENTO
                        + item.getExentRev()
                        + ", no es requerido. Solo se ingresa cuando el campo "
                        + "'Tipo de Transacción' es de Salida.");
                super.addCritica(c);
            }
        }

        //ValidarTipoIdRev
        if (mapaTiposIdentificacion.get(item.getTipoIdRev()) == null) {
            Critica c = new CriticaEstandar(
                    1L, Severidad.ERROR,
                    datosRegistro.toString()
                    + "el campo 'Tipo de identificaci\u00ef\u00bf\u00bdn' del ordenante o beneficiario "
                    + "en el Ecuador: " + item.getTipoIdRev() + ", no es válido.");
            super.addCritica(c);
        } else {
            // Reached only for a key found in the map, so the type is one of the single-letter
            // codes and charAt(0) always has a character; the number is then validated against
            // that type.
            if (!Util
                    .validaIdentificacion(item.getTipoIdRev().charAt(0), item.getNumIdRev())) {
                Critica c = new CriticaEstandar(
                        1L, Severidad.ERROR,
                        datosRegistro.toString()
                        + "el campo 'Identificación' del ordenante: "
                        + item.getNumIdRev()
                        + ", no contiene una identificación válida.");
                super.addCritica(c);
            }
        }

        //ValidarMotTrxRev
        if ("516".equals(item.getMotTrxRev())
                || "517".equals(item.getMotTrxRev())) {
            // Motives 516 and 517 get an extra dated check: a warning when
            // Util.validarFechaEne2016 accepts the reversal date and an error otherwise. They
            // still pass through the catalogue lookup that follows.
            if (Util.validarFechaEne2016(item.getFechaRev())) {
                Critica c = new CriticaEstandar(
                        1L, Severidad.ADVERTENCIA,
                        datosRegistro.toString()
                        + "el campo 'Motivo económico de la transacción': "
                        + "Código " + item.getMotTrxRev()
                        + " utilizar únicamente para operaciones con codificación temporal");
                super.addCritica(c);
            } else {
                Critica c = new CriticaEstandar(
                        1L, Severidad.ERROR,
                        datosRegistro.toString()
                        + "el campo 'Motivo económico de la transacción': "
                        + "Código " + item.getMotTrxRev()
                        + " no aplica para el periodo ingresado");
                super.addCritica(c);
            }
        }

        // Every motive must exist in the catalogue; the four listed codes skip only the catalogue
        // date-range check, so 516 and 517 rely on the dated check above instead.
        if (mapaMotivoTransacciones.get(item.getMotTrxRev()) == null) {
            Critica c = new CriticaEstandar(
                    1L, Severidad.ERROR,
                    datosRegistro.toString()
                    + "el campo 'Motivo Económico de la Transacción': "
                    + item.getMotTrxRev() + ", no es válido.");
            super.addCritica(c);
        } else if (!"516".equals(item.getMotTrxRev())
                && !"517".equals(item.getMotTrxRev())
                && !"800".equals(item.getMotTrxRev())
                && !"000".equals(item.getMotTrxRev())) {
            Date fechaFin = DateUtil.obtenerFechaPorNombreMetodo(mapaMotivoTransacciones
                    .get(item.getMotTrxRev()), "getFechaFin");
            Date fechaInicio = DateUtil.obtenerFechaPorNombreMetodo(mapaMotivoTransacciones
                    .get(item.getMotTrxRev()), "getFechaInicio");
            if (!DateUtil.esValidoFechaPeriodoFiscalFechasCatalogo(fechaInicio, fechaFin, anioFiscal, mesFiscal)) {
                Critica c = new CriticaEstandar(
                        1L,
                        Severidad.ERROR, datosRegistro.toString()
                        + "el campo 'Motivo Económico de la Transacción': "
                        + item.getMotTrxRev()
                        + ", no es válido.");
                super.addCritica(c);
            }
        }

        //ValidarFechaTrxOrig
        try {
            // An original transaction year below 2008 is an error; any exception while parsing or
            // reading the year is reported as a format critique instead.
            if (DateUtil.obtenerAnio(
                    DateUtil.stringADateFecha(item.getFechaTrxOrig())) < 2008) {
                Critica c = new CriticaEstandar(1L,
                        Severidad.ERROR, datosRegistro.toString()
                        + "el campo 'Fecha de la Transacción Original': "
                        + item.getFechaTrxOrig() + ", debe ser igual o mayor al año 2008.");
                super.addCritica(c);
            }
        } catch (Exception e) {
            Critica c = new CriticaEstandar(
                    1L, Severidad.ERROR,
                    datosRegistro.toString()
                    + "el campo 'Fecha de la Transacción Original': "
                    + item.getFechaTrxOrig() + ", tiene un formato incorrecto.");
            super.addCritica(c);
        }
        // Both dates are parsed again here, so an unparsable original date produces a second
        // critique in this block besides the one above.
        try {
            // When validacionFechaReverso is true a plain before comparison applies: a reversal
            // dated one day earlier than the original raises the error, and the same day passes
            // because before is strict. Otherwise a true result from
            // Util.validarFechaTransaccionReverso raises it.
            if (validacionFechaReverso) {
                if (DateUtil.stringADateFecha(item.getFechaRev()).before(
                        DateUtil.stringADateFecha(item.getFechaTrxOrig()))) {
                    Critica c = new CriticaEstandar(1L, Severidad.ERROR,
                            datosRegistro.toString()
                            + "el campo 'Fecha de la Transacción': "
                            + item.getFechaRev()
                            + ", debe ser mayor o igual a la 'Fecha de la Transacción Original': "
                            + item.getFechaTrxOrig() + ".");
                    super.addCritica(c);
                }
            } else if (Util.validarFechaTransaccionReverso(
                    DateUtil.stringADateFecha(item.getFechaTrxOrig()),
                    DateUtil.stringADateFecha(item.getFechaRev()))) {
                Critica c = new CriticaEstandar(1L, Severidad.ERROR,
                        datosRegistro.toString()
                        + "el campo 'Fecha del Reverso de la Transacción': "
                        + item.getFechaRev()
                        + ", debe ser mayor o igual a la 'Fecha de la Transacción Original': "
                        + item.getFechaTrxOrig() + ".");
                super.addCritica(c);
            }
        } catch (Exception e) {
            // Names both dates because either parse can fail; a reversal date that could not be
            // parsed earlier left validacionFechaReverso true and surfaces here.
            Critica c = new CriticaEstandar(1L, Severidad.ERROR,
                    datosRegistro.toString()
                    + "el campo 'Fecha de la Transacción': "
                    + item.getFechaRev()
                    + " o el campo 'Fecha de la Transacción Original:' "
                    + item.getFechaTrxOrig() + ",tiene(n) formato incorrecto.");
            super.addCritica(c);
        }

        //ValidarPaisRev
        if ("COU".equals(tipoDocumentoMid)) {
            if (mapaPaises.get(item.getPaisRev()) == null) {
                Critica c = new CriticaEstandar(1L,
                        Severidad.ERROR, datosRegistro.toString()
                        + "el campo 'Código de País de Origen': "
                        + item.getPaisRev() + ", no es válido.");
                super.addCritica(c);
            }
        }

    }

    /**
     * inicializar must run so that addCritica has a handler to report to; variables is kept
     * separately because validarConcepto reads every catalogue through it.
     */
    public ConceptoDetalleReverso(CriticasConceptoHandler criticasHandler,
            VariablesGlobales variableHandler) {
        inicializar(criticasHandler, variableHandler);
        variables = variableHandler;
    }
}
