package ec.gov.sri.dimm.mid.utils;

import ec.gov.sri.anexo.servicio.ice.validaciones.ValidacionesGlobales;

/**
 * <b> Validaciones comunes de las paginas del MID: cedula y RUC del ordenante, con las reglas de
 * digito verificador del anexo.
 */
public class UtilCommon {

    public static boolean isValidCedula(String cedula) {
        return ValidacionesGlobales.validaIdentificacion('C', cedula);
    }

    public static boolean isValidRuc(String ruc) {
        return ValidacionesGlobales.validaIdentificacion('R', ruc);
    }
}
