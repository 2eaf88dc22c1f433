/*
 * Binds one final-transaction detail record to the XSD-generated DetalleTransacionesFinalesType
 * and adds an id that is not in the XSD, plus a plain-text copy of each enumerated field. Each
 * text setter stores the string and also sets the parent's enum property to the constant whose
 * value() equals it, or to null when nothing matches. The getters return that stored text, so text
 * and enum stay in step only while callers go through these setters. clean() resets the record so
 * one instance can be reused.
 */
package ec.gov.sri.dimm.mid.v01.modeloxml;

import ec.gov.sri.anexo.ifi.validacion.v01.xml.ClaseTarjCredType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.DetalleTransacionesFinalesType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.EntidadTrxType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.RevTrxType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.TipoIdLocType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.TipoTrxType;
import ec.gov.sri.anexo.ifi.validacion.v01.xml.TrxImpType;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * JAXB writes this type under the root element detalleTransacionesFinales rather than a name taken
 * from the class.
 */
@XmlRootElement(name = "detalleTransacionesFinales")
public class MidXmlTransaccionesFinalesIFI extends DetalleTransacionesFinalesType {

    //1.Atributos no presentes en el XSD
    @XmlTransient
    private int idTransIfi;

    //2.Vaciables del tipo Clase de tarjeta y credito
    @XmlTransient
    private String claseTarjCredType;

    //3.Variables del tipo Entidad de la transaccion
    @XmlTransient
    private String entidadTrxType;

    //4.Variables del tipo Reverso de la transaccion
    @XmlTransient
    private String revTrxType;

    //5.Variables del tipo Identificacion del local
    @XmlTransient
    private String tipoIdLocType;

    //6.Variables del tipo Transaccion
    @XmlTransient
    private String tipoTrxType;

    //7.Variablas del tipo Operacion importancia
    @XmlTransient
    private String trxImpType;

    /**
     * Returns the value set through setIdTransIfi, or 0 after clean() or on a new instance.
     */
    public int getIdTransIfi() {
        return idTransIfi;
    }

    public void setIdTransIfi(int idTransIfi) {
        this.idTransIfi = idTransIfi;
    }

    /**
     * Returns the text last given to setClaseTarjCredType, not the parent enum, so a direct call
     * to setClaseTarjCred leaves this value unchanged.
     */
    public String getClaseTarjCredType() {
        return claseTarjCredType;
    }

    /**
     * The text is stored as given, and then each constant's value() is compared with it. If it
     * matches IC or II, that constant is set on the parent. Any other text, including null (equals
     * returns false), sets the parent enum to null without throwing.
     */
    public void setClaseTarjCredType(String claseTarjCredType) {
        this.claseTarjCredType = claseTarjCredType;
        if (ClaseTarjCredType.IC.value().equals(claseTarjCredType)) {
            super.setClaseTarjCred(ClaseTarjCredType.IC);
        } else if (ClaseTarjCredType.II.value().equals(claseTarjCredType)) {
            super.setClaseTarjCred(ClaseTarjCredType.II);
        } else {
            super.setClaseTarjCred(null);
        }
    }

    /**
     * Returns the stored text, which may not match any EntidadTrxType constant; in that case the
     * parent enum is null.
     */
    public String getEntidadTrxType() {
        return entidadTrxType;
    }

    /**
     * Tests the text against D, M and T in that order. The first constant whose value() matches is
     * set on the parent; if none matches, the parent's entidadTrx becomes null.
     */
    public void setEntidadTrxType(String entidadTrxType) {
        this.entidadTrxType = entidadTrxType;
        if (EntidadTrxType.D.value().equals(entidadTrxType)) {
            super.setEntidadTrx(EntidadTrxType.D);
        } else if (EntidadTrxType.M.value().equals(entidadTrxType)) {
            super.setEntidadTrx(EntidadTrxType.M);
        } else if (EntidadTrxType.T.value().equals(entidadTrxType)) {
            super.setEntidadTrx(EntidadTrxType.T);
        } else {
            super.setEntidadTrx(null);
        }
    }

    public String getRevTrxType() {
        return revTrxType;
    }

