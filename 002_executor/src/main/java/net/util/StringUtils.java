package net.util;

public final class StringUtils {

	private StringUtils() {
	}

	/** Vacia es null o solo blancos */
	public static boolean isEmpty(String cadena) {
		// trim removes every character up to space, so tabs and newlines also count as blank.
		return cadena == null || cadena.trim().length() == 0;
	}

	public static boolean isNotEmpty(String cadena) {
		return !isEmpty(cadena);
	}
}
