/*
 * Persists IFI forms as MidFormulario rows through the HibernateDaoSupport session, storing each
 * whole form as JAXB-marshalled MidXmlFormularioIFI text in the xml column. The write methods
 * marshal with the shared CONTEXT, set the current date, derive a name from the IFI's RUC and the
 * fiscal period, write that name back into the caller's object, and then save or update. find
 * unmarshals the stored XML and restores name and type from the row. delete clears dependent final
 * transactions and reversals through the two injected services before deleting the row.
 * castXmlToString produces the same XML without touching the database.
 */
package ec.gov.sri.dimm.mid.v01.servicios.impl;

import ec.gov.sri.dimm.core.DimmCoreUtilsCommon;
import ec.gov.sri.dimm.mid.persistencia.MidFormulario;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioIFI;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioFormularioIFI;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioReversosIFI;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioTransFinalesIFI;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Clase implementacion de la interfaz MidServicioFormularioIFI.
 */

public class MidServicioFormularioIfiImpl extends HibernateDaoSupport implements MidServicioFormularioIFI
{

    /**
     * Injected through its setter. delete needs it to remove the form's final transactions first.
     */
    private MidServicioTransFinalesIFI servicioTransIFIMid;

    /**
     * Injected through its setter. delete needs it to remove the form's reversals before the row.
     */
    private MidServicioReversosIFI servicioReversoIFIMid;

    /**
     * One context for the class, shared by every instance. A marshaller or unmarshaller is created
     * from it on each call because those objects are not thread-safe.
     */
    private static final JAXBContext CONTEXT;

    static
    {
        try
        {
            CONTEXT = JAXBContext.newInstance(MidXmlFormularioIFI.class);
        } catch (JAXBException e)
        {
            // This Error aborts class initialisation, after which any use of the class fails with
            // NoClassDefFoundError.
            throw new Error(e);
        }
    }

    /**
     * Obtiene el XML de un ID de Formulario
     *
     * @param id id de formulario
     * @return El xml inicial del formulario
     */
    @Override
    public String load(int id)
    {
        Session session = getSession();
        // For an unknown id, session.get yields null and getXml() then throws
        // NullPointerException.
        MidFormulario formulario = (MidFormulario) session.get(MidFormulario.class, id);
        return formulario.getXml();
    }

    /**
     * Almacena el formulario en la base de datos
     *
     * @param empXml
     *            MidXmlFormularioIFI contiene el xml del formulario
     * @return int con el id del formulario almacenado
     */
    @Override
    public int store(MidXmlFormularioIFI empXml)
    {
        // Transient entity whose id is generated by save, so getId is only meaningful after save
        // has run.
        MidFormulario newObj = new MidFormulario();
        Marshaller m = null;
        try
        {
            m = CONTEXT.createMarshaller();
            m.setProperty("jaxb.formatted.output", Boolean.TRUE);
            // Declares ISO-8859-1 in the XML header. find decodes the stored text with the same
            // charset.
            m.setProperty("jaxb.encoding", "ISO-8859-1");
            Writer writer = new StringWriter();
            m.marshal(empXml, writer);
            newObj.setXml(writer.toString());
            Date fechaActual = new Date();
            newObj.setFecha(DimmCoreUtilsCommon.getShortFormat(fechaActual));
            // For example, RUC "123" and period "P1" give "123 P1  ISD - IFI", with two spaces
            // because the suffix starts with its own space.
            newObj.setNombre(new StringBuilder(String.valueOf(empXml.getRucIfi())).append(" ").append(empXml.getPeriodoFiscal()).append(" ").append(" ISD - IFI").toString());
            // Unlike the courier service, no full fiscal period is copied into the row.
            newObj.setTipo(empXml.getTipo());
            // The caller's object is also given the stored name, so it matches the row after the
            // call.
            empXml.setNombreF(newObj.getNombre());
            getSession().save(newObj);
        } catch (JAXBException e)
        {
            // A marshalling failure stops the method before save, so nothing is persisted.
            throw new IllegalStateException("Error al guardar el formulario IFI", e);
        }
        return newObj.getId();
    }

