package net.zenremex.comunicaciones;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Cabecera de 250 caracteres de un buffer SICAS-SEPE. Las posiciones estan en CtesCabeceraExtended.
 */
public class Cabecera implements CtesCabeceraExtended, Serializable {

	/**
	 * Shared by all headers and kept in 0..99, so it always fills the two digits after the
	 * timestamp.
	 */
	private static int secuencia = 0;

	private StringBuffer data;

	public Cabecera(String cabecera) {
		this.data = new StringBuffer(cabecera);
	}

	/**
	 * Cabecera de una peticion outbound de SICAS al SEPE.
	 * @param servicio servicio de aplicacion
	 * @param errores error de infraestructura y de aplicacion (12 caracteres)
	 * @param usuario usuario INEM
	 * @param uag UAG de la entidad gestora
	 * @param longitudDatos longitud del area de datos
	 */
	public Cabecera(String servicio, String errores, String usuario, String uag, int longitudDatos)
			throws ComunicacionesException {
		String origen = System.getProperty("sicas.codigo.comunidad");
		String destino = System.getProperty("SISTEMA_DESTINO_CODIGO");
		// Starts as LONGITUD_CABECERA blanks, so any position not written below stays a space.
		this.data = new StringBuffer(Utilidades.repiteXVeces(LONGITUD_CABECERA, " "));
		// Each field starts where the previous one ends. With origin CA and destination SE, the
		// header begins "CASE" followed by the transaction id.
		pon(INI_SISTEMA_ORIGEN, FIN_SISTEMA_ORIGEN, origen);
		pon(FIN_SISTEMA_ORIGEN, FIN_SISTEMA_DESTINO_TRANSACCION, destino);
		pon(FIN_SISTEMA_DESTINO_TRANSACCION, FIN_CODIGO_TRANSACCION, nuevoIdTransaccion());
		pon(INI_SISTEMA_DESTINO, FIN_SISTEMA_DESTINO, destino);
		// The data length is right-aligned and zero-padded, so 70 in a four-character field gives
		// "0070".
		data.replace(INI_LONGITUD_DATOS, FIN_LONGITUD_DATOS,
				Utilidades.formateaCampo(String.valueOf(longitudDatos), FIN_LONGITUD_DATOS - INI_LONGITUD_DATOS, 'N'));
		pon(FIN_LONGITUD_DATOS, FIN_USUARIO, usuario);
		pon(FIN_USUARIO, FIN_UAG, uag);
		pon(FIN_UAG, FIN_SERVICIO_APLICACION, servicio);
		// A service name ending in X marks the request transactional (T); any other ending gives
		// N.
		pon(INI_TRANSACCIONALIDAD, INI_ERROR_INFRAESTRUCTURA, servicio.endsWith("X") ? "T" : "N");
		// One 12-character value fills both the infrastructure and the application error fields.
		pon(INI_ERROR_INFRAESTRUCTURA, FIN_ERROR_APLICACION, errores);
	}

	/** Parte variable del codigo de transaccion: instante de la peticion y secuencia */
	private static synchronized String nuevoIdTransaccion() {
		// Wraps after 99, so two ids collide only if 100 headers are created within the same
		// millisecond.
		secuencia = (secuencia + 1) % 100;
		// Gives 17 timestamp digits plus a two-digit sequence, for example "20240115093000123"
		// followed by "07".
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + (secuencia < 10 ? "0" : "") + secuencia;
	}

	private void pon(int inicio, int fin, String valor) throws ComunicacionesException {
		// Values are always cut or padded to exactly fin - inicio characters, so the header length
		// never changes.
		data.replace(inicio, fin, Utilidades.formateaCampo(valor, fin - inicio, 'A'));
	}

	/**
	 * Returns the live buffer, so any change made through it alters this header.
	 */
	public StringBuffer getData() {
		return data;
	}

	public String getServicioInfraestructura() {
		return data.substring(FIN_ERROR_APLICACION, FIN_SERVICIO_INFRAESTRUCTURA);
	}

	/** Identificador de la peticion asincrona: sistema generador mas timestamp */
	public String getIdPeticionAsincrona() {
		return data.substring(FIN_SERVICIO_INFRAESTRUCTURA, FIN_ID_ASINCRONA);
	}

	public String getSistemaGeneradorIdAsincrona() {
		return data.substring(FIN_SERVICIO_INFRAESTRUCTURA, FIN_SISTEMA_GENERADOR_ID_ASINCRONA);
	}

	public String getTimeStampIdAsincrona() {
		return data.substring(FIN_SISTEMA_GENERADOR_ID_ASINCRONA, FIN_ID_ASINCRONA);
	}

	public String getIndicadorRespuestaNecesaria() {
		return data.substring(FIN_ID_ASINCRONA, FIN_RESPUESTA_NECESARIA);
	}

	public String getErrorInfraestructuraPeticionAsincrona() {
		return data.substring(FIN_RESPUESTA_NECESARIA, FIN_ERROR_INFRAESTRUCTURA_ASINCRONA);
	}

	public String getErrorAplicacionPeticionAsincrona() {
		return data.substring(FIN_ERROR_INFRAESTRUCTURA_ASINCRONA, FIN_ERROR_APLICACION_ASINCRONA);
	}

	public String getIndicadorTipoServicio() {
		return data.substring(FIN_ERROR_APLICACION_ASINCRONA, FIN_TIPO_SERVICIO);
	}

	public void setErrorAplicacion(String errorAplicacion) throws ComunicacionesException {
		pon(INI_ERROR_APLICACION, FIN_ERROR_APLICACION, errorAplicacion);
	}

	@Override
	public String toString() {
		return data.toString();
	}
}
