/*
 * A JPA entity for a saved MID form, storing the form as XML text along with its name, date, type
 * and full fiscal period strings. The mapping annotations sit on the getters, so the provider
 * reads and writes state through them. The reversal and final-transaction entities in this
 * document point to it through many-to-one links.
 */
package ec.gov.sri.dimm.mid.persistencia;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class MidFormulario {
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

	/**
	 * String fields start as "", so a new instance never returns null from these getters unless a
	 * setter passes null.
	 */
	private String xml = "";

	/**
	 * Stored in the campo_xml column, which is declared with a length of 5000.
	 */
	@Column(name = "campo_xml", length = 5000)
	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	private String nombre = "";

	@Column
	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	private String fecha = "";

	@Column
	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	private String tipo = "";

	@Column
	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	private String PeriodoFiscalCompleto = "";

	public String getPeriodoFiscalCompleto() {
		return PeriodoFiscalCompleto;
	}

	public void setPeriodoFiscalCompleto(String PeriodoFiscalCompleto) {
		this.PeriodoFiscalCompleto = PeriodoFiscalCompleto;
	}

}
