/*
 * Supplies the one IFI form object reused for a root element, wiped by reset each time
 * createObject returns it.
 */
package ec.gov.sri.dimm.mid.v01.digester;

import ec.gov.sri.anexo.servicio.core.validacion.CommonDigesterFactory;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioIFI;

/**
 * Documento MID
 * 
 */
public class MovimientoDivisasFactory extends CommonDigesterFactory {

    /**
     * El constructor crea una nueva intancia
     */
    public MovimientoDivisasFactory() {

        item = new MidXmlFormularioIFI();

    }

    @Override
    public void reset() {
        MidXmlFormularioIFI temp = (MidXmlFormularioIFI) item;
        temp.setCodEstruc("");
        temp.setCodIfi("");
        temp.setFecha("");
        // The count goes back to 0 and both detail lists are emptied in place, so the form holds
        // nothing from an earlier root element.
        temp.setNumTotalReg(0);
        temp.setPeriodoFiscal("");
        temp.getListaDetalleReversosIFI().clear();
        temp.getListaDetalleTransIFI().clear();
    }

}
