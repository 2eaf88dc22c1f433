/*
 * Stores, reads, updates and deletes courier forms as MidFormulario rows through the Hibernate
 * session from HibernateDaoSupport. The whole form is kept in the row's xml column as a
 * JAXB-marshalled MidXmlFormularioCourier. Each write path does the same steps: it marshals the
 * form with the shared CONTEXT, stamps the current date, builds a display name from the RUC and
 * the fiscal period, copies that name back into the caller's object, and then saves or updates the
 * row. find goes the other way: it unmarshals the stored XML and refills name, type and full
 * fiscal period from the row's columns. delete needs both injected services.
 */
package ec.gov.sri.dimm.mid.v01.servicios.impl;

import ec.gov.sri.dimm.core.DimmCoreUtilsCommon;
import ec.gov.sri.dimm.mid.persistencia.MidFormulario;
import ec.gov.sri.dimm.mid.v01.modeloxml.MidXmlFormularioCourier;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioFormularioCourier;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioReversosCourier;
import ec.gov.sri.dimm.mid.v01.servicios.MidServicioTransFinalesCourier;

import java.io.ByteArrayInputStream;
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
 * Clase implementacion de la interfaz MidServicioFormularioCourier.
 */

public class MidServicioFormularioCourierImpl extends HibernateDaoSupport implements MidServicioFormularioCourier
{
    /**
     * Set through its setter. delete uses it to remove the form's final transactions, so it must
     * be injected before delete is called.
     */
    private MidServicioTransFinalesCourier servicioTransCourierMid;

    /**
     * Set through its setter. delete uses it to remove the form's reversals before the form row
     * itself is deleted.
     */
    private MidServicioReversosCourier servicioReversoCourierMid;

    /**
     * Built once when the class loads and shared by every instance. Each method creates its own
     * Marshaller or Unmarshaller from it because JAXB does not make those objects thread-safe.
     */
    private static final JAXBContext CONTEXT;

    static
    {
        try
        {
            CONTEXT = JAXBContext.newInstance(MidXmlFormularioCourier.class);
        } catch (JAXBException e)
        {
            // An Error thrown from a static initializer makes class initialisation fail as is, and
            // any later use of the class fails with NoClassDefFoundError.
            throw new Error(e);
        }
    }

    /**
     * Elimina todas las transacciones finales y reversos del formulario, y luego el formulario
     */
    @Override
    public void delete(int id)
    {
        // The final transactions go first, then the reversals, and only then the form row, so no
        // dependent record keyed by this id outlives its form.
        this.servicioTransCourierMid.deleteAllById(id);
        this.servicioReversoCourierMid.deleteAllById(id);
        // get returns the instance bound to this session; delete schedules it for removal when the
        // session flushes.
        MidFormulario item = (MidFormulario) getSession().get(MidFormulario.class, id);
        getSession().delete(item);
    }

