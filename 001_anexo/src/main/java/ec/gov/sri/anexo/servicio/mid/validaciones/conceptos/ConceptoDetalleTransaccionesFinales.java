/*
 * Validates a single final-transaction detail record against fixed code sets, catalog maps and the
 * declared fiscal period, and records every broken rule as a CriticaEstandar through the inherited
 * addCritica. validarConcepto reads the catalogs and the period from VariablesGlobales on each
 * call. It builds a prefix that identifies the record, then runs the checks in a fixed order, each
 * check prepending that prefix to its messages. Most checks are independent, but some rewrite
 * fields on the record and later checks read the rewritten values. Monetary thresholds for exempt
 * amounts are set in a static block at the end and chosen by transaction date.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.conceptos;

import ec.gov.sri.anexo.modelo.RigMidMoneda;
import ec.gov.sri.anexo.modelo.RigMidMotivoTransaccion;
import ec.gov.sri.anexo.servicio.core.validacion.Concepto;
import ec.gov.sri.anexo.servicio.core.validacion.CriticasConceptoHandler;
import ec.gov.sri.anexo.servicio.core.validacion.VariablesGlobales;
import ec.gov.sri.anexo.servicio.ice.validaciones.ValidacionesGlobales;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleTransacionesFinales;
import ec.gov.sri.anexo.utils.DateUtil;
import ec.gov.sri.validacion.Critica;
import ec.gov.sri.validacion.CriticaEstandar;
import ec.gov.sri.validacion.Severidad;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance validates many records. All per-record state lives in locals and in the passed-in
 * record, so the only instance state is the handle to the global variables.
 */
public class ConceptoDetalleTransaccionesFinales extends Concepto {

	/**
	 * Two-decimal zero used in place of a null Monto Exento, so threshold comparisons never call
	 * compareTo on null.
	 */
	private static final BigDecimal CERO;
	/**
	 * Fixed ISD-exemption threshold used only by validaMontoExentoEne2016. The other four
	 * MONTO_EXENTO constants are reached only through fncMontoExento.
	 */
	private static final BigDecimal MONTO_EXENTO_ENE_2016;
	private static final BigDecimal MONTO_EXENTO_ENE_2019;
	private static final BigDecimal MONTO_EXENTO_ENE_2022;
	private static final BigDecimal MONTO_EXENTO_ENERO_2025;
	private static final BigDecimal MONTO_EXENTO_MAY_2016;

	/**
	 * Source of the catalog maps, document type and fiscal year and month. It is read at the start
	 * of every validarConcepto call, so values changed between records are picked up.
	 */
	private final VariablesGlobales variables;
	/**
	 * Transaction type codes: E marks an entry of foreign currency and S an exit. Any other value
	 * fails validacionesDivisas and skips every exemption check.
	 */
	public static final String ENTRADA_DIVISAS = "E";
	public static final String SALIDA_DIVISAS = "S";
	/**
	 * Message suffixes begin with ", " so they can be appended directly after a field value.
	 */
	private static final String NO_ES_VALIDO = ", no es válido.";
	private static final String NO_ES_REQUERIDO = ", no es requerido.";
	private static final String ES_REQUERIDO = ", es requerido.";
	private static final String MONTO_EXENTO = "El campo Monto Exento: ";

	/**
	 * Fixed code sets checked by key only. A null or unknown code makes get return null and is
	 * reported as invalid, because none of these maps holds a null key.
	 */
	private static final Map<String, String> mapaTiposIdentificacion = new HashMap<>();
	private static final Map<String, String> mapaEntidadRealizaTransaccion = new HashMap<>();
	private static final Map<String, String> mapaTransaccionReverso = new HashMap<>();
	/**
	 * The only one of these maps whose values reach messages: validaImportacion appends the AI or
	 * NI description to its error text.
	 */
	private static final Map<String, String> mapaTransaccionPorImportacion = new HashMap<>();
	private static final Map<String, String> mapaClaseTarjetaCredito = new HashMap<>();
	/**
	 * Message fragment for the economic-motive field. It is lower-case so it reads on after the
	 * record prefix.
	 */
	public static final String MOTIVO_ECONOMICO = "el campo 'Motivo económico de la transacción': ";

	static {
		// Fills the fixed code maps once, at class initialization. The description texts are
		// unused except for the importation ones.
		mapaTiposIdentificacion.put("C", "Para personas naturales identificadas con  la cédula de identidad.");
		mapaTiposIdentificacion.put("R", "Para personas naturales o jurídicas identificadas con el número de RUC");
		mapaTiposIdentificacion.put("E",
				"Para personas naturales  o jurídicas identificadas como extranjeras (proporcionado por la Superintendencia de Bancos y Seguros)");
		mapaTiposIdentificacion.put("N", "No Aplica");
		mapaEntidadRealizaTransaccion.put("D", "Transacción que realiza directamente la entidad informante");
		mapaEntidadRealizaTransaccion.put("T",
				"Transacción que se realiza a través de otra institución financiera, Banco Central del Ecuador");
		mapaEntidadRealizaTransaccion.put("M",
				"Transacción que la entidad realiza a través de una entidad remesadora");
		mapaTransaccionReverso.put("N", "Transacción Normal");
		mapaTransaccionReverso.put("R", "Resultado de Reverso");
		mapaClaseTarjetaCredito.put("II", "INTERNACIONAL INDIVIDUAL");
		mapaClaseTarjetaCredito.put("IC", "INTERNACIONAL CORPORATIVO");
		mapaTransaccionPorImportacion.put("AI", "Transacción corresponde a importación");
		mapaTransaccionPorImportacion.put("NI", "Transacción No corresponde a importación");
	}
	/**
	 * Motives 800 and 000 are always rejected by validacion800 and are excluded from the catalog
	 * and date checks in validarConcepto.
	 */
	public static final String VALOR_800 = "800";
	public static final String VALOR_000 = "000";
	/**
	 * Literal placeholder tokens inside the template built in validaFechas. agregarCritica and the
	 * 700-group checks swap them for the real motive and type with String.replace.
	 */
	public static final String VALOR_MOT_TRX = "VALOR_MOT_TRX";
	public static final String VALOR_TIPO_TRX =  "VALOR_TIPO_TRX";

	/**
	 * Within the 700 group, 710 and 720 are the only motives allowed with an exit. With 410 they
	 * also require the BCE registry number and date.
	 */
	public static final String VALOR_710 = "710";
	public static final String VALOR_720 = "720";

	// Motivos económicos de los grupos 600 y 700
	private static final List<String> listaMotTrx600 = Arrays.asList("610", "615", "620", "625", "630", "635", "640",
			"645", "650");
	/**
	 * Membership in these lists decides whether validaMotTrx600 applies the 600-group rules
	 * (through validaTipoTrx) or the 700-group rules inline. Motives in neither list get no type
	 * check here.
	 */
	private static final List<String> listaMotTrx700 = Arrays.asList("710", "715", "720", "725", "730", "735", "740",
			"745", "750");

