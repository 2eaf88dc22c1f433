/*
 * Validates a COURIER MID annex by parsing it with Digester into Courier,
 * DetalleTransacionesFinales and DetalleReversos objects while collecting Critica results. parse
 * stores the two callbacks, pushes this parser as the stack root and registers the rules from
 * reglasCourier. Each detail element is built by its factory, filled by property setters and
 * handed to the enclosing Courier, and the finished Courier reaches procesarCourier. Concepto
 * validators are looked up by class name through getValidator, criticas arrive through addCritica,
 * and after parsing a strict evaluator turns the collected list into the returned Analisis.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.digester;

import ec.gov.sri.anexo.servicio.core.persistencia.ValidacionDuplicadosCallback;
import ec.gov.sri.anexo.servicio.core.validacion.Concepto;
import ec.gov.sri.anexo.servicio.core.validacion.CriticasConceptoHandler;
import ec.gov.sri.anexo.servicio.core.validacion.ValidationSupport;
import ec.gov.sri.anexo.servicio.core.validacion.VariablesGlobales;
import ec.gov.sri.anexo.servicio.ice.carga.exceptions.DigesterException;
import ec.gov.sri.anexo.servicio.mid.validaciones.ValidacionReversosCallback;
import ec.gov.sri.anexo.servicio.mid.validaciones.conceptos.ConceptoCourier;
import ec.gov.sri.anexo.servicio.mid.validaciones.conceptos.ConceptoDetalleReverso;
import ec.gov.sri.anexo.servicio.mid.validaciones.conceptos.ConceptoDetalleTransaccionesFinales;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.Courier;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleReversos;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleTransacionesFinales;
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
 * Clase que valida el contenido del anexo MID de COURIERs.
 */
public class ParserValidacionCourier implements ValidationSupport, CriticasConceptoHandler {

    /**
     * Shared sink for every Critica reported through addCritica. It is created once per instance
     * and parse never empties it, so a second parse on the same object also evaluates the earlier
     * criticas.
     */
    protected List<Critica> criticas = new ArrayList<Critica>();
    /**
     * Keyed by fully qualified class name; a name with no entry yields null from getValidator.
     */
    private final Map<String, Concepto> validadores;
    /**
     * Both callbacks are assigned at the start of parse, so the getters return them while the
     * digester runs.
     */
    private ValidacionDuplicadosCallback callbackDuplicados;
    private ValidacionReversosCallback callbackReversos;
    private static final Logger log = Logger.getLogger(ParserValidacionCourier.class);

    public ParserValidacionCourier(VariablesGlobales variables) {
        validadores = new HashMap<String, Concepto>();

        // Validadores por tipo de nodo
        Concepto conceptoCourier = new ConceptoCourier(this, variables);
        Concepto conceptoDetalleTransaccionesFinales = new ConceptoDetalleTransaccionesFinales(this, variables);
        Concepto conceptoDetalleReverso = new ConceptoDetalleReverso(this, variables);
        validadores.put(Courier.class.getName(), conceptoCourier);
        validadores.put(DetalleTransacionesFinales.class.getName(), conceptoDetalleTransaccionesFinales);
        validadores.put(DetalleReversos.class.getName(), conceptoDetalleReverso);
    }

