/*
 * Declares operations on IFI final-transaction records that belong to a form. It adds
 * serialisation of a record to a string and a per-form count to the list, store, update and delete
 * operations.
 */
package ec.gov.sri.dimm.mid.v01.servicios;

import ec.gov.sri.dimm.mid.persistencia.MidFormulario;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlTransaccionesFinalesIFI;

import java.io.IOException;
import java.util.List;

public interface MidServicioTransFinalesIFI {

    /**
     * Returns the transactions of one form as MidXmlTransaccionesFinalesIFI models, whose id and
     * text fields are declared outside the XSD type.
     */
    List<MidXmlTransaccionesFinalesIFI> listAsDocument(int formularioID);

    int store(MidXmlTransaccionesFinalesIFI transaccion, int formularioID);

    int storeUpdate(MidXmlTransaccionesFinalesIFI transaccion, int formularioID, int transaccionID);

    void delete(int transaccionID);

    void deleteAllById(int formularioID);

    //Operaciones para XMLs
    String castXmlToString(MidXmlTransaccionesFinalesIFI transaccion) throws IOException;

    /**
     * Returns an int count of the transactions stored for the form id.
     */
    int countItems(int formularioID);

    /**
     * Receives the persisted parent form as a MidFormulario during import, rather than an int id.
     */
    int storeImp(MidXmlTransaccionesFinalesIFI transaccionIfi, MidFormulario formulario);
}
