/*
 * Element read from institucionesFinancieras.xml under the XStream alias institucion.
 */
package ec.gov.sri.dimm.mid.validacion;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("institucion")
public class MidCatalogoItemInstitucionFinanciera extends MidCatalogoItemNombrado {
}
