/*
 * Keeps one DetalleTransacionesFinales object as the factory's item for final-transaction detail
 * elements, and reset clears the listed fields so that values set earlier on that object do not
 * carry over.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.digester;

import ec.gov.sri.anexo.servicio.core.validacion.CommonDigesterFactory;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleTransacionesFinales;

public class DetalleTransaccionesFinalesFactory extends CommonDigesterFactory {

    public DetalleTransaccionesFinalesFactory() {
        super();
        item = new DetalleTransacionesFinales();
    }

    /**
     * Most fields get an empty string; isd, montoExent, montoTrx, telfLoc and numDau get null.
     * ParserValidacionCourier has no setter rule for codigoABA, codigoBIC, codMonTrx, emisor,
     * formaTrx, claseTarjCred, tarjCred, numeroTrx, numDau or nomEnt.
     */
    public void reset() {
        DetalleTransacionesFinales temp = (DetalleTransacionesFinales) item;
        temp.setCantLoc("");
        temp.setClaseTarjCred("");
        temp.setCodigoABA("");
        temp.setCodigoBIC("");
        temp.setCodMonTrx("");
        temp.setContReas("");
        temp.setDirLoc("");
        temp.setEmisor("");
        temp.setEntidadTrx("");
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
        temp.setRevTrx("");
        temp.setRucEnt("");
        temp.setTarjCred("");
        temp.setTelfLoc(null);
        temp.setTipoIdLoc("");
        temp.setTipoTrx("");
        temp.setTrxImp("");
        temp.setNumDau(null);
        temp.setNumExe("");
        temp.setNomEnt("");
    }
}
