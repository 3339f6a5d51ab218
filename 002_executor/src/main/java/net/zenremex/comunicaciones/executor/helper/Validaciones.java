package net.zenremex.comunicaciones.executor.helper;

import net.zenremex.clases.CtesComunicacionesDatos;
import net.zenremex.clases.CtesErrores;
import net.zenremex.clases.TraductorEAI;
import net.zenremex.comunicaciones.Cabecera;
import net.zenremex.comunicaciones.ComunicacionesException;
import net.zenremex.comunicaciones.CtesCabeceraExtended;
import net.zenremex.comunicaciones.CtesDatosOffsetExtended;
import net.zenremex.comunicaciones.CtesGenerales;
import net.zenremex.comunicaciones.EjecucionServicioInboundException;
import net.zenremex.comunicaciones.MapaErrores;
import net.obj.InfoComunicaciones;

import org.apache.log4j.Logger;

/**
 * Validaciones comunicaciones (inbound y outbound)
 */

public class Validaciones implements CtesCabeceraExtended, CtesDatosOffsetExtended, CtesErrores, CtesGenerales,
        CtesComunicacionesDatos {

    private static Logger myLog = Logger.getLogger(Validaciones.class);

    /**
     * Validación de cabecera de request inbound
     *
     * @param bufferIn
     *            Buffer de entrada (Request)
     * @return String - Tipo de error
     * @throws ComunicacionesException
     *             Excepción
     */
    public static String validarCabecera(String bufferIn) throws ComunicacionesException {
        // Shorter buffers are rejected before any parsing, with the same code 501003 as a
        // data-length mismatch.
        if (bufferIn.length() < LONGITUD_CABECERA) {
            return "501003";
        }
        // These calls sit outside the try, so any exception they throw reaches the caller
        // unwrapped instead of becoming "301".
        Buffer bufferRecibido = new Buffer(bufferIn);
        String servicioAplicacion = bufferRecibido.obtenServicioAplicacion();
        String cabeceraRecibida = bufferRecibido.obtenCabecera();
        String servicioInfra = new Cabecera(cabeceraRecibida).getServicioInfraestructura();
        try {
            myLog.debug("SERVICIO INBOUND QUE SE SOLICITA ES: " + servicioAplicacion);
            myLog.debug("SERVICIO DE INFRASESTRUCTURA QUE SE SOLICITA ES: " + servicioInfra);
            /*
			 * VALIDACIÓN 0 -> NOMBRE DE SERVICIO DE APLICACIÓN INCORRECTO
			 */
            if (System.getProperty(servicioAplicacion) == null) {
                return "501001";
            }

		/*
		 * COMIENZA VALIDACIÓN 1 -> TRANSACCIONALIDAD
		 */
            String tipoTransaccionalidad = bufferIn.substring(INI_TRANSACCIONALIDAD, INI_ERROR_INFRAESTRUCTURA);

            // A non-blank infrastructure service selects the asynchronous branch, where the X/K
            // suffix rule is not applied.
            if (servicioInfra.trim().length() != 0) {
			/*
			 * Servicio de infraestructura Asincrono
			 */
                // - la transaccionalidad para este tipo de servicios debe ser NO
                // TRANSACCIONAL
                if (esTransaccional(tipoTransaccionalidad)) {
                    // Asynchronous infrastructure requests must not be transactional.
                    return "501008";
                } else {
				/*
				 * Comprobamos el servicio que se esta solicitando
				 */
                    if (servicioInfra.equals(System.getProperty("SERVICIO_INSERCION_RESPUESTA_ASINCRONA_OUTBOUND"))) {
                        // Validar Peticion Asincrona Outbond
                        myLog.debug("Se esta validando una Insercion de Respuesta Asincrona en SICAS");
                        // An infrastructure service matching neither property gets no extra check
                        // here.
                        String errorValidaAsincOutBound = validarCabeceraPeticionAsincronaOutBound(bufferIn);
                        if (errorValidaAsincOutBound != null) {
                            return errorValidaAsincOutBound;
                        }

                    } else if (servicioInfra
                            .equals(System.getProperty("SERVICIO_INSERCION_PETICION_ASINCRONA_INBOUND"))) {
                        // Validar Peticion Asincrona Inbound
                        myLog.debug("Se esta validando una Insercion de Peticion Asincrona en SICAS");
                        String errorValidaAsincInBound = validarCabeceraPeticionAsincronaInBound(bufferIn);
                        if (errorValidaAsincInBound != null) {
                            return errorValidaAsincInBound;
                        }
                    }
                }

            } else {
			/*
			 * Servicio de aplicación normal
			 */

                // Los servicios terminados en X deben ser transaccionales y los terminados en K no
                if ((servicioAplicacion.endsWith("X") && !esTransaccional(tipoTransaccionalidad))) {
                    // Services ending in X must be "T" and services ending in K must not be; other
                    // names accept any value.
                    return "501008";
                } else if ((servicioAplicacion.endsWith("K") && esTransaccional(tipoTransaccionalidad))) {
                    return "501008";
                }
            }

            //Validación de primer elemento de la cabecera de comunicación, que nos indica la longitud de Datos enviada
            int longitudDatos = Integer.parseInt(bufferIn.substring(INI_LONGITUD_DATOS, FIN_LONGITUD_DATOS));
            myLog.debug("Longitud que se envia de los datos: " + longitudDatos);
            myLog.debug("Longitud que se calcula de los datos: " + bufferRecibido.datos.toString().length());
            myLog.debug("Area de datos que asume el constructor: " + bufferRecibido.datos.toString());

            int longitudBuffer = bufferIn.length();
            myLog.debug("Longitud TOTAL DE LOS DATOS QUE SE ENVIAN: " + longitudBuffer);
            // The declared length must equal the data area exactly: 50 with 50 characters passes,
            // 49 returns 501003.
            if (longitudDatos != bufferRecibido.obtenDatos().length()) {
                return "501003";
            }

            //Validacion de que me envían correctamente el Sistema de Destino "CA" en el buffer

            String sistemaDestino = cabeceraRecibida.substring(INI_SISTEMA_DESTINO, FIN_SISTEMA_DESTINO);
            myLog.debug("SISTEMA DESTINO DE PETICION iN-BOUND-- LA CA: " + sistemaDestino);
            // If the property is unset, equals(null) is false, so every request returns 501004.
            if (!sistemaDestino.equals(System.getProperty("sicas.codigo.comunidad"))) {
                return "501004";
            }

            //Validacion de que me envían correctamente el Sistema de Origen "SE" en el buffer
            String sistemaOrigen = cabeceraRecibida.substring(INI_SISTEMA_ORIGEN, FIN_SISTEMA_ORIGEN);
            myLog.debug("SISTEMA ORIGEN DE PETICION iN-BOUND-- EL SEPE: " + sistemaOrigen);
            if (!sistemaOrigen.equals(System.getProperty("SISTEMA_DESTINO_CODIGO"))) {
                return "501005";
            }

            //Sí la ristra de error tiene algún numero, significa que es un ERROR DE INFRAESTRUCTURA
            double ristraError = Double.parseDouble(cabeceraRecibida.substring(INI_ERROR_INFRAESTRUCTURA, FIN_ERROR_APLICACION));
            myLog.debug("Valor del error: " + ristraError);
            // Both error fields are read as one number, so any nonzero digit fails; an all-blank
            // area throws and ends as "301".
            if (ristraError != 0) {
                return "501006";
            }

            // The transaction code area must not be all blanks.
            if (cabeceraRecibida.substring(FIN_SISTEMA_DESTINO_TRANSACCION, FIN_CODIGO_TRANSACCION).trim().length() == 0) {
                return "501007";
            }

            // "000000" is the success code that validarBufferInbound compares against.
            return "000000";

        } catch (Exception e) {
            // Any exception inside the try, such as a bad number or substring range, becomes "301"
            // and its cause is not kept.
            throw new ComunicacionesException("301");
        }
    }

    /**
     * Only an exact uppercase "T" counts; "t" or blanks are non-transactional.
     */
    private static boolean esTransaccional(String tipoTran) {
        if (tipoTran.equals("T")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Peticion Asincrona - InBound
     * Validaciones de cabecera de peticiones asíncronas de servicios inbound. Comprobaciones que se deben realizar:
     * Campo Sistema Generador Id Asincrona
     * Timestamp del Id asincrona (1)
     * Identificador Respuesta Necesaria
     * Campo Error Infraestructura  Petición Asincrona
     * Campo Error Aplicación Petición Asincrona
     * (1) SICAS no realizara la comprobación del formato TimeStamp
     *
     * @param bufferIn
     *            buffer - Request
     * @return String - TipoError
     * @throws ComunicacionesException
     *             Excepción
     */
    private static String validarCabeceraPeticionAsincronaInBound(String bufferIn)
            throws ComunicacionesException {
        // Called only from validarCabecera after the length check, so the buffer is parsed again
        // here.
        Buffer bufferRecibido = new Buffer(bufferIn);
        Cabecera cabeceraRecibida = new Cabecera(bufferRecibido.obtenCabecera());

        try {

            // Se comprueba el Sistema Generador (Debe ser el SEPE)
            if (!cabeceraRecibida.getSistemaGeneradorIdAsincrona().substring(0, 2)
                    .equals(System.getProperty("SISTEMA_DESTINO_CODIGO"))) {
                return "501005";
            }

            //Se comprueba el Time Stamp se que encuentra informado (cualquier cadena informada será valida, a excepcción
            //de los espacios en blanco)

            if (cabeceraRecibida.getTimeStampIdAsincrona().trim().length() == 0) {
                return "501007";
            }

            //Se comprueba la ristra de errores del campo Error Infraestructura  Petición Asincrona /Error Aplicación Petición Asincrona

            double ristraError = Double
                    .parseDouble(cabeceraRecibida.getErrorInfraestructuraPeticionAsincrona()
                            + cabeceraRecibida.getErrorAplicacionPeticionAsincrona());
            // The two fields are joined before parsing, so "000" plus "000" gives 0 and passes.
            if (ristraError != 0) {
                return "501006";
            }

            //Se comprueba el identicador de respuesta necesaria

            String idRespuestaNecesaria = cabeceraRecibida.getIndicadorRespuestaNecesaria();
            // Success is null here, not "000000"; validarCabecera treats null as "continue".
            if ("S".equalsIgnoreCase(idRespuestaNecesaria) || "N".equalsIgnoreCase(idRespuestaNecesaria)) {
                return null;
            } else {
                return "781003";
            }

        } catch (Exception e) {
            throw new ComunicacionesException("301");
        }


    }

    /**
     * Peticion Asincrona - OutBound
     * Validaciones de cabecera de peticiones asíncronas de servicios Outbound. Comprobaciones que se deben realizar:
     * Campo Sistema Generador Id Asincrona
     * Timestamp del Id asincrona (1)
     * Identificador Respuesta Necesaria
     * (1) CA no realizara la comprobación del formato TimeStamp
     */
    private static String validarCabeceraPeticionAsincronaOutBound(String bufferIn)
            throws ComunicacionesException {
        Buffer bufferRecibido = new Buffer(bufferIn);
        Cabecera cabeceraRecibida = new Cabecera(bufferRecibido.obtenCabecera());

        try {

            // Se comprueba el Sistema Generador (Debe ser la CA)
            if (!cabeceraRecibida.getSistemaGeneradorIdAsincrona().substring(0, 2)
                    .equals(System.getProperty("sicas.codigo.comunidad"))) {
                return "501005";
            }

            //Se comprueba el Time Stamp se que encuentra informado (cualquier cadena informada será valida, a excepcción
            //de los espacios en blanco)

            if (cabeceraRecibida.getTimeStampIdAsincrona().trim().length() == 0) {
                return "501007";
            }

            //Se comprueba el identicador de respuesta necesaria

            String idRespuestaNecesaria = cabeceraRecibida.getIndicadorRespuestaNecesaria();
            // The value itself is called here, so a null indicator ends as "301", while the
            // inbound check returns 781003.
            if ("S".equalsIgnoreCase(idRespuestaNecesaria) || idRespuestaNecesaria.equalsIgnoreCase("N")) {
                return null;
            } else {
                return "781003";
            }

        } catch (Exception e) {
            throw new ComunicacionesException("301");
        }


    }

    /**
     * Validación del buffer de entrada en un servicio InBound. Se realiza la validacion de cabecera y si es correcta
     * se registra en el log la parte de datos del buffer.
     *
     * @param bufferIn
     *            Buffer de entrada (Request)
     * @return Tipo de Error
     * @throws ComunicacionesException
     *             Excepción
     */
    public String validarBufferInbound(String bufferIn) throws ComunicacionesException {
        // Instance method that delegates to the static validarCabecera.
        if (myLog.isDebugEnabled())
            myLog.debug("Se va a validar la cabecera del buffer");

        String errorInfra = validarCabecera(bufferIn);
        if (errorInfra.equals("000000")) {
            // The data area starts right after LONGITUD_CABECERA and is only logged, not checked.
            String datosBuffer = bufferIn.substring(LONGITUD_CABECERA);
            if (myLog.isDebugEnabled())
                myLog.debug("Se va a validar la parte de datos del buffer. La parte de datos es: " + datosBuffer);
        }

        return errorInfra;

    }

    /**
     * Validación de los datos de un servicio inbound. No realiza comprobaciones y devuelve siempre null.
     *
     * @param datosBufferIn
     *            buffer - Request
     * @param servicio
     *            servicio
     * @return String - TipoError
     * @throws ComunicacionesException
     *             Excepción
     * @throws EjecucionServicioInboundException
     *             Excepción
     */
    public static String validarDatosInbound(String datosBufferIn, String servicio)
            throws ComunicacionesException, EjecucionServicioInboundException {
        // Always returns null, which callers read as no data errors.
        return null;
    }

    /**
     * Tratamiento de errores comunes
     *
     * @param errores
     *            MapaErrores
     * @return InfoComunicaciones
     * @throws ComunicacionesException
     *             Excepción
     */
    public static InfoComunicaciones tratamientoErroresComunes(MapaErrores errores) throws ComunicacionesException {
        InfoComunicaciones solucion = new InfoComunicaciones();
        try {

            myLog.debug("Infocomunicaciones solucion: " + solucion);
            myLog.debug(" MapaErrores errors: " + errores);
            TraductorEAI traductor = TraductorEAI.getInstancia();

            // Key "0" holds the error class; keys "1" to "5" hold individual error codes.
            String errorCode = (String) errores.get("0");

            // A null or unrecognised class returns solucion with no errors added.
            if ("C".equalsIgnoreCase(errorCode)) {
                myLog.debug("Ha habido un error de infraestructura de comunicaciones");
                solucion.addError("ERROR GENERAL REMOTO");
            } else if ("B".equalsIgnoreCase(errorCode)) {

                myLog.debug("Se ha producido algún error en la activación");

                // At most five codes are read; any later keys are ignored.
                for (int i = 1; i <= 5; i++) {
                    String sError = (String) errores.get(String.valueOf(i));
                    // Only null and exactly seven spaces are skipped; other blank widths are still
                    // translated.
                    if (sError != null && !sError.equals("       ")) {
                        solucion.addError(traductor.traduceErrorSispeSicas(sError));
                        myLog.debug("Despues de traduccion : " + solucion.getErrores());
                    }
                }

            } else if ("000002".equalsIgnoreCase(errorCode)
                    || "000005".equalsIgnoreCase(errorCode)) {
                myLog.debug("Error en el servei traducció taules: ");
                solucion.addError("ERROR GENERAL REMOTO");
            }
            return solucion;

        } catch (Exception e) {
            myLog.error("Error en tratamientoErroresComunes");
            // Any failure, such as a non-String value in the map, becomes this exception and the
            // cause is not kept.
            throw new ComunicacionesException("ERROR GENERAL REMOTO");
        }
    }

}
