/*
 * Keeps courier reversal entries of a form as XML text rows and rebuilds them as JAXB objects. The
 * store variants marshal an object with the shared JAXBContext into formatted text whose
 * declaration names ISO-8859-1. They link the row to its MidFormulario and save it through the
 * session from HibernateDaoSupport. listAsDocument parses each row back and stamps its row id on
 * the result, so the object can be passed back to storeUpdate or delete. deleteAllById clears all
 * rows of a form in one statement, and writes reach the database when the session flushes.
 */
package ec.gov.sri.dimm.mid.v01.servicios.impl;

import ec.gov.sri.dimm.mid.persistencia.MidFormulario;
import ec.gov.sri.dimm.mid.persistencia.MidReversosCourier;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlReversosCourier;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioReversosCourier;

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

public class MidServicioReversosCourierImpl extends HibernateDaoSupport implements MidServicioReversosCourier {
    /**
     * Context para manejar la conversión XML/objeto.
     */
    private static final JAXBContext CONTEXT;

    static {
        try {
            // Built once per class load because the context is thread-safe, while the marshallers
            // and unmarshallers made from it per call are not. A failure is rethrown as an Error,
            // so the class cannot initialize.
            CONTEXT = JAXBContext.newInstance(MidXmlReversosCourier.class);
        } catch (JAXBException e) {
            throw new Error(e);
        }
    }
    
    @Override
    public void delete(int id) {
        
        // Session.delete takes an entity, so the row is first loaded by primary key; get yields
        // null when no row has this id.
        MidReversosCourier item = (MidReversosCourier)getSession().get(MidReversosCourier.class, id);       
        getSession().delete(item);
        
    }
        
    @Override
    public List<MidXmlReversosCourier> listAsDocument(int idFormulario) {
        Unmarshaller u = null;
        try {
            u = CONTEXT.createUnmarshaller();
        } catch (JAXBException e) {
            e.printStackTrace();
        }
        
        List<MidXmlReversosCourier> ret = new ArrayList<MidXmlReversosCourier>();
        
        // Obtengo los datos.
        Session session = getSession();
        // An unknown form id gives an empty list; with no ORDER BY, row order is up to the
        // database.
        Query qry = session.createQuery("from MidReversosCourier o where o.formularioMid.id=:id");
        qry.setInteger("id", idFormulario);
        List<MidReversosCourier> datos = qry.list();
        
        // Los convierto en ejemplares para trabajar.
        for (MidReversosCourier midReverso : datos) {
            // Bytes are taken as ISO-8859-1 to match the declaration written by store: 'ñ' becomes
            // byte 0xF1 and parses back to 'ñ', while characters outside Latin-1 become '?'.
            InputStream is = new ByteArrayInputStream(midReverso.getXml().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            MidXmlReversosCourier tmp = new MidXmlReversosCourier();
            try {
                tmp = (MidXmlReversosCourier) u.unmarshal(is);
                // The row's primary key is copied onto the parsed object so later calls can
                // address this row.
                tmp.setIdRevCourier(midReverso.getId());
            } catch (JAXBException e) {
                // One unreadable row aborts the whole listing, with its id in the message.
                throw new IllegalStateException("Reverso Courier guardado ilegible: " + midReverso.getId(), e);
            }

            // Lo agrego a ret.
            ret.add(tmp);
            
        }
        
        return ret ;
    }

    @Override
    public int store(MidXmlReversosCourier reverso, int idFormulario) {
        
        MidReversosCourier newObj = new MidReversosCourier();

        Marshaller m = null;
        try {
            m = CONTEXT.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            // Writing to a Writer, this only sets the encoding named in the XML declaration; the
            // text stays a Java string until listAsDocument re-encodes it.
            m.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
            Writer writer = new StringWriter();
            m.marshal(reverso, writer);
            newObj.setXml(writer.toString());
            Query qry = getSession().createQuery("from MidFormulario o where o.id=:id");
            qry.setInteger("id", idFormulario);
            // uniqueResult returns null when no form has this id and throws when several match.
            MidFormulario form = (MidFormulario) qry.uniqueResult();
            newObj.setFormularioMid(form);
            getSession().save(newObj);
        } catch (JAXBException e) {
            throw new IllegalStateException("Error al guardar el reverso Courier", e);
        }

        // Returns the identifier that save set on the entity.
        return newObj.getId();
    }

    /**
     * Like store, but the caller hands over the MidFormulario entity, so no lookup query runs.
     */
    @Override
    public int storeImp(MidXmlReversosCourier reverso, MidFormulario form) {
        MidReversosCourier newObj = new MidReversosCourier();

        Marshaller m = null;
        try {
            m = CONTEXT.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            m.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
            Writer writer = new StringWriter();
            m.marshal(reverso, writer);

            newObj.setXml(writer.toString());
            newObj.setFormularioMid(form);

            getSession().save(newObj);
        } catch (JAXBException e) {
            throw new IllegalStateException("Error al guardar el reverso Courier importado", e);
        }
        return newObj.getId();

    }

    @Override
    public int storeUpdate(MidXmlReversosCourier reverso, int idFormulario, int idReverso) {
        
        // A fresh object carrying idReverso replaces the stored row outright: XML and form link
        // both come from the arguments, nothing from the old row.
        MidReversosCourier newObj = new MidReversosCourier();

        Marshaller m = null;
        try {
            m = CONTEXT.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            m.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
            Writer writer = new StringWriter();
            m.marshal(reverso, writer);
            newObj.setXml(writer.toString());
            newObj.setId(idReverso);
            Query qry = getSession().createQuery("from MidFormulario o where o.id=:id");
            qry.setInteger("id", idFormulario);
            MidFormulario form = (MidFormulario) qry.uniqueResult();
            newObj.setFormularioMid(form);
            // saveOrUpdate picks insert or update from the id and the mapping; another instance
            // with the same id already in this session makes Hibernate throw.
            getSession().saveOrUpdate(newObj);
        } catch (JAXBException e) {
            throw new IllegalStateException("Error al actualizar el reverso Courier", e);
        }

        return newObj.getId();
    }

    
    @Override
    public void deleteAllById(int idFormulario) {
                
        //Obtengo la session.
        Session session = getSession();
        // A bulk HQL delete runs directly in the database, bypassing the session cache and
        // cascades, so entities already loaded here stay in memory.
        Query qrySelect = session.createQuery("delete from MidReversosCourier o where o.formularioMid.id=:id");
        qrySelect.setInteger("id", idFormulario);
        
        try {
            qrySelect.executeUpdate();
        } catch (Exception e) {
            throw new IllegalStateException("Error al eliminar los reversos Courier del formulario " + idFormulario, e);
        }
        
    }

}
