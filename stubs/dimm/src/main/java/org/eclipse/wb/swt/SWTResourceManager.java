/* Stand-in for WindowBuilder's org.eclipse.wb.swt.SWTResourceManager, the later name of SWT
 * Designer's com.swtdesigner.SWTResourceManager (copied into projects by the GUI designer; not
 * served by Maven Central): the same colour cache. */
package org.eclipse.wb.swt;

public class SWTResourceManager extends com.swtdesigner.SWTResourceManager {
}
