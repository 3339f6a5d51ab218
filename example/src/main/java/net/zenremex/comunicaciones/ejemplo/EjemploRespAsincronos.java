package net.zenremex.comunicaciones.ejemplo;

import java.nio.file.Files;
import java.nio.file.Paths;

import local.seguridad.SesionUsuario;
import local.util.FactoriaConexiones;

import net.zenremex.comunicaciones.EJBRespAsincronos.EJBRespAsincronos;
import net.zenremex.comunicaciones.EJBRespAsincronos.EJBRespAsincronosHome;
import net.zenremex.comunicaciones.executor.helper.Buffer;

/**
 * Llama al EJB de respuestas asincronas con un buffer leido de la primera linea de un fichero. Uso:
 * respuesta FICHERO | inbound SERVICIO FICHERO | errores SERVICIO FICHERO ERRORES ID_USUARIO
 */
public class EjemploRespAsincronos {

	public static void main(String[] args) throws Exception {
		EjemploOutbound.cargaAjustes();
		EJBRespAsincronosHome home = (EJBRespAsincronosHome) FactoriaConexiones.getInitialContext().lookup("EJBRespAsincronos");
		EJBRespAsincronos ejb = home.create();
		// Only the first line of the file is used. The file is args[1] in respuesta mode and
		// args[2] in the other modes.
		String buffer = Files.readAllLines(Paths.get("respuesta".equals(args[0]) ? args[1] : args[2])).get(0);
		if ("respuesta".equals(args[0])) {
			System.out.println(ejb.insertaRespuestaAsincronaINEM(new Buffer(buffer)));
		} else if ("inbound".equals(args[0])) {
			ejb.insertaServicioInbound(args[1], buffer);
			System.out.println("Guardado el inbound " + args[1] + ": " + buffer);
		} else {
			// Only the user id is set here; the INEM user and the UAG stay null.
			ejb.insertaErroresServicioInbound(new SesionUsuario(args[4], null, null), args[1], buffer, args[3]);
			System.out.println("Guardados los errores " + args[3] + " del inbound " + args[1] + ": " + buffer);
		}
	}
}
