/*
 * Reads a courier XML stream with Commons Digester and folds every final transaction and every
 * reversal into a single MidTalonSumas held by the parser. parse pushes the parser itself onto the
 * Digester stack. The rules registered by reglasMid then build one detail object per detail
 * element, fill it from the child elements and pass it to procesarTransacionesFinales or
 * procesarReversos when the element closes. getTalon should be called after parse. The accumulator
 * is created only in the constructor, so repeated parse calls on one instance keep adding to the
 * same totals.
 */
package ec.gov.sri.anexo.servicio.mid.talon;

import ec.gov.sri.anexo.servicio.ice.carga.exceptions.DigesterException;
import ec.gov.sri.anexo.servicio.ice.talon.TalonObjectCreationFactory;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleReversos;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleTransacionesFinales;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.digester.Digester;

public class ParserTalonMidCourier {
  /**
   * Only "E" marks an entry. Any other value, including a missing type, is counted as an exit.
   */
  public static final String ENTRADA_DIVISAS = "E";
  public static final String SALIDA_DIVISAS = "S";

  private MidTalonSumas itemTalon;

  public ParserTalonMidCourier() {
    itemTalon = new MidTalonSumas();
  }

  /**
   * All paths are relative to the root element "courier". Each bean property setter copies the
   * text of the named child element into the property of the same name on the object on top of the
   * stack. addSetNext hands that finished object to the named method on the object below it, which
   * is the parser pushed in parse.
   */
  private void reglasMid(Digester digester) {
    String basePath = "courier/";

    digester.addFactoryCreate(basePath + "transacionesFinales/detalleTransacionesFinales",
        new TalonObjectCreationFactory(DetalleTransacionesFinales.class));
    digester.addBeanPropertySetter(
        basePath + "transacionesFinales/detalleTransacionesFinales/tipoTrx");
    digester.addBeanPropertySetter(
        basePath + "transacionesFinales/detalleTransacionesFinales/montoTrx");
    digester.addBeanPropertySetter(
        basePath + "transacionesFinales/detalleTransacionesFinales/isd");
    digester.addSetNext(basePath + "transacionesFinales/detalleTransacionesFinales",
        "procesarTransacionesFinales");

    digester.addFactoryCreate(basePath + "reversos/detalleReversos",
        new TalonObjectCreationFactory(DetalleReversos.class));
    digester.addBeanPropertySetter(basePath + "reversos/detalleReversos/tipoTrxRev");
    digester.addBeanPropertySetter(basePath + "reversos/detalleReversos/montoRev");
    digester.addBeanPropertySetter(basePath + "reversos/detalleReversos/isdRev");
    digester.addSetNext(basePath + "reversos/detalleReversos", "procesarReversos");
  }

  /**
   * A record typed "E" with an amount of 100 and an isd of 2 adds 1 to the entry count and to the
   * overall count, 100 to the entry sum, and 2 to the tax sum. Amounts and tax that are null are
   * counted but not summed.
   */
  public void procesarTransacionesFinales(DetalleTransacionesFinales item) {
    if (ENTRADA_DIVISAS.equals(item.getTipoTrx())) {
      itemTalon.addTotalTransaccionesRegistrosEntrada();
      if (item.getMontoTrx() != null) {
        itemTalon.addSumaTransaccionesMontoEntrada(item.getMontoTrx());
      }
    } else {
      itemTalon.addTotalTransaccionesRegistrosSalida();
      if (item.getMontoTrx() != null) {
        itemTalon.addSumaTransaccionesMontoSalida(item.getMontoTrx());
      }
    }
    itemTalon.addTotalTransaccionesRegistros();
    if (item.getIsd() != null) {
      itemTalon.addSumaTransaccionesImpuestoSalidaDivisas(item.getIsd());
    }
  }

  /**
   * Follows the same rules as procesarTransacionesFinales but feeds the reversal counters and
   * sums. The reversal fields tipoTrxRev, montoRev and isdRev are read from DetalleReversos.
   */
  public void procesarReversos(DetalleReversos item) {
    if (ENTRADA_DIVISAS.equals(item.getTipoTrxRev())) {
        itemTalon.addTotalReversaRegistrosEntrada();
        if (item.getMontoRev() != null) {
          itemTalon.addSumaReversaMontoEntrada(item.getMontoRev());
        }
    } else {
        itemTalon.addTotalReversaRegistrosSalida();
        if (item.getMontoRev() != null) {
          itemTalon.addSumaReversaMontoSalida(item.getMontoRev());
        }
    }
    itemTalon.addTotalReversaRegistros();
    if (item.getIsdRev() != null) {
      itemTalon.addSumaReversaImpuestoSalidaDivisas(item.getIsdRev());
    }    
  }

  private List<MidTalonSumas> getItemsTalon() {
    List<MidTalonSumas> ret = new ArrayList<>();
    ret.add(itemTalon);
    return ret;
  }

  /**
   * The returned talon's list holds this parser's own accumulator rather than a copy, so parsing
   * again afterwards also changes what the talon shows.
   */
  public TalonMid getTalon() {

    TalonMid talon = new TalonMid();
    talon.setListaMidTalonSumas(this.getItemsTalon());
    return talon;
  }

  /**
   * Pushing this first makes the parser the target of each setNext call. Any failure during setup
   * or parsing, whether it comes from XML or from I/O, is rethrown wrapped in a DigesterException.
   */
  public void parse(InputStream xmlFile) {
    Digester digester = new Digester();
    digester.setValidating(false);
    digester.push(this);

    reglasMid(digester);

    try {
      // Keep external entities and DTDs out of the parsed document
      digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
      digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      digester.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

      digester.parse(xmlFile);
    } catch (Exception e) {
      throw new DigesterException(e);
    }
  }

}
