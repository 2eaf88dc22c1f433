/*
 * Declares how an annex document, given by name, is persisted, with a separate courier variant.
 */
package ec.gov.sri.dimm.mid.v01.servicios;

public interface MidServicioPersistencia {

    void persistirAnexo(String nombreDocumento);

    void persistirAnexoCourier(String nombreDocumento);

    /**
     * Returns an int form id, declared next to the persist calls.
     */
    int getIdFormulario();
}