    /**
     * Almacena el formulario a la base de datos desde una importacion
     *
     * @param empXml
     *            MidXmlFormularioIFI contiene el xml del formulario
     * @return MidFormulario almacenado
     */
    @Override
    public MidFormulario storeImp(MidXmlFormularioIFI empXml)
    {
        // Same steps as store, but the saved entity is returned so the import caller can read its
        // generated id and stored fields directly.
        MidFormulario newObj = new MidFormulario();
        Marshaller m = null;
        try
        {
            m = CONTEXT.createMarshaller();
            m.setProperty("jaxb.formatted.output", Boolean.TRUE);
            m.setProperty("jaxb.encoding", "ISO-8859-1");
            Writer writer = new StringWriter();
            m.marshal(empXml, writer);
            newObj.setXml(writer.toString());
            Date fechaActual = new Date();
            newObj.setFecha(DimmCoreUtilsCommon.getShortFormat(fechaActual));
            newObj.setNombre(new StringBuilder(String.valueOf(empXml.getRucIfi())).append(" ").append(empXml.getPeriodoFiscal()).append(" ").append(" ISD - IFI").toString());
            newObj.setTipo(empXml.getTipo());
            empXml.setNombreF(newObj.getNombre());
            getSession().save(newObj);
        } catch (JAXBException e)
        {
            throw new IllegalStateException("Error al guardar el formulario IFI importado", e);
        }
        return newObj;
    }

    /**
     * Actualiza en la base de datos el formulario con el id indicado
     *
     * @param empXml
     *            MidXmlFormularioIFI contiene el xml del formulario
     * @param formulario id del formulario
     * @return int con el id del formulario almacenado
     */
    @Override
    public int storeUpdate(MidXmlFormularioIFI empXml, int formulario)
    {
        // The stored row is not read here. A fresh object with the given id is reattached by
        // session.update, so every persisted field comes from this object.
        MidFormulario newObj = new MidFormulario();
        Marshaller m = null;
        try
        {
            m = CONTEXT.createMarshaller();
            m.setProperty("jaxb.formatted.output", Boolean.TRUE);
            m.setProperty("jaxb.encoding", "ISO-8859-1");
            Writer writer = new StringWriter();
            m.marshal(empXml, writer);
            newObj.setXml(writer.toString());
            Date fechaActual = new Date();
            newObj.setFecha(DimmCoreUtilsCommon.getShortFormat(fechaActual));
            // Hibernate matches the row by this id. An id with no row fails when the session
            // flushes.
            newObj.setId(formulario);
            newObj.setNombre(new StringBuilder(String.valueOf(empXml.getRucIfi())).append(" ").append(empXml.getPeriodoFiscal()).append(" ").append(" ISD - IFI").toString());
            newObj.setTipo(empXml.getTipo());
            empXml.setNombreF(newObj.getNombre());
            getSession().update(newObj);
        } catch (JAXBException e)
        {
            throw new IllegalStateException("Error al actualizar el formulario IFI", e);
        }
        return newObj.getId();
    }

    /**
     * Obtiene todos los formularios
     *
     * @return List<MidFormulario>
     */
    @Override
    public List<MidFormulario> list()
    {
        List<MidFormulario> lista = new ArrayList<MidFormulario>();
        // No filter is applied, so rows of every tipo are returned. They are copied into a new
        // list the caller may change.
        final List<MidFormulario> tmp = this.getSession().createQuery("select o from MidFormulario o").list();
        for (MidFormulario item : tmp)
        {
            lista.add(item);
        }
        return lista;
    }

