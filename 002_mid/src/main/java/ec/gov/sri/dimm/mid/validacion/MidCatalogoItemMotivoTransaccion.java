/*
 * Element read from motivosTransaccion.xml under the XStream alias motivo.
 */
package ec.gov.sri.dimm.mid.validacion;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("motivo")
public class MidCatalogoItemMotivoTransaccion extends MidCatalogoItemVigencia {
}
