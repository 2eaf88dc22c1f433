/*
 * Holds the summary rows of a MID talon for XStream, which writes the root as talon-mid and the
 * list under detalle-talon-mid.
 */
package ec.gov.sri.anexo.servicio.mid.talon;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import ec.gov.sri.anexo.servicio.core.talon.TalonBase;

import java.util.ArrayList;
import java.util.List;

@XStreamAlias("talon-mid")
public class TalonMid extends TalonBase {

	@XStreamAlias("detalle-talon-mid")
	List<MidTalonSumas> listaMidTalonSumas = new ArrayList<MidTalonSumas>();

	/**
	 * @return the listaMidTalonSumas
	 */
	public List<MidTalonSumas> getListaMidTalonSumas() {
		return this.listaMidTalonSumas;
	}

	/**
	 * @param listaMidTalonSumas the listaMidTalonSumas to set
	 */
	public void setListaMidTalonSumas(List<MidTalonSumas> listaMidTalonSumas) {
		// Keeps the given list reference itself, so later changes to that list show in this talon.
		this.listaMidTalonSumas = listaMidTalonSumas;
	}
}
