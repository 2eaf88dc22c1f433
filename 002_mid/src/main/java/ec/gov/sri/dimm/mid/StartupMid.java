/*
 * At workbench early startup, points the bean factory at the module's Spring context file, then
 * adds the five module persistence class names, as fully qualified strings, to a new
 * ListHibernateMapping.
 */
package ec.gov.sri.dimm.mid;

import ec.gov.sri.dimm.principal.factory.BeanFactory;
import ec.gov.sri.dimm.principal.util.ListHibernateMapping;

import org.eclipse.ui.IStartup;

public class StartupMid implements IStartup {

    @Override
    public void earlyStartup() {
        BeanFactory.setFiles("applicationContext-MID.xml");

        ListHibernateMapping lista = new ListHibernateMapping();

        lista.add("ec.gov.sri.dimm.mid.persistencia.MidFormulario");
        lista.add("ec.gov.sri.dimm.mid.persistencia.MidTransaccionesFinalesIFI");
        lista.add("ec.gov.sri.dimm.mid.persistencia.MidReversos");
        lista.add("ec.gov.sri.dimm.mid.persistencia.MidTransaccionesFinalesCourier");
        lista.add("ec.gov.sri.dimm.mid.persistencia.MidReversosCourier");

    }

}
