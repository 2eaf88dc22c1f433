/*
 * Courier form model bound to the courier XML root element. It extends the schema type with data
 * marked transient for JAXB: an integer id, name, date, type, comparison fiscal period and two
 * item lists. Final-transaction and reversal items accumulate through the persist methods, which
 * append to lists created empty with the object, so callers need no setup. MidFormularioEditor
 * reads tipo from this object to decide whether to show courier pages.
 */
package ec.gov.sri.dimm.mid.v01.modeloxml;

import ec.gov.sri.anexo.courier.validacion.v01.xml.CourierType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Clase extendida de <code>CourierType</code> que representa el elemento xml
 * <code>courier</code> dentro de la estructura del archivo xml.<br>
 * Compuesta de dos listas de items, una para la información de transacciones
 * finales y otra para reversos.<br>
 */
@XmlRootElement(name = "courier")
public class MidXmlFormularioCourier extends CourierType {

	@XmlTransient
	private int idFormCourier;

	public int getIdFormCourier() {
		return idFormCourier;
	}

	public void setIdFormCourier(int idFormCourier) {
		this.idFormCourier = idFormCourier;
	}

	/**
	 * Starts empty rather than null; EditorCreatodMid passes it on as the editor input's name.
	 */
	@XmlTransient
	private String nombreF = "";

	public String getNombreF() {
		return nombreF;
	}

	public void setNombreF(String nombreF) {
		this.nombreF = nombreF;
	}

	@XmlTransient
	private String fecha = "";

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	/**
	 * MidFormularioEditor shows courier pages only when this equals "1", so the empty default
	 * shows none.
	 */
	@XmlTransient
	private String tipo = "";

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	@XmlTransient
	private String periodoFiscalComp = "";

	public String getPeriodoFiscalComp() {
		return periodoFiscalComp;
	}

	public void setPeriodoFiscalComp(String periodoFiscalComp) {
		this.periodoFiscalComp = periodoFiscalComp;
	}

	@XmlTransient
	private List<MidXmlTransaccionesFinalesCourier> listaDetalleTransCourier = new ArrayList<MidXmlTransaccionesFinalesCourier>();

	@XmlTransient
	private List<MidXmlReversosCourier> listaDetalleReversosCourier = new ArrayList<MidXmlReversosCourier>();

	public List<MidXmlTransaccionesFinalesCourier> getListaDetalleTransCourier() {
		return listaDetalleTransCourier;
	}

	/**
	 * Stores the given list itself, so later persist calls append to the caller's list, and a null
	 * argument makes them throw.
	 */
	public void setListaDetalleTransCourier(List<MidXmlTransaccionesFinalesCourier> listaDetalleTransCourier) {
		this.listaDetalleTransCourier = listaDetalleTransCourier;
	}

	public List<MidXmlReversosCourier> getListaDetalleReversosCourier() {
		return listaDetalleReversosCourier;
	}

	public void setListaDetalleReversosCourier(List<MidXmlReversosCourier> listaDetalleReversosCourier) {
		this.listaDetalleReversosCourier = listaDetalleReversosCourier;
	}

	/**
	 * Appends with no duplicate or null check, so the list keeps items in call order.
	 */
	public void persistDetalleTransFinalesCourier(MidXmlTransaccionesFinalesCourier item) {
		listaDetalleTransCourier.add(item);
	}

	public void persistDetalleReversosCourier(MidXmlReversosCourier item) {
		listaDetalleReversosCourier.add(item);
	}

}
