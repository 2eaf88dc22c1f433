package ec.gov.sri.anexo.servicio.core.validacion;

import java.util.HashMap;
import java.util.Map;

/**
 * Valores que los conceptos de validacion leen por nombre: los mapas de catalogos (codigo -> elemento)
 * y los datos del periodo que se valida.
 */
public class VariablesGlobales {

    private final Map<String, Object> variables = new HashMap<String, Object>();

    public Object getVariable(String nombre) {
        return variables.get(nombre);
    }

    public void setVariable(String nombre, Object valor) {
        variables.put(nombre, valor);
    }
}
