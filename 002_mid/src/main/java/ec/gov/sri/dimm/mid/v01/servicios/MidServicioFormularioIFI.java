/*
 * Declares the service operations on IFI forms, keyed by an int form id. Besides create, update,
 * list, find, delete and load, it serialises a form to a string and imports one from its XML
 * model.
 */
package ec.gov.sri.dimm.mid.v01.servicios;

import ec.gov.sri.dimm.mid.persistencia.MidFormulario;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioIFI;

import java.io.IOException;
import java.util.List;

public interface MidServicioFormularioIFI {

    String load(int formularioID);

    int store(MidXmlFormularioIFI formulario);

    int storeUpdate(MidXmlFormularioIFI formulario, int formularioID);

    List<MidFormulario> list();

    MidXmlFormularioIFI find(int formularioID);

    void delete(int formularioID);

    int update(MidXmlFormularioIFI formulario, int formularioID);

    MidFormulario obtenerFormulario(int formularioID);

    //Operaciones para XML
    String castXmlToString(MidXmlFormularioIFI formulario) throws IOException;

    /**
     * Returns the persisted MidFormulario, the type that the IFI reverso and transaction storeImp
     * methods take as their parent form.
     */
    MidFormulario storeImp(MidXmlFormularioIFI formulario);

}
