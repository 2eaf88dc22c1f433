package ec.gov.sri.anexo.servicio.ice.talon;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ObjectCreationFactory;
import org.apache.log4j.Logger;
import org.xml.sax.Attributes;

/**
 * TalonObjectCreationFactory
 * 
 */
public class TalonObjectCreationFactory implements ObjectCreationFactory {
    
    public static final Logger LOG = org.apache.log4j.Logger.
            getLogger(TalonObjectCreationFactory.class);
    
    /**
     * tipo de clase a instanciar
     */
    private final Class<?> classType;
    private Digester digester;
    
    /**
     * El constructor crea una nueva intancia
     * @param classType de Clase
     */
    public TalonObjectCreationFactory(Class<?> classType) {
        this.classType = classType;
    }
    
    @Override
    public Object createObject(Attributes attrs) {
        // nueva instancia del tipo configurado; null si falla
        try {
            return classType.newInstance();
        } catch (Exception e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Error", e);
            }
            return null;
        }
        
    }
    
    /**
     * 
     * @return digester information
     */
    @Override
    public Digester getDigester() {
        return digester;
    }
    
    /**
     * 
     * @param digester Digester information
     */
    @Override
    public void setDigester(Digester digester) {
        this.digester = digester;
    }
    
}
