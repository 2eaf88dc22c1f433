/*
 * Carries the figures of one summary report from the talon service to the report action as plain
 * properties, with no validation or derived values. Counts are held as Strings and monetary
 * figures as BigDecimal. A parallel set of Rev-suffixed fields repeats the entry, exit, total,
 * amount and isd figures.
 */
package ec.gov.sri.dimm.mid.dto;

import java.math.BigDecimal;

public class Talon {

	/**
	 * Entry, exit and total counts are Strings, so they reach the report as text and are never
	 * summed here.
	 */
	private String regEntrada;
	private String regSalida;
	private String totalRegistros;
	private BigDecimal montoTrx;
	private BigDecimal isd;

	/**
	 * Same layout as the group above; the report action sends each of these under its own Rev key.
	 */
	private String regEntradaRev;
	private String regSalidaRev;
	private String totalRegReversado;
	private BigDecimal montoTrxRev;
	private BigDecimal isdRev;
	/**
	 * Not read by MidReporteTalonAction, which takes the period and identification from its own
	 * constructor arguments.
	 */
	private String periodoFiscal;
	private String ruc;
	
	/**
	 * Both are the last values added to the report parameters, under the keys montoTrxSalidaRev
	 * and montoTrxSalida.
	 */
	private BigDecimal montoTrxSalidaRev;
	private BigDecimal montoTrxSalida;
	
	public String getRegEntrada() {
		return regEntrada;
	}

	public void setRegEntrada(String regEntrada) {
		this.regEntrada = regEntrada;
	}

	public String getRegSalida() {
		return regSalida;
	}

	public void setRegSalida(String regSalida) {
		this.regSalida = regSalida;
	}

	public String getTotalRegistros() {
		return totalRegistros;
	}

	public void setTotalRegistros(String totalRegistros) {
		this.totalRegistros = totalRegistros;
	}

	public BigDecimal getMontoTrx() {
		return montoTrx;
	}

	public void setMontoTrx(BigDecimal montoTrx) {
		this.montoTrx = montoTrx;
	}

	public BigDecimal getIsd() {
		return isd;
	}

	public void setIsd(BigDecimal isd) {
		this.isd = isd;
	}

	public String getRegEntradaRev() {
		return regEntradaRev;
	}

	public void setRegEntradaRev(String regEntradaRev) {
		this.regEntradaRev = regEntradaRev;
	}

	public String getRegSalidaRev() {
		return regSalidaRev;
	}

	public void setRegSalidaRev(String regSalidaRev) {
		this.regSalidaRev = regSalidaRev;
	}

	public String getTotalRegReversado() {
		return totalRegReversado;
	}

	public void setTotalRegReversado(String totalRegReversado) {
		this.totalRegReversado = totalRegReversado;
	}

	public BigDecimal getMontoTrxRev() {
		return montoTrxRev;
	}

	public void setMontoTrxRev(BigDecimal montoTrxRev) {
		this.montoTrxRev = montoTrxRev;
	}

	public BigDecimal getIsdRev() {
		return isdRev;
	}

	public void setIsdRev(BigDecimal isdRev) {
		this.isdRev = isdRev;
	}

	public String getPeriodoFiscal() {
		return periodoFiscal;
	}

	public void setPeriodoFiscal(String periodoFiscal) {
		this.periodoFiscal = periodoFiscal;
	}

	public String getRuc() {
		return ruc;
	}

	public void setRuc(String ruc) {
		this.ruc = ruc;
	}

	public BigDecimal getMontoTrxSalidaRev() {
		return montoTrxSalidaRev;
	}

	public void setMontoTrxSalidaRev(BigDecimal montoTrxSalidaRev) {
		this.montoTrxSalidaRev = montoTrxSalidaRev;
	}

	public BigDecimal getMontoTrxSalida() {
		return montoTrxSalida;
	}

	public void setMontoTrxSalida(BigDecimal montoTrxSalida) {
		this.montoTrxSalida = montoTrxSalida;
	}

}
