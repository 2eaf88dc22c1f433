/* Stand-in for the SRI's ec.gov.sri.validacion.Severidad: the severity of a critica. */
package ec.gov.sri.validacion;

public enum Severidad {
    ERROR,
    ADVERTENCIA
}
