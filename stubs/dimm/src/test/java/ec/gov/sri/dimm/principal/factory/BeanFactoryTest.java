package ec.gov.sri.dimm.principal.factory;

import static org.junit.Assert.assertEquals;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import ec.gov.sri.dimm.principal.util.ListHibernateMapping;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class BeanFactoryTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    /** Un bean de un archivo registrado guarda una entidad registrada; otra transacción la lee de la base. */
    @Test
    public void beanDeArchivoRegistradoGuardaYLeeEnTransacciones() throws Exception {
        System.setProperty(BeanFactory.PROPIEDAD_DATOS, carpeta.newFolder("datos").getPath());
        BeanFactory.setFiles("applicationContext-prueba.xml");
        new ListHibernateMapping().add(Nota.class.getName());

        Notas notas = (Notas) BeanFactory.getBean("notas");
        Integer id = notas.guardar("anexo MID");

        assertEquals("anexo MID", notas.leer(id));
    }

    @Entity
    @Table(name = "NOTA")
    public static class Nota {
        @Id
        @GeneratedValue
        private Integer id;
        private String texto;

        public Integer getId() {
            return id;
        }

        public String getTexto() {
            return texto;
        }

        public void setTexto(String texto) {
            this.texto = texto;
        }
    }

    public interface Notas {
        Integer guardar(String texto);

        String leer(Integer id);
    }

    public static class NotasHibernate extends HibernateDaoSupport implements Notas {
        public Integer guardar(String texto) {
            Nota nota = new Nota();
            nota.setTexto(texto);
            return (Integer) getSession().save(nota);
        }

        public String leer(Integer id) {
            return ((Nota) getSession().load(Nota.class, id)).getTexto();
        }
    }
}
