package ec.gov.sri.dimm.mid.servicios;

import ec.gov.sri.dimm.core.excepciones.GeneralException;

/**
 *
 * Interface para la localizacion de editores
 *
 */
public interface MidServicioBusquedaAnio {
    /**
     * Obtiene una instancia de la clase que implementa MidEditorCreator para el
     * año indicado.
     *
     * @param anio
     * @param params
     */
    public MidEditorCreator getEditor(int anio, Object... params) throws GeneralException;
}
