/*
 * Saves final courier transactions of a form as XML text in MidTransaccionesFinalesCourier rows
 * and reads them back as MidXmlTransaccionesFinalesCourier objects. Each store path marshals
 * through the one shared JAXBContext into formatted text with an ISO-8859-1 declaration. It then
 * saves the text against its MidFormulario via the HibernateDaoSupport session. listAsDocument
 * parses rows back and records each row id on its object for later storeUpdate or delete calls,
 * and deleteAllById removes a whole form's rows at once.
 */
package ec.gov.sri.dimm.mid.v01.servicios.impl;

import ec.gov.sri.dimm.mid.persistencia.MidFormulario;
import ec.gov.sri.dimm.mid.persistencia.MidTransaccionesFinalesCourier;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlTransaccionesFinalesCourier;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioTransFinalesCourier;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class MidServicioTransFinalesCourierImpl extends HibernateDaoSupport implements MidServicioTransFinalesCourier {

    /**
     * Context para manejar la conversión XML/objeto.
     */
    private static final JAXBContext CONTEXT;

    static {
        try {
            // Created once at class load and shared because JAXBContext is thread-safe; an Error
            // here makes the class unusable.
            CONTEXT = JAXBContext.newInstance(MidXmlTransaccionesFinalesCourier.class);
        } catch (JAXBException e) {
            throw new Error(e);
        }
    }

    @Override
    public void delete(int id) {

        // Session.delete needs the loaded entity; get gives null when the id has no row.
        MidTransaccionesFinalesCourier item = (MidTransaccionesFinalesCourier) getSession().get(MidTransaccionesFinalesCourier.class, id);
        getSession().delete(item);

    }

    @Override
    public List<MidXmlTransaccionesFinalesCourier> listAsDocument(int idFormulario) {
        Unmarshaller u = null;
        try {
            u = CONTEXT.createUnmarshaller();
        } catch (JAXBException e) {
            e.printStackTrace();
        }

        List<MidXmlTransaccionesFinalesCourier> ret = new ArrayList<>();

        // Obtengo los datos.
        Session session = getSession();
        // Yields an empty list for a form without transactions; the query fixes no order.
        Query qry = session.createQuery("from MidTransaccionesFinalesCourier o where o.formularioMid.id=:id");
        qry.setInteger("id", idFormulario);
        List<MidTransaccionesFinalesCourier> datos = qry.list();

        // Los convierto en ejemplares para trabajar.
        for (MidTransaccionesFinalesCourier midTransaccion : datos) {
            // Re-encoding as ISO-8859-1 matches the declaration store wrote, so each Latin-1
            // character maps to one byte, e.g. 'ó' to 0xF3; other characters become '?'.
            InputStream is = new ByteArrayInputStream(midTransaccion.getXml().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            MidXmlTransaccionesFinalesCourier tmp = new MidXmlTransaccionesFinalesCourier();
            try {
                tmp = (MidXmlTransaccionesFinalesCourier) u.unmarshal(is);
                // The row id is attached so the object can be sent back to storeUpdate or delete.
                tmp.setIdTransC(midTransaccion.getId());
            } catch (JAXBException e) {
                // A single unreadable row fails the call, naming the row id.
                throw new IllegalStateException("Transacci\u00f3n Courier guardada ilegible: " + midTransaccion.getId(), e);
            }

            // Lo agrego a ret.
            ret.add(tmp);

        }

        return ret;
    }

    @Override
    public int store(MidXmlTransaccionesFinalesCourier transaccion, int idFormulario) {

        MidTransaccionesFinalesCourier newObj = new MidTransaccionesFinalesCourier();

        Marshaller m = null;
        try {
            // A marshaller is made per call, as marshallers must not be shared between threads.
            m = CONTEXT.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            // With a Writer target this sets only the declared encoding, which listAsDocument
            // relies on when re-reading the bytes.
            m.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
            Writer writer = new StringWriter();
            m.marshal(transaccion, writer);
            newObj.setXml(writer.toString());
            Query qry = getSession().createQuery("from MidFormulario o where o.id=:id");
            qry.setInteger("id", idFormulario);
            // Null when no form has this id; several matches throw.
            MidFormulario form = (MidFormulario) qry.uniqueResult();
            newObj.setFormularioMid(form);
            getSession().save(newObj);
        } catch (JAXBException e) {
            throw new IllegalStateException("Error al guardar la transacci\u00f3n Courier", e);
        }

        // Returns the identifier that save set on newObj.
        return newObj.getId();
    }

    /**
     * Differs from store only in receiving the form entity itself, which skips the lookup query.
     */
    @Override
    public int storeImp(MidXmlTransaccionesFinalesCourier transaccion, MidFormulario form) {
        MidTransaccionesFinalesCourier newObj = new MidTransaccionesFinalesCourier();

        Marshaller m = null;
        try {
            m = CONTEXT.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            m.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
            Writer writer = new StringWriter();
            m.marshal(transaccion, writer);

            newObj.setXml(writer.toString());
            newObj.setFormularioMid(form);

            getSession().save(newObj);
        } catch (JAXBException e) {
            throw new IllegalStateException("Error al guardar la transacci\u00f3n Courier importada", e);
        }
        return newObj.getId();
    }

    @Override
    public int storeUpdate(MidXmlTransaccionesFinalesCourier transaccion, int idFormulario, int idTransaccion) {
        
        // A new object carrying idTransaccion stands in for the stored row, so its XML and form
        // link are overwritten entirely by the arguments.
        MidTransaccionesFinalesCourier newObj = new MidTransaccionesFinalesCourier();

        Marshaller m = null;
        try {
            m = CONTEXT.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            m.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
            Writer writer = new StringWriter();
            m.marshal(transaccion, writer);
            newObj.setXml(writer.toString());
            newObj.setId(idTransaccion);
            Query qry = getSession().createQuery("from MidFormulario o where o.id=:id");
            qry.setInteger("id", idFormulario);
            MidFormulario form = (MidFormulario) qry.uniqueResult();
            newObj.setFormularioMid(form);
            // saveOrUpdate chooses update or insert from the id and the mapping; Hibernate throws
            // if another instance with this id is already in the session.
            getSession().saveOrUpdate(newObj);
        } catch (JAXBException e) {
            throw new IllegalStateException("Error al actualizar la transacci\u00f3n Courier", e);
        }

        return newObj.getId();        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deleteAllById(int idFormulario) {

        //Obtengo la session.
        Session session = getSession();
        // A bulk HQL delete executes in the database directly, bypassing cascades and the session
        // cache; zero matching rows is not an error.
        Query qrySelect = session.createQuery("delete from MidTransaccionesFinalesCourier o where o.formularioMid.id=:id");
        qrySelect.setInteger("id", idFormulario);

        try {
            qrySelect.executeUpdate();
        } catch (Exception e) {
            // Any exception, checked or not, is rewrapped with the form id.
            throw new IllegalStateException("Error al eliminar las transacciones Courier del formulario " + idFormulario, e);
        }

    }

}
