/*
 * Accumulates one summary of a parsed courier file. It keeps record counts and money totals in two
 * separate groups, one for final transactions and one for reversals, and splits each group by
 * entry and exit. Every counter starts at 0 and every sum starts at BigDecimal.ZERO. The add
 * methods then grow them one record at a time while the file is read. The getters expose the
 * results, and the setters allow a total to be overwritten directly.
 */
package ec.gov.sri.anexo.servicio.mid.talon;

import java.math.BigDecimal;

/**
 * Instances are not thread-safe: each add method reads and then rewrites a field with no
 * synchronization.
 */
public class MidTalonSumas {
  /**
   * The number of final transactions classified as entry. Together with the exit count, it adds up
   * to totalTransaccionesRegistros when only the add methods are used.
   */
  private Integer totalTransaccionesRegistrosEntrada;
  private Integer totalTransaccionesRegistrosSalida;
  /**
   * Counts every final transaction, whatever its direction.
   */
  private Integer totalTransaccionesRegistros;
  private BigDecimal sumaTransaccionesMontoSalida;
  private BigDecimal sumaTransaccionesMontoEntrada;
  /**
   * The tax total is kept separately and is not split by direction.
   */
  private BigDecimal sumaTransaccionesImpuestoSalidaDivisas;

  private Integer totalReversaRegistrosEntrada;
  private Integer totalReversaRegistrosSalida;
  /**
   * Counts every reversal, whatever its direction, so it equals the entry count plus the exit
   * count when only the add methods are used.
   */
  private Integer totalReversaRegistros;
  private BigDecimal sumaReversaMontoSalida;
  private BigDecimal sumaReversaMontoEntrada;
  private BigDecimal sumaReversaImpuestoSalidaDivisas;


  /**
   * Starts every counter and sum at zero rather than null. Without this, the first increment would
   * fail when unboxing, and the first BigDecimal add would have no value to add to.
   */
  public MidTalonSumas() {
    totalTransaccionesRegistros = 0;
    totalTransaccionesRegistrosEntrada = 0;
    totalTransaccionesRegistrosSalida = 0;
    totalReversaRegistros = 0;
    totalReversaRegistrosEntrada = 0;
    totalReversaRegistrosSalida = 0;
    sumaTransaccionesMontoEntrada = BigDecimal.ZERO;
    sumaTransaccionesMontoSalida = BigDecimal.ZERO;
    sumaTransaccionesImpuestoSalidaDivisas = BigDecimal.ZERO;
    sumaReversaImpuestoSalidaDivisas = BigDecimal.ZERO;
    sumaReversaMontoEntrada = BigDecimal.ZERO;
    sumaReversaMontoSalida = BigDecimal.ZERO;
  }

  /**
   * Adds one to the overall count. The entry and exit counters are separate, so a caller must bump
   * this one as well to keep the totals consistent.
   */
  public void addTotalTransaccionesRegistros() {
    this.totalTransaccionesRegistros++;
  }

  public void addTotalTransaccionesRegistrosEntrada() {
    this.totalTransaccionesRegistrosEntrada++;
  }

  public void addTotalTransaccionesRegistrosSalida() {
    this.totalTransaccionesRegistrosSalida++;
  }

  public void addTotalReversaRegistros() {
    this.totalReversaRegistros++;
  }

  public void addTotalReversaRegistrosEntrada() {
    this.totalReversaRegistrosEntrada++;
  }

  public void addTotalReversaRegistrosSalida() {
    this.totalReversaRegistrosSalida++;
  }

  /**
   * BigDecimal is immutable, so the result of add must be stored back into the field. A null valor
   * makes BigDecimal.add throw a NullPointerException, which is why callers check for null first.
   * For example, 100.00 followed by 50.25 leaves 150.25 here.
   */
  public void addSumaTransaccionesMontoEntrada(BigDecimal valor) {
    this.sumaTransaccionesMontoEntrada = this.sumaTransaccionesMontoEntrada.add(valor);
  }

  public void addSumaTransaccionesMontoSalida(BigDecimal valor) {
    this.sumaTransaccionesMontoSalida = this.sumaTransaccionesMontoSalida.add(valor);
  }

  /**
   * Adds the tax amount of one final transaction. For example, taxes of 2.50 and 1.00 leave 3.50.
   */
  public void addSumaTransaccionesImpuestoSalidaDivisas(BigDecimal valor) {
    this.sumaTransaccionesImpuestoSalidaDivisas =
        this.sumaTransaccionesImpuestoSalidaDivisas.add(valor);
  }

