/*
 * Holds the header of an IFI declaration and checks its reversal and final-transaction records as
 * a digester feeds them in, adding each failed rule as an ERROR CriticaEstandar to the record's
 * ParserValidacionIfi root instead of throwing. Both checking methods take month and year from
 * periodoFiscal, so setPeriodoFiscal must run before either of them. procesarTransacionesFinales
 * keeps a copy of each final transaction it sees, and procesarReversos looks reversals up among
 * those copies, so a reversal can only match final transactions processed before it. The persist
 * methods keep the records themselves in two other lists, and each processing method ends by
 * calling processNode on its item.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.xml;

import ec.gov.sri.anexo.servicio.core.validacion.DigesterBeanSupport;
import ec.gov.sri.anexo.servicio.mid.validaciones.digester.ParserValidacionIfi;
import ec.gov.sri.anexo.utils.DateUtil;
import ec.gov.sri.validacion.Critica;
import ec.gov.sri.validacion.CriticaEstandar;
import ec.gov.sri.validacion.Severidad;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Clase con atributos definidos desde XML de IFI
 *
 */
public class Ifi extends DigesterBeanSupport {

	private String codEstruc;
	private Integer codIfi;
	private String rucIfi;
	private String periodoFiscal;
	private Integer numTotalReg;
	/**
	 * Passed as the first argument of every CriticaEstandar built in this class.
	 */
	static final int UNO = 1;
	private List<DetalleReversos> listaDetalleReversos;
	private List<DetalleTransacionesFinales> listaDetalleTransacionesFinales;
	/**
	 * Copies made by procesarTransacionesFinales; the only list that
	 * existeReversoEnTransaccionesFinales searches, unlike listaDetalleTransacionesFinales, which
	 * persistDetalleTransacionesFinales fills.
	 */
	protected List<DetalleTransacionesFinales> listaDetalleTransacionesFinalesValidacion;


	/**
	 * Starts all three lists empty so adding and searching work before any setter is called.
	 */
	public Ifi() {
		listaDetalleReversos = new ArrayList<DetalleReversos>();
		listaDetalleTransacionesFinales = new ArrayList<DetalleTransacionesFinales>();
		listaDetalleTransacionesFinalesValidacion = new ArrayList<DetalleTransacionesFinales>();
	}

	/**
	 * Only calls processNode on the given item, which need not be this instance.
	 */
	public void procesarIfi(Ifi item) {
		item.processNode();
	}

	public void procesarReversos(DetalleReversos item) {
		ParserValidacionIfi root = (ParserValidacionIfi) item.getRoot();
		// Accepts 'MM/YYYY' (e.g. '03/2018' gives mes 03 and anio 2018) or 'DD/MM/YYYY', where the
		// day is ignored; any other shape leaves mes and anio empty.
		String[] valoresPeriodoFiscal = periodoFiscal.split("/");
		String mes = "";
		String anio = "";
		if (valoresPeriodoFiscal.length == 2) {
			mes = valoresPeriodoFiscal[0];
			anio = valoresPeriodoFiscal[1];
		} else if (valoresPeriodoFiscal.length == 3) {
			mes = valoresPeriodoFiscal[1];
			anio = valoresPeriodoFiscal[2];
		}
		// Prefix naming the transaction number, put in front of most messages for this record; the
		// duplicate message builds its own text.
		StringBuilder datosRegistro = new StringBuilder();
		datosRegistro.append("\r\nEn el Registro de Reversos con 'Número de Transacción': ");
		datosRegistro.append(item.getNumeroTrx());
		datosRegistro.append(", ");

		// Exempt code 04 on a type S reversal is allowed only for the one RUC written here; other
		// transaction types are not checked.
		if ( "04".equals(item.getExentRev()) && !"1760002600001".equals(rucIfi) && "S".equals(item.getTipoTrxRev()) ) {
			Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString() + "el campo 'Exento' puede ser igual a 04 solo cuando el " + "informante sea el Banco Central del Ecuador.");
			root.addCritica(c);
		}

