/*
 * Holds one MidXmlReversosCourier, made in the constructor, which the base createObject resets and
 * hands back for every matching element, so the same object is reused each time rather than a new
 * one per element.
 */
package ec.gov.sri.dimm.mid.v01.digester;

import ec.gov.sri.anexo.servicio.core.validacion.CommonDigesterFactory;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlReversosCourier;

/**
 * DetalleReversosCourierFactory
 * 
 */
public class DetalleReversosCourierFactory extends CommonDigesterFactory {

    /**
     * El constructor crea una nueva intancia
     */
    public DetalleReversosCourierFactory() {

        item = new MidXmlReversosCourier();

    }

    @Override
    public void reset() {
        MidXmlReversosCourier temp = (MidXmlReversosCourier) item;
        temp.setExentRev("");
        temp.setFechaRev("");
        temp.setFechaTrxOrig("");
        // Numeric and coded fields go back to null and text fields to empty strings; a caller that
        // kept the returned object sees it wiped on the next element.
        temp.setIsdRev(null);
        temp.setMontoExentRev(null);
        temp.setMontoGrav(null);
        temp.setMontoRev(null);
        temp.setMotTrxRev("");
        temp.setNumIdRev("");
        temp.setNomEcuaRev("");
        temp.setNomExtRev("");
        temp.setPaisRev("");
        // tipoIdRev
        temp.setTipoIdLocType("");
        temp.setTipoTrxType("");
        temp.setTipoIdRev(null);
        temp.setTipoTrxRev(null);

    }

}
