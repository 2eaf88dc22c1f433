/*
 * Persists final IFI transactions of a form as XML text in MidTransaccionesFinalesIFI rows and
 * rebuilds them as MidXmlTransaccionesFinalesIFI objects. Writes marshal through one shared
 * JAXBContext into formatted text declared as ISO-8859-1. They save it with its MidFormulario
 * through the HibernateDaoSupport session. listAsDocument parses each row and sets the row id on
 * the object, which storeUpdate and delete can take back. castXmlToString returns that text
 * without storing it, and deleteAllById and countItems act on every row of one form.
 */
package ec.gov.sri.dimm.mid.v01.servicios.impl;

import ec.gov.sri.dimm.mid.persistencia.MidFormulario;
import ec.gov.sri.dimm.mid.persistencia.MidTransaccionesFinalesIFI;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlTransaccionesFinalesIFI;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioTransFinalesIFI;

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

public class MidServicioTransFinalesIFIImpl extends HibernateDaoSupport implements MidServicioTransFinalesIFI {

    /**
     * Context para manejar la conversión XML/objeto.
     */
    private static final JAXBContext CONTEXT;

    static {
        try {
            // The context is thread-safe and costly to build, so it is made once; per-call
            // marshallers and unmarshallers come from it. An Error here leaves the class
            // uninitialized.
            CONTEXT = JAXBContext.newInstance(MidXmlTransaccionesFinalesIFI.class);
        } catch (JAXBException e) {
            throw new Error(e);
        }
    }
    
    @Override
    public void delete(int id) {
        
        // The entity is loaded by key because Session.delete needs an object; get returns null for
        // an unknown id.
        MidTransaccionesFinalesIFI item = (MidTransaccionesFinalesIFI)getSession().get(MidTransaccionesFinalesIFI.class, id);
        getSession().delete(item);
        
    }
    
    @Override
    public List<MidXmlTransaccionesFinalesIFI> listAsDocument(int idFormulario) {
    	Unmarshaller u = null;
    	try {
    			u = CONTEXT.createUnmarshaller();
		} catch (JAXBException e) {
			e.printStackTrace();
		}
    	
    	List<MidXmlTransaccionesFinalesIFI> ret = new ArrayList<>();
    	
    	// Obtengo los datos.
    	Session session = getSession();
        // An empty list results when the form has no transactions; the query fixes no order.
        Query qry = session.createQuery("from MidTransaccionesFinalesIFI o where o.formularioMid.id=:id");
        qry.setInteger("id", idFormulario);
        List<MidTransaccionesFinalesIFI> datos = qry.list();
        
        // Los convierto en ejemplares para trabajar. 
        for (MidTransaccionesFinalesIFI midTransaccion: datos){
            MidXmlTransaccionesFinalesIFI tmp = new MidXmlTransaccionesFinalesIFI();
            // The ISO-8859-1 bytes match the XML declaration written at store time: 'ñ' becomes
            // 0xF1 and parses back unchanged, while non-Latin-1 characters become '?'.
            InputStream is = new ByteArrayInputStream(midTransaccion.getXml().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            
            try {
                tmp = (MidXmlTransaccionesFinalesIFI) u.unmarshal(is);
                // The row id is stored on the object so it can later be passed to storeUpdate or
                // delete.
                tmp.setIdTransIfi(midTransaccion.getId());
                
                // Closing a ByteArrayInputStream has no effect; the IOException catch below exists
                // because close declares it.
                is.close();
                
            } catch (JAXBException e) {
                // One unreadable row aborts the listing, reporting its id.
                throw new IllegalStateException("Transacci\u00f3n IFI guardada ilegible: " + midTransaccion.getId(), e);
                
            } catch (IOException o) {
                o.printStackTrace();
            }
            
            // Lo agrego a ret.
            ret.add(tmp);
        }
    	
    	return ret ;       
    }

    @Override
    public int store(MidXmlTransaccionesFinalesIFI transaccion, int idFormulario) {
    	
    	MidTransaccionesFinalesIFI newObj = new MidTransaccionesFinalesIFI();
    	
    	Marshaller m = null;
    	try {
    		m = CONTEXT.createMarshaller();
    		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
    		// Writing to a Writer, this property only names the encoding in the XML declaration,
    		// which listAsDocument later relies on.
    		m.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
    		Writer writer = new StringWriter();
    		m.marshal(transaccion, writer);
    		newObj.setXml(writer.toString());
    		Query qry = getSession().createQuery("from MidFormulario o where o.id=:id");
    		qry.setInteger("id", idFormulario);
    		// uniqueResult gives null for an unknown form id and throws on several matches.
    		MidFormulario form = (MidFormulario) qry.uniqueResult();
    		newObj.setFormularioMid(form);
    		getSession().save(newObj);
    	} catch (JAXBException e) {
    		throw new IllegalStateException("Error al guardar la transacci\u00f3n IFI", e);
    	}

    	// The identifier returned is the one save set on newObj.
    	return newObj.getId();
    }
    
    /**
     * Produces the same output as store, but the form entity is passed in, so no query looks it
     * up.
     */
    @Override
    public int storeImp(MidXmlTransaccionesFinalesIFI transaccion, MidFormulario form) {
        MidTransaccionesFinalesIFI newObj = new MidTransaccionesFinalesIFI();
        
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
            throw new IllegalStateException("Error al guardar la transacci\u00f3n IFI importada", e);
        }
        return newObj.getId();
       
    }
    
