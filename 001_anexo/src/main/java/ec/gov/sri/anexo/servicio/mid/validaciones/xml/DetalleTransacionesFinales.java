/*
 * Holds the values of one transaction record as a plain data bean that extends
 * DigesterBeanSupport. Each field is reached only through its getter and setter. No setter checks,
 * trims or converts its argument, so any rules on format, range or presence belong to the code
 * that fills or reads the bean. Most values are kept as text, the amount fields as BigDecimal and
 * telfLoc as Integer. toString gives a labelled multi-line dump of every field, which is handy for
 * logging.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.xml;

import ec.gov.sri.anexo.servicio.core.validacion.DigesterBeanSupport;

import java.math.BigDecimal;

/**
 * Every field starts as null and stays null until its setter or the seven-argument constructor
 * assigns it, so readers must expect null for any value the source did not supply.
 */
public class DetalleTransacionesFinales extends DigesterBeanSupport {

	private String tipoTrx;
    private String numeroTrx;
    /**
     * Dates such as fechaTrx and fechaBCE are stored as raw strings, so they are never parsed here
     * and keep whatever format the input text had.
     */
    private String fechaTrx;
    private String tipoIdLoc;
    private String numIdLoc;
    private String razSocialLoc;
    private String dirLoc;
    private String provLoc;
    private String cantLoc;
    private String nomExt;
    private String pais;
    private String motTrx;
    private String formaTrx;
    /**
     * BigDecimal keeps the decimal digits of the amount exactly, with no binary rounding. For
     * example, 10.10 stays 10.10 and does not become a nearby double value.
     */
    private BigDecimal montoTrx;
    private String entidadTrx;
    private String revTrx;
    private String trxImp;
    /**
     * Unlike the other identifying fields, this one is numeric, so it can hold only whole numbers
     * within int range, and the text of the source value is not kept.
     */
    private Integer telfLoc;
    private String codigoBIC;
    private String codigoABA;
    private String exent;
    private String codMonTrx;
    private String regisBce;
    private String fechaBCE;
    private BigDecimal montoExent;
    private BigDecimal isd;
    private String contReas;
    private String tarjCred;
    private String claseTarjCred;
    private String emisor;
    private String rucEnt;
    private String numDau;
    private String numExe;
    private String nomEnt;

	public String getNumDau() {
		return numDau;
	}

	public void setNumDau(String numDau) {
		this.numDau = numDau;
	}

	/**
	 * Leaves every field null so that the values can be assigned one at a time through the
	 * setters.
	 */
	public  DetalleTransacionesFinales(){}

    /**
     * The parameter order (numeroTrx before tipoTrx) differs from the field declaration order.
     * Because both are Strings, swapping them at a call site still compiles. The 27 fields not
     * listed here remain null.
     */
    public  DetalleTransacionesFinales(String numeroTrx, String tipoTrx, String fechaTrx, String tipoIdLoc, String numIdLoc, String pais, BigDecimal montoTrx ){
       this.numeroTrx    = numeroTrx;
       this.tipoTrx      = tipoTrx;
       this.fechaTrx     = fechaTrx;
       this.tipoIdLoc    = tipoIdLoc;
       this.numIdLoc     = numIdLoc;
       this.pais         = pais;
       this.montoTrx     = montoTrx;
    }
    
    public String getTipoTrx() {
		return tipoTrx;
	}
	public void setTipoTrx(String tipoTrx) {
		this.tipoTrx = tipoTrx;
	}
	public String getNumeroTrx() {
		return numeroTrx;
	}
	public void setNumeroTrx(String numeroTrx) {
		this.numeroTrx = numeroTrx;
	}
	public String getFechaTrx() {
		return fechaTrx;
	}
	public void setFechaTrx(String fechaTrx) {
		this.fechaTrx = fechaTrx;
	}
	public String getTipoIdLoc() {
		return tipoIdLoc;
	}
	public void setTipoIdLoc(String tipoIdLoc) {
		this.tipoIdLoc = tipoIdLoc;
	}
	public String getNumIdLoc() {
		return numIdLoc;
	}
	public void setNumIdLoc(String numIdLoc) {
		this.numIdLoc = numIdLoc;
	}
	
