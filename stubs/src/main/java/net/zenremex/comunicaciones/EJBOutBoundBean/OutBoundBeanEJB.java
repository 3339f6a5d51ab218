/*
 * SUSTITUTO (stub) del servicio Tuxedo del SEPE que hay detras de la pasarela OutBoundBean: el sistema remoto
 * no se tiene fuera de produccion. Responde con la cabecera de la peticion y, como datos, la linea k del fichero
 * <sepe.respuestas>/<SERVICIO>.txt en la k-esima llamada a ese servicio (la ultima linea se repite) si el fichero
 * existe; si no, los datos de la peticion con el codigo de retorno (primer caracter) a 0.
 */
package net.zenremex.comunicaciones.EJBOutBoundBean;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import net.zenremex.comunicaciones.executor.helper.Buffer;

import org.apache.log4j.Logger;

public class OutBoundBeanEJB implements SessionBean {

	/** Llamadas recibidas por servicio */
	private static final Map<String, Integer> llamadas = new HashMap<String, Integer>();

	transient Logger myLog = Logger.getLogger(this.getClass());

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	public void ejbRemove() {
	}

	public void setSessionContext(SessionContext sessionContext) {
	}

	public void ejbCreate() {
	}

	public Buffer Servicio(Buffer peticion) {
		myLog.info("Servicio " + peticion.obtenServicioAplicacion());
		return responde(peticion);
	}

	public Buffer ServicioNoTx(Buffer peticion) {
		myLog.info("ServicioNoTx " + peticion.obtenServicioAplicacion());
		return responde(peticion);
	}

	private Buffer responde(Buffer peticion) {
		String servicio = peticion.obtenServicioAplicacion().trim();
		File fichero = new File(System.getProperty("sepe.respuestas"), servicio + ".txt");
		String datos = "0" + peticion.obtenDatos().substring(1);
		if (fichero.exists()) {
			try {
				List<String> lineas = Files.readAllLines(fichero.toPath());
				int vez;
				synchronized (llamadas) {
					vez = llamadas.merge(servicio, 1, Integer::sum);
				}
				datos = lineas.get(Math.min(vez, lineas.size()) - 1);
			} catch (IOException e) {
				throw new EJBException(e);
			}
		}
		return new Buffer(peticion.obtenCabecera() + datos);
	}
}
