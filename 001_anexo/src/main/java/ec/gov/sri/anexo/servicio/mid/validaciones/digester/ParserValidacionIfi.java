/*
 * Parses an ifi XML document with Commons Digester, building Ifi, DetalleTransacionesFinales and
 * DetalleReversos objects from its elements, and turns the critiques gathered while they are
 * processed into an Analisis. The constructor registers one Concepto per element class in
 * validadores, keyed by class name, and getValidator looks them up. parse stores the two
 * callbacks, pushes this parser as the digester's root object, installs the rules from reglasIfi,
 * parses, and then judges the collected critiques with a strict evaluator. Critiques enter the
 * list only through addCritica, and the digester calls procesarIfi once the ifi element closes.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.digester;

import ec.gov.sri.anexo.servicio.core.persistencia.ValidacionDuplicadosCallback;
import ec.gov.sri.anexo.servicio.core.validacion.Concepto;
import ec.gov.sri.anexo.servicio.core.validacion.CriticasConceptoHandler;
import ec.gov.sri.anexo.servicio.core.validacion.ValidationSupport;
import ec.gov.sri.anexo.servicio.core.validacion.VariablesGlobales;
import ec.gov.sri.anexo.servicio.ice.carga.exceptions.DigesterException;
import ec.gov.sri.anexo.servicio.mid.validaciones.ValidacionReversosCallback;
import ec.gov.sri.anexo.servicio.mid.validaciones.conceptos.ConceptoDetalleReverso;
import ec.gov.sri.anexo.servicio.mid.validaciones.conceptos.ConceptoDetalleTransaccionesFinales;
import ec.gov.sri.anexo.servicio.mid.validaciones.conceptos.ConceptoIfi;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleReversos;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleTransacionesFinales;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.Ifi;
import ec.gov.sri.validacion.Analisis;
import ec.gov.sri.validacion.AnalisisEstandar;
import ec.gov.sri.validacion.Critica;
import ec.gov.sri.validacion.Evaluacion;
import ec.gov.sri.validacion.Evaluador;
import ec.gov.sri.validacion.EvaluadorEstricto;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.digester.Digester;
import org.apache.log4j.Logger;

/**
 * Serves both as the root object on the digester stack and as the handler that receives the
 * critiques produced during validation.
 */
public class ParserValidacionIfi implements ValidationSupport, CriticasConceptoHandler {
	
	/**
	 * Shared accumulator filled by addCritica and read by parse once the document has been parsed;
	 * numeroCriticas reports its size.
	 */
	protected List<Critica> criticas = new ArrayList<Critica>();
	/**
	 * Class name to validator map, filled once in the constructor; a name that was never
	 * registered gets null from getValidator.
	 */
	protected final Map<String, Concepto> validadores = new HashMap<>();
	
	/*
	 * Callback para conseguir los datos necesarios para comprobar la existencia
	 * de duplicados
	 */
	private ValidacionDuplicadosCallback callbackDuplicados;
	/**
	 * Set by parse before parsing starts, so getCallbackReversos returns the current callback
	 * while elements are being processed.
	 */
	private ValidacionReversosCallback callbackReversos;

	private static final Logger log = Logger.getLogger(ParserValidacionIfi.class);
	
	/**
	 * Each Concepto is built with this parser and the same VariablesGlobales, so all three share
	 * one set of variables.
	 */
	public ParserValidacionIfi(VariablesGlobales variables) {
		Concepto conceptoIfi = new ConceptoIfi(this, variables);
        Concepto conceptoDetalleTransaccionesFinales = new ConceptoDetalleTransaccionesFinales(this, variables);
        Concepto conceptoDetalleReverso = new ConceptoDetalleReverso(this, variables);
		
		// Keys are fully qualified names, so getValidator(Ifi.class.getName()) returns
		// conceptoIfi, while a simple name such as "Ifi" finds nothing.
		validadores.put(Ifi.class.getName(), conceptoIfi);
		validadores.put(DetalleTransacionesFinales.class.getName(),conceptoDetalleTransaccionesFinales);
		validadores.put(DetalleReversos.class.getName(),conceptoDetalleReverso);
	}
	
