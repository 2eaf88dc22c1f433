/* Stand-in for the SRI's ec.gov.sri.validacion.Evaluacion: the verdict an Evaluador gives on a set of criticas. */
package ec.gov.sri.validacion;

public enum Evaluacion {
    ACEPTADO,
    RECHAZADO
}