	@Override
	public void validarConcepto(Object obj) {
		// The cast assumes the framework passes a DetalleTransacionesFinales, and any other type
		// fails with ClassCastException. The variable keys below must match what was registered in
		// VariablesGlobales.
		DetalleTransacionesFinales item = (DetalleTransacionesFinales) obj;
		Map<?, ?> mapaProvincias = ((Map<?, ?>) variables.getVariable("admProvinciasMapa"));
		Map<?, ?> mapaCantones = ((Map<?, ?>) variables.getVariable("admCantonesMapa"));
		Map<?, ?> mapaPaises = ((Map<?, ?>) variables.getVariable("admPaisesMapaSB"));
		Map<?, ?> mapaMotivoTransacciones = (Map<?, ?>) variables.getVariable("rigMidMotivoTransaccionMapaSB");
		Map<?, ?> mapaFormaPago = (Map<?, ?>) variables.getVariable("rigMidFormaPagoMapaSB");
		Map<?, ?> mapaExencionImpuestos = (Map<?, ?>) variables.getVariable("rigMidExencionImpuestoMapaSB");
		Map<?, ?> mapaTarjetasCredito = (Map<?, ?>) variables.getVariable("itcTarjetasCreditoMapaSB");
		Map<?, ?> mapaInstitucionesFinancieras = (Map<?, ?>) variables.getVariable("institucionesFinanacierasMapaSB");
		Map<?, ?> mapaTipoMonedas = (Map<?, ?>) variables.getVariable("rigMidMonedaMapaSB");
		String tipoDocumentoMid = (String) variables.getVariable("tipoDocumentoMid");
		Integer anioFiscal = (Integer) variables.getVariable("anioFiscalMid");
		Integer mesFiscal = (Integer) variables.getVariable("mesFiscalMid");

		// Flags January to March 2008, which relaxes several rules. Example: year 2008 and month 3
		// gives true; year 2008 and month 4, or year 2009 and month 1, gives false.
		boolean periodoEneMar2008 = false;
		if (anioFiscal.equals(2008) && mesFiscal < 4) {
			periodoEneMar2008 = true;
		}

		// A single prefix shared by every check. It is filled once and then only read, so each
		// message starts with the same record identification.
		StringBuilder datosRegistro = new StringBuilder();

		// Must run first. Every later check concatenates datosRegistro, and before this call it is
		// empty.
		validacionesDocumentoMid(item, tipoDocumentoMid, datosRegistro);
		validacionesDivisas(item, datosRegistro, mapaExencionImpuestos, anioFiscal, mesFiscal, tipoDocumentoMid);

		// Identification, province, canton and country checks run for every record, whatever the
		// document type.
		validaTipoIdentif(item, datosRegistro, periodoEneMar2008);

		// validaProv may rewrite the province to "99". It must stay ahead of validaCanton, which
		// builds its lookup key from the province, and ahead of validarTelefono, which looks the
		// province up again.
		validaProv(item, datosRegistro, mapaProvincias, periodoEneMar2008);

		validaCanton(item, datosRegistro, periodoEneMar2008, mapaCantones);

		validaPais(item, datosRegistro, mapaPaises);

		validaMotivo(item, datosRegistro);

		validacion800(item, datosRegistro);

		// Motives 516, 517, 800 and 000 are already judged by validaMotivo or validacion800. They
		// skip the catalog lookup and the BCE, importation, ordenante, 600/700 and reinsurance
		// checks that validaFechas chains.
		if (!"516".equals(item.getMotTrx()) && !"517".equals(item.getMotTrx())
				&& !VALOR_800.equals(item.getMotTrx()) && !VALOR_000.equals(item.getMotTrx())) {
			validaFechas(item, datosRegistro, mapaMotivoTransacciones, anioFiscal, mesFiscal, periodoEneMar2008,
					tipoDocumentoMid);

		}

		// Does nothing unless the document type is IFI. For IFI it also gates the card, DAU and
		// currency checks on the payment form.
		validaIFI(item, datosRegistro, mapaFormaPago, tipoDocumentoMid, mapaInstitucionesFinancieras,
				mapaTarjetasCredito, anioFiscal, mesFiscal, mapaTipoMonedas, mapaMotivoTransacciones);

		validarRealizaTransaccion(item, datosRegistro);

		validarReverso(item, datosRegistro);

		validarTrxImp(item, datosRegistro, anioFiscal);
		// Runs last so it sees any province rewrite done by validaProv.
		validarTelefono(item, mapaProvincias, datosRegistro);
	}

