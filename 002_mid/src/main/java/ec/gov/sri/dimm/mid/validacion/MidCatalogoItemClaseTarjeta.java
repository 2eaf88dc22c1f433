/*
 * Card class option, II or IC, built in code by MidCatalogosFijosManager.
 */
package ec.gov.sri.dimm.mid.validacion;

public class MidCatalogoItemClaseTarjeta extends MidCatalogoItem {

	public MidCatalogoItemClaseTarjeta() {
	}

	public MidCatalogoItemClaseTarjeta(String codigo, String descripcion) {
		super(codigo, descripcion);
	}
}
