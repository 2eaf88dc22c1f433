package ec.gov.sri.dimm.mid.utils;

/**
 *
 * Interfaz para el indicador de progreso
 *
 */
public interface IndicadorProgreso {
    /**
     * Permite indicar si se el avance no es determinado o se lo indicará con
     * cada ejecución del método.
     *
     * @param work
     */
    void worked(int work);

    /**
     * Un texto para indicar al usario que se está haciendo
     *
     * @param msg
     */
    void subTask(String msg);
}
