/*
 * Courier final-transaction item bound to detalleTransacionesFinales. It extends the schema type
 * with an id marked transient for JAXB and five string fields, each paired with an enum on the
 * base class. Every string setter keeps the raw text, then translates it to the enum by testing
 * each constant's value() in turn, setting null when nothing matches. The editor-side string and
 * the XML-bound enum stay in step only when changes go through these setters; a direct call to the
 * base enum setter leaves the string stale.
 */
package ec.gov.sri.dimm.mid.v01.modeloxml;

import ec.gov.sri.anexo.courier.validacion.v01.xml.DetalleTransacionesFinalesType;
import ec.gov.sri.anexo.courier.validacion.v01.xml.EntidadTrxType;
import ec.gov.sri.anexo.courier.validacion.v01.xml.RevTrxType;
import ec.gov.sri.anexo.courier.validacion.v01.xml.TipoIdLocType;
import ec.gov.sri.anexo.courier.validacion.v01.xml.TipoTrxType;
import ec.gov.sri.anexo.courier.validacion.v01.xml.TrxImpType;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Representación de la extensión de la clase
 * <code>DetalleTransacionesFinalesType</code> que representa la información de
 * transacciones finales de los Courier en la estructura del archivo xml.<br>
 */
@XmlRootElement(name = "detalleTransacionesFinales")
public class MidXmlTransaccionesFinalesCourier extends DetalleTransacionesFinalesType {

	@XmlTransient
	private int idTransC;

	@XmlTransient
	private String entidadTrxType;

	@XmlTransient
	private String revTrxType;

	@XmlTransient
	private String tipoIdLocType;

	@XmlTransient
	private String tipoTrxType;

	@XmlTransient
	private String trxImpType;

	public int getIdTransC() {
		return idTransC;
	}

	public void setIdTransC(int idTransC) {
		this.idTransC = idTransC;
	}

	public String getEntidadTrxType() {
		return entidadTrxType;
	}

	public void setEntidadTrxType(String entidadTrxType) {
		this.entidadTrxType = entidadTrxType;
		// Tested in the order D, M, T, so the first exact match wins; null or other text clears
		// entidadTrx.
		if (EntidadTrxType.D.value().equals(entidadTrxType)) {
			this.setEntidadTrx(EntidadTrxType.D);
		} else {
			if (EntidadTrxType.M.value().equals(entidadTrxType)) {
				this.setEntidadTrx(EntidadTrxType.M);
			} else {
				if (EntidadTrxType.T.value().equals(entidadTrxType)) {
					this.setEntidadTrx(EntidadTrxType.T);
				} else {
					this.setEntidadTrx(null);
				}
			}
		}
	}

	public String getRevTrxType() {
		return revTrxType;
	}

	public void setRevTrxType(String revTrxType) {
		this.revTrxType = revTrxType;

		// Two values are accepted, N and R; anything else sets revTrx to null.
		if (RevTrxType.N.value().equals(revTrxType)) {
			this.setRevTrx(RevTrxType.N);
		} else {
			if (RevTrxType.R.value().equals(revTrxType)) {
				this.setRevTrx(RevTrxType.R);
			} else {
				this.setRevTrx(null);
			}
		}
	}

	public String getTipoIdLocType() {
		return tipoIdLocType;
	}

	public void setTipoIdLocType(String tipoIdLocType) {
		this.tipoIdLocType = tipoIdLocType;

		// Unlike the reversal items, which stop at C, E and R, this chain also accepts N.
		if (TipoIdLocType.C.value().equals(tipoIdLocType)) {
			this.setTipoIdLoc(TipoIdLocType.C);
		} else {
			if (TipoIdLocType.E.value().equals(tipoIdLocType)) {
				this.setTipoIdLoc(TipoIdLocType.E);
			} else {
				if (TipoIdLocType.R.value().equals(tipoIdLocType)) {
					this.setTipoIdLoc(TipoIdLocType.R);
				} else {
					if (TipoIdLocType.N.value().equals(tipoIdLocType)) {
						this.setTipoIdLoc(TipoIdLocType.N);
					} else {
						this.setTipoIdLoc(null);
					}
				}
			}
		}
	}

	public String getTipoTrxType() {
		return tipoTrxType;
	}

	public void setTipoTrxType(String tipoTrxType) {
		this.tipoTrxType = tipoTrxType;

		// Uses the same two values as the reversal items' transaction type.
		if (TipoTrxType.E.value().equals(tipoTrxType)) {
			this.setTipoTrx(TipoTrxType.E);
		} else {
			if (TipoTrxType.S.value().equals(tipoTrxType)) {
				this.setTipoTrx(TipoTrxType.S);
			} else {
				this.setTipoTrx(null);
			}
		}
	}

	public String getTrxImpType() {
		return trxImpType;
	}

	public void setTrxImpType(String trxImpType) {
		this.trxImpType = trxImpType;

		// AI and NI are the only matches. Null or other text sets trxImp to null, while
		// getTrxImpType still returns the raw string.
		if (TrxImpType.AI.value().equals(trxImpType)) {
			this.setTrxImp(TrxImpType.AI);
		} else {
			if (TrxImpType.NI.value().equals(trxImpType)) {
				this.setTrxImp(TrxImpType.NI);
			} else {
				this.setTrxImp(null);
			}
		}

	}

}