	public String getRazSocialLoc() {
		return razSocialLoc;
	}

	public void setRazSocialLoc(String razSocialLoc) {
		this.razSocialLoc = razSocialLoc;
	}

	public String getDirLoc() {
		return dirLoc;
	}

	public void setDirLoc(String dirLoc) {
		this.dirLoc = dirLoc;
	}

	public String getProvLoc() {
		return provLoc;
	}

	public void setProvLoc(String provLoc) {
		this.provLoc = provLoc;
	}

	public String getCantLoc() {
		return cantLoc;
	}

	public void setCantLoc(String cantLoc) {
		this.cantLoc = cantLoc;
	}

	public String getNomExt() {
		return nomExt;
	}
	public void setNomExt(String nomExt) {
		this.nomExt = nomExt;
	}
	public String getPais() {
		return pais;
	}
	public void setPais(String pais) {
		this.pais = pais;
	}
	public String getMotTrx() {
		return motTrx;
	}
	public void setMotTrx(String motTrx) {
		this.motTrx = motTrx;
	}
	public String getFormaTrx() {
		return formaTrx;
	}
	public void setFormaTrx(String formaTrx) {
		this.formaTrx = formaTrx;
	}
	/**
	 * BigDecimal is immutable, so handing out the stored instance does not let a caller change
	 * this bean's amount.
	 */
	public BigDecimal getMontoTrx() {
		return montoTrx;
	}
	public void setMontoTrx(BigDecimal montoTrx) {
		this.montoTrx = montoTrx;
	}
	public String getEntidadTrx() {
		return entidadTrx;
	}
	public void setEntidadTrx(String entidadTrx) {
		this.entidadTrx = entidadTrx;
	}
	public String getRevTrx() {
		return revTrx;
	}
	public void setRevTrx(String revTrx) {
		this.revTrx = revTrx;
	}
	public String getTrxImp() {
		return trxImp;
	}
	public void setTrxImp(String trxImp) {
		this.trxImp = trxImp;
	}
	/**
	 * Returns the boxed value, so it may be null. A caller that unboxes it to int without checking
	 * would get a NullPointerException.
	 */
	public Integer getTelfLoc() {
		return telfLoc;
	}
	public void setTelfLoc(Integer telfLoc) {
		this.telfLoc = telfLoc;
	}
	
	public String getCodigoBIC() {
		return codigoBIC;
	}

	public void setCodigoBIC(String codigoBIC) {
		this.codigoBIC = codigoBIC;
	}

	public String getCodigoABA() {
		return codigoABA;
	}

	public void setCodigoABA(String codigoABA) {
		this.codigoABA = codigoABA;
	}

	public String getExent() {
		return exent;
	}

	public void setExent(String exent) {
		this.exent = exent;
	}

	public String getCodMonTrx() {
		return codMonTrx;
	}

	public void setCodMonTrx(String codMonTrx) {
		this.codMonTrx = codMonTrx;
	}

	public String getRegisBce() {
		return regisBce;
	}

	public void setRegisBce(String regisBce) {
		this.regisBce = regisBce;
	}

	public String getFechaBCE() {
		return fechaBCE;
	}

	public void setFechaBCE(String fechaBCE) {
		this.fechaBCE = fechaBCE;
	}

	/**
	 * Like montoTrx, this amount and isd below are nullable BigDecimals, so arithmetic on them
	 * needs a null check first.
	 */
	public BigDecimal getMontoExent() {
		return montoExent;
	}

	public void setMontoExent(BigDecimal montoExent) {
		this.montoExent = montoExent;
	}

	public BigDecimal getIsd() {
		return isd;
	}

	public void setIsd(BigDecimal isd) {
		this.isd = isd;
	}

	public String getContReas() {
		return contReas;
	}

	public void setContReas(String contReas) {
		this.contReas = contReas;
	}

	public String getTarjCred() {
		return tarjCred;
	}

	public void setTarjCred(String tarjCred) {
		this.tarjCred = tarjCred;
	}

	public String getClaseTarjCred() {
		return claseTarjCred;
	}

