/*
 * Reads only the RUC and the fiscal period of a COURIER annex XML and turns them into an Anexo
 * header. The parser pushes itself as the digester root, so the two bean-property rules call its
 * own setNumeroRuc and setPeriodoFiscal. extraerAnexo then splits the period and builds the Anexo
 * with the RUC identification type. The fields are never cleared, so a later call on the same
 * instance keeps earlier values when the new file lacks those elements.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.digester;

import ec.gov.sri.anexo.Anexo;
import ec.gov.sri.anexo.servicio.ice.carga.exceptions.DigesterException;

import java.io.InputStream;

import org.apache.commons.digester.Digester;
import org.apache.log4j.Logger;

/**
 * Parser para extraer los datos del anexo de COURIER.
 */
public class ParserAnexoMidCourier {

    private static final Logger log = Logger.getLogger(ParserAnexoMidCourier.class);
    private static final String TIPO_IDENTIFICACION_PERSONA_RUC = "R";
    /**
     * Filled through setNumeroRuc, because the courier/numeroRuc rule targets the property name
     * numeroRuc and not this field's name.
     */
    private String informante;
    private String periodoFiscal;

    // ====================== Reglas del digester para el anexo ================    
    private void reglasAnexo(Digester digester) {
        // se deben poblar los datos de periodo fiscal y ruc.
        digester.addBeanPropertySetter("courier/numeroRuc");
        digester.addBeanPropertySetter("courier/periodoFiscal");
    }

    public Anexo extraerAnexo(InputStream xmlFile) {

        Digester digester = new Digester();
        digester.setValidating(false);
        digester.push(this);
        reglasAnexo(digester);

        try {
            // These features are set before parse so the SAX parser is built with them, turning
            // off external entities and external DTD loading; if setting one fails, it is wrapped
            // in DigesterException like a parse error.
            digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
            digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            digester.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            digester.parse(xmlFile); // parseo la instancia para obtener los valores definidos en las reglas
        } catch (Exception e) {
            log.error("Error en parse del digester", e);
            throw new DigesterException(e);
        }

        int anio = 0;
        int mes = 0;
        String[] periodoFiscalSplit;

        // periodo fiscal con formato mes/anio
        try {
            periodoFiscalSplit = this.periodoFiscal.split("/");
            mes = Integer.parseInt(periodoFiscalSplit[0]);
            anio = Integer.parseInt(periodoFiscalSplit[1]);
        } catch (Exception e) {
            log.info("Periodo Fiscal incorrecto en COURIER.");
        }

        Anexo anexo = new Anexo("", "", informante, anio, mes, mes, false);
        anexo.setTipoIdentificacion(TIPO_IDENTIFICACION_PERSONA_RUC);

        return anexo;
    }

    public String getNumeroRuc() {
        return informante;
    }

    public void setNumeroRuc(String numeroRuc) {
        this.informante = numeroRuc;
    }

    public String getPeriodoFiscal() {
        return periodoFiscal;
    }

    public void setPeriodoFiscal(String periodoFiscal) {
        this.periodoFiscal = periodoFiscal;
    }
}
