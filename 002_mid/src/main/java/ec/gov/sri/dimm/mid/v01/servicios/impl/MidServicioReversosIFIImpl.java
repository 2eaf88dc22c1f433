/*
 * Persists IFI reversal entries of a form as XML text in MidReversos rows and turns them back into
 * MidXmlReversosIFI objects. Objects are marshalled with one shared JAXBContext into formatted
 * text declared as ISO-8859-1. They are saved, linked to their MidFormulario, through the
 * HibernateDaoSupport session. listAsDocument parses the rows and sets each row id on its object,
 * so the object can be handed back to storeUpdate and delete. castXmlToString yields the same text
 * without saving, and countItems and deleteAllById work on all rows of one form.
 */
package ec.gov.sri.dimm.mid.v01.servicios.impl;

import ec.gov.sri.dimm.mid.persistencia.MidFormulario;
import ec.gov.sri.dimm.mid.persistencia.MidReversos;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlReversosIFI;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioReversosIFI;

import java.io.ByteArrayInputStream;
import java.io.IOException;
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

public class MidServicioReversosIFIImpl extends HibernateDaoSupport implements MidServicioReversosIFI {

    /**
     * Context para manejar la conversión XML/objeto.
     */
    private static final JAXBContext CONTEXT;

    static {
        try {
            // Created once and shared because the context is thread-safe; marshallers and
            // unmarshallers are made per call. If creation fails, the Error leaves the class
            // uninitialized and unusable.
            CONTEXT = JAXBContext.newInstance(MidXmlReversosIFI.class);
        } catch (JAXBException e) {
            throw new Error(e);
        }
    }

    @Override
    public void delete(int id) {

        // get returns null for an unknown id; the entity must be loaded because Session.delete
        // works on objects.
        MidReversos item = (MidReversos) getSession().get(MidReversos.class, id);
        getSession().delete(item);

    }

    @Override
    public List<MidXmlReversosIFI> listAsDocument(int idFormulario) {
        Unmarshaller u = null;
        try {
            u = CONTEXT.createUnmarshaller();
        } catch (JAXBException e) {
            e.printStackTrace();
        }

        List<MidXmlReversosIFI> ret = new ArrayList<>();

        // Obtengo los datos.
        Session session = getSession();
        // The parent form id is bound as a parameter; a form without reversals yields an empty
        // list, in no guaranteed order.
        Query qry = session.createQuery("from MidReversos o where o.formularioMid.id=:id");
        qry.setInteger("id", idFormulario);
        List<MidReversos> datos = qry.list();

        // Los convierto en ejemplares para trabajar.
        for (MidReversos midReversos : datos) {
            // The string is re-encoded as ISO-8859-1, the encoding its XML declaration names, so
            // Latin-1 characters round-trip byte for byte: 'é' travels as 0xE9, while characters
            // outside Latin-1 become '?'.
            InputStream is = new ByteArrayInputStream(midReversos.getXml().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            MidXmlReversosIFI tmp = new MidXmlReversosIFI();
            try {
                tmp = (MidXmlReversosIFI) u.unmarshal(is);
                // Copying the primary key onto the object is what lets a later call update or
                // delete this row.
                tmp.setIdRevIfi(midReversos.getId());
            } catch (JAXBException e) {
                // The first row that fails to parse ends the listing, with its id in the message.
                throw new IllegalStateException("Reverso IFI guardado ilegible: " + midReversos.getId(), e);
            }

            // Lo agrego a ret.
            ret.add(tmp);

        }

        return ret;
    }

    @Override
    public int store(MidXmlReversosIFI reverso, int idFormulario) {

        MidReversos newObj = new MidReversos();

        Marshaller m = null;
        try {
            m = CONTEXT.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            m.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
            Writer writer = new StringWriter();
            m.marshal(reverso, writer);
            newObj.setXml(writer.toString());
            Query qry = getSession().createQuery("from MidFormulario o where o.id=:id");
            qry.setInteger("id", idFormulario);
            // Null if no form has this id; more than one match throws.
            MidFormulario form = (MidFormulario) qry.uniqueResult();
            newObj.setFormularioMid(form);
            getSession().save(newObj);
        } catch (JAXBException e) {
            throw new IllegalStateException("Error al guardar el reverso IFI", e);
        }

        // Returns the identifier that save set on newObj.
        return newObj.getId();
    }

    /**
     * The form arrives as an entity, so unlike store no query resolves it; the text written is
     * identical.
     */
    @Override
    public int storeImp(MidXmlReversosIFI reverso, MidFormulario form) {
        MidReversos newObj = new MidReversos();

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
            throw new IllegalStateException("Error al guardar el reverso IFI importado", e);
        }
        return newObj.getId();

    }

    @Override
    public int storeUpdate(MidXmlReversosIFI reverso, int idFormulario, int idReverso) {

        // Rather than loading the stored row, a new object with idReverso and the new XML and form
        // is handed to saveOrUpdate, which updates or inserts according to the id and the mapping.
        // A second instance with that id in the same session makes Hibernate throw.
        MidReversos newObj = new MidReversos();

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
            getSession().saveOrUpdate(newObj);
        } catch (JAXBException e) {
            throw new IllegalStateException("Error al actualizar el reverso IFI", e);
        }

        return newObj.getId();
    }

    @Override
    public String castXmlToString(MidXmlReversosIFI reverso) throws IOException {
                
        Marshaller m = null;
        String writeString = "";
        // Obtengo el String del objeto.
        Writer writer = new StringWriter();
        
        try {            
            // Uses the same marshaller settings as the store methods, so the returned text matches
            // what they would save.
            m = CONTEXT.createMarshaller();            
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            m.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");            
            m.marshal(reverso, writer);
            writeString = writer.toString();
            // Closing a StringWriter has no effect; the text was already taken.
            writer.close();
        } catch (JAXBException e) {
            throw new IllegalStateException("Error al convertir el reverso IFI a XML", e);
        }

        return writeString;
    }

    @Override
    public void deleteAllById(int idFormulario) {

        //Obtengo la session.
        Session session =   getSession();
        // A bulk HQL delete goes straight to the database, skipping cascades and leaving already
        // loaded entities in the session; errors are rewrapped with the form id.
        Query qrySelect = session.createQuery("delete from MidReversos o where o.formularioMid.id=:id");
        qrySelect.setInteger("id", idFormulario);        
        
        try {
            qrySelect.executeUpdate();
        } catch (Exception e) {
            throw new IllegalStateException("Error al eliminar los reversos IFI del formulario " + idFormulario, e);
        }
        
    }

    @Override
    public int countItems(int idFormulario) {
        
        //Obtengo la session.
        Session session = getSession();
        // Counting distinct row ids gives the number of reversal rows linked to the form.
        Query qrySelect = session.createQuery("select count(distinct o.id) from " +
                "MidReversos o where o.formularioMid.id=:id");
        qrySelect.setInteger("id", idFormulario);
        int totalReg = 0;
        try {            
            // Hibernate returns the count as a Long, and going through its string gives an int,
            // e.g. Long 3 → "3" → 3. Any failure is printed and the method returns 0.
            totalReg = new Integer(qrySelect.uniqueResult().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalReg;
    }

}
