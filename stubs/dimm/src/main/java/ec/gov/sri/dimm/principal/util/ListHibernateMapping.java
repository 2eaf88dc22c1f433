/* Stand-in for DIMM's ec.gov.sri.dimm.principal.util.ListHibernateMapping: the entity classes, by name,
   that the plug-ins hand to the host's session factory. */
package ec.gov.sri.dimm.principal.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ListHibernateMapping {

    private static final Set<String> clases = new LinkedHashSet<String>();

    public void add(String clase) {
        synchronized (clases) {
            clases.add(clase);
        }
    }

    public static List<String> getClases() {
        synchronized (clases) {
            return new ArrayList<String>(clases);
        }
    }
}
