package net.zenremex.comunicaciones;

import java.io.Serializable;

/**
 * Area de datos de un buffer (lo que sigue a la cabecera).
 */
public class Datos implements Serializable {

	private StringBuffer data;

	/**
	 * Kept as given; neither length nor format is checked.
	 */
	public Datos(String datos) {
		this.data = new StringBuffer(datos);
	}

	@Override
	public String toString() {
		return data.toString();
	}
}
