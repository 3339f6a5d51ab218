package net.zenremex.comunicaciones;

/**
 * Error en una comunicacion con el SEPE; el mensaje es el codigo o texto del error.
 */
public class ComunicacionesException extends Exception {

	public ComunicacionesException() {
		super();
	}

	/**
	 * Error codes such as "302" or "ERROR GENERAL DATOS" travel as the message and are compared
	 * exactly.
	 */
	public ComunicacionesException(String mensaje) {
		super(mensaje);
	}
}
