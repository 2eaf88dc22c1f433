package ec.gov.sri.dimm.mid.validacion;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * Elemento de catálogo con código de la Superintendencia de Bancos y período de vigencia
 * (fechas dd/MM/yyyy; fechaFin vacía cuando sigue vigente).
 */
public abstract class MidCatalogoItemVigencia extends MidCatalogoItem {

	@XStreamAsAttribute
	private String superBancos;
	@XStreamAsAttribute
	private String fechaInicio;
	@XStreamAsAttribute
	private String fechaFin;

	public String getSuperBancos() {
		return superBancos;
	}

	public String getFechaInicio() {
		return fechaInicio;
	}

	public String getFechaFin() {
		return fechaFin;
	}
}
