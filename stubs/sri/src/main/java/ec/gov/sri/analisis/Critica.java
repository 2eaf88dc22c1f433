/* Stand-in for the SRI's ec.gov.sri.analisis.Critica: a plain message-holding critica of the older analysis API. */
package ec.gov.sri.analisis;

public class Critica {

    private String descripcion;

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
