/* Stand-in for the SRI's ec.gov.sri.validacion.Evaluador: turns the criticas of a validation into a verdict. */
package ec.gov.sri.validacion;

import java.util.Collection;

public interface Evaluador {

    Evaluacion evaluar(Collection<Critica> criticas);
}
