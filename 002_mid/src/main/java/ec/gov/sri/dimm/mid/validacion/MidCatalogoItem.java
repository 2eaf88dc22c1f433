package ec.gov.sri.dimm.mid.validacion;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * Elemento de un catálogo del MID: un código y su descripción.
 */
public abstract class MidCatalogoItem {

	@XStreamAsAttribute
	private String codigo;
	@XStreamAsAttribute
	private String descripcion;

	public MidCatalogoItem() {
	}

	public MidCatalogoItem(String codigo, String descripcion) {
		this.codigo = codigo;
		this.descripcion = descripcion;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