    // ====================== Reglas del digester para Courier ================
    protected void reglasCourier(Digester digester) {

        // creo las factorias:
        CourierFactory courierFactory = new CourierFactory();
        DetalleReversosFactory detalleReversosFactory = new DetalleReversosFactory();
        DetalleTransaccionesFinalesFactory detalleTransaccionesFinalesFactory = new DetalleTransaccionesFinalesFactory();

        // Matching courier creates the Courier above this parser on the stack, so the two setters
        // below fill the Courier, not the parser.
        digester.addFactoryCreate("courier", courierFactory);
        digester.addBeanPropertySetter("courier/numeroRuc");
        digester.addBeanPropertySetter("courier/periodoFiscal");

        // ==================== Transaciones finales ====================
        digester.addFactoryCreate("courier/transacionesFinales/detalleTransacionesFinales", detalleTransaccionesFinalesFactory);
        digester.addBeanPropertySetter("courier/transacionesFinales/detalleTransacionesFinales/tipoTrx");
        digester.addBeanPropertySetter("courier/transacionesFinales/detalleTransacionesFinales/fechaTrx");
        digester.addBeanPropertySetter("courier/transacionesFinales/detalleTransacionesFinales/tipoIdLoc");
        digester.addBeanPropertySetter("courier/transacionesFinales/detalleTransacionesFinales/numIdLoc");
        digester.addBeanPropertySetter("courier/transacionesFinales/detalleTransacionesFinales/razSocialLoc");
        digester.addBeanPropertySetter("courier/transacionesFinales/detalleTransacionesFinales/dirLoc");
        digester.addBeanPropertySetter("courier/transacionesFinales/detalleTransacionesFinales/provLoc");
        digester.addBeanPropertySetter("courier/transacionesFinales/detalleTransacionesFinales/cantLoc");
        digester.addBeanPropertySetter("courier/transacionesFinales/detalleTransacionesFinales/nomExt");
        digester.addBeanPropertySetter("courier/transacionesFinales/detalleTransacionesFinales/pais");
        digester.addBeanPropertySetter("courier/transacionesFinales/detalleTransacionesFinales/motTrx");
        digester.addBeanPropertySetter("courier/transacionesFinales/detalleTransacionesFinales/montoTrx");
        digester.addBeanPropertySetter("courier/transacionesFinales/detalleTransacionesFinales/entidadTrx");
        digester.addBeanPropertySetter("courier/transacionesFinales/detalleTransacionesFinales/revTrx");
        digester.addBeanPropertySetter("courier/transacionesFinales/detalleTransacionesFinales/trxImp");
        digester.addBeanPropertySetter("courier/transacionesFinales/detalleTransacionesFinales/telfLoc");
        digester.addBeanPropertySetter("courier/transacionesFinales/detalleTransacionesFinales/exent");
        digester.addBeanPropertySetter("courier/transacionesFinales/detalleTransacionesFinales/regisBce");
        digester.addBeanPropertySetter("courier/transacionesFinales/detalleTransacionesFinales/fechaBCE");
        digester.addBeanPropertySetter("courier/transacionesFinales/detalleTransacionesFinales/montoExent");
        digester.addBeanPropertySetter("courier/transacionesFinales/detalleTransacionesFinales/isd");
        digester.addBeanPropertySetter("courier/transacionesFinales/detalleTransacionesFinales/contReas");
        digester.addBeanPropertySetter("courier/transacionesFinales/detalleTransacionesFinales/rucEnt");
        digester.addBeanPropertySetter("courier/transacionesFinales/detalleTransacionesFinales/numExe");
        // Fires when the element closes, after all child setters have run, and calls
        // procesarTransacionesFinales on the object beneath it (the Courier) with the filled
        // detail. It is registered after the factory rule, and Digester runs end rules in reverse
        // order, so it runs before that object is popped.
        digester.addSetNext("courier/transacionesFinales/detalleTransacionesFinales", "procesarTransacionesFinales"); // regla del procesador

        // ====================== Reversos ======================
        digester.addFactoryCreate("courier/reversos/detalleReversos", detalleReversosFactory);
        digester.addBeanPropertySetter("courier/reversos/detalleReversos/tipoTrxRev");
        digester.addBeanPropertySetter("courier/reversos/detalleReversos/fechaTrxOrig");
        digester.addBeanPropertySetter("courier/reversos/detalleReversos/fechaRev");
        digester.addBeanPropertySetter("courier/reversos/detalleReversos/tipoIdRev");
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
        digester.addSetNext("courier/reversos/detalleReversos", "procesarReversos"); // regla del procesador

        // Registered after every other courier rule, so it fires when the root closes, after all
        // details reach the Courier; the object below the Courier is this parser, which receives
        // it.
        digester.addSetNext("courier", "procesarCourier"); // regla del procesador
    }

    // ============================ Procesadores ============================
    public void procesarCourier(Courier courier) {
        // Runs once the whole courier element is parsed and delegates the work to the node's own
        // processNode.
        courier.processNode();
    }

    /**
     * Wires the callbacks and rules, parses the stream, then evaluates all criticas with
     * EvaluadorEstricto; any exception from parsing or evaluation is wrapped in DigesterException.
     */
    public Analisis parse(ValidacionDuplicadosCallback callbackDuplicados, ValidacionReversosCallback callbackReversos, InputStream xmlFile) {

        this.callbackDuplicados = callbackDuplicados;
        this.callbackReversos = callbackReversos;
        Digester digester = new Digester();
        digester.setValidating(false);
        // Pushed before the rules fire, so it stays at the stack bottom and is the target of
        // procesarCourier.
        digester.push(this);
        reglasCourier(digester);

        try {
            // External entities and external DTD loading are switched off before parse, inside the
            // try, so a rejected feature also ends in DigesterException.
            digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
            digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            digester.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            digester.parse(xmlFile); // parseo la instancia para obtener los valores definidos en las reglas
            // Evaluation starts only after the whole document is parsed, so it sees every critica
            // added during node processing.
            Evaluador evaluador = new EvaluadorEstricto();
            Evaluacion resultado = evaluador.evaluar(criticas);
            return new AnalisisEstandar(criticas, resultado);
        } catch (Exception e) {
            // Only the message is logged, and only at debug level; the exception itself goes into
            // DigesterException.
            if (log.isDebugEnabled()) {
                log.debug(e.getMessage());
            }
            throw new DigesterException(e);
        }
    }

    public Concepto getValidator(String className) {
        return validadores.get(className);
    }

    /**
     * Appends in call order with no check for duplicates.
     */
    public void addCritica(Critica critica) {
        criticas.add(critica);
    }

    /**
     * Counts every critica collected on this instance so far, including those from earlier parse
     * calls.
     */
    public int numeroCriticas() {
        return criticas.size();
    }

    public ValidacionDuplicadosCallback getCallbackDuplicados() {
        return callbackDuplicados;
    }

    /**
     * parse overwrites this field on each call, so a value set here lasts only until the next
     * parse.
     */
    public void setCallbackDuplicados(ValidacionDuplicadosCallback callbackDuplicados) {
        this.callbackDuplicados = callbackDuplicados;
    }

    public ValidacionReversosCallback getCallbackReversos() {
        return callbackReversos;
    }

    /**
     * Like the duplicates callback, this one is replaced at the start of each parse.
     */
    public void setCallbackReversos(ValidacionReversosCallback callbackReversos) {
        this.callbackReversos = callbackReversos;
    }
}
