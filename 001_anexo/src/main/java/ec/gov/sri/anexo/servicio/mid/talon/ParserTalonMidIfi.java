/*
 * Totals the final transactions and reversals of an IFI XML document into a single MidTalonSumas
 * accumulator. parse registers Digester rules that build a DetalleTransacionesFinales or
 * DetalleReversos for each detail element and hand it to procesarTransacionesFinales or
 * procesarReversos on this parser, which sits at the bottom of the Digester stack. getTalon then
 * wraps the accumulator in a TalonMid. The accumulator is never reset, so parsing twice with one
 * instance adds both documents into the same totals.
 */
package ec.gov.sri.anexo.servicio.mid.talon;

import ec.gov.sri.anexo.servicio.ice.carga.exceptions.DigesterException;
import ec.gov.sri.anexo.servicio.ice.talon.TalonObjectCreationFactory;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleReversos;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleTransacionesFinales;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.digester.Digester;

public class ParserTalonMidIfi {

	/**
	 * Type code that marks an inflow; any other value, including null, is counted as an outflow by
	 * both process methods.
	 */
	public static final String ENTRADA_DIVISAS = "E";
	public static final String SALIDA_DIVISAS = "S";
	
	private MidTalonSumas itemTalon = new MidTalonSumas();

	/**
	 * Each setNext rule calls the named method on the object below the new detail, which is this
	 * parser because parse pushes it first; the bean setters copy child element text into the
	 * matching properties.
	 */
	private void reglasMid(Digester d) {

		/* 
		 * Reglas para Transacciones Finales 
		 * TransaccionesRegistros
		 */

		d.addFactoryCreate("ifi/transacionesFinales/detalleTransacionesFinales",
				new TalonObjectCreationFactory(DetalleTransacionesFinales.class));

		d.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/tipoTrx");
		d.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/montoTrx");
		d.addBeanPropertySetter("ifi/transacionesFinales/detalleTransacionesFinales/isd");

		d.addSetNext("ifi/transacionesFinales/detalleTransacionesFinales",
				"procesarTransacionesFinales");

		/* 
		 * Reglas para Reversos
		 * ReversoRegistro
		 */

		d.addFactoryCreate("ifi/reversos/detalleReversos",
				new TalonObjectCreationFactory(DetalleReversos.class));

		d.addBeanPropertySetter("ifi/reversos/detalleReversos/tipoTrxRev");
		d.addBeanPropertySetter("ifi/reversos/detalleReversos/montoRev");
		d.addBeanPropertySetter("ifi/reversos/detalleReversos/isdRev");

		d.addSetNext("ifi/reversos/detalleReversos", "procesarReversos");
	}

	/* Transacciones Finales
	 * TransaccionesRegistros
	 */
	public void procesarTransacionesFinales(
			DetalleTransacionesFinales item) {
		
		// Example: tipoTrx "E" adds one to the entrada count and its montoTrx to the entrada sum;
		// "S", an empty code or null all go to salida.
		if (ENTRADA_DIVISAS.equals(item.getTipoTrx())) {
			this.itemTalon.addTotalTransaccionesRegistrosEntrada();
			
			if (item.getMontoTrx() != null) {
				this.itemTalon.addSumaTransaccionesMontoEntrada(item.getMontoTrx());
			}
		} else {
			this.itemTalon.addTotalTransaccionesRegistrosSalida();

			if (item.getMontoTrx() != null) {
				this.itemTalon.addSumaTransaccionesMontoSalida(item.getMontoTrx());
			}
		}

		// The overall count grows for every record, so it equals the entrada count plus the salida
		// count.
		this.itemTalon.addTotalTransaccionesRegistros(); 

		if (item.getIsd() != null){
			this.itemTalon.addSumaTransaccionesImpuestoSalidaDivisas(item.getIsd());
		}
	}
	
	/* ReversreRegistro
	 * ReversosRegistros
	 */
	public void procesarReversos(DetalleReversos item) {

		if (ENTRADA_DIVISAS.equals(item.getTipoTrxRev())) {
			this.itemTalon.addTotalReversaRegistrosEntrada();

			if(item.getMontoRev() != null){
				this.itemTalon.addSumaReversaMontoEntrada(item.getMontoRev());
			}
			
		} else {
			this.itemTalon.addTotalReversaRegistrosSalida();

			if (item.getMontoRev() != null){
			this.itemTalon.addSumaReversaMontoSalida(item.getMontoRev());
			}
		}
		
		this.itemTalon.addTotalReversaRegistros();
		
		if (item.getIsdRev() != null){
		this.itemTalon.addSumaReversaImpuestoSalidaDivisas(item.getIsdRev());
		}
	}

	/**
	 * Always a one-element list holding the live accumulator itself, not a copy.
	 */
	private List<MidTalonSumas> getItemsTalon() {
		List<MidTalonSumas> ret = new ArrayList<MidTalonSumas>();
		ret.add(this.itemTalon);
		return ret;
	}

	public TalonMid getTalon() {

		TalonMid talon = new TalonMid();
		talon.setListaMidTalonSumas(getItemsTalon());

		return talon;
	}

	public void parse(InputStream xmlFile) {
		Digester d = new Digester();
		d.setValidating(false);
		// Must precede parsing so the setNext rules reach this parser; reglasMid must also run
		// before d.parse.
		d.push(this);
		this.reglasMid(d);
		try {
			// No se resuelven entidades externas del XML recibido
			d.setFeature("http://xml.org/sax/features/external-general-entities", false);
			d.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			d.parse(xmlFile);
		} catch (Exception e) {
			// Any failure, including a feature-setting or parse error, is rethrown wrapped in
			// DigesterException.
			throw new DigesterException(e);
		}
	}
}
