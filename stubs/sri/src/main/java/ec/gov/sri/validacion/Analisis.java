/* Stand-in for the SRI's ec.gov.sri.validacion.Analisis: the outcome of validating a file. */
package ec.gov.sri.validacion;

import java.util.List;

public interface Analisis {

    boolean isAceptado();

    List<Critica> getCriticas();
}