	/**
	 * Construye el conjunto de reglas del digester para poder procesar en anexos del xml y regla de casteo
	 * tipo de datos de campos del xml, cada regla se ejecuta en el orden establecido lo que es crucial en la parametrizacion de reglas.
	 * 
	 * Si la regla llama a un patron o metodo NO necesariamente estara dentro del mismo xml: puede ser tambien de alguna clase cargada en el
	 * classpath de la aplicacion, se establece que debe realizar el casteo de datos del dato recibido.
	 * 
	 * @param digester digester configurado con las reglas y asociados el ParserValidacionIfi al momento del primer elemento del xml a procesar
	 * 
	 * @see IfiFactory
	 * @see DetalleTransaccionesFinalesFactory
     * @see DetalleReversosFactory
	 */
	public void reglasIfi(Digester digester) {
		// New factory instances are created on every call, so each digester gets its own
		// factories.
		IfiFactory ifiFactory = new IfiFactory();
        DetalleReversosFactory detalleReversosFactory = new DetalleReversosFactory();
        DetalleTransaccionesFinalesFactory detalleTransaccionesFinalesFactory = new DetalleTransaccionesFinalesFactory();

		// When an ifi element opens, the factory's object is pushed onto the stack above this
		// parser, and the property setters below fill it from child elements.
		digester.addFactoryCreate("ifi", ifiFactory);
		// Each property setter copies the body text of the matching element into the property of
		// the same name on the object at the top of the stack, converting it to that property's
		// type.
		digester.addBeanPropertySetter("ifi/codEstruc");
		digester.addBeanPropertySetter("ifi/codIfi");
		digester.addBeanPropertySetter("ifi/rucIfi");
		digester.addBeanPropertySetter("ifi/periodoFiscal");
		digester.addBeanPropertySetter("ifi/numTotalReg");
		// No object is created for transacionesFinales, so while each detail is being built the
		// Ifi object sits directly beneath it on the stack.
		digester.addFactoryCreate("ifi/transacionesFinales/detalleTransacionesFinales", detalleTransaccionesFinalesFactory);
		digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/tipoTrx");
		digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/numeroTrx");
		digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/fechaTrx");
		digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/tipoIdLoc");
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
		digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/entidadTrx");
		digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/revTrx");
		digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/trxImp");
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
		digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/claseTarjCred");
		digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/emisor");
		digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/rucEnt");
		digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/numDau");
		digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/numExe");
		digester.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/nomEnt");
		// When each detalleTransacionesFinales element closes, procesarTransacionesFinales is
		// called on the Ifi beneath it, with the finished detail as the argument.
		digester.addSetNext("ifi/transacionesFinales/detalleTransacionesFinales", "procesarTransacionesFinales");
		// Reversal details follow the same pattern as the transaction details: create, fill the
		// properties, then hand the object to the parent Ifi.
		digester.addFactoryCreate("ifi/reversos/detalleReversos",detalleReversosFactory);
		digester.addBeanPropertySetter("ifi/reversos/detalleReversos/tipoTrxRev");
		digester.addBeanPropertySetter("ifi/reversos/detalleReversos/numeroTrx");
		digester.addBeanPropertySetter("ifi/reversos/detalleReversos/fechaTrxOrig");
		digester.addBeanPropertySetter("ifi/reversos/detalleReversos/fechaRev");
		digester.addBeanPropertySetter("ifi/reversos/detalleReversos/montoRev");
		digester.addBeanPropertySetter("ifi/reversos/detalleReversos/tipoIdRev");
		digester.addBeanPropertySetter("ifi/reversos/detalleReversos/numIdRev");
		digester.addBeanPropertySetter("ifi/reversos/detalleReversos/motTrxRev");
		digester.addBeanPropertySetter("ifi/reversos/detalleReversos/exentRev");
		digester.addBeanPropertySetter("ifi/reversos/detalleReversos/montoExentRev");
		digester.addBeanPropertySetter("ifi/reversos/detalleReversos/montoGrav");
		digester.addBeanPropertySetter("ifi/reversos/detalleReversos/isdRev");
		// Like the call at the transaction details, this runs on the Ifi object, once per
		// detalleReversos element.
		digester.addSetNext("ifi/reversos/detalleReversos", "procesarReversos");
		
		// The object beneath the Ifi is this parser, pushed in parse, so procesarIfi receives the
		// Ifi after all of its child elements and their hand-offs have been processed.
		digester.addSetNext("ifi", "procesarIfi");
	}
	