	private void validacionesDivisas(DetalleTransacionesFinales item, StringBuilder datosRegistro,
			Map<?, ?> mapaExencionImpuestos, Integer anioFiscal, Integer mesFiscal, String tipoDocumentoMid) {
		// Splits on transaction type. For an exit, Exento must be a catalog key before its rules
		// apply. For an entry, both exemption fields must be absent. Any other type gets only the
		// invalid-type error.
		if (!item.getTipoTrx().equals(ENTRADA_DIVISAS) && !item.getTipoTrx().equals(SALIDA_DIVISAS)) {
			Critica c = new CriticaEstandar(1L, Severidad.ERROR,
					datosRegistro.toString() + "el campo 'Tipo de Transacción': " + item.getTipoTrx() + NO_ES_VALIDO);
			super.addCritica(c);
		} else if (SALIDA_DIVISAS.equals(item.getTipoTrx())) {
			// A null or unknown exemption code stops here with one error, so none of the amount,
			// ISD or institution checks run for it.
			if (mapaExencionImpuestos.get(item.getExent()) == null) {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						datosRegistro.toString() + "el campo 'Exento': " + item.getExent() + NO_ES_VALIDO);
				super.addCritica(c);
			} else {
				validacionExencionImpuestos(item, datosRegistro, anioFiscal, mapaExencionImpuestos, mesFiscal,
						tipoDocumentoMid);

			}
		} else {
			validaExentos(item, datosRegistro);
		}
	}

	/**
	 * The IFI prefix names only the transaction number. Other documents identify the record by
	 * type, date, ordenante id and origin country. Each form ends in a separator so field messages
	 * can follow directly.
	 */
	private void validacionesDocumentoMid(DetalleTransacionesFinales item, String tipoDocumentoMid,
			StringBuilder datosRegistro) {
		if (tipoDocumentoMid.equals("IFI")) {
			datosRegistro.append("\r\n En el Registro de Transacciones Finales con el Número de Transacción: ");
			datosRegistro.append(item.getNumeroTrx());
			datosRegistro.append(", ");
		} else {
			datosRegistro.append("\r\nEn el Registro de Transacciones Finales con Tipo de Transacción: ");
			datosRegistro.append(item.getTipoTrx());
			datosRegistro.append(", Fecha de Transacción: ");
			datosRegistro.append(item.getFechaTrx());
			datosRegistro.append(", Número de Identificación del Ordenante: ");
			datosRegistro.append(item.getNumIdLoc());
			datosRegistro.append(", Código de País de Origen: ");
			datosRegistro.append(item.getPais());
			datosRegistro.append("; ");
		}
	}

	private void validacionExencionImpuestos(DetalleTransacionesFinales item, StringBuilder datosRegistro,
			Integer anioFiscal, Map<?, ?> mapaExencionImpuestos, Integer mesFiscal, String tipoDocumentoMid) {

		// Reads the validity window of the chosen exemption code from its catalog entry by getter
		// name, through DateUtil.
		Date fechaFin = DateUtil.obtenerFechaPorNombreMetodo(mapaExencionImpuestos.get(item.getExent()),
				"getFechaFin");
		Date fechaInicio = DateUtil.obtenerFechaPorNombreMetodo(mapaExencionImpuestos.get(item.getExent()),
				"getFechaInicio");

		// Outside the catalog window the code is reported only when the fiscal year is before
		// 2010. From 2010 on, a code whose window does not cover the period passes this step
		// silently.
		if (!DateUtil.esValidoFechaPeriodoFiscalFechasCatalogo(fechaInicio, fechaFin, anioFiscal, mesFiscal)
				&& anioFiscal < 2010) {
			Critica c = new CriticaEstandar(1L, Severidad.ERROR,
					datosRegistro.toString() + "el campo 'Exento': " + item.getExent() + NO_ES_VALIDO);
			super.addCritica(c);
		}

		// Code "01" chooses its form-number rule by transaction date. The January–April 2016 fixed
		// threshold applies only to IFI documents. A non-IFI record in that window falls through
		// to the May-2016 test and then to the rule that the form number must be empty.
		if ("01".equals(item.getExent())) {
			if (Util.validarFechaEneAbr2016(item.getFechaTrx()) && tipoDocumentoMid.equals("IFI")) {
				validaMontoExentoEne2016(item, datosRegistro);
			} else if (Util.validarFechaMayo2016(item.getFechaTrx())) {
				validaMontoExentoMayo2016(item, datosRegistro);
			} else {
				validaNumExeNoRequerido(item, datosRegistro);
			}
		}
		// Code "02" requires and bounds the ISD amount. Every other code, "01" included, goes
		// through validaMontosExentos, so a "01" record gets both the date rule above and the
		// amount rules there.
		if ("02".equals(item.getExent())) {
			validaciones20102016(item, datosRegistro, anioFiscal);
			validacionesDivisa(item, datosRegistro);
		} else {
			validaMontosExentos(item, datosRegistro);
		}

		// Validar si debe existir institución financiera en el exterior
		validaInstitucionFinanciera(item, datosRegistro, tipoDocumentoMid);

	}

	/**
	 * For code "02" a null Monto Exento raises nothing here. When present, it is refused before
	 * 2010 and otherwise checked by the two date-dependent rules.
	 */
	private void validaciones20102016(DetalleTransacionesFinales item, StringBuilder datosRegistro, Integer anioFiscal) {
		if (item.getMontoExent() != null) {
			if (anioFiscal < 2010) {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						datosRegistro.toString() + MONTO_EXENTO + item.getMontoExent() + NO_ES_REQUERIDO);
				super.addCritica(c);
			} else {
				validacionesEne2010AbrMay2016(item, datosRegistro);
				validacionesMontoExento(item, datosRegistro);
			}
		}
	}

	private void validaNumExeNoRequerido(DetalleTransacionesFinales item, StringBuilder datosRegistro) {
		// Calls isEmpty directly, so the record is expected to carry an empty string, not null,
		// when no form number exists.
		if (!item.getNumExe().isEmpty()) {
			Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro
					+ "el campo 'No. formulario transacción exentas ISD' " + NO_ES_REQUERIDO);
			super.addCritica(c);
		}
	}

	private void validaMontoExentoMayo2016(DetalleTransacionesFinales item, StringBuilder datosRegistro) {
		// The threshold depends on the transaction date through fncMontoExento. Amounts above it
		// need the exemption form number, and amounts at or below it must not carry one. Example
		// with 5188.26: an amount of 6000 and an empty form number gives the "requerido" error;
		// 5000 with a form number gives the "no es requerido" error.
		BigDecimal montoExento = fncMontoExento(item.getFechaTrx());
		// compareTo < 0 means the threshold is smaller than the amount. A null amount is compared
		// as 0.00, so it can only hit the second branch.
		if (montoExento.compareTo(item.getMontoExent() == null ? CERO : item.getMontoExent()) < 0
				&& item.getNumExe().isEmpty()) {
			Critica c = new CriticaEstandar(1L, Severidad.ERROR,
					datosRegistro + "el campo 'No. formulario transacción exentas ISD' es requerido si el valor del monto exento es: "
							+ item.getMontoExent());
			super.addCritica(c);
		} else if (montoExento.compareTo(item.getMontoExent() == null ? CERO : item.getMontoExent()) >= 0
				&& !item.getNumExe().isEmpty()) {
			Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro
					+ "el campo 'No. formulario transacción exentas ISD' " + NO_ES_REQUERIDO);
			super.addCritica(c);
		}

	}

	private void validaMontoExentoEne2016(DetalleTransacionesFinales item, StringBuilder datosRegistro) {
		// Same rule as the May-2016 version, but with the fixed 1000.24 threshold. Example:
		// 1000.25 without a form number is an error, while exactly 1000.24 must not carry one.
		if (MONTO_EXENTO_ENE_2016.compareTo(item.getMontoExent() == null ? CERO : item.getMontoExent()) < 0 && item.getNumExe().isEmpty()) {
			Critica c = new CriticaEstandar(1L, Severidad.ERROR,
					datosRegistro + "el campo 'No. formulario transacción exentas ISD' es requerido si el valor del monto exento es: "
							+ item.getMontoExent());
			super.addCritica(c);
		} else if (MONTO_EXENTO_ENE_2016.compareTo(item.getMontoExent() == null ? CERO : item.getMontoExent()) >= 0 && !item.getNumExe().isEmpty()) {
			Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro
					+ "el campo 'No. formulario transacción exentas ISD' " + NO_ES_REQUERIDO);
			super.addCritica(c);
		}

	}

	private void validacionesMontoExento(DetalleTransacionesFinales item, StringBuilder datosRegistro) {
		// Between January 2010 and April 2016, for forms other than 35, 40, 45 and 50, the exempt
		// amount must be strictly below the transferred amount. An equal amount is reported. The
		// caller guarantees montoExent is not null.
		if (Util.validarFechaEne2010Abr2016(item.getFechaTrx()) && !"35".equals(item.getFormaTrx())
				&& !"40".equals(item.getFormaTrx()) && !"45".equals(item.getFormaTrx())
				&& !"50".equals(item.getFormaTrx())) {

			if (item.getMontoExent().compareTo(item.getMontoTrx()) >= 0) {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString() + MONTO_EXENTO
						+ item.getMontoExent() + ", no debe ser menor al campo 'Monto Transferido en Dólares': "
						+ item.getMontoTrx() + ".");
				super.addCritica(c);
			}
		}
	}

	private void validaInstitucionFinanciera(DetalleTransacionesFinales item, StringBuilder datosRegistro,
			String tipoDocumentoMid) {
		// Only IFI documents whose transaction date passes Util.validarFechaEne2016 need the
		// foreign institution name. An empty name there is an error, and getNomEnt is expected to
		// be non-null.
		if (tipoDocumentoMid.equals("IFI") && item.getNomEnt().isEmpty()
				&& Util.validarFechaEne2016(item.getFechaTrx())) {
			Critica c = new CriticaEstandar(1L, Severidad.ERROR,
					new StringBuilder().append(datosRegistro)
							.append("el campo 'Institución financiera en el exterior' ").append(ES_REQUERIDO).toString());
			super.addCritica(c);
		}
	}

	private void validacionesDivisa(DetalleTransacionesFinales item, StringBuilder datosRegistro) {
		// For exemption code "02" the ISD amount is mandatory. compareTo == 1 flags an ISD
		// strictly greater than the transferred amount, so an equal ISD is accepted.
		if (item.getIsd() == null) {
			Critica c = new CriticaEstandar(1L, Severidad.ERROR,
					datosRegistro + "el campo 'Impuesto a la Salida de Divisas' es requerido.");
			super.addCritica(c);
		} else if (item.getIsd().compareTo(item.getMontoTrx()) == 1) {
			Critica c = new CriticaEstandar(1L, Severidad.ERROR,
					datosRegistro.toString() + "el campo 'Impuesto a la Salida de Divisas': " + item.getIsd()
							+ ", no puede ser mayor al campo 'Monto Transferido en Dólares': "
							+ item.getMontoTrx() + ".");
			super.addCritica(c);
		}
	}

	private void validacionesEne2010AbrMay2016(DetalleTransacionesFinales item, StringBuilder datosRegistro) {
		// The threshold is computed before the date test, but only the May-2016 branch uses it.
		BigDecimal montoExento = fncMontoExento(item.getFechaTrx());
		// In the January 2010 to April 2016 window, payment forms 35, 40, 45 and 50 may not carry
		// an exempt amount at all.
		if (Util.validarFechaEne2010Abr2016(item.getFechaTrx())
				&& ("35".equals(item.getFormaTrx()) || "40".equals(item.getFormaTrx())
						|| "45".equals(item.getFormaTrx()) || "50".equals(item.getFormaTrx()))) {
			Critica c = new CriticaEstandar(1L, Severidad.ERROR,
					datosRegistro.toString() + MONTO_EXENTO + item.getMontoExent() + NO_ES_REQUERIDO);
			super.addCritica(c);
		} else if (Util.validarFechaMayo2016(item.getFechaTrx())
				&& (item.getMontoExent().compareTo(item.getMontoTrx()) >= 0
						|| montoExento.compareTo(item.getMontoExent()) < 0)) {

			Critica c = new CriticaEstandar(1L, Severidad.ERROR,
					datosRegistro.toString() + MONTO_EXENTO + item.getMontoExent()
							+ ", debe ser menor al campo 'Monto Transferido en Dólares': " + item.getMontoTrx()
							+ ". Y menor a " + montoExento + ".");
			super.addCritica(c);
		}
	}

	private void validaMontosExentos(DetalleTransacionesFinales item, StringBuilder datosRegistro) {
		// Runs for every exemption code except "02". The exempt amount is mandatory unless the
		// date passes Util.validarFechaEneroFebreroMarzo2025. When present it may equal but not
		// exceed the transferred amount, since compareTo == 1 only flags greater.
		if (item.getMontoExent() == null && !Util.validarFechaEneroFebreroMarzo2025(item.getFechaTrx())) {
			Critica c = new CriticaEstandar(1L, Severidad.ERROR,
					datosRegistro.toString() + "el campo 'Monto Exento' es requerido.");
			super.addCritica(c);
		} else if (item.getMontoExent() != null && item.getMontoExent().compareTo(item.getMontoTrx()) == 1) {
			Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString() + MONTO_EXENTO
					+ item.getMontoExent() + ", debe ser menor igual al campo 'Monto Transferido en Dólares': "
					+ item.getMontoTrx() + ".");
			super.addCritica(c);
		}

		// An ISD amount is refused for every code that reaches this method, independent of the
		// amount checks above.
		if (item.getIsd() != null) {
			Critica c = new CriticaEstandar(1L, Severidad.ERROR,
					datosRegistro.toString() + "el campo 'Impuesto a la Salida de Divisas': " + item.getIsd()
							+ NO_ES_REQUERIDO);
			super.addCritica(c);
		}
	}

	private void validaExentos(DetalleTransacionesFinales item, StringBuilder datosRegistro) {
		// Entry transactions may not name an exemption code. An empty string counts as absent, but
		// any non-null Monto Exento is reported.
		if (item.getExent() != null && !"".equals(item.getExent())) {
			Critica c = new CriticaEstandar(1L, Severidad.ERROR, new StringBuilder()
					.append(datosRegistro.toString()).append("el campo 'Exento': ")
					.append(item.getExent()).append(", no es requerido cuando el tipo de transacción ")
					.append("es de Entrada.").toString());
			super.addCritica(c);
		}
		if (item.getMontoExent() != null) {
			Critica c = new CriticaEstandar(1L, Severidad.ERROR,
					new StringBuilder().append(datosRegistro.toString()).append(MONTO_EXENTO)
							.append(item.getMontoExent()).append(", no es requerido cuando el tipo de transacción ")
							.append("es de Entrada.").toString());
			super.addCritica(c);
		}
	}

	private void validaTipoIdentif(DetalleTransacionesFinales item, StringBuilder datosRegistro,
			boolean periodoEneMar2008) {
		// Outside January–March 2008 the type must be C, R, E or N. Inside that period an unknown
		// type is not reported and the number checks still run on its first character.
		if (mapaTiposIdentificacion.get(item.getTipoIdLoc()) == null && !periodoEneMar2008) {
			Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
					+ "el campo 'Tipo de Identificación': " + item.getTipoIdLoc() + NO_ES_VALIDO);
			super.addCritica(c);
		} else {
			validaTipoIdLocEneMar2008(item, datosRegistro, periodoEneMar2008);
		}
	}

	private void validaTipoIdLocEneMar2008(DetalleTransacionesFinales item, StringBuilder datosRegistro,
			boolean periodoEneMar2008) {
		// Only in January–March 2008 does type N accept the literal "NA" as its number. In any
		// other period type N goes through the general identification check.
		if (periodoEneMar2008 && item.getTipoIdLoc().charAt(0) == 'N') {
			if (!"NA".equals(item.getNumIdLoc().toString())) {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						datosRegistro.toString() + "el campo 'Identificación' del ordenante: " + item.getNumIdLoc()
								+ ", no contiene una identificación válida. Solo puede ser 'NA' cuando el código es 'N'");
				super.addCritica(c);
			}
		} else {
			validaTipoIdLoc(item, datosRegistro);
		}
	}

	private void validaTipoIdLoc(DetalleTransacionesFinales item, StringBuilder datosRegistro) {
		// A cédula on an entry transaction is checked only for a length of 10. Cédulas on exits,
		// and every other type, are passed with their first character to
		// Util.validaIdentificacion.
		if (item.getTipoIdLoc().charAt(0) == 'C' && ENTRADA_DIVISAS.equals(item.getTipoTrx())) {
			if (item.getNumIdLoc().length() != 10) {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						datosRegistro.toString() + "el campo 'Identificación' del ordenante: " + item.getNumIdLoc()
								+ ", no contiene una identificación válida. Debe ser 10 caracteres");
				super.addCritica(c);
			}
		} else {
			if (!Util.validaIdentificacion(item.getTipoIdLoc().charAt(0), item.getNumIdLoc())) {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						datosRegistro.toString() + "el campo 'Identificación' del ordenante: " + item.getNumIdLoc()
								+ ", no contiene una identificación válida..");
				super.addCritica(c);
			}
		}
	}

	private void validaProv(DetalleTransacionesFinales item, StringBuilder datosRegistro, Map<?, ?> mapaProvincias,
			boolean periodoEneMar2008) {
		// In January–March 2008, province "00" is rewritten in the record to "99" without a
		// catalog check. The rewrite persists, so later checks and any later reader of the record
		// see "99".
		if (periodoEneMar2008 && "00".equals(item.getProvLoc())) {
			item.setProvLoc("99");
		} else {
			if (mapaProvincias.get(item.getProvLoc()) == null) {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						datosRegistro.toString() + "el campo 'Provincia' del ordenante: " + item.getProvLoc()
								+ NO_ES_VALIDO);
				super.addCritica(c);
			}
		}
	}

	private void validaCanton(DetalleTransacionesFinales item, StringBuilder datosRegistro, boolean periodoEneMar2008,
			Map<?, ?> mapaCantones) {
		// Same rewrite as for the province, for canton "00". Note that only the canton field is
		// replaced here.
		if (periodoEneMar2008 && "00".equals(item.getCantLoc())) {
			item.setCantLoc("99");
		} else {
			// Cantons are keyed by province plus canton. Example: province "17" and canton "01"
			// look up "1701". A province already rewritten to "99" gives the key "99" plus the
			// canton.
			if (mapaCantones.get(item.getProvLoc().concat(item.getCantLoc())) == null) {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						datosRegistro.toString() + "el campo 'Cantón' del ordenante: " + item.getCantLoc()
								+ NO_ES_VALIDO);
				super.addCritica(c);
			}
		}
	}

	private void validaPais(DetalleTransacionesFinales item, StringBuilder datosRegistro, Map<?, ?> mapaPaises) {
		// The country must be in the catalog. Even a valid catalog entry is reported when it is
		// "EC", since the origin must be outside Ecuador.
		if (mapaPaises.get(item.getPais()) == null) {
			Critica c = new CriticaEstandar(1L, Severidad.ERROR,
					datosRegistro.toString() + "el campo 'País' de origen de transferencia: " + item.getPais()
							+ NO_ES_VALIDO);
			super.addCritica(c);
		} else {
			if ("EC".equals(item.getPais())) {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
						+ " el campo 'País' de origen de transferencia debe ser diferente de 'EC' (ECUADOR).");
				super.addCritica(c);
			}
		}
	}

	private void validaMotivo(DetalleTransacionesFinales item, StringBuilder datosRegistro) {
		// The only check that can raise a warning instead of an error. Motives 516 and 517 are
		// warned about when the date passes Util.validarFechaEne2016, and otherwise they are
		// rejected.
		if ("516".equals(item.getMotTrx()) || "517".equals(item.getMotTrx())) {
			if (Util.validarFechaEne2016(item.getFechaTrx())) {
				Critica c = new CriticaEstandar(1L, Severidad.ADVERTENCIA,
						new StringBuilder().append(datosRegistro.toString()).append(MOTIVO_ECONOMICO)
								.append("Código ").append(item.getMotTrx())
								.append(" utilizar únicamente para operaciones con codificación temporal").toString());
				super.addCritica(c);
			} else {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						new StringBuilder().append(datosRegistro.toString()).append(MOTIVO_ECONOMICO)
								.append("Código ").append(item.getMotTrx()).append(" no aplica para el periodo ingresado")
								.toString());
				super.addCritica(c);
			}
		}
	}

	private void validacion800(DetalleTransacionesFinales item, StringBuilder datosRegistro) {
		// Rejects 800 and 000 unconditionally. validarConcepto then keeps them out of
		// validaFechas, so this is the only report they get about the motive.
		if (VALOR_800.equals(item.getMotTrx()) || VALOR_000.equals(item.getMotTrx())) {
			Critica c = new CriticaEstandar(1L, Severidad.ERROR,
					new StringBuilder().append(datosRegistro.toString()).append(MOTIVO_ECONOMICO)
							.append("Código ").append(item.getMotTrx()).append(" no es válido").toString());
			super.addCritica(c);
		}
	}

	private void validaFechas(DetalleTransacionesFinales item, StringBuilder datosRegistro,
			Map<?, ?> mapaMotivoTransacciones, Integer anioFiscal, Integer mesFiscal, boolean periodoEneMar2008,
			String tipoDocumentoMid) {
		// A motive missing from the catalog gets code 010 and stops here. A catalog motive outside
		// its validity window gets code 011, but the checks that follow still run.
		if (mapaMotivoTransacciones.get(item.getMotTrx()) == null) {
			Critica c = new CriticaEstandar(1L, Severidad.ERROR, new StringBuilder().append(datosRegistro.toString())
					.append(MOTIVO_ECONOMICO).append(item.getMotTrx()).append(NO_ES_VALIDO).append(" cod.010")
					.toString());
			super.addCritica(c);
		} else {
			Date fechaFin = DateUtil.obtenerFechaPorNombreMetodo(mapaMotivoTransacciones.get(item.getMotTrx()),
					"getFechaFin");
			Date fechaInicio = DateUtil.obtenerFechaPorNombreMetodo(mapaMotivoTransacciones.get(item.getMotTrx()),
					"getFechaInicio");
			if (!DateUtil.esValidoFechaPeriodoFiscalFechasCatalogo(fechaInicio, fechaFin, anioFiscal, mesFiscal)) {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						new StringBuilder().append(datosRegistro.toString()).append(MOTIVO_ECONOMICO)
								.append(item.getMotTrx()).append(NO_ES_VALIDO).append(" cod.011").toString());
				super.addCritica(c);
			}

			validaNumeroRegistro(item, datosRegistro);

			validaFechaDeRegistro(item, datosRegistro, periodoEneMar2008);

			validaImportacion(item, datosRegistro);

			validaOrdenante(item, datosRegistro, mapaMotivoTransacciones);

			// Template holding the literal VALOR_MOT_TRX and VALOR_TIPO_TRX tokens. The 600/700
			// checks fill it per error, so the record prefix is built once for all of them.
			String mensajeErrorTipoTrx = new StringBuilder().append(datosRegistro.toString())
					.append(" el valor del campo 'Motivo económico de la transacción' igual a: ").append(VALOR_MOT_TRX)
					.append("  es incorrecto si el campo 'Tipo de Transacción' es: ").append(VALOR_TIPO_TRX).append(" .").toString();

			validaMotTrx600(item, mensajeErrorTipoTrx, tipoDocumentoMid);

			validaReaseguro(item, datosRegistro);
		}
	}

	private void validaNumeroRegistro(DetalleTransacionesFinales item, StringBuilder datosRegistro) {
		// Motives 410, 710 and 720 require the BCE registry number, while every other catalog
		// motive must leave it null or empty.
		if ("410".equals(item.getMotTrx()) || VALOR_710.equals(item.getMotTrx())
				|| VALOR_720.equals(item.getMotTrx())) {
			if (item.getRegisBce() == null || "".equals(item.getRegisBce())) {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						new StringBuilder().append(datosRegistro.toString())
								.append("el campo 'Número de registro de pago por crédito externo en el ")
								.append("BCE' es requerido.").toString());
				super.addCritica(c);
			}
		} else {
			if (item.getRegisBce() != null && !"".equals(item.getRegisBce())) {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						new StringBuilder().append(datosRegistro.toString())
								.append("el campo 'Número de registro de pago por crédito externo en el ")
								.append("BCE': ").append(item.getRegisBce()).append(NO_ES_REQUERIDO).toString());
				super.addCritica(c);
			}
		}
	}

	private void validaFechaDeRegistro(DetalleTransacionesFinales item, StringBuilder datosRegistro,
			boolean periodoEneMar2008) {
		// Uses the same motive set as validaNumeroRegistro, here for the BCE registry date. The
		// date is required and checked only for those motives, and forbidden for the rest.
		if ("410".equals(item.getMotTrx()) || VALOR_710.equals(item.getMotTrx())
				|| VALOR_720.equals(item.getMotTrx())) {
			validaFechaBCE(item, datosRegistro, periodoEneMar2008);
		} else {
			if (item.getFechaBCE() != null && !"".equals(item.getFechaBCE())) {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						new StringBuilder().append(datosRegistro.toString()).append(
								"el campo 'Fecha de registro de pago por crédito externo en el ").append("BCE': ")
								.append(item.getFechaBCE()).append(NO_ES_REQUERIDO).toString());
				super.addCritica(c);
			}
		}
	}

	private void validaFechaBCE(DetalleTransacionesFinales item, StringBuilder datosRegistro,
			boolean periodoEneMar2008) {
		if (item.getFechaBCE() != null && !"".equals(item.getFechaBCE())) {
			// A present date is checked by DateUtil.verificarFecha with the 2000 argument. A
			// missing date is tolerated only in January–March 2008.
			if (!DateUtil.verificarFecha(item.getFechaBCE(), 2000)) {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						new StringBuilder().append(datosRegistro.toString()).append(
								"el campo 'Fecha de registro de pago por crédito externo en el ")
								.append("BCE' no es válido.").toString());
				super.addCritica(c);
			}
		} else {
			if (!periodoEneMar2008) {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						new StringBuilder().append(datosRegistro.toString()).append(
								"el campo 'Fecha de registro de pago por crédito externo en el ")
								.append("BCE' es requerido.").toString());
				super.addCritica(c);
			}
		}
	}

	private void validaImportacion(DetalleTransacionesFinales item, StringBuilder datosRegistro) {
		Critica c = null;
		if (!VALOR_800.equals(item.getMotTrx()) && !VALOR_000.equals(item.getMotTrx())) {
			// Motives 105 and 110 may not be marked NI. Any other motive may not be marked AI. A
			// null or empty marker passes here and is handled by validarTrxImp.
			if ("105".equals(item.getMotTrx()) || "110".equals(item.getMotTrx())) {
				// AI corresponde importacion
				if ("NI".equals(item.getTrxImp())) {
					c = new CriticaEstandar(1L, Severidad.ERROR,
							datosRegistro.toString() + MOTIVO_ECONOMICO + item.getMotTrx() + NO_ES_VALIDO.replace(".", ",")
									+ " si la " + mapaTransaccionPorImportacion.get("NI"));
					super.addCritica(c);
				}
			} else if ("AI".equals(item.getTrxImp())) {
				c = new CriticaEstandar(1L, Severidad.ERROR,
						datosRegistro.toString() + MOTIVO_ECONOMICO + item.getMotTrx() + NO_ES_VALIDO.replace(".", ",")
								+ " si la " + mapaTransaccionPorImportacion.get("AI"));
				super.addCritica(c);
			}
		}
	}

	private void validaOrdenante(DetalleTransacionesFinales item, StringBuilder datosRegistro,
			Map<?, ?> mapaMotivoTransacciones) {
		Critica c = null;
		// For motives 650 and 750 the local name must equal the foreign name exactly
		// (String.equals, so case-sensitive). A null local name is always reported.
		if ("650".equals(item.getMotTrx()) || "750".equals(item.getMotTrx())) {
			// validamos razSocialLoc en caso de nulo se deja null
			String razSocialLoc = item.getRazSocialLoc();
			if (razSocialLoc == null || !razSocialLoc.equals(item.getNomExt())) {
				c = new CriticaEstandar(1L, Severidad.ERROR,
						new StringBuilder().append(datosRegistro.toString()).append(
								" el campo 'Nombre del Ordenante / Beneficiario en el Ecuador' debe ser igual a ")
								.append(" el campo 'Nombre del Ordenante / Beneficiario en el Exterior' si y solo si ")
								.append("el campo 'Motivo económico de la transacción' es '")
								.append(((RigMidMotivoTransaccion) mapaMotivoTransacciones.get(item.getMotTrx()))
										.getDescripcion())
								.append("'.").toString());
				super.addCritica(c);
			}
		}
	}

	private void validaMotTrx600(DetalleTransacionesFinales item, String mensajeErrorTipoTrx,
			String tipoDocumentoMid) {

		Critica c = null;
		// In the 700 group an exit is allowed only with 710 or 720, and an entry is refused with
		// 710 or 720. Example: 730 with S is reported, 710 with E is reported, and 710 with S or
		// 730 with E passes.
		if (listaMotTrx600.contains(item.getMotTrx())) {
			validaTipoTrx(item, mensajeErrorTipoTrx, tipoDocumentoMid);
		} else if (listaMotTrx700.contains(item.getMotTrx())) {
			if (SALIDA_DIVISAS.equals(item.getTipoTrx()) && !VALOR_710.equals(item.getMotTrx())
					&& !VALOR_720.equals(item.getMotTrx())) {
				c = new CriticaEstandar(1L, Severidad.ERROR, mensajeErrorTipoTrx.replace(VALOR_MOT_TRX, item.getMotTrx())
						.replace(VALOR_TIPO_TRX, item.getTipoTrx()));
				super.addCritica(c);
			} else if (ENTRADA_DIVISAS.equals(item.getTipoTrx())
					&& (VALOR_710.equals(item.getMotTrx()) || VALOR_720.equals(item.getMotTrx()))) {
				c = new CriticaEstandar(1L, Severidad.ERROR, mensajeErrorTipoTrx.replace(VALOR_MOT_TRX, item.getMotTrx())
						.replace(VALOR_TIPO_TRX, item.getTipoTrx()));
				super.addCritica(c);
			}
		}
	}

	private void validaTipoTrx(DetalleTransacionesFinales item, String mensajeErrorTipoTrx, String tipoDocumentoMid) {
		// For a 600-group motive this condition matches an exit with 610 or 620, which is
		// reported. Every other 600-group case goes to the IFI entry rule instead.
		if (SALIDA_DIVISAS.equals(item.getTipoTrx()) && !VALOR_800.equals(item.getMotTrx())
				&& !VALOR_000.equals(item.getMotTrx()) && ("610".equals(item.getMotTrx())
						|| "620".equals(item.getMotTrx()) || "715".equals(item.getMotTrx()) || "725".equals(item.getMotTrx()))) {
			agregarCritica(item, mensajeErrorTipoTrx);
			validaSalidaMotTrx730a750(item, mensajeErrorTipoTrx);
		} else {
			agregarCriticaEntradaIfi(item, mensajeErrorTipoTrx, tipoDocumentoMid);
		}
	}

	private void validaSalidaMotTrx730a750(DetalleTransacionesFinales item, String mensajeErrorTipoTrx) {
		// Reports an exit whose motive is 730, 735, 740, 745 or 750, using the same filled
		// template.
		if (SALIDA_DIVISAS.equals(item.getTipoTrx()) && !VALOR_800.equals(item.getMotTrx())
				&& !VALOR_000.equals(item.getMotTrx()) && ("730".equals(item.getMotTrx())
						|| "735".equals(item.getMotTrx()) || "740".equals(item.getMotTrx()) || "745".equals(item.getMotTrx()) || "750".equals(item.getMotTrx()))) {
			agregarCritica(item, mensajeErrorTipoTrx);
		}
	}

	private void agregarCriticaEntradaIfi(DetalleTransacionesFinales item, String mensajeErrorTipoTrx, String tipoDocumentoMid) {
		Critica c = null;
		// In IFI documents an entry in the 600 group is allowed only with 610 or 620. Example: 630
		// with E is reported, and 610 with E passes.
		if (tipoDocumentoMid.equals("IFI") && ENTRADA_DIVISAS.equals(item.getTipoTrx())
				&& !"610".equals(item.getMotTrx()) && !"620".equals(item.getMotTrx())) {
			c = new CriticaEstandar(1L, Severidad.ERROR, mensajeErrorTipoTrx.replace(VALOR_MOT_TRX, item.getMotTrx())
					.replace(VALOR_TIPO_TRX, item.getTipoTrx()));
			super.addCritica(c);
		}
	}

	private void agregarCritica(DetalleTransacionesFinales item, String mensajeErrorTipoTrx) {
		Critica c;
		// Fills the template by replacing the motive token first and then the type token. Each
		// replace changes every occurrence of its token.
		c = new CriticaEstandar(1L, Severidad.ERROR, mensajeErrorTipoTrx.replace(VALOR_MOT_TRX, item.getMotTrx())
				.replace(VALOR_TIPO_TRX, item.getTipoTrx()));
		super.addCritica(c);
	}

	private void validaReaseguro(DetalleTransacionesFinales item, StringBuilder datosRegistro) {
		Critica c = null;
		// Motive 210 requires the reinsurance contract, and every other catalog motive must leave
		// it null or empty.
		if ("210".equals(item.getMotTrx())) {
			if (item.getContReas() == null || item.getContReas().isEmpty()) {
				c = new CriticaEstandar(1L, Severidad.ERROR, new StringBuilder().append(datosRegistro)
						.append("el campo 'Contrato de reaseguro' ").append(ES_REQUERIDO).toString());
				super.addCritica(c);
			}
		} else {
			if (item.getContReas() != null && !item.getContReas().isEmpty()) {
				c = new CriticaEstandar(1L, Severidad.ERROR, new StringBuilder().append(datosRegistro)
						.append("el campo 'Contrato de reaseguro' ").append(NO_ES_REQUERIDO).toString());
				super.addCritica(c);
			}
		}
	}

	private void validaIFI(DetalleTransacionesFinales item, StringBuilder datosRegistro, Map<?, ?> mapaFormaPago,
			String tipoDocumentoMid, Map<?, ?> mapaInstitucionesFinancieras, Map<?, ?> mapaTarjetasCredito,
			Integer anioFiscal, Integer mesFiscal, Map<?, ?> mapaTipoMonedas, Map<?, ?> mapaMotivoTransacciones) {

		if ("IFI".equals(tipoDocumentoMid)) {
			// Forma de entrada - Salida de divisas
			if (mapaFormaPago.get(Integer.valueOf(item.getFormaTrx())) == null) {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
						+ "el campo 'Forma de Entrada - Salida de Divisas': " + item.getFormaTrx() + NO_ES_VALIDO);
				super.addCritica(c);
			} else {
				Date fechaFin = DateUtil.obtenerFechaPorNombreMetodo(
						mapaFormaPago.get(Integer.valueOf(item.getFormaTrx())), "getFechaFin");
				Date fechaInicio = DateUtil.obtenerFechaPorNombreMetodo(
						mapaFormaPago.get(Integer.valueOf(item.getFormaTrx())), "getFechaInicio");

				// The card, DAU and currency checks run only when the payment form is valid for
				// the fiscal period. A form outside its window gets one error and skips all of
				// them.
				if (DateUtil.esValidoFechaPeriodoFiscalFechasCatalogo(fechaInicio, fechaFin, anioFiscal, mesFiscal)) {

					// Tipo Tarjeta de Crédito
					validarTipoTarjeta(item, datosRegistro, mapaTarjetasCredito);

					// Clase de Tarjeta de Crédito
					validarClaseTarjeta(item, datosRegistro);

					// Emisor de la Tarjeta de Crédito Internacional
					validarEmisor(item, datosRegistro, mapaInstitucionesFinancieras);

					// Número DAI/DAE/DAS
					validarDAU(item, datosRegistro, anioFiscal, mapaMotivoTransacciones, mesFiscal);
					// Validar tipo de moneda
					validarTipoMoneda(item, datosRegistro, anioFiscal, mapaTipoMonedas, mesFiscal);

				} else {
					Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
							+ "el campo 'Forma de Entrada - Salida de Divisas': " + item.getFormaTrx() + NO_ES_VALIDO);
					super.addCritica(c);
				}
			}
		}
	}

	private void validarTipoTarjeta(DetalleTransacionesFinales item, StringBuilder datosRegistro,
			Map<?, ?> mapaTarjetasCredito) {
		// Forms 35 and 40 require a card type found in the card catalog. Unlike class and issuer,
		// a card type given with another form is not reported.
		if ("35".equals(item.getFormaTrx()) || "40".equals(item.getFormaTrx())) {
			if (item.getTarjCred() == null || "".equals(item.getTarjCred())) {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						datosRegistro.toString() + "el campo 'Tipo Tarjeta de Crédito' es requerido.");
				super.addCritica(c);
			} else {
				if (mapaTarjetasCredito.get(item.getTarjCred()) == null) {
					Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
							+ "el campo 'Tipo Tarjeta de Crédito': " + item.getTarjCred() + NO_ES_VALIDO);
					super.addCritica(c);
				}
			}
		}
	}

	private void validarClaseTarjeta(DetalleTransacionesFinales item, StringBuilder datosRegistro) {
		// Forms 35 and 40 require a card class of II or IC. Any other form must leave it null or
		// empty.
		if ("35".equals(item.getFormaTrx()) || "40".equals(item.getFormaTrx())) {
			if (item.getClaseTarjCred() == null || "".equals(item.getClaseTarjCred())) {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						datosRegistro.toString() + "el campo 'Clase de  Tarjeta de Crédito' es requerido.");
				super.addCritica(c);
			} else {
				if (mapaClaseTarjetaCredito.get(item.getClaseTarjCred()) == null) {
					Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
							+ "el campo 'Clase de  Tarjeta de Crédito': " + item.getClaseTarjCred() + NO_ES_VALIDO);
					super.addCritica(c);
				}
			}
		} else {
			if (item.getClaseTarjCred() != null && !"".equals(item.getClaseTarjCred())) {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						new StringBuilder().append(datosRegistro.toString())
								.append("el campo 'Clase de  Tarjeta de Crédito': ").append(item.getClaseTarjCred())
								.append(", es requerido solo cuando el campo 'Forma de entrada o salida ")
								.append("de divisas' sea igual a 35 o 40.").toString());
				super.addCritica(c);
			}
		}
	}

	private void validarEmisor(DetalleTransacionesFinales item, StringBuilder datosRegistro,
			Map<?, ?> mapaInstitucionesFinancieras) {
		// Forms 35 and 40 require an issuer found in the financial institution catalog. Any other
		// form must leave it null or empty.
		if ("35".equals(item.getFormaTrx()) || "40".equals(item.getFormaTrx())) {
			if (item.getEmisor() == null || "".equals(item.getEmisor())) {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						datosRegistro.toString()
								+ "el campo 'Emisor de la Tarjeta de Crédito Internacional' es requerido.");
				super.addCritica(c);
			} else {
				if (mapaInstitucionesFinancieras.get(item.getEmisor()) == null) {
					Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
							+ "el campo 'Emisor de la Tarjeta de Crédito Internacional': " + item.getEmisor()
							+ NO_ES_VALIDO);
					super.addCritica(c);
				}
			}
		} else {
			if (item.getEmisor() != null && !"".equals(item.getEmisor())) {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						new StringBuilder().append(datosRegistro.toString())
								.append("el campo 'Emisor de la Tarjeta de Crédito Internacional': ")
								.append(item.getEmisor())
								.append(", es requerido solo cuando el campo 'Forma de entrada o salida")
								.append(" de divisas' sea igual a 35 o 40.").toString());
				super.addCritica(c);
			}
		}
	}

	private void validarTipoMoneda(DetalleTransacionesFinales item, StringBuilder datosRegistro, Integer anioFiscal,
			Map<?, ?> mapaTipoMonedas, Integer mesFiscal) {

		// Pads the month to two digits. Example: month 3 gives "03", so the parsed date is
		// "01/03/2024" for fiscal year 2024, the first day of the fiscal month.
		String mesStr = mesFiscal < 10 ? "0" + mesFiscal : mesFiscal.toString();
		if (mapaTipoMonedas.get(item.getCodMonTrx()) == null) {
			Critica c = new CriticaEstandar(1L, Severidad.ERROR,
					datosRegistro.toString() + "el campo 'Código de la Moneda de transacción': " + item.getCodMonTrx()
							+ NO_ES_VALIDO);
			super.addCritica(c);
		} else {
			try {
				Date fechaItem = DateUtil.stringADateFecha("01/" + mesStr + "/" + anioFiscal);
				// validacion de rango de fechas
				RigMidMoneda rigMidMoneda = (RigMidMoneda) mapaTipoMonedas.get(item.getCodMonTrx());

				// A currency without an end date is treated as valid up to the current moment. The
				// first of the fiscal month must fall within the currency's start and end dates.
				Date fechaMonedaFin = rigMidMoneda.getFechaFin() == null ? new Date() : rigMidMoneda.getFechaFin();
				if (fechaItem.before(rigMidMoneda.getFechaIncio()) || fechaItem.after(fechaMonedaFin)) {
					Critica c = new CriticaEstandar(1L, Severidad.ERROR,
							datosRegistro.toString() + "el campo 'Código de la Moneda de transacción': "
									+ item.getCodMonTrx() + ", no se encuentra en el rango de fechas válido para la moneda");
					super.addCritica(c);
				}
			} catch (Exception e) {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						datosRegistro.toString() + " el campo 'anioFiscal': " + anioFiscal + " y 'mesStr': " + mesStr
								+ ", son incorrectos.");
				super.addCritica(c);
			}
		}
	}

	private void validarDAU(DetalleTransacionesFinales item, StringBuilder datosRegistro, Integer anioFiscal,
			Map<?, ?> mapaMotivoTransacciones, Integer mesFiscal) {

		String mesStr = mesFiscal < 10 ? "0" + mesFiscal : mesFiscal.toString();
		try {
			// The DAU rule applies only to catalog motives. Any exception inside it is reported
			// with the same year and month message as the currency check.
			if (mapaMotivoTransacciones.get(item.getMotTrx()) != null) {
				validarNumDau(item, datosRegistro);
			}
		} catch (Exception e) {
			Critica c = new CriticaEstandar(1L, Severidad.ERROR,
					datosRegistro.toString() + " el campo 'anioFiscal': " + anioFiscal + " y 'mesStr': " + mesStr
							+ ", son incorrectos.");
			super.addCritica(c);
		}
	}

	private void validarNumDau(DetalleTransacionesFinales item, StringBuilder datosRegistro) {
		// Exits with motive 105 or 106 require the DAI/DAE/DAS number. Every other combination
		// must leave it null.
		if (SALIDA_DIVISAS.equals(item.getTipoTrx())
				&& ("105".equals(item.getMotTrx()) || "106".equals(item.getMotTrx()))) {
			if (item.getNumDau() == null && SALIDA_DIVISAS.equals(item.getTipoTrx())) {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
						+ "el campo 'Número de DAI /DAE o DAS' es obligatorio cuando la transacción es de tipo SALIDA DE DIVISAS y el campo motivo económico de la transacción contenga los códigos 105 o 106:"
						+ item.getMotTrx());
				super.addCritica(c);
			}
		} else {
			if (item.getNumDau() != null) {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						datosRegistro.toString()
								+ "el campo 'Número DAI /DAE o DAS' NO es  requerido. Revisar ficha técnica. motivo transacción: "
								+ item.getMotTrx());
				super.addCritica(c);
			}
		}
	}

	private void validarRealizaTransaccion(DetalleTransacionesFinales item, StringBuilder datosRegistro) {
		// The entity must be D, T or M. D forbids a RUC. T and M require one that
		// ValidacionesGlobales.validaIdentificacion accepts as type R.
		if (mapaEntidadRealizaTransaccion.get(item.getEntidadTrx()) == null) {
			Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
					+ "el campo 'Entidad que realiza la transacción': " + item.getEntidadTrx() + NO_ES_VALIDO);
			super.addCritica(c);
		} else if ("D".equals(item.getEntidadTrx())) {
			if (item.getRucEnt() != null && !"".equals(item.getRucEnt())) {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						datosRegistro.toString() + "el campo 'Ruc de la Entidad que realiza la transacción': "
								+ item.getRucEnt()
								+ " no es requerido cuando el campo 'Entidad que realiza la transacción' es D.");
				super.addCritica(c);
			}
		} else {
			if (item.getRucEnt() != null && !"".equals(item.getRucEnt())) {
				if (!ValidacionesGlobales.validaIdentificacion('R', item.getRucEnt())) {
					Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
							+ "el campo 'RUC de la entidad que realiza la transacción': " + item.getRucEnt()
							+ ", no es un RUC válido.");
					super.addCritica(c);
				}
			} else {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						datosRegistro.toString()
								+ "el campo 'RUC de la entidad que realiza la transacción' es requerido.");
				super.addCritica(c);
			}
		}
	}

	private void validarReverso(DetalleTransacionesFinales item, StringBuilder datosRegistro) {
		// Only N and R are accepted. A null value is reported as invalid because the map has no
		// null key.
		if (mapaTransaccionReverso.get(item.getRevTrx()) == null) {
			Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
					+ "el campo Transacción normal o resultado de reverso: " + item.getRevTrx() + NO_ES_VALIDO);
			super.addCritica(c);
		}
	}

	private void validarTrxImp(DetalleTransacionesFinales item, StringBuilder datosRegistro, Integer anioFiscal) {
		// From fiscal year 2009 the importation marker is mandatory and must be AI or NI. Before
		// 2009 any non-empty value is reported.
		if (anioFiscal >= 2009) {
			if (item.getTrxImp() != null && !"".equals(item.getTrxImp())) {
				if (mapaTransaccionPorImportacion.get(item.getTrxImp()) == null) {
					Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
							+ "el campo 'Transacción corresponde a importación': " + item.getTrxImp() + NO_ES_VALIDO);
					super.addCritica(c);
				}
			} else {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						datosRegistro.toString()
								+ "el campo 'Transacción corresponde a importación', es requerido.");
				super.addCritica(c);
			}
		} else {
			if (item.getTrxImp() != null && !"".equals(item.getTrxImp())) {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						datosRegistro.toString()
								+ "el campo 'Transacción corresponde a importación', es requerido solo a partir del 2009.");
				super.addCritica(c);
			}
		}
	}

	private void validarTelefono(DetalleTransacionesFinales item, Map<?, ?> mapaProvincias, StringBuilder datosRegistro) {
		if (item.getTelfLoc() != null) {
			String codigoProvincia = "";
			try {
				// Calls getCodigo by reflection on the province catalog entry. A missing entry, a
				// missing method or a non-String result leaves the code empty, and that empty code
				// is then passed to the prefix check.
				Method methodCodigo = mapaProvincias.get(item.getProvLoc()).getClass().getMethod("getCodigo");
				codigoProvincia = (String) methodCodigo.invoke(mapaProvincias.get(item.getProvLoc()));
			}catch(Exception e) {
				codigoProvincia = "";
			}
			// Checks the length of the phone's string form. 7, 8 and 9 characters pass, and any
			// other length is reported.
			if (item.getTelfLoc().toString().length() != 7 && item.getTelfLoc().toString().length() != 8
					&& item.getTelfLoc().toString().length() != 9) {
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						datosRegistro.toString() + "el campo 'Teléfono': " + item.getTelfLoc()
								+ ", no tiene la longitud correcta (7,9 o 10), en caso de tener 9 digitos debe coincidir el prefijo.");
				super.addCritica(c);
			} 
			// Con 8 dígitos se antepone el 0 para comparar el prefijo provincial
			if (item.getTelfLoc().toString().length() == 8) {
				String telfLoc = "0" + item.getTelfLoc().toString();
				// validar coincidencia telfLoc con provincia
				if (!Util.validarTelefonoProvincia(telfLoc, codigoProvincia)) {
					Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
							+ "el campo 'Teléfono': 0" + item.getTelfLoc() + ", no pertenece a la provincia indicada.");
					super.addCritica(c);
				}
			}
		}
	}

	public ConceptoDetalleTransaccionesFinales(CriticasConceptoHandler criticasHandler,
			VariablesGlobales variableHandler) {
		// The base class is initialized with both handlers before the variables handle is stored.
		// validarConcepto needs that handle on every call.
		inicializar(criticasHandler, variableHandler);
		this.variables = variableHandler;
	}

	public static BigDecimal fncMontoExento(String fechaTrx) {

		// This initial zero is always overwritten by one of the branches below.
		BigDecimal montoExento = new BigDecimal(BigInteger.ZERO);

		// Dates are tested newest period first, so the first match wins. A date that passes none
		// of the three tests gets the May-2016 threshold of 5000.24. Example: a date accepted by
		// Util.validarFechaEnero2022 but not by the 2025 test gives 5109.79.
		if (Util.validarFechaEnero2025(fechaTrx)) {
			montoExento = MONTO_EXENTO_ENERO_2025;
		} else if (Util.validarFechaEnero2022(fechaTrx)) {
			montoExento = MONTO_EXENTO_ENE_2022;
		} else if (Util.validarFechaEnero2019(fechaTrx)) {
			montoExento = MONTO_EXENTO_ENE_2019;
		} else {
			montoExento = MONTO_EXENTO_MAY_2016;
		}

		return montoExento;
	}

	static {
		// Runs after the code-map initializer because Java runs static blocks in textual order. It
		// must assign every blank static final threshold. All values carry two decimals so they
		// compare cleanly with amounts.
		MONTO_EXENTO_ENE_2016 = new BigDecimal("1000.24");
		MONTO_EXENTO_MAY_2016 = new BigDecimal("5000.24");
		MONTO_EXENTO_ENE_2019 = new BigDecimal("5017.52");
		MONTO_EXENTO_ENE_2022 = new BigDecimal("5109.79");
		MONTO_EXENTO_ENERO_2025 = new BigDecimal("5188.26");
		CERO = new BigDecimal("0.00");
	}
}
