package ec.gov.sri.anexo.servicio.core.validacion;

/**
 * Bean que el digester llena con un nodo del xml y que se valida con el concepto de su clase.
 */
public class DigesterBeanSupport {

    private ValidationSupport root;

    public ValidationSupport getRoot() {
        return root;
    }

    public void setRoot(ValidationSupport root) {
        this.root = root;
    }

    /**
     * Valida el nodo con el concepto que la raiz tiene para su clase.
     */
    public void processNode() {
        Concepto concepto = root.getValidator(getClass().getName());
        if (concepto != null) {
            concepto.validarConcepto(this);
        }
    }
}
