/*
 * Reads a courier annex XML stream with Commons Digester and hands records to persistence as they
 * are read. parse stores the callback, pushes this parser onto the Digester stack and registers
 * the rules from reglasMid before parsing. The root courier element becomes one form object filled
 * from its children; each transaction and reversal detail becomes a new object passed to a method
 * of that form object when its element closes. When the root closes, the form object comes back to
 * persistAnexoDivisas, which forwards it to the callback.
 */
package ec.gov.sri.dimm.mid.v01.digester;

import ec.gov.sri.anexo.servicio.core.persistencia.PersistenciaCallback;
import ec.gov.sri.anexo.servicio.ice.carga.exceptions.DigesterException;
import ec.gov.sri.anexo.servicio.ice.talon.TalonObjectCreationFactory;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioCourier;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlReversosCourier;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlTransaccionesFinalesCourier;

import java.io.InputStream;
import java.io.StringReader;

import org.apache.commons.digester.Digester;
import org.apache.log4j.Logger;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Parser del anexo Courier que persiste cada elemento leido.
 */
public class ParserPersistenciaCourierMid {
    public static final Logger LOG = org.apache.log4j.Logger.
            getLogger(ParserPersistenciaCourierMid.class);
    
    /**
     * Set by parse and read by persistAnexoDivisas; it is overwritten on every parse call, so one
     * instance must not run two parses at once.
     */
    private PersistenciaCallback callbackPersistencia;
    public static int id = 0;
    
    /**
     * El constructor crea una nueva intancia
     */
    public ParserPersistenciaCourierMid() {
    }
    
