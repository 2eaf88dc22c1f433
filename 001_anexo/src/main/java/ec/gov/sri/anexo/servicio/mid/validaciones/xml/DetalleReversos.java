/*
 * Holds one reversal record as plain fields with getters and setters, read by
 * Courier.procesarReversos to build criticas. The dates stay strings and are parsed there, while
 * the amounts are BigDecimal. tipoTrxRev, fechaTrxOrig, tipoIdRev, numIdRev and paisRev form the
 * key that must match a final transaction and that is sent to the reversal and duplicate
 * callbacks.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.xml;

import ec.gov.sri.anexo.servicio.core.validacion.DigesterBeanSupport;

import java.math.BigDecimal;

/**
 * Extends DigesterBeanSupport, whose getRoot and processNode Courier calls on each instance.
 */
public class DetalleReversos extends DigesterBeanSupport {

    /**
     * Shown only in the not-found message of Courier's second branch.
     */
    private String numeroTrx;

    private String tipoTrxRev;

    /**
     * Parsed in Courier, but the match against a final transaction compares this raw string with
     * its fechaTrx, so the two must be equal as text.
     */
    private String fechaTrxOrig;

    /**
     * Parsed in Courier to place the reversal against the cutoff date and the declared period.
     */
    private String fechaRev;

    /**
     * Must be above zero in Courier's first branch and never above the matched montoTrx; compareTo
     * is used, so scale does not matter.
     */
    private BigDecimal montoRev;

    private String tipoIdRev;

    private String numIdRev;

    /**
     * Not read by Courier, like the fields down to nomExtRev; only toString prints them.
     */
    private String motTrxRev;

    private String exentRev;

    private BigDecimal montoExentRev;

    private BigDecimal montoGrav;

    private BigDecimal isdRev;

    private String nomEcuaRev;

    private String nomExtRev;

    /**
     * Last field of the match key, compared with equals against the final transaction's pais.
     */
    private String paisRev;

    public String getTipoTrxRev() {
        return tipoTrxRev;
    }

    public void setTipoTrxRev(String tipoTrxRev) {
        this.tipoTrxRev = tipoTrxRev;
    }

    public String getNumeroTrx() {
        return numeroTrx;
    }

    public void setNumeroTrx(String numeroTrx) {
        this.numeroTrx = numeroTrx;
    }

    public String getFechaTrxOrig() {
        return fechaTrxOrig;
    }

    public void setFechaTrxOrig(String fechaTrxOrig) {
        this.fechaTrxOrig = fechaTrxOrig;
    }

    public String getFechaRev() {
        return fechaRev;
    }

    public void setFechaRev(String fechaRev) {
        this.fechaRev = fechaRev;
    }

    public BigDecimal getMontoRev() {
        return montoRev;
    }

    public void setMontoRev(BigDecimal montoRev) {
        this.montoRev = montoRev;
    }

    public String getTipoIdRev() {
        return tipoIdRev;
    }

    public void setTipoIdRev(String tipoIdRev) {
        this.tipoIdRev = tipoIdRev;
    }

    public String getNumIdRev() {
        return numIdRev;
    }

    public void setNumIdRev(String numIdRev) {
        this.numIdRev = numIdRev;
    }

    public String getMotTrxRev() {
        return motTrxRev;
    }

    public void setMotTrxRev(String motTrxRev) {
        this.motTrxRev = motTrxRev;
    }

    public String getExentRev() {
        return exentRev;
    }

    public void setExentRev(String exentRev) {
        this.exentRev = exentRev;
    }

    public BigDecimal getMontoExentRev() {
        return montoExentRev;
    }

    public void setMontoExentRev(BigDecimal montoExentRev) {
        this.montoExentRev = montoExentRev;
    }

    public BigDecimal getMontoGrav() {
        return montoGrav;
    }

    public void setMontoGrav(BigDecimal montoGrav) {
        this.montoGrav = montoGrav;
    }

    public BigDecimal getIsdRev() {
        return isdRev;
    }

    public void setIsdRev(BigDecimal isdRev) {
        this.isdRev = isdRev;
    }

    public String getNomEcuaRev() {
        return nomEcuaRev;
    }

    public void setNomEcuaRev(String nomEcuaRev) {
        this.nomEcuaRev = nomEcuaRev;
    }

    public String getNomExtRev() {
        return nomExtRev;
    }

    public void setNomExtRev(String nomExtRev) {
        this.nomExtRev = nomExtRev;
    }

    public String getPaisRev() {
        return paisRev;
    }

    public void setPaisRev(String paisRev) {
        this.paisRev = paisRev;
    }

    @Override
    public String toString() {
        // Prints every field, one per line, using the platform line separator.
        String NL = System.getProperty("line.separator");
        StringBuilder sb = new StringBuilder();
        sb.append("[DetalleReversos]").append(NL);
        sb.append("  tipoTrxRev: " + tipoTrxRev).append(NL);
        sb.append("  numeroTrx: " + numeroTrx).append(NL);
        sb.append("  fechaTrxOrig: " + fechaTrxOrig).append(NL);
        sb.append("  fechaRev: " + fechaRev).append(NL);
        sb.append("  montoRev: " + montoRev).append(NL);
        sb.append("  tipoIdRev: " + tipoIdRev).append(NL);
        sb.append("  numIdRev: " + numIdRev).append(NL);
        sb.append("  motTrxRev: " + motTrxRev).append(NL);
        sb.append("  exentRev: " + exentRev).append(NL);
        sb.append("  montoExentRev: " + montoExentRev).append(NL);
        sb.append("  montoGrav: " + montoGrav).append(NL);
        sb.append("  isdRev: " + isdRev).append(NL);
        sb.append("  nomEcuaRev: " + nomEcuaRev).append(NL);
        sb.append("\t nomExtRev: " + nomExtRev).append(NL);
        sb.append("  paisRev: " + paisRev).append(NL);
        return sb.toString();
    }
}