	/**
	 * @param ifi instancia creada por el digester de tipo {@link Ifi}.
	 */
	public void procesarIfi(Ifi ifi){
		// Delegates all processing of the finished root node to the Ifi itself.
		ifi.processNode();
	}
		
	/**
	 * @param callbackDuplicados implementacion para acceder a los datos necesarios para realizar la busqueda de duplicados.
	 * @see ValidacionDuplicadosCallback
	 */
	public Analisis parse(ValidacionDuplicadosCallback callbackDuplicados, ValidacionReversosCallback callbackReversos, InputStream xmlFile) {

		// Both callbacks are stored before parsing, because element processing during
		// digester.parse can only reach them through this parser's getters.
		this.callbackDuplicados = callbackDuplicados;
		this.callbackReversos = callbackReversos;

		// Create a Digester instance
		Digester digester = new Digester();

		// Configure the digester
		digester.setValidating(false);
		// Push this object on to the digester stack
		digester.push(this);

		// The rules must be installed after this parser has been pushed, so that it is the parent
		// the final ifi rule calls.
		reglasIfi(digester);

		// Parse the input file
			try {
				// No resolver entidades externas del xml recibido
				digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
				// Both entity features are set before parse so that the parser used for this input
				// does not resolve external entities.
				digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

				// Every rule action, including the processing started from procesarIfi, runs
				// inside this call, so any critiques have been added before the evaluation below.
				digester.parse(xmlFile);
				
				// A new EvaluadorEstricto is created on each call; its verdict over the full
				// critique list becomes the Evaluacion.
				Evaluador evaluador=new EvaluadorEstricto();
				Evaluacion resultado=evaluador.evaluar(criticas);
				// The returned analysis holds this parser's own critique list together with the
				// verdict.
				return new AnalisisEstandar(criticas,resultado);
			} catch (Exception e) {
				// The message is logged only at debug level, and any failure, from parsing or from
				// evaluation, reaches the caller as a DigesterException that wraps the original
				// exception.
				if (log.isDebugEnabled()) {
					log.debug(e.getMessage());
				}
				throw new DigesterException(e);
			}
	}

	/**
	 * Lookup by fully qualified class name in the map filled by the constructor.
	 */
	public Concepto getValidator(String className) {
		return validadores.get(className);
	}
	
	@Override
	public void addCritica(Critica critica) {
		// Appends without checking for duplicates, so the same critique added twice is counted
		// twice.
		criticas.add(critica);
	}

	public int numeroCriticas(){
		return criticas.size();
	}

	public ValidacionDuplicadosCallback getCallbackDuplicados() {
		return callbackDuplicados;
	}

	/**
	 * A callback set here is replaced by the argument that the next call to parse receives.
	 */
	public void setCallbackDuplicados(ValidacionDuplicadosCallback callbackDuplicados) {
		this.callbackDuplicados = callbackDuplicados;
	}

	public ValidacionReversosCallback getCallbackReversos() {
		return callbackReversos;
	}

	public void setCallbackReversos(ValidacionReversosCallback callbackReversos) {
		this.callbackReversos = callbackReversos;
	}

}
