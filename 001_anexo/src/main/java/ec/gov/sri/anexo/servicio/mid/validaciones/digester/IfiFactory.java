/*
 * Provides the Ifi root object for an IFI annex; reset blanks its header fields, sets codIfi and
 * numTotalReg to null and empties both detail lists.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.digester;

import ec.gov.sri.anexo.servicio.core.validacion.CommonDigesterFactory;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.Ifi;

public class IfiFactory extends CommonDigesterFactory {

    public IfiFactory() {
        super();
        item = new Ifi();
    }

    public void reset() {
        Ifi temp = (Ifi) item;
        temp.setCodEstruc("");
        temp.setCodIfi(null);
        temp.setNumTotalReg(null);
        temp.setPeriodoFiscal("");
        temp.setRucIfi("");
        temp.getListaDetalleReversos().clear();
        temp.getListaDetalleTransacionesFinales().clear();
    }
}
