/*
 * Reads an IFI annex XML stream with Commons Digester and persists its content during the parse.
 * parse saves the callback, pushes this parser as the bottom of the Digester stack and registers
 * reglasMid; only then does it read the stream. The ifi root becomes one form object filled from
 * its children, each transaction and reversal detail becomes a fresh object handed to a method of
 * that form when its element ends, and when ifi ends the form returns to persistAnexoDivisas,
 * which passes it to the callback.
 */
package ec.gov.sri.dimm.mid.v01.digester;

import ec.gov.sri.anexo.servicio.core.persistencia.PersistenciaCallback;
import ec.gov.sri.anexo.servicio.ice.carga.exceptions.DigesterException;
import ec.gov.sri.anexo.servicio.ice.talon.TalonObjectCreationFactory;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioIFI;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlReversosIFI;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlTransaccionesFinalesIFI;

import java.io.InputStream;
import java.io.StringReader;

import org.apache.commons.digester.Digester;
import org.apache.log4j.Logger;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Parser del anexo IFI que persiste cada elemento leido.
 */
public class ParserPersistenciaMid {
    public static final Logger LOG = org.apache.log4j.Logger.getLogger(ParserPersistenciaMid.class);
    /**
     * Written by each parse call and used only from inside it by persistAnexoDivisas; concurrent
     * parses on one instance would overwrite it.
     */
    private PersistenciaCallback callbackPersistencia;
    public static int id = 0;
    
    /**
     * El constructor crea una nueva intancia
     */
    public ParserPersistenciaMid() {
    }
    
    /**
     * Registra las reglas de lectura del anexo IFI.
     * 
     * @param digester
     */
    private void reglasMid(Digester digester) {
        MovimientoDivisasFactory movimientoDivisasFactory = new MovimientoDivisasFactory();
        // The form object stays on the stack from the opening to the closing ifi tag, above this
        // parser and below any detail object.
        digester.addFactoryCreate("ifi", movimientoDivisasFactory);
        
        digester.addBeanPropertySetter("ifi/codEstruc");
        digester.addBeanPropertySetter("ifi/codIfi");
        // rucIfi is the value that persistAnexoDivisas logs.
        digester.addBeanPropertySetter("ifi/rucIfi");
        digester.addBeanPropertySetter("ifi/periodoFiscal");
        // The element text is converted by the bean setter to the property's numeric type; reset
        // leaves 0 if the element is absent.
        digester.addBeanPropertySetter("ifi/numTotalReg");
        
        // ######################TRANSACIONES FINALES#######################
        digester.addFactoryCreate("ifi/transacionesFinales/detalleTransacionesFinales", new TalonObjectCreationFactory(MidXmlTransaccionesFinalesIFI.class));
        //agregando atributos desde un xml documento
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/tipoTrx", "tipoTrxType");
        
        
        // numeroTrx, formaTrx, codigoBIC, codigoABA, codMonTrx and the card fields belong to the
        // IFI detail only.
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/numeroTrx");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/fechaTrx");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/tipoIdLoc", "tipoIdLocType");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/numIdLoc");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/razSocialLoc");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/dirLoc");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/provLoc");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/cantLoc");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/nomExt");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/pais");
        
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/motTrx");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/formaTrx");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/montoTrx");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/entidadTrx", "entidadTrxType");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/revTrx", "revTrxType");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/trxImp", "trxImpType");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/telfLoc");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/codigoBIC");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/codigoABA");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/exent");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/codMonTrx");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/regisBce");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/fechaBCE");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/montoExent");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/isd");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/contReas");
        
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/tarjCred");
        // claseTarjCred text goes into claseTarjCredType, as tipoTrx, tipoIdLoc, entidadTrx,
        // revTrx and trxImp go into their ...Type properties.
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/claseTarjCred", "claseTarjCredType");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/emisor");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/rucEnt");
        
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/numDau");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/numExe");
        digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/nomEnt");
        //aqui hace el add set next
        digester.addSetNext("ifi/transacionesFinales/detalleTransacionesFinales", "persistDetalleTransFinalesIFI");
        //######################REVERSOS####################################
        digester.addFactoryCreate("ifi/reversos/detalleReversos", new TalonObjectCreationFactory(MidXmlReversosIFI.class));
        // Each reversal detail is a new MidXmlReversosIFI from TalonObjectCreationFactory, null if
        // instantiation fails; tipoTrxRev text is stored in tipoTrxType.
        digester.addBeanPropertySetter("ifi/reversos/detalleReversos/tipoTrxRev", "tipoTrxType");
        digester.addBeanPropertySetter("ifi/reversos/detalleReversos/numeroTrx");
        digester.addBeanPropertySetter("ifi/reversos/detalleReversos/fechaTrxOrig");
        digester.addBeanPropertySetter("ifi/reversos/detalleReversos/fechaRev");
        digester.addBeanPropertySetter("ifi/reversos/detalleReversos/montoRev");
        digester.addBeanPropertySetter("ifi/reversos/detalleReversos/tipoIdRev", "tipoIdLocType");
        digester.addBeanPropertySetter("ifi/reversos/detalleReversos/numIdRev");
        digester.addBeanPropertySetter("ifi/reversos/detalleReversos/motTrxRev");
        digester.addBeanPropertySetter("ifi/reversos/detalleReversos/exentRev");
        digester.addBeanPropertySetter("ifi/reversos/detalleReversos/montoExentRev");
        digester.addBeanPropertySetter("ifi/reversos/detalleReversos/montoGrav");
        digester.addBeanPropertySetter("ifi/reversos/detalleReversos/isdRev");
        digester.addSetNext("ifi/reversos/detalleReversos", "persistDetalleReversosIFI");
        // Registered after the ifi factory rule, so its end runs first, while the form object is
        // still on top; the parent it calls is this parser, which is why parse pushes it before
        // parsing.
        digester.addSetNext("ifi", "persistAnexoDivisas");//al cerrar el documento se llama a persistAnexoDivisas
    }
    
    
    
    /**
     * Persistencia del anexoIfi
     * @param item de tipo MidXmlFormularioIFI
     */
    public void persistAnexoDivisas(MidXmlFormularioIFI item) {
        if (LOG.isDebugEnabled()) {
            LOG.debug(new StringBuilder("Persistiendo persistAnexo Divisas Ifi: ").append(item.getRucIfi()).toString());
        }
        // Called once per ifi element, after every detail inside it has already closed and been
        // handed to the form object.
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
        // A fresh Digester per call, so rules and stack never carry over between parses.
        final Digester digester = new Digester();
        digester.setValidating(false);
        // no se resuelven entidades externas
        digester.setEntityResolver(new EntityResolver() {
            // Returns empty content for every entity or DTD reference, so nothing outside the
            // stream is loaded.
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        // Without this push the root set-next rule has no parent to call, and persistAnexoDivisas
        // is never reached.
        digester.push(this);
        this.reglasMid(digester);
        try {
            digester.parse(xmlFile);
        } catch (Exception ioe) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(ioe);
            }
            // Logged only at debug level above, so the wrapped DigesterException is the normal way
            // a failure shows.
            throw new DigesterException(ioe);
        }
    }
}
