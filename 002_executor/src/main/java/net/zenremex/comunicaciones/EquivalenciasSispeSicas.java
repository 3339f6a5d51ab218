/*
 * Translates coded values between SICAS and SEPE using one properties file, loaded once into a
 * lazily created singleton. The file fills the SICAS-to-SEPE table. The constructor then derives
 * the reverse table by swapping each key's value with the part after the table prefix. Looking up
 * an unknown value returns the input unchanged.
 */
package net.zenremex.comunicaciones;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Equivalencias de codigos entre SICAS y el SEPE, leidas de equivalenciasSispeSicas.properties:
 * "campo.CAMPO=TABLA" indica la tabla de un campo, "TABLA.valorSicas=valorSepe" cada equivalencia.
 */
public final class EquivalenciasSispeSicas {

	private static Logger myLog = Logger.getLogger(EquivalenciasSispeSicas.class);
	private static EquivalenciasSispeSicas instancia = null;

	private Properties sicasSispe = new Properties();
	private Properties sispeSicas = new Properties();

	private EquivalenciasSispeSicas() {
		try (InputStream fichero = EquivalenciasSispeSicas.class.getResourceAsStream("/equivalenciasSispeSicas.properties")) {
			sicasSispe.load(fichero);
		} catch (IOException e) {
			myLog.error("No se han podido cargar las equivalencias SISPE-SICAS", e);
		}
		// Example: "SEXO.M=2" yields the reverse entry "SEXO.2=M". Every key needs a dot, or
		// substring throws. "campo." entries are reversed as well. If two SICAS values share one
		// SEPE value, the one iterated last wins. If loading failed, both tables stay empty and
		// values pass through untranslated.
		for (String clave : sicasSispe.stringPropertyNames()) {
			String tabla = clave.substring(0, clave.indexOf('.'));
			sispeSicas.setProperty(tabla + "." + sicasSispe.getProperty(clave), clave.substring(tabla.length() + 1));
		}
	}

	public static synchronized EquivalenciasSispeSicas getInstancia() {
		if (instancia == null) {
			instancia = new EquivalenciasSispeSicas();
		}
		return instancia;
	}

	/** @return la tabla de equivalencias del campo, o null si no tiene */
	public String EsDatoSicasReferencia(String campo) {
		return sicasSispe.getProperty("campo." + campo);
	}

	/**
	 * Reads the same "campo." entries as the SICAS method, so both directions share one
	 * field-to-table map.
	 */
	public String EsDatoSispeReferencia(String campo) {
		return EsDatoSicasReferencia(campo);
	}

	public String traduceEquivalenciaSicasSispe(String tabla, String dato) {
		return sicasSispe.getProperty(tabla + "." + dato, dato);
	}

	public String traduceEquivalenciaSispeSicas(String tabla, String dato) {
		return sispeSicas.getProperty(tabla + "." + dato, dato);
	}
}
