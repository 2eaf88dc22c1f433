package ec.gov.sri.dimm.mid.servicios;

import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioCourier;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioIFI;

/**
 *
 * Interfaz para implementar segun los tipos de formularios soportados
 *
 */
public interface MidEditorCreator {
    /**
     * Crea el editor adecuado para el tipo de formulario indicado
     *
     * @param formulario
     */
    public <T extends MidXmlFormularioIFI> void createEditor(T formulario);

    /**
     * Crea el editor adecuado para el tipo de formulario indicado
     *
     * @param formulario
     */
    public <T extends MidXmlFormularioCourier> void createEditor(T formulario);
}
