/*
 * Gives a copy of an analysis's criticas for display, capped at MAXIMO_CRITICAS entries.
 */
package ec.gov.sri.anexo.servicio.core.utils;

import ec.gov.sri.validacion.Analisis;
import ec.gov.sri.validacion.Critica;

import java.util.ArrayList;
import java.util.List;

public final class CriticasUtils {

    private static final int MAXIMO_CRITICAS = 100;

    private CriticasUtils() {
    }

    /**
     * @return las primeras 100 criticas del analisis, para mostrarlas.
     */
    public static List<Critica> extraer100Primeras(Analisis analisis) {
        List<Critica> criticas = analisis.getCriticas();
        // The min keeps subList in range: 250 criticas give indices 0-99, and 40 give all 40. The
        // new ArrayList copies the view.
        return new ArrayList<Critica>(criticas.subList(0, Math.min(MAXIMO_CRITICAS, criticas.size())));
    }
}