    /**
     * Metodo que encuentra un Midformulario especifico, y lo pinta en un objeto MidFormularioCourier
     *
     * @param idForm id del formulario
     * @return MidXmlFormularioCourier
     */
    @Override
    public MidXmlFormularioCourier find(int idForm)
    {
        // When no row has this id, uniqueResult gives null, and form.getXml() below then throws
        // NullPointerException instead of the method returning null.
        final Query qry = this.getSession().createQuery("select o from MidFormulario o where o.id=:id");
        qry.setInteger("id", idForm);
        MidFormulario form = (MidFormulario) qry.uniqueResult();
        Unmarshaller unmarshal = null;
        try
        {
            unmarshal = CONTEXT.createUnmarshaller();
            // The stored text is turned back into bytes as ISO-8859-1, the same encoding the write
            // methods declare. Any character outside Latin-1 becomes '?' at this step.
            InputStream is = new ByteArrayInputStream(form.getXml().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            MidXmlFormularioCourier tmp = new MidXmlFormularioCourier();
            // Name, type and full fiscal period are taken from the row's columns, not from the
            // XML, so the result shows the values the write methods stored beside it.
            tmp = (MidXmlFormularioCourier) unmarshal.unmarshal(is);
            tmp.setNombreF(form.getNombre());
            tmp.setTipo(form.getTipo());
            tmp.setPeriodoFiscalComp(form.getPeriodoFiscalCompleto());
            return tmp;
        } catch (JAXBException e)
        {
            // Malformed stored XML is printed to standard error and reaches the caller as a null
            // result, not as an exception.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Obtiene todos los formularios
     *
     * @return List<MidFormulario>
     */
    @Override
    public List<MidFormulario> list()
    {
        // Copies the Hibernate result into a new ArrayList that the caller can change freely. The
        // query has no filter, so rows of any tipo are returned, not only courier ones.
        List<MidFormulario> lista = new ArrayList<MidFormulario>();
        final List<MidFormulario> tmp = this.getSession().createQuery("select o from MidFormulario o").list();
        for (MidFormulario midFormulario : tmp)
        {
            lista.add(midFormulario);
        }
        return lista;
    }

    /**
     * Obtiene el XML de un ID de Formulario
     *
     * @param idForm id de formulario
     * @return El xml inicial del formulario
     */
    @Override
    public String load(int idForm)
    {
        // session.get returns null for an unknown id, and getXml() then throws
        // NullPointerException.
        Session session = getSession();
        MidFormulario formulario = (MidFormulario) session.get(MidFormulario.class, idForm);
        return formulario.getXml();
    }

    /**
     * Metodo que obtiene un objeto MidFormulario de un Id Formulario
     *
     * @param idForm id del formulario
     * @return MidFormulario
     */
    @Override
    public MidFormulario obtenerFormulario(int idForm)
    {
        // Returns the entity unchanged, or null when no row has this id.
        final Query qry = this.getSession().createQuery("select o from MidFormulario o where o.id=:id");
        qry.setInteger("id", idForm);
        return (MidFormulario) qry.uniqueResult();
    }

    /**
     * Almacena el formulario en la base de datos
     *
     * @param empXml
     *            MidXmlFormularioCourier contiene el xml del formulario
     * @return int con el id del formulario almacenado
     */
    @Override
    public int store(MidXmlFormularioCourier empXml)
    {
        // A new transient entity. save assigns its id further down, which is why getId is read
        // only after the save.
        MidFormulario newObj = new MidFormulario();
        Marshaller m = null;
        try
        {
            m = CONTEXT.createMarshaller();
            // These keys are the values of Marshaller.JAXB_FORMATTED_OUTPUT and JAXB_ENCODING. The
            // encoding is declared in the XML header, and find decodes the stored text with the
            // same charset.
            m.setProperty("jaxb.formatted.output", Boolean.TRUE);
            m.setProperty("jaxb.encoding", "ISO-8859-1");
            Writer writer = new StringWriter();
            m.marshal(empXml, writer);
            newObj.setXml(writer.toString());
            Date fechaActual = new Date();
            newObj.setFecha(DimmCoreUtilsCommon.getShortFormat(fechaActual));
            // The name is the RUC, a space, the period, a space, then " ISD - COURIER" with its
            // own leading space. For example, RUC "123" and period "P1" give "123 P1  ISD -
            // COURIER", with two spaces before ISD.
            newObj.setNombre(new StringBuilder(String.valueOf(empXml.getNumeroRuc())).append(" ").append(empXml.getPeriodoFiscal()).append(" ").append(" ISD - COURIER").toString());
            newObj.setTipo(empXml.getTipo());
            newObj.setPeriodoFiscalCompleto(empXml.getPeriodoFiscalComp());
            // The caller's object is changed too, so after the call it carries the same name as
            // the stored row.
            empXml.setNombreF(newObj.getNombre());
            getSession().save(newObj);
        } catch (JAXBException e)
        {
            // A marshalling failure happens before save, so no row is written and no id is
            // returned.
            throw new IllegalStateException("Error al guardar el formulario Courier", e);
        }
        return newObj.getId();
    }

    /**
     * Almacena el formulario a la base de datos desde una importacion
     *
     * @param empXml
     *            MidXmlFormularioCourier contiene el xml del formulario
     * @return MidFormulario almacenado
     */
    @Override
    public MidFormulario storeImp(MidXmlFormularioCourier empXml)
    {
        // Same steps as store, but it returns the saved entity itself, so the import caller gets
        // the generated id and all the stored fields in one object.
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
            newObj.setNombre(new StringBuilder(String.valueOf(empXml.getNumeroRuc())).append(" ").append(empXml.getPeriodoFiscal()).append(" ").append(" ISD - COURIER").toString());
            newObj.setTipo(empXml.getTipo());
            newObj.setPeriodoFiscalCompleto(empXml.getPeriodoFiscalComp());
            empXml.setNombreF(newObj.getNombre());
            getSession().save(newObj);
        } catch (JAXBException e)
        {
            throw new IllegalStateException("Error al guardar el formulario Courier importado", e);
        }
        return newObj;
    }

    /**
     * Actualiza en la base de datos el formulario con el id indicado
     *
     * @param empXml
     *            MidXmlFormularioCourier contiene el xml del formulario
     * @param formulario id del formulario
     * @return int con el id del formulario almacenado
     */
    @Override
    public int storeUpdate(MidXmlFormularioCourier empXml, int formulario)
    {
        // Unlike update, this does not read the existing row. A new object gets the given id and
        // is reattached with session.update, so the persisted state comes entirely from this
        // object.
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
            // Hibernate uses this id to find the row to overwrite. If no row has this id, the
            // failure shows up when the session flushes, not here.
            newObj.setId(formulario);
            newObj.setNombre(new StringBuilder(String.valueOf(empXml.getNumeroRuc())).append(" ").append(empXml.getPeriodoFiscal()).append(" ").append(" ISD - COURIER").toString());
            newObj.setTipo(empXml.getTipo());
            newObj.setPeriodoFiscalCompleto(empXml.getPeriodoFiscalComp());
            empXml.setNombreF(newObj.getNombre());
            getSession().update(newObj);
        } catch (JAXBException e)
        {
            throw new IllegalStateException("Error al actualizar el formulario Courier", e);
        }
        return newObj.getId();
    }

    /**
     * Metodo que actualiza un formulario de acuerdo a un ID del mismo
     *
     * @param empXml MidXmlFormularioCourier
     * @param id id del formulario
     * @return int con el id del formulario
     */
    @Override
    public int update(MidXmlFormularioCourier empXml, int id)
    {
        // load returns a proxy without querying. A missing id shows up as ObjectNotFoundException
        // when the setters below first touch the proxy.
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
            newObj.setNombre(new StringBuilder(String.valueOf(empXml.getNumeroRuc())).append(" ").append(empXml.getPeriodoFiscal()).append(" ").append(" ISD - COURIER").toString());
            newObj.setTipo(empXml.getTipo());
            newObj.setPeriodoFiscalCompleto(empXml.getPeriodoFiscalComp());
            empXml.setNombreF(newObj.getNombre());
            // The entity is already attached to this session, so dirty checking writes these
            // changes at flush.
            getSession().update(newObj);
        } catch (JAXBException e)
        {
            throw new IllegalStateException("Error al actualizar el formulario Courier", e);
        }
        return newObj.getId();
    }

    /**
     * Setter for the final-transactions service; only delete uses it.
     */
    public void setServicioTransCourierMid(MidServicioTransFinalesCourier servicioTransCourierMid)
    {
        this.servicioTransCourierMid = servicioTransCourierMid;
    }

    /**
     * Setter for the reversals service; only delete uses it.
     */
    public void setServicioReversoCourierMid(MidServicioReversosCourier servicioReversoCourierMid)
    {
        this.servicioReversoCourierMid = servicioReversoCourierMid;
    }

}
