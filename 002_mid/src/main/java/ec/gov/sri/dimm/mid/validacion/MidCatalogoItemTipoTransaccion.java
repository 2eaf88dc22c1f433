/*
 * Transaction type option, E or S, built in code by MidCatalogosFijosManager.
 */
package ec.gov.sri.dimm.mid.validacion;

public class MidCatalogoItemTipoTransaccion extends MidCatalogoItem {

	public MidCatalogoItemTipoTransaccion() {
	}

	public MidCatalogoItemTipoTransaccion(String codigo, String descripcion) {
		super(codigo, descripcion);
	}
}