	public void setClaseTarjCred(String claseTarjCred) {
		this.claseTarjCred = claseTarjCred;
	}

	public String getEmisor() {
		return emisor;
	}

	public void setEmisor(String emisor) {
		this.emisor = emisor;
	}
	
	public String getRucEnt() {
		return rucEnt;
	}

	public void setRucEnt(String rucEnt) {
		this.rucEnt = rucEnt;
	}
	
	public String getNumExe() {
		return numExe;
	}

	public String getNomEnt() {
		return nomEnt;
	}

	public void setNumExe(String numExe) {
		this.numExe = numExe;
	}

	public void setNomEnt(String nomEnt) {
		this.nomEnt = nomEnt;
	}
	
	/**
	 * Builds one header line followed by one "  name: value" line for each field, in declaration
	 * order with numDau, numExe and nomEnt at the end. A field added to the class does not appear
	 * here unless a matching append is added.
	 */
	@Override
	public String toString() {
		// Read once per call, so the output uses the platform's separator, for example "\n" on
		// Unix-like systems and "\r\n" on Windows.
		String NL = System.getProperty("line.separator");
		final StringBuilder sb = new StringBuilder();
		sb.append("[DetalleTransacionesFinales]").append(NL);
		// String concatenation turns a null field into the text "null", so an unset value prints
		// as "tipoTrx: null" rather than throwing an exception.
		sb.append("  tipoTrx: " + this.tipoTrx).append(NL);
		sb.append("  numeroTrx: " + this.numeroTrx).append(NL);
		sb.append("  fechaTrx: " + this.fechaTrx).append(NL);
		sb.append("  tipoIdLoc: " + this.tipoIdLoc).append(NL);
		sb.append("  numIdLoc: " + this.numIdLoc).append(NL);
		sb.append("  razSocialLoc: " + this.razSocialLoc).append(NL);
		sb.append("  dirLoc: " + this.dirLoc).append(NL);
		sb.append("  provLoc: " + this.provLoc).append(NL);
		sb.append("  cantLoc: " + this.cantLoc).append(NL);
		sb.append("  nomExt: " + this.nomExt).append(NL);
		sb.append("  pais: " + this.pais).append(NL);
		sb.append("  motTrx: " + this.motTrx).append(NL);
		sb.append("  formaTrx: " + this.formaTrx).append(NL);
		// BigDecimal values print through their own toString, which can use exponent form. For
		// example, new BigDecimal("1E+3") prints as 1E+3, not 1000.
		sb.append("  montoTrx: " + this.montoTrx).append(NL);
		sb.append("  entidadTrx: " + this.entidadTrx).append(NL);
		sb.append("  revTrx: " + this.revTrx).append(NL);
		sb.append("  trxImp: " + this.trxImp).append(NL);
		// An unset Integer prints as null, and a set one prints in decimal with no leading zeros.
		sb.append("  telfLoc: " + this.telfLoc).append(NL);
		sb.append("  codigoBIC: " + this.codigoBIC).append(NL);
		sb.append("  codigoABA: " + this.codigoABA).append(NL);
		sb.append("  exent: " + this.exent).append(NL);
		sb.append("  codMonTrx: " + this.codMonTrx).append(NL);
		sb.append("  regisBce: " + this.regisBce).append(NL);
		sb.append("  fechaBCE: " + this.fechaBCE).append(NL);
		sb.append("  montoExent: " + this.montoExent).append(NL);
		sb.append("  isd: " + this.isd).append(NL);
		sb.append("  contReas: " + this.contReas).append(NL);
		sb.append("  tarjCred: " + this.tarjCred).append(NL);
		sb.append("  claseTarjCred: " + this.claseTarjCred).append(NL);
		sb.append("  emisor: " + this.emisor).append(NL);
		sb.append("  rucEnt: " + this.rucEnt).append(NL);
		sb.append("  numDau: " + this.numDau).append(NL);
		sb.append("  numExe: "+this.numExe).append(NL);
		sb.append("  nomEnt: "+this.nomEnt).append(NL);
		// Each call builds a new string from the current field values, so the result reflects any
		// setter called earlier.
		return sb.toString();
	}

}