    /**
     * Registra las reglas de lectura del anexo Courier.
     * 
     * @param digester
     */
    private void reglasMid(Digester digester) {
        // A new factory, and so a new form object, is built on each call, so every parse gets its
        // own root object, reset to empty strings and empty lists before its children fill it.
        MovimientoDivisasCourierFactory movimientoDivisasFactory = new MovimientoDivisasCourierFactory();
        // The form object is pushed when courier opens and popped when it closes, sitting just
        // above this parser meanwhile.
        digester.addFactoryCreate("courier", movimientoDivisasFactory);
        
        digester.addBeanPropertySetter("courier/numeroRuc");
        digester.addBeanPropertySetter("courier/periodoFiscal");
        
        // ######################TRANSACIONES FINALES#######################
        digester.addFactoryCreate("courier/transacionesFinales/detalleTransacionesFinales",
                new TalonObjectCreationFactory(
                        MidXmlTransaccionesFinalesCourier.class));
        // agregando atributos desde un xml
        // documento
        digester.addBeanPropertySetter(
                "courier/transacionesFinales/detalleTransacionesFinales/tipoTrx", "tipoTrxType");
        // The tipoTrx text above lands in tipoTrxType; tipoIdLoc, entidadTrx, revTrx and trxImp
        // are renamed the same way, while other children, like fechaTrx, fill the property of
        // their own name on the new detail object.
        digester.addBeanPropertySetter(
                "courier/transacionesFinales/detalleTransacionesFinales/fechaTrx");
        digester.addBeanPropertySetter(
                "courier/transacionesFinales/detalleTransacionesFinales/tipoIdLoc", "tipoIdLocType");
        digester.addBeanPropertySetter(
                "courier/transacionesFinales/detalleTransacionesFinales/numIdLoc");
        digester.addBeanPropertySetter(
                "courier/transacionesFinales/detalleTransacionesFinales/razSocialLoc");
        digester.addBeanPropertySetter(
                "courier/transacionesFinales/detalleTransacionesFinales/dirLoc");
        digester.addBeanPropertySetter(
                "courier/transacionesFinales/detalleTransacionesFinales/provLoc");
        digester.addBeanPropertySetter(
                "courier/transacionesFinales/detalleTransacionesFinales/cantLoc");
        digester.addBeanPropertySetter(
                "courier/transacionesFinales/detalleTransacionesFinales/nomExt");
        digester.addBeanPropertySetter(
                "courier/transacionesFinales/detalleTransacionesFinales/pais");
        digester.addBeanPropertySetter(
                "courier/transacionesFinales/detalleTransacionesFinales/motTrx");
        digester.addBeanPropertySetter(
                "courier/transacionesFinales/detalleTransacionesFinales/montoTrx");
        digester.addBeanPropertySetter(
                "courier/transacionesFinales/detalleTransacionesFinales/entidadTrx", "entidadTrxType");
        digester.addBeanPropertySetter(
                "courier/transacionesFinales/detalleTransacionesFinales/revTrx", "revTrxType");
        digester.addBeanPropertySetter(
                "courier/transacionesFinales/detalleTransacionesFinales/trxImp", "trxImpType");
        digester.addBeanPropertySetter(
                "courier/transacionesFinales/detalleTransacionesFinales/telfLoc");
        digester.addBeanPropertySetter(
                "courier/transacionesFinales/detalleTransacionesFinales/exent");
        digester.addBeanPropertySetter(
                "courier/transacionesFinales/detalleTransacionesFinales/regisBce");
        digester.addBeanPropertySetter(
                "courier/transacionesFinales/detalleTransacionesFinales/fechaBCE");
        digester.addBeanPropertySetter(
                "courier/transacionesFinales/detalleTransacionesFinales/montoExent");
        digester.addBeanPropertySetter(
                "courier/transacionesFinales/detalleTransacionesFinales/isd");
        digester.addBeanPropertySetter(
                "courier/transacionesFinales/detalleTransacionesFinales/contReas");
        digester.addBeanPropertySetter(
                "courier/transacionesFinales/detalleTransacionesFinales/rucEnt");
        digester.addBeanPropertySetter(
                "courier/transacionesFinales/detalleTransacionesFinales/numExe");
        
        // aqui hace el add set next
        digester.addSetNext("courier/transacionesFinales/detalleTransacionesFinales",
                "persistDetalleTransFinalesCourier");
        // ######################REVERSOS####################################
        digester.addFactoryCreate("courier/reversos/detalleReversos",
                new TalonObjectCreationFactory(
                        MidXmlReversosCourier.class));
        // Each reversal is a new MidXmlReversosCourier, or null if it cannot be instantiated;
        // tipoTrxRev text goes to tipoTrxType.
        digester.addBeanPropertySetter("courier/reversos/detalleReversos/tipoTrxRev", "tipoTrxType");
        digester.addBeanPropertySetter(
                "courier/reversos/detalleReversos/fechaTrxOrig");
        digester.addBeanPropertySetter("courier/reversos/detalleReversos/fechaRev");
        digester.addBeanPropertySetter("courier/reversos/detalleReversos/tipoIdRev", "tipoIdLocType");
        digester.addBeanPropertySetter("courier/reversos/detalleReversos/numIdRev");
        digester.addBeanPropertySetter("courier/reversos/detalleReversos/motTrxRev");
        digester.addBeanPropertySetter("courier/reversos/detalleReversos/montoRev");
        digester.addBeanPropertySetter("courier/reversos/detalleReversos/nomEcuaRev");
        digester.addBeanPropertySetter("courier/reversos/detalleReversos/nomExtRev");
        digester.addBeanPropertySetter("courier/reversos/detalleReversos/paisRev");
        digester.addBeanPropertySetter("courier/reversos/detalleReversos/exentRev");
        digester.addBeanPropertySetter("courier/reversos/detalleReversos/montoExentRev");
        digester.addBeanPropertySetter("courier/reversos/detalleReversos/montoGrav");
        digester.addBeanPropertySetter("courier/reversos/detalleReversos/isdRev");
        // Digester fires end rules in reverse order of registration, so the courier set-next below
        // runs before the factory pops the form object, and persistAnexoDivisas gets it after all
        // details have closed.
        digester.addSetNext("courier/reversos/detalleReversos", "persistDetalleReversosCourier");
        // al cerrar el documento se llama a persistAnexoDivisas
        digester.addSetNext("courier", "persistAnexoDivisas");
    }
    
    /**
     * Persistencia del anexo Courier
     * 
     * @param item de tipo MidXmlFormularioCourier
     */
    public void persistAnexoDivisas(MidXmlFormularioCourier item) {
        if (LOG.isDebugEnabled()) {
            LOG.debug(new StringBuilder("Persistiendo persistAnexo Divisas Courier: ").
                    append(item.getNumeroRuc()).toString());
        }
        // The form object is wrapped as the only element of an Object array; this runs once per
        // root element.
        callbackPersistencia.persist(new Object[] { item });
    }
    
    /**
     * Lee el xml y persiste su contenido mediante el callback.
     * 
     * @param xmlFile
     * @param callback
     */
    public void parse(InputStream xmlFile, PersistenciaCallback callback) {
        this.callbackPersistencia = callback;
        final Digester digester = new Digester();
        digester.setValidating(false);
        // no se resuelven entidades externas
        digester.setEntityResolver(new EntityResolver() {
            // Any external entity or DTD reference reads as empty input, so no file or URL named
            // in the document is opened.
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        // Must precede parse: this parser is the parent that the root set-next rule calls.
        digester.push(this);
        this.reglasMid(digester);
        try {
            digester.parse(xmlFile);
        } catch (Exception ioe) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(ioe);
            }
            // Failures, including those from methods the rules invoke, are rethrown as
            // DigesterException; parse declares no checked exception, so it is unchecked.
            throw new DigesterException(ioe);
        }
    }
}
