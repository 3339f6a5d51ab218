/*
 * Holds a fixed-layout message as a header (Cabecera) followed by data (Datos). The constructors
 * split a raw string at LONGITUD_CABECERA, and toString joins the two parts back, so a Buffer can
 * be rebuilt from its own text. The two-argument constructor also checks a reply against the
 * header of the request it answers. bufferError reads the outcome from the header error fields and
 * the first data character, and the bufferError* setters rewrite header error slices.
 */
package net.zenremex.comunicaciones.executor.helper;

import java.io.Serializable;

import net.zenremex.clases.CtesComunicacionesDatos;
import net.zenremex.clases.CtesErrores;
import net.zenremex.comunicaciones.Cabecera;
import net.zenremex.comunicaciones.ComunicacionesException;
import net.zenremex.comunicaciones.CtesCabeceraExtended;
import net.zenremex.comunicaciones.CtesDatosOffsetExtended;
import net.zenremex.comunicaciones.Datos;
import net.zenremex.comunicaciones.MapaErrores;

import org.apache.log4j.Logger;

public class Buffer
implements CtesCabeceraExtended, CtesDatosOffsetExtended, CtesErrores, CtesComunicacionesDatos, Serializable {

  /**
   * Transient, so the logger is left out of the serialized form.
   */
  transient Logger myLog = Logger.getLogger(this.getClass());

  /**
   * Application service code; its first three characters are what obtenModuloServicio returns.
   */
  protected StringBuffer servicioAplicacion = new StringBuffer();
  protected Cabecera cabecera;
  protected Datos datos;

  public Buffer() {
  }

  /**
   * The input needs at least LONGITUD_CABECERA characters or substring throws; everything after
   * the header becomes the data, which may be empty.
   */
  public Buffer(String bufferTuxedo) {
    this.cabecera =
      new Cabecera(bufferTuxedo.substring(0, LONGITUD_CABECERA));
    this.datos =
      new Datos(bufferTuxedo.substring(LONGITUD_CABECERA));
    this.servicioAplicacion =
      new StringBuffer(this.cabecera.toString().substring(FIN_UAG, FIN_SERVICIO_APLICACION));
  }

  /**
   * Checks a reply against the request header cabeceraOrigen in this order. The data length must
   * equal the number in the header slice INI_LONGITUD_DATOS..FIN_LONGITUD_DATOS (302). Then the
   * INI_SISTEMA_ORIGEN..FIN_CODIGO_TRANSACCION slices must match (305), then the user slices
   * (304), then the UAG slices (303). For example, a header declaring 42 with 40 data characters
   * fails with 302 before the other checks. servicioAplicacion stays empty here.
   */
  public Buffer(String bufferTuxedo, String cabeceraOrigen) throws ComunicacionesException {
    this.cabecera =
      new Cabecera(bufferTuxedo.substring(0, LONGITUD_CABECERA));
    this.datos =
      new Datos(bufferTuxedo.substring(LONGITUD_CABECERA));
    String cabeceraString = this.cabecera.toString();
    int valor = Integer.parseInt(cabeceraString.substring(INI_LONGITUD_DATOS, FIN_LONGITUD_DATOS));
    String codigoTransCabeceraOrigen =
    cabeceraOrigen.substring(INI_SISTEMA_ORIGEN, FIN_CODIGO_TRANSACCION);
    String codigoTransCabeceraActual = cabeceraString.substring(INI_SISTEMA_ORIGEN, FIN_CODIGO_TRANSACCION);
    String usuCliCabeceraOrigen =
      cabeceraOrigen.substring(FIN_LONGITUD_DATOS, FIN_USUARIO);
    String usuCliCabeceraActual = cabeceraString.substring(FIN_LONGITUD_DATOS, FIN_USUARIO);
    String uagCliCabeceraOrigen =
      cabeceraOrigen.substring(FIN_USUARIO, FIN_UAG);
    String uagCliCabeceraActual = cabeceraString.substring(FIN_USUARIO, FIN_UAG);

    if (myLog.isDebugEnabled()) myLog.debug("datos " + bufferTuxedo);
    if (myLog.isDebugEnabled()) myLog.debug("LAS longitudes son = " + this.datos.toString().length() + " y el valor es = " + valor);
    if (myLog.isDebugEnabled()) myLog.debug("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@codigoTransCabeceraOrigen" + codigoTransCabeceraOrigen);
    if (myLog.isDebugEnabled()) myLog.debug("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@codigoTransCabeceraActual" + codigoTransCabeceraActual);

    if (this.datos.toString().length() != valor) {
      throw new ComunicacionesException("302"); 
    }
    if (!codigoTransCabeceraOrigen.equals(codigoTransCabeceraActual)) {
      throw new ComunicacionesException("305"); 
    }
    if (!usuCliCabeceraOrigen.equals(usuCliCabeceraActual)) {
      throw new ComunicacionesException("304");
    }
    if (!uagCliCabeceraOrigen.equals(uagCliCabeceraActual)) {
      throw new ComunicacionesException("303");
    }
  }

  public String obtenServicioAplicacion() {
    String srvApli = null;

    // Returns null only after estableceServicioAplicacion was given null.
    if (this.servicioAplicacion != null) {
      srvApli = this.servicioAplicacion.toString();
    }
    return srvApli;
  }

  public String obtenModuloServicio() {
    return this.servicioAplicacion.toString().substring(0, 3);
  }

  public String obtenCabecera() {
    return this.cabecera.toString();
  }

  public Cabecera obtenObjetoCabecera() {
    return this.cabecera;
  }

  public Datos obtenerDatos() {
    return this.datos;
  }

  public String obtenDatos() {
    return this.datos.toString();
  }

  public void estableceServicioAplicacion(StringBuffer servicioAplicacion) {
    this.servicioAplicacion = servicioAplicacion;
  }

  public void estableceCabecera(String cabecera) {
    this.cabecera =
      new Cabecera(cabecera);
  }

  public void estableceCabecera(Cabecera cabecera) {
    this.cabecera = cabecera;
  }

  public void estableceDatos(String datos) {
    this.datos = new Datos(datos);
  }

  @Override
  public String toString() {
    // Header first, then data when present, giving the layout the String constructors expect.
    StringBuffer stTmp = new StringBuffer(this.cabecera.toString());

    if (this.datos != null) {
      stTmp.append(this.datos.toString());
    }
    return stTmp.toString();
  }

  public String generaRistraErrores() {
    return "";
  }

  public MapaErrores bufferError() {
    MapaErrores mapaE = new MapaErrores();

    // The result is C when the whole condition holds. That is either service type W with a
    // non-zero asynchronous infrastructure error, or a non-zero slice from
    // INI_ERROR_INFRAESTRUCTURA to INI_ERROR_APLICACION. Otherwise the first data character picks
    // the letter stored under key 0; an unlisted character leaves the map empty.
    if (
    ("W".equals(this.cabecera.getIndicadorTipoServicio())) &&
      (!this.cabecera.getErrorInfraestructuraPeticionAsincrona().equals("000000"))
	  || (!this.cabecera.toString().substring(INI_ERROR_INFRAESTRUCTURA, INI_ERROR_APLICACION).equals("000000"))) {
      mapaE.put("0", "C");
    } else {
      myLog.debug("------------------CODIGO RETORNO" + this.datos.toString().substring(0, 1));
      if (this.datos.toString().substring(0, 1).equals("0")) {
        mapaE.put("0", "A");
      } else if (this.datos.toString().substring(0, 1).equals("2")) {
        mapaE.put("0", "D");
      } else if (this.datos.toString().substring(0, 1).equals("3")) {
        mapaE.put("0", "P");
      } else if (this.datos.toString().substring(0, 1).equals("1")) {
        // Code 1 also stores five 7-character codes from data positions 1 to 35 under keys 1 to 5.
        // For data 1AAAAAAABBBBBBB..., key 1 gets AAAAAAA and key 2 BBBBBBB; data shorter than 36
        // characters throws.
        mapaE.put("0", "B");
        int offsetVariable = 1;
        for (int i = 1; i <= 5; i++) {
          mapaE.put(String.valueOf(i), this.datos.toString().substring(offsetVariable, offsetVariable + 7));
          offsetVariable += 7;
        }
      } else if (this.datos.toString().substring(0, 1).equals("4")) {
        mapaE.put("0", "E");
      } else if (this.datos.toString().substring(0, 1).equals("5")) {
        mapaE.put("0", "E");
      } else if (this.datos.toString().substring(0, 1).equals("6")) {
        mapaE.put("0", "E");
      } else if (this.datos.toString().substring(0, 1).equals("7")) {
        mapaE.put("0", "D");
      } else if (this.datos.toString().substring(0, 1).equals("9")) {
        mapaE.put("0", "F");
       }

    }

    return mapaE;
  }

  /**
   * Throws NumberFormatException when the first data character is not a digit.
   */
  public int getCodigoRetorno() {
    return Integer.parseInt(this.datos.toString().substring(0, 1));
  }

  /**
   * Rebuilds the header with the slice INI_ERROR_INFRAESTRUCTURA..INI_ERROR_APLICACION replaced; a
   * value of another length changes the header length and shifts later fields.
   */
  public void bufferErrorInfraestructura(String errorInfraestructura) {
    this.cabecera =
      new Cabecera(this.cabecera.getData().replace(INI_ERROR_INFRAESTRUCTURA, INI_ERROR_APLICACION, errorInfraestructura).toString());
  }

  public void bufferErrorAplicacion(String errorAplicacion) {
    this.cabecera =
      new Cabecera(this.cabecera.getData().replace(INI_ERROR_APLICACION, FIN_ERROR_APLICACION, errorAplicacion).toString());
  }
}
