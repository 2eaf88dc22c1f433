/* Stand-in for the SRI's ec.gov.sri.validacion.EvaluadorEstricto: rejects as soon as one critica is an ERROR. */
package ec.gov.sri.validacion;

import java.util.Collection;

public class EvaluadorEstricto implements Evaluador {

    public Evaluacion evaluar(Collection<Critica> criticas) {
        for (Critica critica : criticas) {
            if (critica.getSeveridad() == Severidad.ERROR) {
                return Evaluacion.RECHAZADO;
            }
        }
        return Evaluacion.ACEPTADO;
    }
}
