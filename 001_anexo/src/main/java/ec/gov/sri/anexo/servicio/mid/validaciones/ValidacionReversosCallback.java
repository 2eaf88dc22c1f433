/*
 * Callback that validates reversals from arbitrary arguments and returns a String result.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones;

public interface ValidacionReversosCallback {
    public String validar(Object ... parametros);
}
