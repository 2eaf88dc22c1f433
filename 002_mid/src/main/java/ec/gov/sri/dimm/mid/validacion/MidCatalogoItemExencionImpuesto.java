/*
 * Element read from exencionesImpuesto.xml under the XStream alias exencion.
 */
package ec.gov.sri.dimm.mid.validacion;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("exencion")
public class MidCatalogoItemExencionImpuesto extends MidCatalogoItemVigencia {
}
