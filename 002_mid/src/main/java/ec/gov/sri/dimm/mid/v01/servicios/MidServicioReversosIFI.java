/*
 * Declares operations on IFI reversal records that belong to a form. It adds string serialisation
 * and a per-form count to the list, store, update and delete operations.
 */
package ec.gov.sri.dimm.mid.v01.servicios;

import ec.gov.sri.dimm.mid.persistencia.MidFormulario;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlReversosIFI;

import java.io.IOException;
import java.util.List;

public interface MidServicioReversosIFI {

    List<MidXmlReversosIFI> listAsDocument(int formularioID);

    int store(MidXmlReversosIFI reverso, int formularioID);

    int storeUpdate(MidXmlReversosIFI reverso, int formularioID, int reversoID);

    void delete(int reversoID);

    void deleteAllById(int formularioID);

    //Operaciones para XMLs
    String castXmlToString(MidXmlReversosIFI reverso) throws IOException;

    /**
     * Returns an int count of the reversals for the given form id.
     */
    int countItems(int formularioID);

    /**
     * Takes the MidFormulario returned by the IFI form storeImp, not an id.
     */
    int storeImp(MidXmlReversosIFI reverseIfi, MidFormulario formulario);
}