    /**
     * Metodo que encuentra un Midformulario especifico, y lo pinta en un objeto MidFormularioIFI
     *
     * @param id id del formulario
     * @return MidXmlFormularioIFI
     */
    @Override
    public MidXmlFormularioIFI find(int id)
    {
        // When no row matches, uniqueResult returns null, and form.getXml() below throws
        // NullPointerException.
        final Query qry = this.getSession().createQuery("select o from MidFormulario o where o.id=:id");
        qry.setInteger("id", id);
        MidFormulario form = (MidFormulario) qry.uniqueResult();
        Unmarshaller u = null;
        try
        {
            u = CONTEXT.createUnmarshaller();
            // The text is re-encoded as ISO-8859-1 to match the declared encoding. Characters
            // outside Latin-1 turn into '?' here.
            InputStream is = new ByteArrayInputStream(form.getXml().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            MidXmlFormularioIFI tmp = new MidXmlFormularioIFI();
            tmp = (MidXmlFormularioIFI) u.unmarshal(is);
            // Name and type come from the row's columns rather than the XML.
            tmp.setNombreF(form.getNombre());
            tmp.setTipo(form.getTipo());
            return tmp;
        } catch (JAXBException e)
        {
            // Unreadable XML is printed to standard error and returned as null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Elimina todas las transacciones finales y reversos del formulario, y luego el formulario
     */
    @Override
    public void delete(int id)
    {
        // Dependent final transactions, then reversals, are deleted before the form, so none stays
        // keyed to a removed form id.
        this.servicioTransIFIMid.deleteAllById(id);
        this.servicioReversoIFIMid.deleteAllById(id);
        MidFormulario item = (MidFormulario) getSession().get(MidFormulario.class, id);
        getSession().delete(item);

    }

    /**
     * Metodo que actualiza un formulario de acuerdo a un ID del mismo
     *
     * @param empXml MidXmlFormularioIFI
     * @param id id del formulario
     * @return int con el id del formulario
     */
    @Override
    public int update(MidXmlFormularioIFI empXml, int id)
    {
        // load gives a proxy without a query. A missing id surfaces as ObjectNotFoundException
        // when the setters below first use it.
        MidFormulario newObj = (MidFormulario) getSession().load(MidFormulario.class, id);
        Marshaller m = null;
        try
        {
            m = CONTEXT.createMarshaller();
            m.setProperty("jaxb.formatted.output", Boolean.TRUE);
            m.setProperty("jaxb.encoding", "ISO-8859-1");
            Writer writer = new StringWriter();
            m.marshal(empXml, writer);
            newObj.setXml(writer.toString());
            Date fechaActual = new Date();
            newObj.setFecha(DimmCoreUtilsCommon.getShortFormat(fechaActual));
            newObj.setNombre(new StringBuilder(String.valueOf(empXml.getRucIfi())).append(" ").append(empXml.getPeriodoFiscal()).append(" ").append(" ISD - IFI").toString());
            newObj.setTipo(empXml.getTipo());
            empXml.setNombreF(newObj.getNombre());
            // The entity is already attached to the session, so its changes are written at flush
            // by dirty checking.
            getSession().update(newObj);
        } catch (JAXBException e)
        {
            throw new IllegalStateException("Error al actualizar el formulario IFI", e);
        }
        return newObj.getId();
    }

    /**
     * Metodo que obtiene un objeto MidFormulario de un Id Formulario
     *
     * @param id id del formulario
     * @return MidFormulario
     */
    @Override
    public MidFormulario obtenerFormulario(int id)
    {
        final Query qry = this.getSession().createQuery("select o from MidFormulario o where o.id=:id");
        qry.setInteger("id", id);
        // Returns the entity unchanged, or null if no row has this id.
        return (MidFormulario) qry.uniqueResult();

    }

    /**
     * Setter for the final-transactions service used by delete.
     */
    public void setServicioTransIFIMid(MidServicioTransFinalesIFI servicioTransIFIMid)
    {
        this.servicioTransIFIMid = servicioTransIFIMid;
    }

    /**
     * Setter for the reversals service used by delete.
     */
    public void setServicioReversoIFIMid(MidServicioReversosIFI servicioReversoIFIMid)
    {
        this.servicioReversoIFIMid = servicioReversoIFIMid;
    }


	/**
	 * Marshals with the same formatting and encoding as the write methods, so the string equals
	 * what store would place in the xml column. It does no database work.
	 */
	@Override
	public String castXmlToString(MidXmlFormularioIFI formulario) throws IOException {
        Marshaller m = null;
        String writeString ="";
        Writer writer = new StringWriter();
        try
        {
            m = CONTEXT.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            m.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
            m.marshal(formulario, writer);
            writeString = writer.toString();
            // The text is taken before close, and closing a StringWriter has no effect on it.
            writer.close();
        } catch (JAXBException e)
        {
            throw new IllegalStateException("Error al convertir el formulario IFI a XML", e);
        }
        return writeString;
	}

}
