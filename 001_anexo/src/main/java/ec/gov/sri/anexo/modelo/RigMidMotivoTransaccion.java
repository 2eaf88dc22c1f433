/*
 * Maps each row of RIG_MID_MOTIVO_TRANSACCION to one transaction reason and serializes it to XML
 * through XStream as a "motivo" element. JPA uses the annotated getters. XStream reads the fields,
 * writing the code, SuperBancos code, description and start date as attributes while omitting
 * observaciones and the Date fechaFin. The end date reaches the XML only as the text field
 * fechaFinString, published under the attribute name "fechaFin". That text is refreshed only
 * inside setFechaFin. Among the named queries, obtenerMotivosVigentes returns the reasons with no
 * end date, and obtenerTodos returns all of them, both ordered by code.
 */
package ec.gov.sri.anexo.modelo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import ec.gov.sri.anexo.utils.DateUtil;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.validator.NotNull;

@Entity
@Table(name = "RIG_MID_MOTIVO_TRANSACCION")
@NamedQueries({
    @NamedQuery(name = "RigMidMotivoTransaccion.obtenerTodos",
        query = "select o from RigMidMotivoTransaccion o order by o.codigoMotivoTransaccion"),
    @NamedQuery(name = "RigMidMotivoTransaccion.obtenerMotivosVigentes",
        query = "select o from RigMidMotivoTransaccion o where o.fechaFin is null order by o.codigoMotivoTransaccion")})
@XStreamAlias("motivo")
public class RigMidMotivoTransaccion implements Serializable {
  private static final long serialVersionUID = 5797245465410096114L;

  @XStreamAsAttribute
  @XStreamAlias("codigo")
  private Integer codigoMotivoTransaccion;
  @XStreamAsAttribute
  @XStreamAlias("superBancos")
  private String codigoMotivoSuperBancos;
  @XStreamAsAttribute
  private String descripcion;
  // Left out of the XML. Its getter has no column annotation, so JPA maps it under its default
  // property-based column name.
  @XStreamOmitField
  private String observaciones;
  @XStreamAsAttribute
  private Date fechaInicio;
  @XStreamOmitField
  private Date fechaFin;

  // Holds the formatted end date for XML output, or "" when there is none. The field is not a
  // column, and it has no getter, so JPA never persists it. It is updated only by setFechaFin.
  // Assigning fechaFin any other way leaves this text stale.
  @XStreamAsAttribute()
  @XStreamAlias("fechaFin")
  @Transient
  private String fechaFinString = "";

  public RigMidMotivoTransaccion() {
    super();
  }

  // The key comes from RIG_SEQ_MID_MOTIVO_TRANS one value at a time (allocationSize = 1).
  @Id
  @NotNull
  @Column(name = "CODIGO_MOTIVO_TRANSACCION", nullable = false)
  @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "motivo_transaccion_sequence")
  @SequenceGenerator(name = "motivo_transaccion_sequence",
      sequenceName = "RIG_SEQ_MID_MOTIVO_TRANS", allocationSize = 1)
  public Integer getCodigoMotivoTransaccion() {
    return this.codigoMotivoTransaccion;
  }

  public void setCodigoMotivoTransaccion(Integer codigoMotivoTransaccion) {
    this.codigoMotivoTransaccion = codigoMotivoTransaccion;
  }

  @NotNull
  @Column(name = "CODIGO_MOTIVO_SUPER_BANCOS", nullable = false)
  public String getCodigoMotivoSuperBancos() {
    return this.codigoMotivoSuperBancos;
  }

  public void setCodigoMotivoSuperBancos(String codigoMotivoSuperBancos) {
    this.codigoMotivoSuperBancos = codigoMotivoSuperBancos;
  }

  @NotNull
  @Column(nullable = false)
  public String getDescripcion() {
    return this.descripcion;
  }

  public void setDescripcion(String descripcion) {
    this.descripcion = descripcion;
  }

  public String getObservaciones() {
    return observaciones;
  }

  public void setObservaciones(String observaciones) {
    this.observaciones = observaciones;
  }

  @NotNull
  @Column(name = "FECHA_INICIO", nullable = false)
  @Temporal(TemporalType.DATE)
  public Date getFechaInicio() {
    return this.fechaInicio;
  }

  public void setFechaInicio(Date fechaInicio) {
    this.fechaInicio = fechaInicio;
  }

  @Column(name = "FECHA_FIN")
  @Temporal(TemporalType.DATE)
  public Date getFechaFin() {
    return this.fechaFin;
  }

  // Keeps the XML text in step with the date. A non-null date is formatted through
  // DateUtil.formatearFecha, and null resets the text to "". Because JPA maps this entity through
  // its getters, loading a row also goes through this setter, so loaded entities carry the text
  // too.
  public void setFechaFin(Date fechaFin) {
    this.fechaFin = fechaFin;
    if (fechaFin != null) {
      fechaFinString = DateUtil.formatearFecha(fechaFin);
    } else {
      fechaFinString = "";
    }
  }

  // Formats fechaInicio on each call and keeps no cached value. It is marked @Transient, so JPA
  // does not treat it as a column.
  @Transient
  public String getFechaInicioTexto() {
    return DateUtil.formatearFecha(this.fechaInicio);
  }

  // Returns "" for a reason with no end date; otherwise it returns the same formatted text that
  // setFechaFin stores.
  @Transient
  public String getFechaFinTexto() {
    String fecha = "";
    if (this.fechaFin != null)
      fecha = DateUtil.formatearFecha(this.fechaFin);

    return fecha;
  }

}
