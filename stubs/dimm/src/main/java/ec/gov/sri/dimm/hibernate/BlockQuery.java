/* Stand-in for DIMM's ec.gov.sri.dimm.hibernate.BlockQuery: an HQL query over large tables run in
 * blocks of rows on the Hibernate 3 session of the current Spring transaction (or a session of its
 * own, closed at the end), so that only one block of entities is held in the session at a time. */
package ec.gov.sri.dimm.hibernate;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.SessionFactoryUtils;

public class BlockQuery<T> {

    /** Filas que se leen en cada bloque. */
    public static final int TAMANIO_BLOQUE = 200;

    private final SessionFactory sessionFactory;
    private final Session session;
    private final Query query;

    public BlockQuery(String hql, SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
        this.session = SessionFactoryUtils.getSession(sessionFactory, true);
        this.query = session.createQuery(hql);
    }

    /**
     * La consulta, para asignar sus parametros antes de ejecutarla.
     */
    public Query getQuery() {
        return query;
    }

    /**
     * Recorre el resultado leyendo un bloque cada vez; al leer el siguiente bloque se sacan de la
     * sesion los objetos del anterior, y al terminar se libera la sesion.
     */
    public Iterator<T> execute() {
        return new Iterator<T>() {
            private List<T> bloque = Collections.emptyList();
            private int indice = 0;
            private int inicio = 0;
            private boolean ultimo = false;
            private boolean cerrado = false;

            public boolean hasNext() {
                if (indice < bloque.size()) {
                    return true;
                }
                if (!ultimo) {
                    leerBloque();
                }
                if (indice < bloque.size()) {
                    return true;
                }
                cerrar();
                return false;
            }

            public T next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return bloque.get(indice++);
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }

            @SuppressWarnings("unchecked")
            private void leerBloque() {
                soltarBloque();
                query.setFirstResult(inicio);
                query.setMaxResults(TAMANIO_BLOQUE);
                bloque = query.list();
                indice = 0;
                inicio += bloque.size();
                ultimo = bloque.size() < TAMANIO_BLOQUE;
            }

            private void soltarBloque() {
                for (T anterior : bloque) {
                    if (session.contains(anterior)) {
                        session.evict(anterior);
                    }
                }
            }

            private void cerrar() {
                if (!cerrado) {
                    cerrado = true;
                    soltarBloque();
                    SessionFactoryUtils.releaseSession(session, sessionFactory);
                }
            }
        };
    }
}
