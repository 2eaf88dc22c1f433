/* Stand-in for the SRI's ec.gov.sri.validacion.CriticaEstandar: a critica with code, severity and text. */
package ec.gov.sri.validacion;

import java.io.Serializable;

public class CriticaEstandar implements Critica, Serializable {

    private static final long serialVersionUID = 1L;

    private final long codigo;
    private final Severidad severidad;
    private final String descripcion;

    public CriticaEstandar(long codigo, Severidad severidad, String descripcion) {
        this.codigo = codigo;
        this.severidad = severidad;
        this.descripcion = descripcion;
    }

    public Severidad getSeveridad() {
        return severidad;
    }

    public String getDescripcion() {
        return descripcion;
    }

    @Override
    public String toString() {
        return severidad + " [" + codigo + "] " + descripcion.trim();
    }
}
