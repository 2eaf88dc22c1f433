package ec.gov.sri.dimm.mid.validacion;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * Elemento de catálogo con nombre: país, provincia, cantón o institución financiera.
 */
public abstract class MidCatalogoItemNombrado {

	@XStreamAsAttribute
	private String codigo;
	@XStreamAsAttribute
	private String superBancos;
	@XStreamAsAttribute
	private String nombre;

	public String getCodigo() {
		return codigo;
	}

	public String getSuperBancos() {
		return superBancos;
	}

	public String getNombre() {
		return nombre;
	}
}
