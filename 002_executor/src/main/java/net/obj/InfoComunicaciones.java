/*
 * A map of field values that also carries the error list, the return code and the nested
 * occurrences of a communication under reserved keys. The typed getters cast whatever is stored
 * under those keys.
 */
package net.obj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Datos de una comunicacion: los valores por nombre de campo, los errores, el codigo de retorno y las ocurrencias.
 */
public class InfoComunicaciones extends HashMap<String, Object> implements Serializable {

	public static final String ERRORES = "ERRORES";
	public static final String CODI_RETORN = "CODI_RETORN";
	public static final String OCURRENCIAS = "OCURRENCIAS";

	@SuppressWarnings("unchecked")
	public List<String> getErrores() {
		return (List<String>) get(ERRORES);
	}

	public void setErrores(List<String> errores) {
		put(ERRORES, errores);
	}

	/**
	 * The list is created on the first error. A list set through setErrores is appended to
	 * directly, so it must be modifiable.
	 */
	public void addError(String error) {
		if (getErrores() == null) {
			setErrores(new ArrayList<String>());
		}
		getErrores().add(error);
	}

	public void setCodiRetorn(String codiRetorn) {
		put(CODI_RETORN, codiRetorn);
	}

	@SuppressWarnings("unchecked")
	public List<InfoComunicaciones> getOcurrencias() {
		return (List<InfoComunicaciones>) get(OCURRENCIAS);
	}

	public void setOcurrencias(List<InfoComunicaciones> ocurrencias) {
		put(OCURRENCIAS, ocurrencias);
	}
}
