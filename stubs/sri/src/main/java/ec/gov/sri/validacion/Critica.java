/* Stand-in for the SRI's ec.gov.sri.validacion.Critica: one finding of a validation. */
package ec.gov.sri.validacion;

public interface Critica {

    Severidad getSeveridad();

    String getDescripcion();
}
