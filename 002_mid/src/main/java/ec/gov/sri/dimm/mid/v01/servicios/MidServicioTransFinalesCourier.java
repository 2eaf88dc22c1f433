/*
 * Declares operations on courier final-transaction records that belong to a form. They are listed,
 * stored, updated, deleted and imported by form id or transaction id.
 */
package ec.gov.sri.dimm.mid.v01.servicios;

import ec.gov.sri.dimm.mid.persistencia.MidFormulario;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlTransaccionesFinalesCourier;

import java.util.List;

public interface MidServicioTransFinalesCourier {

    List<MidXmlTransaccionesFinalesCourier> listAsDocument(int formularioID);

    int store(MidXmlTransaccionesFinalesCourier transaccion, int formularioID);

    /**
     * Takes the owning form id together with the transaction id being replaced.
     */
    int storeUpdate(MidXmlTransaccionesFinalesCourier transaccion, int formularioID, int transaccionID);

    void delete(int transaccionID);

    /**
     * Removes transactions by their owning form id rather than by one transaction id.
     */
    void deleteAllById(int formularioID);

    int storeImp(MidXmlTransaccionesFinalesCourier transCourier, MidFormulario formularioInfo);
}
