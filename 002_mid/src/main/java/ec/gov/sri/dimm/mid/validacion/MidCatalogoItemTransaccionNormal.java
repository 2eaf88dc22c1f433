/*
 * Transaction kind option, N or R, built in code by MidCatalogosFijosManager.
 */
package ec.gov.sri.dimm.mid.validacion;

public class MidCatalogoItemTransaccionNormal extends MidCatalogoItem {

	public MidCatalogoItemTransaccionNormal() {
	}

	public MidCatalogoItemTransaccionNormal(String codigo, String descripcion) {
		super(codigo, descripcion);
	}
}