  /**
   * The reversal counterpart of addSumaTransaccionesImpuestoSalidaDivisas. It sums the tax of
   * reversed records separately, so the two tax totals are never netted here.
   */
  public void addSumaReversaImpuestoSalidaDivisas(BigDecimal valor) {
    this.sumaReversaImpuestoSalidaDivisas = this.sumaReversaImpuestoSalidaDivisas.add(valor);
  }

  public void addSumaReversaMontoEntrada(BigDecimal valor) {
    this.sumaReversaMontoEntrada = this.sumaReversaMontoEntrada.add(valor);
  }

  public void addSumaReversaMontoSalida(BigDecimal valor) {
    this.sumaReversaMontoSalida = this.sumaReversaMontoSalida.add(valor);
  }

  public Integer getTotalTransaccionesRegistrosEntrada() {
    return totalTransaccionesRegistrosEntrada;
  }

  /**
   * Overwrites the running count. Setting any counter to null makes its next add call fail when
   * unboxing.
   */
  public void setTotalTransaccionesRegistrosEntrada(Integer totalTransaccionesRegistrosEntrada) {
    this.totalTransaccionesRegistrosEntrada = totalTransaccionesRegistrosEntrada;
  }

  public Integer getTotalTransaccionesRegistrosSalida() {
    return totalTransaccionesRegistrosSalida;
  }

  public void setTotalTransaccionesRegistrosSalida(Integer totalTransaccionesRegistrosSalida) {
    this.totalTransaccionesRegistrosSalida = totalTransaccionesRegistrosSalida;
  }

  public Integer getTotalTransaccionesRegistros() {
    return totalTransaccionesRegistros;
  }

  public void setTotalTransaccionesRegistros(Integer totalTransaccionesRegistros) {
    this.totalTransaccionesRegistros = totalTransaccionesRegistros;
  }

  public Integer getTotalReversaRegistrosEntrada() {
    return totalReversaRegistrosEntrada;
  }

  public void setTotalReversaRegistrosEntrada(Integer totalReversaRegistrosEntrada) {
    this.totalReversaRegistrosEntrada = totalReversaRegistrosEntrada;
  }

  public Integer getTotalReversaRegistrosSalida() {
    return totalReversaRegistrosSalida;
  }

  public void setTotalReversaRegistrosSalida(Integer totalReversaRegistrosSalida) {
    this.totalReversaRegistrosSalida = totalReversaRegistrosSalida;
  }

  public Integer getTotalReversaRegistros() {
    return totalReversaRegistros;
  }

  public void setTotalReversaRegistros(Integer totalReversaRegistros) {
    this.totalReversaRegistros = totalReversaRegistros;
  }

  public BigDecimal getSumaTransaccionesImpuestoSalidaDivisas() {
    return sumaTransaccionesImpuestoSalidaDivisas;
  }

  /**
   * Replaces the running tax total. Setting it to null makes the next add call on this sum fail.
   */
  public void setSumaTransaccionesImpuestoSalidaDivisas(
      BigDecimal sumaTransaccionesImpuestoSalidaDivisas) {
    this.sumaTransaccionesImpuestoSalidaDivisas = sumaTransaccionesImpuestoSalidaDivisas;
  }

  public BigDecimal getSumaReversaImpuestoSalidaDivisas() {
    return sumaReversaImpuestoSalidaDivisas;
  }

  public void setSumaReversaImpuestoSalidaDivisas(BigDecimal sumaReversaImpuestoSalidaDivisas) {
    this.sumaReversaImpuestoSalidaDivisas = sumaReversaImpuestoSalidaDivisas;
  }

  public BigDecimal getSumaTransaccionesMontoSalida() {
    return sumaTransaccionesMontoSalida;
  }

  public void setSumaTransaccionesMontoSalida(BigDecimal sumaTransaccionesMontoSalida) {
    this.sumaTransaccionesMontoSalida = sumaTransaccionesMontoSalida;
  }

  public BigDecimal getSumaTransaccionesMontoEntrada() {
    return sumaTransaccionesMontoEntrada;
  }

  public void setSumaTransaccionesMontoEntrada(BigDecimal sumaTransaccionesMontoEntrada) {
    this.sumaTransaccionesMontoEntrada = sumaTransaccionesMontoEntrada;
  }

  public BigDecimal getSumaReversaMontoSalida() {
    return sumaReversaMontoSalida;
  }

  public void setSumaReversaMontoSalida(BigDecimal sumaReversaMontoSalida) {
    this.sumaReversaMontoSalida = sumaReversaMontoSalida;
  }

  public BigDecimal getSumaReversaMontoEntrada() {
    return sumaReversaMontoEntrada;
  }

  public void setSumaReversaMontoEntrada(BigDecimal sumaReversaMontoEntrada) {
    this.sumaReversaMontoEntrada = sumaReversaMontoEntrada;
  }

}
