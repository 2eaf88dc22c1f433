/*
 * Element read from tarjetasCredito.xml under the alias tarjeta. Its superBancos attribute is the
 * key that obtenerMapaTarjetaCredito indexes cards by.
 */
package ec.gov.sri.dimm.mid.validacion;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("tarjeta")
public class MidCatalogoItemTarjetaCredito extends MidCatalogoItem {

	@XStreamAsAttribute
	private String superBancos;

	public String getSuperBancos() {
		return superBancos;
	}
}
