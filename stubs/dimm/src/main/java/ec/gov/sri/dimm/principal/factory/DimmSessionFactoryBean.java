/* Stand-in for DIMM's Hibernate session factory: maps the entity classes named in ListHibernateMapping. */
package ec.gov.sri.dimm.principal.factory;

import java.util.ArrayList;
import java.util.List;

import ec.gov.sri.dimm.principal.util.ListHibernateMapping;

import org.springframework.orm.hibernate3.annotation.AnnotationSessionFactoryBean;

public class DimmSessionFactoryBean extends AnnotationSessionFactoryBean {

    @Override
    public void afterPropertiesSet() throws Exception {
        // Las clases de los plug-ins se cargan con el cargador del DIMM (buddy class loading)
        ClassLoader cargador = ListHibernateMapping.class.getClassLoader();
        List<Class<?>> clases = new ArrayList<Class<?>>();
        for (String nombre : ListHibernateMapping.getClases()) {
            clases.add(Class.forName(nombre, true, cargador));
        }
        setAnnotatedClasses(clases.toArray(new Class<?>[clases.size()]));
        super.afterPropertiesSet();
    }
}
