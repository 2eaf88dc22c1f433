package ec.gov.sri.anexo.servicio.core.validacion;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ObjectCreationFactory;
import org.xml.sax.Attributes;

/**
 * Fabrica base que reutiliza una unica instancia temporal.
 */
public abstract class CommonDigesterFactory implements ObjectCreationFactory {
    public Object item = null;

    /**
     * Digester this ObjectCreationFactory is associated with.
     */
    protected Digester digester;

    public Digester getDigester() {
        return digester;
    }

    public void setDigester(Digester digester) {
        this.digester = digester;
    }

    /**
     * Resetea el temporal
     * 
     */
    protected void reset() {
        // Implementar en las sub clase para volver a nulo los campos
    }

    /**
     * {@inheritDoc}
     */
    public Object createObject(Attributes attributes) throws Exception {
        // Reset this Item so it can be used again (important for
        // factories)
        reset();
        // los beans de validacion conocen al parser raiz que tiene sus conceptos
        if (item instanceof DigesterBeanSupport && digester.getRoot() instanceof ValidationSupport) {
            ((DigesterBeanSupport) item).setRoot((ValidationSupport) digester.getRoot());
        }
        return item;
    }
}
