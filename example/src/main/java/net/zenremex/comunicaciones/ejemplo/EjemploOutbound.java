/*
 * Command-line runner for one outbound service. It loads the settings into system properties and
 * builds an InfoComunicaciones from CAMPO=valor arguments. It then runs the service through the
 * Tuxedo executor with a fixed example session and prints each returned entry. With -p, the next
 * argument is the number given to a MultipleResultExecutor, and the service name moves to the
 * third position.
 */
package net.zenremex.comunicaciones.ejemplo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import local.seguridad.SesionUsuario;

import net.zenremex.comunicaciones.executor.helper.TuxedoExecutorFactory;
import net.zenremex.comunicaciones.executor.interfaces.ITuxedoExecutor;
import net.zenremex.comunicaciones.executor.result.MultipleResultExecutor;
import net.obj.InfoComunicaciones;

/**
 * Ejecuta un servicio outbound en el servidor embebido y muestra el InfoComunicaciones que devuelve.
 * Uso: [-p codigoPaginado] SERVICIO [CAMPO=valor ...]
 */
public class EjemploOutbound {

	/** Carga sicas.properties en las propiedades del sistema, como el script de arranque del servidor */
	public static void cargaAjustes() throws IOException {
		Properties ajustes = new Properties();
		try (InputStream fichero = EjemploOutbound.class.getResourceAsStream("/sicas.properties")) {
			ajustes.load(fichero);
		}
		// Properties already set on the JVM are copied over the file's values, so -D options and
		// values set before this call win over sicas.properties.
		ajustes.putAll(System.getProperties());
		System.setProperties(ajustes);
	}

	public static void main(String[] args) throws Exception {
		cargaAjustes();
		// Example: "-p 3 PAGINADX DNI=1" gives primero 2, service args[2] and fields from index 3.
		// Without -p, the service is args[0] and fields start at index 1. Each field argument
		// needs an '=', or substring throws.
		int primero = "-p".equals(args[0]) ? 2 : 0;
		InfoComunicaciones datos = new InfoComunicaciones();
		for (int i = primero + 1; i < args.length; i++) {
			datos.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
		}
		SesionUsuario isu = new SesionUsuario("1", "USUEJEMPLO", "UAGEJEMPLO");
		ITuxedoExecutor tuxedo = TuxedoExecutorFactory.getTuxedoExecutor();
		InfoComunicaciones respuesta = primero == 0 ? tuxedo.ejecutaServicioOutBound(args[0], datos, isu)
				: tuxedo.ejecutaServicioOutBound(args[2], datos, isu, new MultipleResultExecutor(Integer.parseInt(args[1])));
		for (Map.Entry<String, Object> valor : respuesta.entrySet()) {
			System.out.println(valor.getKey() + " = " + valor.getValue());
		}
	}
}
