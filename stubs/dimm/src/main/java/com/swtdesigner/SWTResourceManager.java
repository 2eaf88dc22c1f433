/* Stand-in for SWT Designer's com.swtdesigner.SWTResourceManager (a helper class that the GUI
 * designer copies into projects; not served by Maven Central): colours made once per RGB value on
 * the current display and kept until the display is disposed. */
package com.swtdesigner;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class SWTResourceManager {

    private static final Map<RGB, Color> COLORES = new HashMap<RGB, Color>();

    public static Color getColor(int r, int g, int b) {
        RGB rgb = new RGB(r, g, b);
        Color color = COLORES.get(rgb);
        if (color == null || color.isDisposed()) {
            final Display display = Display.getCurrent();
            color = new Color(display, rgb);
            if (COLORES.isEmpty()) {
                display.disposeExec(new Runnable() {
                    public void run() {
                        for (Color c : COLORES.values()) {
                            c.dispose();
                        }
                        COLORES.clear();
                    }
                });
            }
            COLORES.put(rgb, color);
        }
        return color;
    }
}
