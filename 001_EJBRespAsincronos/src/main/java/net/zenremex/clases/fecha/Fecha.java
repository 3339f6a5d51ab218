package net.zenremex.clases.fecha;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Fecha y hora del momento en que se crea.
 */
public class Fecha {

	/**
	 * Captured once at construction, so every conversion returns the same instant.
	 */
	private Date fecha = new Date();

	public Timestamp fecha2Timestamp() {
		return new Timestamp(fecha.getTime());
	}
}
