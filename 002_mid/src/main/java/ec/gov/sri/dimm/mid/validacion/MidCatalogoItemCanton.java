/*
 * Canton entry that XStream reads nested inside each provincia of provincias.xml.
 */
package ec.gov.sri.dimm.mid.validacion;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("canton")
public class MidCatalogoItemCanton extends MidCatalogoItemNombrado {
}
