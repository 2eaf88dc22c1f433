/*
 * Gives a Digester factory rule a single MidXmlTransaccionesFinalesIFI, built in the constructor;
 * the base createObject calls this reset before returning it, so each matching element gets the
 * same object with every field below cleared.
 */
package ec.gov.sri.dimm.mid.v01.digester;

import ec.gov.sri.anexo.servicio.core.validacion.CommonDigesterFactory;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlTransaccionesFinalesIFI;

/**
 * DetalleTransaccionesFinalesIfiFactory
 * 
 */
public class DetalleTransaccionesFinalesIfiFactory extends CommonDigesterFactory {

    /**
     * El constructor crea una nueva intancia
     */
    public DetalleTransaccionesFinalesIfiFactory() {

        item = new MidXmlTransaccionesFinalesIFI();

    }

    @Override
    public void reset() {
        MidXmlTransaccionesFinalesIFI temp = (MidXmlTransaccionesFinalesIFI) item;

        temp.setCantLoc("");
        // Coded fields such as claseTarjCred, revTrx, tipoIdLoc, tipoTrx and trxImp are cleared to
        // null while their ...Type companions, which receive the element text in the IFI parser,
        // go back to empty strings.
        temp.setClaseTarjCred(null);
        temp.setClaseTarjCredType("");
        temp.setCodigoABA("");
        temp.setCodigoBIC("");
        temp.setCodMonTrx("");
        temp.setContReas("");
        temp.setDirLoc("");
        temp.setEmisor("");
        temp.setEntidadTrx(null);
        temp.setEntidadTrxType("");
        temp.setExent("");
        temp.setFechaBCE("");
        temp.setFechaTrx("");
        temp.setFormaTrx("");
        temp.setIsd(null);
        temp.setMontoExent(null);
        temp.setMontoTrx(null);
        temp.setMotTrx("");
        temp.setNomExt("");
        temp.setNumeroTrx("");
        temp.setNumIdLoc("");
        temp.setPais("");
        temp.setProvLoc("");
        temp.setRazSocialLoc("");
        temp.setRegisBce("");
        temp.setRevTrx(null);// atributo
        temp.setRevTrxType("");
        temp.setRucEnt("");
        temp.setTarjCred("");
        temp.setTelfLoc("");
        temp.setTipoIdLoc(null);// atributo
        temp.setTipoIdLocType("");
        temp.setTipoTrx(null);// atributo
        temp.setTipoTrxType("");
        temp.setTrxImp(null);// atributo
        temp.setTrxImpType("");
        // These last three end as null rather than empty, so a record whose element lacks them
        // keeps null after reuse.
        temp.setNumDau(null);
        temp.setNumExe(null);
        temp.setNomEnt(null);

    }

}
