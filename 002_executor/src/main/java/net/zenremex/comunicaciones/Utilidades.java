/*
 * Converts field values between SICAS text and SEPE fixed-width text. formateaCampo pads
 * alphanumerics, zero-fills numbers and rewrites dates into compact patterns. The INEMaSICAS
 * methods turn compact dates back into slashed ones. Parse failures surface as
 * ComunicacionesException with "ERROR GENERAL DATOS".
 */
package net.zenremex.comunicaciones;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Formatos de los campos: de SICAS a SEPE (formateaCampo) y de SEPE a SICAS (los INEMaSICAS).
 */
public final class Utilidades {

	private Utilidades() {
	}

	public static String repiteXVeces(int veces, String cadena) {
		StringBuffer retorno = new StringBuffer();
		for (int i = 0; i < veces; i++) {
			retorno.append(cadena);
		}
		return retorno.toString();
	}

	/**
	 * Formatea un dato SICAS al formato SEPE del tipo, siempre de size caracteres.
	 * A alfanumerico, N numerico, L fecha larga, C fecha corta, I fecha y hora, H hora.
	 */
	public static String formateaCampo(String dato, int size, char type) throws ComunicacionesException {
		switch (type) {
		case 'A':
			// Pads with spaces, then cuts, so longer values are truncated: "PEREZ" at size 8 gives
			// "PEREZ   ". A null dato is concatenated as the text "null".
			return (dato + repiteXVeces(size, " ")).substring(0, size);
		case 'N':
			// Prefixes zeros and keeps the last size characters: "42" at size 5 gives "00042". A
			// longer number loses its leading digits.
			String numero = repiteXVeces(size, "0") + dato.trim();
			return numero.substring(numero.length() - size);
		case 'L':
			// Date types are converted first and then padded as alphanumerics, so an empty date
			// becomes all spaces.
			return formateaCampo(convierte(dato, "dd/MM/yyyy", "yyyyMMdd"), size, 'A');
		case 'C':
			return formateaCampo(convierte(dato, "dd/MM/yy", "yyMMdd"), size, 'A');
		case 'I':
			return formateaCampo(convierte(dato, "dd/MM/yyyy HH:mm", "yyyyMMddHHmm"), size, 'A');
		case 'H':
			return formateaCampo(convierte(dato, "HH:mm", "HHmm"), size, 'A');
		default:
			throw new ComunicacionesException("ERROR GENERAL DATOS");
		}
	}

	/** "1234.5" con 6 enteros y 2 decimales da "00123450" */
	public static String formateaCampoDecimal(String dato, int entera, int decimal) throws ComunicacionesException {
		try {
			// Trace: "1234.5" with decimal 2 is scaled to 1234.50, whose unscaled value is 123450;
			// zero-filled to 6+2=8 characters this gives "00123450". Extra decimals are rounded
			// half up. An empty or blank string raises NumberFormatException, which is caught
			// below.
			BigInteger sinPunto = new BigDecimal(dato.trim()).setScale(decimal, BigDecimal.ROUND_HALF_UP).unscaledValue();
			return formateaCampo(sinPunto.toString(), entera + decimal, 'N');
		} catch (NumberFormatException e) {
			throw new ComunicacionesException("ERROR GENERAL DATOS");
		}
	}

	public static String fechaLargaINEMaSICAS(String fecha) throws ComunicacionesException {
		return convierte(fecha, "yyyyMMdd", "dd/MM/yyyy");
	}

	public static String fechaCortaINEMaSICAS(String fecha) throws ComunicacionesException {
		return convierte(fecha, "yyMMdd", "dd/MM/yy");
	}

	public static String fechaHoraLargaINEMaSICAS(String fechaHora) throws ComunicacionesException {
		return convierte(fechaHora, "yyyyMMddHHmm", "dd/MM/yyyy HH:mm");
	}

	public static String horaINEMaSICAS(String hora) throws ComunicacionesException {
		return convierte(hora, "HHmm", "HH:mm");
	}

	/** "00123450" con 2 decimales da "1234.50" */
	public static String incluyePuntoDecimal(String dato, int decimal) throws ComunicacionesException {
		if ("".equals(dato)) {
			return "";
		}
		try {
			// The unscaled value with the given scale places the point: "00123450" parses to
			// 123450 and, with scale 2, prints as "1234.50". Spaces or signs the parser rejects
			// become the data error.
			return new BigDecimal(new BigInteger(dato), decimal).toPlainString();
		} catch (NumberFormatException e) {
			throw new ComunicacionesException("ERROR GENERAL DATOS");
		}
	}

	private static String convierte(String dato, String formatoOrigen, String formatoDestino) throws ComunicacionesException {
		// Only the exact empty string short-circuits, so a blank field survives a round trip. A
		// run of spaces still reaches the parser and fails.
		if ("".equals(dato)) {
			return "";
		}
		try {
			SimpleDateFormat origen = new SimpleDateFormat(formatoOrigen);
			// Strict parsing rejects impossible dates such as 31/02 instead of rolling them over.
			// Formatters are built per call because SimpleDateFormat keeps mutable state.
			origen.setLenient(false);
			return new SimpleDateFormat(formatoDestino).format(origen.parse(dato));
		} catch (ParseException e) {
			throw new ComunicacionesException("ERROR GENERAL DATOS");
		}
	}
}