    @Override
    public int storeUpdate(MidXmlTransaccionesFinalesIFI transaccion, int idFormulario, int idTransaccion){
        
        // Nothing is loaded from the database: a new object with idTransaccion replaces the row's
        // XML and form link with the arguments.
        MidTransaccionesFinalesIFI newObj = new MidTransaccionesFinalesIFI();
        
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
            // Whether this inserts or updates depends on the id and the mapping; another instance
            // with the same id already in the session makes Hibernate throw.
            getSession().saveOrUpdate(newObj);
        } catch (JAXBException e) {
            throw new IllegalStateException("Error al actualizar la transacci\u00f3n IFI", e);
        }

        return newObj.getId();
        
    }

    @Override
    public void deleteAllById(int idFormulario) {
                
        //Obtengo la session.
        Session session = getSession();
        // A bulk HQL delete runs in the database, skipping cascades and the session cache; any
        // failure is rewrapped with the form id.
        Query qrySelect = session.createQuery("delete from MidTransaccionesFinalesIFI o where o.formularioMid.id=:id");
        qrySelect.setInteger("id", idFormulario);
        
        try {
            qrySelect.executeUpdate();
        } catch (Exception e) {
            throw new IllegalStateException("Error al eliminar las transacciones IFI del formulario " + idFormulario, e);
        }
        
    }

    @Override
    public String castXmlToString(MidXmlTransaccionesFinalesIFI transIfi) throws IOException{
        
        Marshaller m = null;
        String writeString = "";
        // Obtengo el String del objeto.
        Writer writer = new StringWriter();
        
        try {            
            m = CONTEXT.createMarshaller();            
            // Uses the same settings as the store methods, so the string equals what they would
            // save for this object.
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            m.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");            
            m.marshal(transIfi, writer);
            writeString = writer.toString();
            // Closing a StringWriter does nothing; the text is already captured.
            writer.close();
        } catch (JAXBException e) {
            throw new IllegalStateException("Error al convertir la transacci\u00f3n IFI a XML", e);
        }

        return writeString;
        
    }

    @Override
    public int countItems(int idFormulario) {
        
        //Obtengo la session.
        Session session = getSession();
        // Counting distinct ids gives the number of rows linked to the form.
        Query qrySelect = session.createQuery("select count(distinct o.id) from " +
                "MidTransaccionesFinalesIFI o where o.formularioMid.id=:id");
        qrySelect.setInteger("id", idFormulario);
        int totalReg = 0;
        try {            
            // The count arrives as a Long and is parsed from its text into an int, e.g. 5 → "5" →
            // 5. On any exception the trace is printed and 0 is returned.
            totalReg = new Integer(qrySelect.uniqueResult().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalReg;
        
    }

}
