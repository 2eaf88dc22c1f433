package ec.gov.sri.dimm.mid.v01.digester;

import ec.gov.sri.anexo.servicio.core.validacion.CommonDigesterFactory;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlReversosIFI;

/**
 * DetalleReversosIfiFactory
 * 
 */
public class DetalleReversosIfiFactory extends CommonDigesterFactory {

    /**
     * El constructor crea una nueva intancia
     */
    public DetalleReversosIfiFactory() {

        item = new MidXmlReversosIFI();

    }

    /**
     * This matches the courier reversal reset, plus numeroTrx. Text fields go to "" and the other
     * fields go to null.
     */
    @Override
    public void reset() {
        MidXmlReversosIFI temp = (MidXmlReversosIFI) item;
        // nombre de etiqueta
        temp.setExentRev("");
        temp.setFechaRev("");
        temp.setFechaTrxOrig("");
        temp.setIsdRev(null);
        temp.setMontoExentRev(null);
        temp.setMontoGrav(null);
        temp.setMontoRev(null);
        temp.setMotTrxRev("");
        temp.setNumeroTrx("");
        temp.setNumIdRev("");
        // atributos
        temp.setTipoIdRev(null);
        temp.setTipoTrxRev(null);

        // las que son propiedades de la etiqueta o atributos
        // tipoTrxRev
        temp.setTipoTrxType("");
        // tipoIdRev
        temp.setTipoIdLocType("");
    }

}
