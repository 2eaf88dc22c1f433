/*
 * Transaction entity option, D, M or T, built in code by MidCatalogosFijosManager.
 */
package ec.gov.sri.dimm.mid.validacion;

public class MidCatalogoItemEntidadTransaccion extends MidCatalogoItem {

	public MidCatalogoItemEntidadTransaccion() {
	}

	public MidCatalogoItemEntidadTransaccion(String codigo, String descripcion) {
		super(codigo, descripcion);
	}
}
