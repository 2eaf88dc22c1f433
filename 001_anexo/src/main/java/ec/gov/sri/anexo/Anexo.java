/*
 * Holds an annex header exactly as passed to the constructor: code, version, filer, year, period,
 * month and the sustitutivo flag. All of these are final and only filer, year and period have
 * getters; tipoIdentificacion is the one field set after construction.
 */
package ec.gov.sri.anexo;

import java.io.Serializable;

/**
 * Datos de cabecera de un anexo: quien lo presenta y el periodo que declara.
 */
public class Anexo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String codigo;
    private final String version;
    private final String informante;
    private final int anio;
    private final int periodo;
    /**
     * Stored as given with no range check, so a month of 0 or 13 is kept unchanged.
     */
    private final int mes;
    private final boolean sustitutivo;
    private String tipoIdentificacion;

    public Anexo(String codigo, String version, String informante, int anio, int periodo, int mes,
            boolean sustitutivo) {
        this.codigo = codigo;
        this.version = version;
        this.informante = informante;
        this.anio = anio;
        this.periodo = periodo;
        this.mes = mes;
        this.sustitutivo = sustitutivo;
    }

    public String getInformante() {
        return informante;
    }

    public int getAnio() {
        return anio;
    }

    public int getPeriodo() {
        return periodo;
    }

    public void setTipoIdentificacion(String tipoIdentificacion) {
        this.tipoIdentificacion = tipoIdentificacion;
    }

}
