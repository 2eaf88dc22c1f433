/*
 * Declares validation of an XML file being imported.
 */
package ec.gov.sri.dimm.mid.v01.servicios;

import java.io.File;
import java.util.Map;

public interface MidServicioImportarXML {

    /**
     * Returns a raw Map selected by the int tipoImportar, so callers must cast its entries.
     */
    Map validar(File file, int tipoImportar);
}
