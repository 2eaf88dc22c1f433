/*
 * Supplies the Courier root object for the digester's courier rule; reset blanks its RUC and
 * fiscal period and empties both detail lists.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.digester;

import ec.gov.sri.anexo.servicio.core.validacion.CommonDigesterFactory;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.Courier;

public class CourierFactory extends CommonDigesterFactory {

    public CourierFactory() {
        super();
        item = new Courier();
    }

    /**
     * Both lists are emptied in place through their getters rather than replaced.
     */
    public void reset() {
        Courier temp = (Courier) item;
        temp.setNumeroRuc("");
        temp.setPeriodoFiscal("");
        temp.getListaDetalleReversos().clear();
        temp.getListaDetalleTransacionesFinales().clear();       

    }
}