		// A date that fails to parse stays null and is reported here; later checks test for null
		// before using it.
		Date fechaTransaccion = null;
		try {
			fechaTransaccion = DateUtil.stringADateFecha(item.getFechaTrxOrig());
		} catch (Exception e) {
			Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString() + "el campo 'Fecha transacción original': " + item.getFechaTrxOrig() + ", tiene formato incorrecto.");
			root.addCritica(c);

		}
		Date fechaReverso = null;
		try {
			fechaReverso = DateUtil.stringADateFecha(item.getFechaRev());
		} catch (Exception e) {
			Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString() + "el campo 'Fecha de Reverso de la Transacción': " + item.getFechaRev() + " tiene formato incorrecto.");
			root.addCritica(c);
		}
		// Runs whatever the date checks found; a true result from the callback means the record
		// repeats an earlier one.
		if (root.getCallbackDuplicados().validate(new Object[] { item, "IFI" })) {
			Critica c = new CriticaEstandar(UNO, Severidad.ERROR, "\r\nEl registro de Reversos con 'Número de Transacción': " + item.getNumeroTrx() + ", se encuentra duplicado.");
			root.addCritica(c);
		}

		// True when the reversal date is before 1 January 2019 or missing, false on or after it;
		// this value picks among the branches below.
		boolean validacionFechaReverso = validarFechaEnero2019(fechaReverso);

		// Branch for reversals dated before 2019, or undated, whose original date parsed.
		if (fechaTransaccion != null && validacionFechaReverso == true) {
			// A zero or negative reversed amount is rejected.
			if (item.getMontoRev().compareTo(new BigDecimal(BigInteger.ZERO)) <= 0) {
				Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString() + "\"El campo 'Monto Reversado' debe ser mayor a cero.");
				root.addCritica(c);

			}
			// The original date must not be after the declared month: a later year, or the same
			// year with a later month, is an error.
			if (DateUtil.obtenerAnio(fechaTransaccion) > Integer.valueOf(anio)) {
				Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString()+ "el campo 'Fecha transacción original': "+ DateUtil.formatearFecha(fechaTransaccion)+ ", debe ser menor o igual al período fiscal: "+ periodoFiscal + ".");
				root.addCritica(c);
			} else if (DateUtil.obtenerAnio(fechaTransaccion).equals(Integer.valueOf(anio)) && DateUtil.obtenerMes(fechaTransaccion) > Integer.valueOf(mes)) {
				Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString() + "el campo 'Fecha transacción original': " + DateUtil.formatearFecha(fechaTransaccion) + ", debe ser menor o igual al período fiscal: " + periodoFiscal + ".");
				root.addCritica(c);
			} else if (DateUtil.obtenerAnio(fechaTransaccion).equals(Integer.valueOf(anio)) && DateUtil.obtenerMes(fechaTransaccion).equals(Integer.valueOf(mes))) {
				// An original in the declared month must match a final transaction already
				// processed in this declaration, and the reversal may not exceed its amount;
				// compareTo returning 1 means strictly greater, so equal amounts pass.
				if (existeReversoEnTransaccionesFinales(item)==null) {
					Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString() + "el Detalle de Reverso con número de transacción original:" + item.getNumeroTrx() + ", no se encuentra en la lista de Transacciones Finales.");
					root.addCritica(c);
				} else {
					DetalleTransacionesFinales detalle = existeReversoEnTransaccionesFinales(item);
					if (item.getMontoRev().compareTo(detalle.getMontoTrx()) == 1) {
						Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString() + "el campo 'Monto de la Transferencia Reversada en Dólares': " + item.getMontoRev() + ", no puede ser mayor al campo 'Monto Transferido en Dólares': " + detalle.getMontoTrx() + " al que pertenece el reverso.");
						root.addCritica(c);
					}
				}
			}
			// An original from an earlier month or year cannot be checked against this
			// declaration's transactions, so the reversos callback judges it; a non-null message
			// becomes an error.
			if (DateUtil.obtenerAnio(fechaTransaccion) < Integer.valueOf(anio) || DateUtil.obtenerAnio(fechaTransaccion).equals(Integer.valueOf(anio)) && DateUtil.obtenerMes(fechaTransaccion) < Integer.valueOf(mes)) {
				String mensaje = root.getCallbackReversos().validar("IFI", item.getNumeroTrx(), item.getFechaTrxOrig(), item.getTipoTrxRev(), item.getMotTrxRev());
				if (mensaje != null) {
					Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString() + mensaje);
					root.addCritica(c);
				}
			}

		} else if (fechaTransaccion != null && DateUtil.obtenerAnio(fechaReverso).equals(Integer.valueOf(anio)) && DateUtil.obtenerMes(fechaReverso).equals(Integer.valueOf(mes))
				&& DateUtil.obtenerAnio(fechaTransaccion).equals(Integer.valueOf(anio)) && DateUtil.obtenerMes(fechaTransaccion).equals(Integer.valueOf(mes))) {
			// Reached when the reversal date is on or after 2019 and both dates fall in the
			// declared month, e.g. period '05/2019' with both dates in May 2019; the same lookup
			// and amount check as above apply.
			if (existeReversoEnTransaccionesFinales(item)==null) {
				Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString() + "el Detalle de Reverso con número de transacción original:" + item.getNumeroTrx() + ", no se encuentra en la lista de Transacciones Finales.");
				root.addCritica(c);
			} else {
				DetalleTransacionesFinales detalle = existeReversoEnTransaccionesFinales(item);
				if (item.getMontoRev().compareTo(detalle.getMontoTrx()) == 1) {
					Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString() + "el campo 'Monto de la Transferencia Reversada en Dólares': " + item.getMontoRev() + ", no puede ser mayor al campo 'Monto Transferido en Dólares': " + detalle.getMontoTrx() + " al que pertenece el reverso.");
					root.addCritica(c);
				}
			}

		} else {
			// Remaining cases, e.g. period '05/2019', original 20/04/2019, reversal 02/05/2019.
			// validarFechaTransaccionReverso also returns true when either date is missing, so an
			// unparsed date adds this date-order error too.
			if (validarFechaTransaccionReverso(fechaTransaccion, fechaReverso)) {
				Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString() + "El campo 'Fecha del Reverso de la Transacción' debe ser mayor o igual fecha de la transacción' original.");
				root.addCritica(c);
			}
			// Year first, then month; since a later year is caught first, the month test in effect
			// applies only within the declared year.
			if (fechaTransaccion != null && DateUtil.obtenerAnio(fechaTransaccion) > Integer.valueOf(anio)) {
				Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString() + "El campo 'Fecha de la Transacción' debe ser menor o igual al periodo declarado.");
				root.addCritica(c);
			} else if (fechaTransaccion != null && DateUtil.obtenerAnio(fechaTransaccion) >= Integer.valueOf(anio) && DateUtil.obtenerMes(fechaTransaccion) > Integer.valueOf(mes)) {
				Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString() + "El campo 'Fecha de la Transacción' debe ser menor o igual al periodo declarado.");
				root.addCritica(c);
			}
			if (fechaReverso != null && DateUtil.obtenerAnio(fechaReverso) > Integer.valueOf(anio)) {
				Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString() + "El campo 'Fecha del Reverso de la Transacción' debe ser igual o menor al periodo declarado.");
				root.addCritica(c);
			} else if (fechaReverso != null && DateUtil.obtenerAnio(fechaReverso) >= Integer.valueOf(anio) && DateUtil.obtenerMes(fechaReverso) > Integer.valueOf(mes)) {
				Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString() + "El campo 'Fecha del Reverso de la Transacción' debe ser igual o menor al periodo declarado.");
				root.addCritica(c);
			}
			// The callback runs only while root.numeroCriticas() reports zero, so any criticism
			// already counted by the root, including ones added above for this record, skips it.
			if (root.numeroCriticas() == 0) {
				String mensaje = root.getCallbackReversos().validar("IFI", item.getNumeroTrx(), item.getFechaTrxOrig(), item.getTipoTrxRev(), item.getMotTrxRev());
				if (mensaje != null) {
					Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString() + mensaje);
					root.addCritica(c);
				}
			}
		}
		// Applies only to reversals dated before 2019: their date must lie in the declared month
		// and year.
		if ((fechaReverso != null) && (validacionFechaReverso == true) && (!DateUtil.obtenerAnio(fechaReverso).equals(Integer.valueOf(anio)) || !DateUtil.obtenerMes(fechaReverso).equals(Integer.valueOf(mes)))) {
			Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString() + "el campo 'Fecha de Reverso de la Transacción': "
					+ DateUtil.formatearFecha(fechaReverso) + " no corresponde al período fiscal: " + periodoFiscal + ".");
			root.addCritica(c);
		}
		// Runs after all checks, whatever they found.
		item.processNode();
	}

	/**
	 * Linear scan of the copies by transaction number with no early exit, so with several matches
	 * the last one wins; null means no matching final transaction has been processed yet.
	 */
	public DetalleTransacionesFinales existeReversoEnTransaccionesFinales(DetalleReversos detalleReversos) {
		DetalleTransacionesFinales detalle = null;
		for (DetalleTransacionesFinales detalleTransacionesFinales : listaDetalleTransacionesFinalesValidacion) {
			if (detalleTransacionesFinales.getNumeroTrx().equals(detalleReversos.getNumeroTrx())) {
				detalle=detalleTransacionesFinales;		
			}
		}
		return detalle;
	}

	public void procesarTransacionesFinales(DetalleTransacionesFinales item) {

		// Copied before any check, so a reversal can match even a final transaction that fails
		// validation; the exempt field is not part of the copy.
		listaDetalleTransacionesFinalesValidacion.add(new DetalleTransacionesFinales(item.getNumeroTrx(), item.getTipoTrx(), item.getFechaTrx(), item.getTipoIdLoc(), item.getNumIdLoc(), item.getPais(), item.getMontoTrx()));

		ParserValidacionIfi root = (ParserValidacionIfi) item.getRoot();
		StringBuilder datosRegistro = new StringBuilder();
		datosRegistro.append(" En el Registro de Transacciones Finales con Número de Transacción: ");
		datosRegistro.append(item.getNumeroTrx());
		datosRegistro.append(", ");

		// Same exempt-04 rule as for reversals, keyed on the transaction type.
		if ( "04".equals(item.getExent()) && !"1760002600001".equals(rucIfi) && "S".equals(item.getTipoTrx()) ) {
			Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString() + "el campo 'Exento' puede ser igual a 04 solo cuando el " + "informante sea el Banco Central del Ecuador.");
			root.addCritica(c);
		}
		// Split after the exempt check, with the same two accepted formats as for reversals.
		String[] valoresPeriodoFiscal = periodoFiscal.split("/");
		String mes = "";
		String anio = "";
		if (valoresPeriodoFiscal.length == 2) {
			mes = valoresPeriodoFiscal[0];
			anio = valoresPeriodoFiscal[1];
		} else if (valoresPeriodoFiscal.length == 3) {
			mes = valoresPeriodoFiscal[1];
			anio = valoresPeriodoFiscal[2];
		}
		Date fechaTransaccion = null;
		try {
			fechaTransaccion = DateUtil.stringADateFecha(item.getFechaTrx());
		} catch (Exception e) {
			// Prints the parse failure to standard error as well as recording it as a criticism.
			e.printStackTrace();
			Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString() + "\r\nEl campo fechaTx: '" + item.getFechaTrx() + "' de la Transacción: " + item.getNumeroTrx() + "tiene formato incorrecto.");
			root.addCritica(c);
		}

		// A final transaction must fall exactly in the declared month and year; an earlier month
		// is an error here, unlike for reversals.
		if (fechaTransaccion != null) {
			if (!DateUtil.obtenerAnio(fechaTransaccion).equals(Integer.valueOf(anio)) || !DateUtil.obtenerMes(fechaTransaccion).equals(Integer.valueOf(mes))) {
				Critica c = new CriticaEstandar(UNO, Severidad.ERROR, datosRegistro.toString() + "el campo 'Fecha de la transacción' no corresponde al período fiscal.");
				root.addCritica(c);
			}
		}

		// A true result from the callback means the record repeats an earlier one; this runs even
		// when the date checks failed.
		if (root.getCallbackDuplicados().validate(new Object[] { item, "IFI" })) {
			Critica c = new CriticaEstandar(UNO, Severidad.ERROR, "\r\nEl registro de Transacciones Finales con 'Número de Transacción': " + item.getNumeroTrx() + ", se encuentra duplicado.");
			root.addCritica(c);
		}

		item.processNode();
	}

	/**
	 * Keeps the record as given, apart from the validation copies.
	 */
	public void persistDetalleReversos(DetalleReversos item) {
		listaDetalleReversos.add(item);
	}

	/**
	 * Keeps the record as given; existeReversoEnTransaccionesFinales does not search this list.
	 */
	public void persistDetalleTransacionesFinales(DetalleTransacionesFinales item) {
		listaDetalleTransacionesFinales.add(item);
	}

	public String getCodEstruc() {
		return codEstruc;
	}

	public void setCodEstruc(String codEstruc) {
		this.codEstruc = codEstruc;
	}

	public String getRucIfi() {
		return rucIfi;
	}

	public void setRucIfi(String rucIfi) {
		this.rucIfi = rucIfi;
	}

	public String getPeriodoFiscal() {
		return periodoFiscal;
	}

	public void setPeriodoFiscal(String periodoFiscal) {
		this.periodoFiscal = periodoFiscal;
	}

	public Integer getCodIfi() {
		return codIfi;
	}

	public void setCodIfi(Integer codIfi) {
		this.codIfi = codIfi;
	}

	public Integer getNumTotalReg() {
		return numTotalReg;
	}

	public void setNumTotalReg(Integer numTotalReg) {
		this.numTotalReg = numTotalReg;
	}

	public List<DetalleReversos> getListaDetalleReversos() {
		return listaDetalleReversos;
	}

	public void setListaDetalleReversos(List<DetalleReversos> listaDetalleReversos) {
		this.listaDetalleReversos = listaDetalleReversos;
	}

	public List<DetalleTransacionesFinales> getListaDetalleTransacionesFinales() {
		return listaDetalleTransacionesFinales;
	}

	public void setListaDetalleTransacionesFinales(List<DetalleTransacionesFinales> listaDetalleTransacionesFinales) {
		this.listaDetalleTransacionesFinales = listaDetalleTransacionesFinales;
	}

	/**
	 * Shows only the header fields, one per line with the platform line separator; the record
	 * lists are left out.
	 */
	@Override
	public String toString() {
		final String NL = System.getProperty("line.separator");
		StringBuilder sb = new StringBuilder();
		sb.append("[Ifi]").append(NL);
		sb.append("  codEstruc: " + codEstruc).append(NL);
		sb.append("  codIfi: " + codIfi).append(NL);
		sb.append("  rucIfi: " + rucIfi).append(NL);
		sb.append("  periodoFiscal: " + periodoFiscal).append(NL);
		sb.append("  numTotalReg: " + numTotalReg).append(NL);
		return (sb.toString());
	}

	/**
	 * The cutoff is parsed on each call with the same DateUtil method used for record dates; e.g.
	 * 31/12/2018 gives true, 01/01/2019 or later gives false, and null gives true.
	 */
	public boolean validarFechaEnero2019(Date fechaT) {
		String fechaN = "01/01/2019";
		Date fechaEne = null;
		if (fechaT != null) {
			fechaEne = DateUtil.stringADateFecha(fechaN);
			if (fechaT.after(fechaEne) || fechaT.equals(fechaEne))
				return false;
		}

		return true;
	}

	/**
	 * Returns true for the error case: either date missing, or the reversal strictly before the
	 * original; a reversal on the same day or later gives false.
	 */
	public boolean validarFechaTransaccionReverso(Date fechaT, Date fechaR) {
		if (fechaT == null || fechaR == null) {
			return true;
		}
		if (fechaT.equals(fechaR) || fechaR.after(fechaT))
			return false;
		return true;
	}
	

}
