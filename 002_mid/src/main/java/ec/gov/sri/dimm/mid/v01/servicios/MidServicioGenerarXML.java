/*
 * Declares how form XML is saved to a temporary location, generated for a path and fiscal period,
 * and written to a character stream.
 */
package ec.gov.sri.dimm.mid.v01.servicios;

import ec.gov.sri.dimm.core.excepciones.GeneralException;

import java.io.IOException;
import java.io.OutputStreamWriter;

public interface MidServicioGenerarXML {

    /**
     * Takes a form id and a form type and returns a String. Both checked exceptions are declared,
     * so callers must handle them.
     */
    String guardarTemporal(int formularioID, int tipoFormulario) throws GeneralException, IOException;

    void generarXml(String path, String periodoFiscal);

    void exportarArchivoXmlImp(OutputStreamWriter writer, String formulario) throws IOException;

    void exportarTransIFIPorObj(OutputStreamWriter writer, String detalleXml) throws IOException;
}
