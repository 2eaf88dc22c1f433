/*
 * A JPA entity holding one courier final transaction as XML text, linked many-to-one to the
 * MidFormulario that owns it. Annotations on the getters make access property-based. The id comes
 * from a table-based generator, and the XML is stored in campo_xml.
 */
package ec.gov.sri.dimm.mid.persistencia;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class MidTransaccionesFinalesCourier {

	private MidFormulario formularioMid;

	/**
	 * Many final transactions point to one form, through a join column whose name defaults from
	 * this property.
	 */
	@ManyToOne
	public MidFormulario getFormularioMid() {
		return formularioMid;
	}

	public void setFormularioMid(MidFormulario formularioMid) {
		this.formularioMid = formularioMid;
	}

	private int id;

	@Id
	@Column
	@GeneratedValue(strategy = GenerationType.TABLE)
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	private String xml = "";

	/**
	 * The lazy fetch of the XML text is a hint that the provider may ignore.
	 */
	@Basic(fetch = FetchType.LAZY)
	@Column(name = "campo_xml", length = 5000)
	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}
}
