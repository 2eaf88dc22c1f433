/*
 * Import option, AI or NI, built in code by MidCatalogosFijosManager on each call.
 */
package ec.gov.sri.dimm.mid.validacion;

public class MidCatalogoItemTransaccionXImportacion extends MidCatalogoItem {

	public MidCatalogoItemTransaccionXImportacion() {
	}

	public MidCatalogoItemTransaccionXImportacion(String codigo, String descripcion) {
		super(codigo, descripcion);
	}
}
