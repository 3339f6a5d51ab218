package local.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import javax.naming.NamingException;

/**
 * Ficheros de un modulo: la carpeta del modulo es la de la propiedad del sistema con su nombre.
 */
public final class T3Util {

	private T3Util() {
	}

	/** @return los nombres de los ficheros de la ruta del modulo que terminan en extension, ordenados */
	public static ArrayList<String> listadoDirectorio(String modulo, String ruta, String extension)
			throws IOException, NamingException {
		// The module property names the base folder. If that property is unset, File resolves ruta
		// against the working directory.
		File carpeta = new File(System.getProperty(modulo), ruta);
		String[] nombres = carpeta.list();
		// list() returns null when the folder is missing or cannot be read. An empty folder gives
		// an empty list instead.
		if (nombres == null) {
			throw new IOException("No se puede listar " + carpeta);
		}
		ArrayList<String> ficheros = new ArrayList<String>();
		for (String nombre : nombres) {
			if (nombre.endsWith(extension)) {
				ficheros.add(nombre);
			}
		}
		Collections.sort(ficheros);
		return ficheros;
	}

	public static InputStream getInputStream(String modulo, String ruta) throws IOException, NamingException {
		return new FileInputStream(new File(System.getProperty(modulo), ruta));
	}
}
