/*
 * Declares the service operations on courier forms, keyed by an int form id. They create, update,
 * list, find, delete and load forms, and import a form from its XML model.
 */
package ec.gov.sri.dimm.mid.v01.servicios;

import ec.gov.sri.dimm.mid.persistencia.MidFormulario;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioCourier;

import java.util.List;

public interface MidServicioFormularioCourier {

    String load(int formularioID);

    int store(MidXmlFormularioCourier formulario);

    int storeUpdate(MidXmlFormularioCourier formulario, int formularioID);

    List<MidFormulario> list();

    /**
     * find returns the XML model for the id, while obtenerFormulario returns the persisted
     * MidFormulario for the same id.
     */
    MidXmlFormularioCourier find(int formularioID);

    void delete(int formularioID);

    int update(MidXmlFormularioCourier formulario, int formularioID);

    MidFormulario obtenerFormulario(int formularioID);

    //Operaciones para XML
    MidFormulario storeImp(MidXmlFormularioCourier formulario);
}
