/*
 * Gives a Digester factory rule one MidXmlTransaccionesFinalesCourier, created once in the
 * constructor and reset by the base createObject before each return, so every matching element
 * receives the same object cleared of the previous element's values.
 */
package ec.gov.sri.dimm.mid.v01.digester;

import ec.gov.sri.anexo.servicio.core.validacion.CommonDigesterFactory;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlTransaccionesFinalesCourier;

/**
 * DetalleTransaccionesFinalesCourierFactory
 * 
 */
public class DetalleTransaccionesFinalesCourierFactory extends CommonDigesterFactory {

    /**
     * El constructor crea una nueva intancia
     */
    public DetalleTransaccionesFinalesCourierFactory() {

        item = new MidXmlTransaccionesFinalesCourier();

    }

    @Override
    public void reset() {
        MidXmlTransaccionesFinalesCourier temp = (MidXmlTransaccionesFinalesCourier) item;

        temp.setCantLoc("");
        temp.setContReas("");
        temp.setDirLoc("");

        temp.setEntidadTrx(null);
        temp.setEntidadTrxType(null);

        temp.setExent("");
        temp.setFechaBCE("");
        temp.setFechaTrx("");
        temp.setIsd(null);
        temp.setMontoExent(null);
        temp.setMontoTrx(null);

        temp.setMotTrx("");
        temp.setNomExt("");
        temp.setNumIdLoc("");
        temp.setPais("");

        temp.setProvLoc("");
        temp.setRazSocialLoc("");
        temp.setRegisBce("");
        temp.setRevTrx(null);
        temp.setRevTrxType("");
        temp.setRucEnt("");
        temp.setTelfLoc("");

        // Each coded value has a field reset to null and a separate ...Type String reset to an
        // empty string; the shown parsers write element text into the ...Type property, so both
        // must be cleared.
        temp.setTipoIdLoc(null);
        temp.setTipoIdLocType("");
        temp.setTipoTrx(null);
        temp.setTipoTrxType("");
        temp.setTrxImp(null);
        temp.setTrxImpType("");
        temp.setNumExe(null);

    }

}
