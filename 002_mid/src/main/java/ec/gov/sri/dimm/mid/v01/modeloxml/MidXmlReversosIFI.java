/*
 * IFI reversal item bound to the detalleReversos element of the IFI schema package. It has the
 * same shape as the courier reversal: an id marked transient for JAXB plus string forms of the
 * identification and transaction type enums. Setting either string also sets the base class's
 * enum, keeping the two aligned through these setters.
 */
package ec.gov.sri.dimm.mid.v01.modeloxml;

import ec.gov.sri.anexo.ifi.validacion.v01.xml.DetalleReversosType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.TipoIdLocType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.TipoTrxType;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Extensión de la clase <code>DetalleReversosType</code> que representa la
 * información de reversos en la estructura del archivo xml.<br>
 */
@XmlRootElement(name = "detalleReversos")
public class MidXmlReversosIFI extends DetalleReversosType {

	@XmlTransient
	private int idRevIfi;

	@XmlTransient
	private String tipoIdLocType;

	@XmlTransient
	private String tipoTrxType;

	public int getIdRevIfi() {
		return idRevIfi;
	}

	public void setIdRevIfi(int idRevIfi) {
		this.idRevIfi = idRevIfi;
	}

	public String getTipoIdLocType() {
		return tipoIdLocType;
	}

	public void setTipoIdLocType(String tipoIdLocType) {
		this.tipoIdLocType = tipoIdLocType;

		// Exact text matching the value of C, E or R picks the enum. Null or unmatched text stores
		// null in the base, while the raw string is still kept above.
		if (TipoIdLocType.C.value().equals(tipoIdLocType)) {
			this.setTipoIdRev(TipoIdLocType.C);
		} else {
			if (TipoIdLocType.E.value().equals(tipoIdLocType)) {
				this.setTipoIdRev(TipoIdLocType.E);
			} else {
				if (TipoIdLocType.R.value().equals(tipoIdLocType)) {
					this.setTipoIdRev(TipoIdLocType.R);
				} else {
					this.setTipoIdRev(null);
				}
			}
		}
	}

	public String getTipoTrxType() {
		return tipoTrxType;
	}

	public void setTipoTrxType(String tipoTrxType) {
		this.tipoTrxType = tipoTrxType;

		// As with the identification type, a string outside E and S clears the base enum.
		if (TipoTrxType.E.value().equals(tipoTrxType)) {
			this.setTipoTrxRev(TipoTrxType.E);
		} else {
			if (TipoTrxType.S.value().equals(tipoTrxType)) {
				this.setTipoTrxRev(TipoTrxType.S);
			} else {
				this.setTipoTrxRev(null);
			}
		}
	}
}
