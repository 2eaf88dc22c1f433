/* Stand-in for the SRI's ec.gov.sri.validacion.AnalisisEstandar: the criticas found and their verdict. */
package ec.gov.sri.validacion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AnalisisEstandar implements Analisis {

    private final List<Critica> criticas;
    private final Evaluacion evaluacion;

    public AnalisisEstandar(Collection<Critica> criticas, Evaluacion evaluacion) {
        this.criticas = new ArrayList<Critica>(criticas);
        this.evaluacion = evaluacion;
    }

    public boolean isAceptado() {
        return evaluacion == Evaluacion.ACEPTADO;
    }

    public List<Critica> getCriticas() {
        return criticas;
    }
}