    /**
     * Maps the text to RevTrxType.N or R by comparing value(). A non-matching or null text keeps
     * the raw string here but clears the parent's revTrx.
     */
    public void setRevTrxType(String revTrxType) {
        this.revTrxType = revTrxType;
        if (RevTrxType.N.value().equals(revTrxType)) {
            super.setRevTrx(RevTrxType.N);
        } else if (RevTrxType.R.value().equals(revTrxType)) {
            super.setRevTrx(RevTrxType.R);
        } else {
            super.setRevTrx(null);
        }
    }

    public String getTipoIdLocType() {
        return tipoIdLocType;
    }

    /**
     * Checks C, E, R and N in turn. The first value() equal to the text sets the parent's
     * tipoIdLoc; otherwise the parent gets null.
     */
    public void setTipoIdLocType(String tipoIdLocType) {
        this.tipoIdLocType = tipoIdLocType;
        if (TipoIdLocType.C.value().equals(tipoIdLocType)) {
            super.setTipoIdLoc(TipoIdLocType.C);
        } else if (TipoIdLocType.E.value().equals(tipoIdLocType)) {
            super.setTipoIdLoc(TipoIdLocType.E);
        } else if (TipoIdLocType.R.value().equals(tipoIdLocType)) {
            super.setTipoIdLoc(TipoIdLocType.R);
        } else if (TipoIdLocType.N.value().equals(tipoIdLocType)) {
            super.setTipoIdLoc(TipoIdLocType.N);
        } else {
            super.setTipoIdLoc(null);
        }
    }

    public String getTipoTrxType() {
        return tipoTrxType;
    }

    /**
     * Only the E and S values set a TipoTrxType on the parent. Any other text sets null there and
     * is still stored here.
     */
    public void setTipoTrxType(String tipoTrxType) {
        this.tipoTrxType = tipoTrxType;
        if (TipoTrxType.E.value().equals(tipoTrxType)) {
            super.setTipoTrx(TipoTrxType.E);
        } else if (TipoTrxType.S.value().equals(tipoTrxType)) {
            super.setTipoTrx(TipoTrxType.S);
        } else {
            super.setTipoTrx(null);
        }
    }

    public String getTrxImpType() {
        return trxImpType;
    }

    /**
     * Maps the text to TrxImpType.AI or NI. An unknown text leaves the parent's trxImp null.
     */
    public void setTrxImpType(String trxImpType) {
        this.trxImpType = trxImpType;
        if (TrxImpType.AI.value().equals(trxImpType)) {
            super.setTrxImp(TrxImpType.AI);
        } else if (TrxImpType.NI.value().equals(trxImpType)) {
            super.setTrxImp(TrxImpType.NI);
        } else {
            super.setTrxImp(null);
        }
    }

    /**
     * Sets the listed text properties to empty strings, the amount and enum properties to null,
     * and the id to 0. This lets the same object be filled again for the next record without
     * carrying over old values.
     */
    public void clean() {
        this.setCantLoc("");
        this.setClaseTarjCred(null);
        // The text mirror is reset after its enum so that both hold cleared values. Each *Type
        // setter also rewrites the parent enum from the text it receives.
        this.setClaseTarjCredType("");
        this.setCodigoABA("");
        this.setCodigoBIC("");
        this.setCodMonTrx("");
        this.setContReas("");
        this.setDirLoc("");
        this.setEmisor("");
        this.setEntidadTrx(null);
        this.setExent("");
        this.setFechaBCE("");
        this.setFechaTrx("");
        this.setFormaTrx("");
        // Uses 0, the int default, because a primitive id cannot be null.
        this.setIdTransIfi(0);
        // The ISD and amount properties are set to null rather than "", unlike the text fields
        // around them.
        this.setIsd(null);
        this.setMontoExent(null);
        this.setMontoTrx(null);
        this.setMotTrx("");
        this.setNomExt("");
        this.setNumeroTrx("");
        this.setNumIdLoc("");
        this.setPais("");
        this.setProvLoc("");
        this.setRazSocialLoc("");
        this.setRegisBce("");
        this.setRevTrx(null);
        this.setRevTrxType("");
        this.setRucEnt("");
        this.setTarjCred("");
        this.setTelfLoc("");
        this.setTipoIdLoc(null);
        this.setTipoIdLocType("");
        this.setTipoTrx(null);
        this.setTipoTrxType("");
        this.setTrxImp(null);
        this.setTrxImpType("");
        this.setNumDau("");
        this.setNumExe("");
        this.setNomEnt("");

    }
}
