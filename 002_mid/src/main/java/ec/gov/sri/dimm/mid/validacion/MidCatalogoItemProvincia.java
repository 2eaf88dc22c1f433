package ec.gov.sri.dimm.mid.validacion;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * Provincia con sus cantones; codigo es el código INEC de la provincia.
 */
@XStreamAlias("provincia")
public class MidCatalogoItemProvincia extends MidCatalogoItemNombrado {

	@XStreamImplicit(itemFieldName = "canton")
	private List<MidCatalogoItemCanton> cantones;

	public List<MidCatalogoItemCanton> getCantones() {
		return cantones;
	}
}
