/*
 * Holds one DetalleReversos object as the factory's item for reversal detail elements, and reset
 * returns that object to a blank state.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.digester;

import ec.gov.sri.anexo.servicio.core.validacion.CommonDigesterFactory;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleReversos;

public class DetalleReversosFactory extends CommonDigesterFactory {

    public DetalleReversosFactory() {
        super();
        item = new DetalleReversos();
    }

    /**
     * Most fields get an empty string, but isdRev, montoExentRev, montoGrav and montoRev get null
     * instead.
     */
    public void reset() {
        DetalleReversos temp = (DetalleReversos) item;
        temp.setExentRev("");
        temp.setFechaRev("");
        temp.setFechaTrxOrig("");
        temp.setIsdRev(null);
        temp.setMontoExentRev(null);
        temp.setMontoGrav(null);
        temp.setMontoRev(null);
        temp.setMotTrxRev("");
        temp.setNomEcuaRev("");
        temp.setNomExtRev("");
        temp.setNumeroTrx("");
        temp.setNumIdRev("");
        temp.setPaisRev("");
        temp.setTipoIdRev("");
        temp.setTipoTrxRev("");
    }
}
