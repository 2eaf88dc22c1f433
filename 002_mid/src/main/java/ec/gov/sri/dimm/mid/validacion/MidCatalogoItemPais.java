/*
 * Element read from paises.xml under the XStream alias pais.
 */
package ec.gov.sri.dimm.mid.validacion;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("pais")
public class MidCatalogoItemPais extends MidCatalogoItemNombrado {
}
