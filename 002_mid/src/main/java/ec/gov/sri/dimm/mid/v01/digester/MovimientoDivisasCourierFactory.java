/*
 * Supplies the reusable courier form object for a root element, cleared by reset each time
 * createObject hands it out.
 */
package ec.gov.sri.dimm.mid.v01.digester;

import ec.gov.sri.anexo.servicio.core.validacion.CommonDigesterFactory;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioCourier;

/**
 * Documento Courier
 * 
 */
public class MovimientoDivisasCourierFactory extends CommonDigesterFactory {

    /**
     * El constructor crea una nueva intancia
     */
    public MovimientoDivisasCourierFactory() {
        item = new MidXmlFormularioCourier();
    }

    @Override
    public void reset() {
        MidXmlFormularioCourier temp = (MidXmlFormularioCourier) item;
        temp.setFecha("");
        temp.setNumeroRuc("");
        temp.setPeriodoFiscal("");
        // Both lists are emptied in place, not replaced, so any holder of these list references
        // sees them empty too.
        temp.getListaDetalleReversosCourier().clear();
        temp.getListaDetalleTransCourier().clear();
    }

}
