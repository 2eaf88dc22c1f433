/*
 * Identification type option, C, R, E or N, built in code by MidCatalogosFijosManager.
 */
package ec.gov.sri.dimm.mid.validacion;

public class MidCatalogoItemTipoIdentificacionAV extends MidCatalogoItem {

	public MidCatalogoItemTipoIdentificacionAV() {
	}

	public MidCatalogoItemTipoIdentificacionAV(String codigo, String descripcion) {
		super(codigo, descripcion);
	}
}
