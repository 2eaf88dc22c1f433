/*
 * Element read from formasPago.xml under the XStream alias formaPago.
 */
package ec.gov.sri.dimm.mid.validacion;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("formaPago")
public class MidCatalogoItemFormaPago extends MidCatalogoItemVigencia {
}
