package ec.gov.sri.dimm.mid.utils;

/**
 *
 * Clase vacía que simula al progreso del Usuario.
 *
 */
public class IndicadorProgresoDummy implements IndicadorProgreso {
    /**
     * No-op progress sink for callers that display no progress.
     */
    @Override
    public void subTask(String msg) {
    }

    @Override
    public void worked(int work) {
    }
}
