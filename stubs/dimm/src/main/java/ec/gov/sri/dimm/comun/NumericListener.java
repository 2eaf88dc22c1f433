/* Stand-in for DIMM's ec.gov.sri.dimm.comun.NumericListener: an SWT.Verify listener for a Text
 * holding an amount; it refuses any change that would leave something other than a number with at
 * most the given count of integer and decimal digits (empty text is allowed). */
package ec.gov.sri.dimm.comun;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class NumericListener implements Listener {

    private final Text text;
    private final String patron;

    /**
     * @param text campo que se verifica
     * @param enteros numero maximo de digitos enteros
     * @param decimales numero maximo de digitos decimales
     */
    public NumericListener(Text text, int enteros, int decimales) {
        this.text = text;
        this.patron = "\\d{0," + enteros + "}" + (decimales > 0 ? "(\\.\\d{0," + decimales + "})?" : "");
    }

    public void handleEvent(Event e) {
        String actual = text.getText();
        String nuevo = actual.substring(0, e.start) + e.text + actual.substring(e.end);
        e.doit = nuevo.matches(patron);
    }
}
