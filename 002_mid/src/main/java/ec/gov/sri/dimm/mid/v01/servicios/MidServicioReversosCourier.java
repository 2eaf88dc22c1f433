/*
 * Declares operations on courier reversal records that belong to a form. Records are listed,
 * stored, updated and deleted by form id or reversal id.
 */
package ec.gov.sri.dimm.mid.v01.servicios;

import ec.gov.sri.dimm.mid.persistencia.MidFormulario;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlReversosCourier;

import java.util.List;

public interface MidServicioReversosCourier {

    List<MidXmlReversosCourier> listAsDocument(int formularioID);

    /**
     * Stores a reversal under the given form id and returns an int.
     */
    int store(MidXmlReversosCourier reverso, int formularioID);

    /**
     * Needs both the owning form id and the id of the reversal being updated.
     */
    int storeUpdate(MidXmlReversosCourier reverso, int formularioID, int reversoID);

    void delete(int reversoID);

    /**
     * Takes a form id rather than a reversal id, removing reversals by their owning form.
     */
    void deleteAllById(int formularioID);

    int storeImp(MidXmlReversosCourier reverseCourier, MidFormulario formularioInfo);
}
