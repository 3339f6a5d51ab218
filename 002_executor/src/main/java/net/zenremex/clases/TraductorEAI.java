package net.zenremex.clases;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Traduccion de los codigos de error del SEPE a errores de SICAS, leida de traductorEAI.properties.
 */
public final class TraductorEAI {

	private static Logger myLog = Logger.getLogger(TraductorEAI.class);
	private static TraductorEAI instancia = null;

	private Properties errores = new Properties();

	private TraductorEAI() {
		try (InputStream fichero = TraductorEAI.class.getResourceAsStream("/traductorEAI.properties")) {
			errores.load(fichero);
		} catch (IOException e) {
			// When loading fails, the error is only logged, and every code is then returned
			// untranslated.
			myLog.error("No se ha podido cargar la traduccion de errores del SEPE", e);
		}
	}

	public static synchronized TraductorEAI getInstancia() {
		if (instancia == null) {
			instancia = new TraductorEAI();
		}
		return instancia;
	}

	/** @return el error de SICAS del codigo del SEPE, o el mismo codigo si no esta traducido */
	public String traduceErrorSispeSicas(String errorSispe) {
		// The lookup key is trimmed, but the fallback keeps the original padding. errorSispe must
		// not be null.
		return errores.getProperty(errorSispe.trim(), errorSispe);
	}
}
