/*
 * IFI form model bound to the ifi XML root element. It adds data marked transient for JAXB to the
 * schema type: an integer id, name, date, type and two item lists. Items are appended through the
 * persist methods to lists created empty with each object. Unlike the courier model it has no
 * comparison fiscal period, and it normalizes the structure code so an empty value never reaches
 * the base type.
 */
package ec.gov.sri.dimm.mid.v01.modeloxml;

import ec.gov.sri.anexo.ifi.validacion.v01.xml.IfiType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Clase extendida de <code>IfiType</code> que representa el elemento xml
 * <code>ifi</code> dentro de la estructura del archivo xml.<br>
 * Compuesta de dos listas de items, una para la información de transacciones
 * finales y otra para reversos.<br>
 */
@XmlRootElement(name = "ifi")
public class MidXmlFormularioIFI extends IfiType {

    @XmlTransient
    private int idFormIfi;

    public int getIdFormIfi() {
        return idFormIfi;
    }

    public void setIdFormIfi(int idFormIfi) {
        this.idFormIfi = idFormIfi;
    }

    @XmlTransient
    private String nombreF = "";

    public String getNombreF() {
        return nombreF;
    }

    public void setNombreF(String nombreF) {
        this.nombreF = nombreF;
    }

    @XmlTransient
    private String fecha = "";

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    /**
     * MidFormularioEditor shows IFI pages only when this equals "2". Any non-null IFI form,
     * whatever its tipo, keeps the courier pages from being added.
     */
    @XmlTransient
    private String tipo = "";

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public List<MidXmlTransaccionesFinalesIFI> getListaDetalleTransIFI() {
        return listaDetalleTransIFI;
    }

    /**
     * Keeps the given list itself, so a null here makes the persist methods throw.
     */
    public void setListaDetalleTransIFI(List<MidXmlTransaccionesFinalesIFI> listaDetalleTransIFI) {
        this.listaDetalleTransIFI = listaDetalleTransIFI;
    }

    public List<MidXmlReversosIFI> getListaDetalleReversosIFI() {
        return listaDetalleReversosIFI;
    }

    public void setListaDetalleReversosIFI(List<MidXmlReversosIFI> listaDetalleReversosIFI) {
        this.listaDetalleReversosIFI = listaDetalleReversosIFI;
    }

    @XmlTransient
    private List<MidXmlTransaccionesFinalesIFI> listaDetalleTransIFI = new ArrayList<MidXmlTransaccionesFinalesIFI>();

    @XmlTransient
    private List<MidXmlReversosIFI> listaDetalleReversosIFI = new ArrayList<MidXmlReversosIFI>();

    /**
     * Appends without checks; duplicates are kept and call order is preserved.
     */
    public void persistDetalleTransFinalesIFI(MidXmlTransaccionesFinalesIFI item) {
        listaDetalleTransIFI.add(item);
    }

    public void persistDetalleReversosIFI(MidXmlReversosIFI item) {
        listaDetalleReversosIFI.add(item);
    }

    @Override
    public void setCodEstruc(String codEstructura) {
        // Both null and "" reach the base as null, so the two are stored alike. Any other value,
        // including one made only of spaces, passes unchanged.
        if (codEstructura == null || "".equals(codEstructura)) {
            super.setCodEstruc(null);
        } else {
            super.setCodEstruc(codEstructura);
        }
    }
}
