/*
 * Maps each row of the RIG_MID_MONEDA table to one currency entry and also serializes that entry
 * to XML through XStream as a "moneda" element. JPA reads its column mappings from the annotated
 * getters, so the database is accessed through getters and setters. XStream works directly on the
 * annotated fields. The id, the SuperBancos code, the description and the start date are written
 * as XML attributes, while the end date is left out of the XML. The named query findAll returns
 * every currency sorted by its SuperBancos code.
 */
package ec.gov.sri.anexo.modelo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.validator.NotNull;

@Entity
@Table(name = "RIG_MID_MONEDA")
@NamedQuery(name = "RigMidMoneda.findAll", query = "select o from RigMidMoneda o order by o.monedaSuperBancos")
@XStreamAlias("moneda")
public class RigMidMoneda implements Serializable {
  private static final long serialVersionUID = 8463005739023948356L;

  /**
   * Emitted as the XML attribute "codigo"; the database value comes from the sequence mapped on
   * getCodigoMidMoneda.
   */
  @XStreamAsAttribute
  @XStreamAlias("codigo")
  private Integer codigoMidMoneda;
  @XStreamAsAttribute
  @XStreamAlias("superBancos")
  private String monedaSuperBancos;
  @XStreamAsAttribute
  private String descripcion;
  @XStreamAsAttribute
  private Date fechaIncio;
  /**
   * Persisted in FECHA_FIN but never written to XML, so a serialized currency shows no end date
   * even when one is set.
   */
  @XStreamOmitField
  private Date fechaFin;

  public RigMidMoneda() {

  }

  /**
   * Builds a currency with no end date; fechaFin stays null, the same state a currency has when
   * FECHA_FIN is empty.
   */
  public RigMidMoneda(Integer codigoMidMoneda, String monedaSuperBancos, String descripcion,
    Date fechaIncio) {
    super();
    this.codigoMidMoneda = codigoMidMoneda;
    this.monedaSuperBancos = monedaSuperBancos;
    this.descripcion = descripcion;
    this.fechaIncio = fechaIncio;
  }

  public RigMidMoneda(Integer codigoMidMoneda, String monedaSuperBancos, String descripcion,
    Date fechaIncio, Date fechaFin) {
    super();
    this.codigoMidMoneda = codigoMidMoneda;
    this.monedaSuperBancos = monedaSuperBancos;
    this.descripcion = descripcion;
    this.fechaIncio = fechaIncio;
    this.fechaFin = fechaFin;
  }

  /**
   * allocationSize = 1 makes each insert take the next sequence value, so ids follow
   * RIG_SEQ_MID_MONEDA with no preallocated gaps. The column holds at most 3 digits (precision 3,
   * scale 0).
   */
  @Id
  @NotNull
  @Column(name = "CODIGO_MID_MONEDA", unique = true, nullable = false, precision = 3, scale = 0)
  @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "rig_seq_mid_moneda")
  @SequenceGenerator(name = "rig_seq_mid_moneda", sequenceName = "RIG_SEQ_MID_MONEDA",
      allocationSize = 1)
  public Integer getCodigoMidMoneda() {
    return this.codigoMidMoneda;
  }

  public void setCodigoMidMoneda(Integer codigoMidMoneda) {
    this.codigoMidMoneda = codigoMidMoneda;
  }

  /**
   * Stored in a 3-character column, so a code longer than three characters does not fit
   * MONEDA_SUPER_BANCOS.
   */
  @NotNull
  @Column(name = "MONEDA_SUPER_BANCOS", nullable = false, length = 3)
  public String getMonedaSuperBancos() {
    return this.monedaSuperBancos;
  }

  public void setMonedaSuperBancos(String monedaSuperBancos) {
    this.monedaSuperBancos = monedaSuperBancos;
  }

  @NotNull
  @Column(name = "DESCRIPCION", nullable = false, length = 250)
  public String getDescripcion() {
    return this.descripcion;
  }

  public void setDescripcion(String descripcion) {
    this.descripcion = descripcion;
  }

  /**
   * TemporalType.DATE keeps only the calendar date, so any time of day set on this Date is not
   * stored.
   */
  @NotNull
  @Temporal(TemporalType.DATE)
  @Column(name = "FECHA_INCIO", nullable = false, length = 7)
  public Date getFechaIncio() {
    return this.fechaIncio;
  }

  public void setFechaIncio(Date fechaIncio) {
    this.fechaIncio = fechaIncio;
  }

  /**
   * The only nullable date here: null means the currency has no end date recorded.
   */
  @Temporal(TemporalType.DATE)
  @Column(name = "FECHA_FIN", length = 7)
  public Date getFechaFin() {
    return this.fechaFin;
  }

  public void setFechaFin(Date fechaFin) {
    this.fechaFin = fechaFin;
  }

}
