/*
 * Exercises the asynchronous-response bean through its remote interface and checks each effect
 * outside the bean, by querying the database, reading a JMS queue and reading a log file. Setup
 * runs once and fills static fields that every test shares: the naming context, the bean and the
 * datasource. The helper respuesta can seed a request row, then builds the SEPE response buffer.
 * The helper id makes request ids from a two-letter prefix and the current time.
 */
package net.zenremex.comunicaciones.ejemplo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.jms.ConnectionFactory;
import javax.jms.MessageConsumer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.sql.DataSource;

import local.seguridad.SesionUsuario;
import local.util.FactoriaConexiones;

import net.zenremex.comunicaciones.Cabecera;
import net.zenremex.comunicaciones.EJBRespAsincronos.EJBRespAsincronos;
import net.zenremex.comunicaciones.EJBRespAsincronos.EJBRespAsincronosHome;
import net.zenremex.comunicaciones.executor.helper.Buffer;

import org.junit.BeforeClass;
import org.junit.Test;

/** EJBRespAsincronos en el servidor embebido, con PostgreSQL (scripts/bd.sh) y la cola Outbound_P */
public class RespAsincronosTest {

	private static Context contexto;
	private static EJBRespAsincronos ejb;
	private static DataSource bd;

	@BeforeClass
	public static void arranca() throws Exception {
		// This runs before the context is obtained, because the lookups after it take their names
		// from system properties.
		EjemploOutbound.cargaAjustes();
		contexto = FactoriaConexiones.getInitialContext();
		ejb = ((EJBRespAsincronosHome) contexto.lookup("EJBRespAsincronos")).create();
		bd = (DataSource) contexto.lookup(System.getProperty("sicas.factoria.dao.datasource"));
	}

	private static String consulta(String sql) throws Exception {
		try (Connection conexion = bd.getConnection()) {
			ResultSet fila = conexion.createStatement().executeQuery(sql);
			// Gives the first column of the first row, or null when no row matches, so null can
			// mean either a missing row or an empty column.
			return fila.next() ? fila.getString(1) : null;
		}
	}

	/** Respuesta del SEPE a la peticion asincrona id, que se da de alta antes en el estado dado (null: sin alta) */
	private static Buffer respuesta(String id, String estado) throws Exception {
		// A null state skips the insert, so the bean receives an id that matches no request.
		if (estado != null) {
			try (Connection conexion = bd.getConnection()) {
				conexion.createStatement().executeUpdate("INSERT INTO com_peti_asin_outb (com_id, com_est, com_fec_pet, com_usr_id)"
						+ " VALUES ('" + id + "', '" + estado + "', now(), 7)");
			}
		}
		Cabecera cabecera = new Cabecera("RESPASIX", "000000000000", "USUARIO", "UAG", 4);
		// Characters 89 to 107 hold the request id, which is 19 characters long: a 2-letter prefix
		// plus a 17-digit timestamp.
		cabecera.getData().replace(89, 108, id);
		// The data part "0ABC" is what the tests later expect to find stored in com_dat_res or
		// com_dat.
		return new Buffer(cabecera + "0ABC");
	}

	private static String id(String generador) {
		return generador + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	@Test
	public void respuestaAPeticionEnviadaQuedaRespondidaYVaALaCola() throws Exception {
		String id = id("CE");
		Buffer devuelto = ejb.insertaRespuestaAsincronaINEM(respuesta(id, "E"));
		// Characters 75 to 80 of the returned header hold a six-digit result code, and 000000
		// means accepted.
		assertEquals("000000", devuelto.obtenCabecera().substring(75, 81));
		// The request moves from state E to R and keeps the response data.
		assertEquals("R 0ABC", consulta("SELECT com_est || ' ' || com_dat_res FROM com_peti_asin_outb WHERE com_id = '" + id + "'"));

		ConnectionFactory factoria = (ConnectionFactory) contexto.lookup(System.getProperty("sicas.jms.factoria"));
		javax.jms.Connection conexion = factoria.createConnection();
		try {
			conexion.start();
			Session sesion = conexion.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageConsumer cola = sesion.createConsumer((Queue) contexto.lookup(System.getProperty("sicas.jms.cola.Outbound_P")));
			// This waits up to 10 seconds, and the queued text must equal the buffer returned to
			// the caller.
			assertEquals(devuelto.toString(), ((TextMessage) cola.receive(10000)).getText());
		} finally {
			conexion.close();
		}
	}

	@Test
	public void respuestaQueNoSePuedeRegistrarDaError() throws Exception {
		String cola = System.getProperty("sicas.jms.cola.Outbound_P");
		// Pointing the queue property at a resource that does not exist makes the send fail, and
		// the row must then stay in state E. The finally block restores the property so the other
		// tests still reach the real queue.
		System.setProperty("sicas.jms.cola.Outbound_P", "openejb:Resource/NoExiste");
		String id = id("CE");
		try {
			ejb.insertaRespuestaAsincronaINEM(respuesta(id, "E"));
			fail();
		} catch (RemoteException e) {
			assertEquals("E", consulta("SELECT com_est FROM com_peti_asin_outb WHERE com_id = '" + id + "'"));
		} finally {
			System.setProperty("sicas.jms.cola.Outbound_P", cola);
		}
	}

	/** Doce llamadas, mas que las conexiones JMS del pool (10): el emisor de la cola se cierra tambien en estas */
	@Test
	public void respuestasNoSolicitadas() throws Exception {
		// Each case gives the id prefix, the seeded state (or none), the expected result code and
		// the expected end of the log line.
		String[][] casos = { { "CR", "R", "761055", "ya hab\u00eda sido respondida" },
				{ "CF", "F", "761051", "no requer\u00eda respuesta" },
				{ "CN", null, "761054", "no se corresponde con ninguna de las peticiones realizadas" } };
		// Four rounds of three cases make twelve calls.
		for (int vuelta = 0; vuelta < 4; vuelta++) {
			for (String[] caso : casos) {
				String id = id(caso[0]);
				assertEquals(caso[2], ejb.insertaRespuestaAsincronaINEM(respuesta(id, caso[1])).obtenCabecera().substring(75, 81));
				// The log file is read from the working directory, and only its newest line is
				// checked.
				List<String> registro = Files.readAllLines(Paths.get("respuestasAsincNoSolicitadas.txt"));
				String linea = registro.get(registro.size() - 1);
				assertTrue(linea, linea.endsWith("con id " + id + ", para el servicio RESPASIX que " + caso[3]));
			}
		}
		// Seeded R rows never get com_dat_res, so null here means that no unsolicited response was
		// stored.
		assertEquals(null, consulta("SELECT com_dat_res FROM com_peti_asin_outb WHERE com_id LIKE 'CR%'"));
	}

	@Test
	public void inboundYSusErroresSeGuardan() throws Exception {
		// The service name is IN followed by up to six digits, which keeps it unique between runs.
		String servicio = "IN" + System.currentTimeMillis() % 1000000;
		String buffer = respuesta(id("SE"), null).toString();
		ejb.insertaServicioInbound(servicio, buffer);
		assertEquals("0ABC", consulta("SELECT com_dat FROM com_inbo WHERE com_ser = '" + servicio + "'"));
		ejb.insertaErroresServicioInbound(new SesionUsuario("15", null, null), servicio, buffer, "501004");
		assertEquals("501004 0ABC 15", consulta("SELECT com_err || ' ' || com_dat || ' ' || com_usr_id FROM com_inbo_erro"
				+ " WHERE com_ser = '" + servicio + "'"));
		// The five-character buffer "CORTO" is shorter than a header, and across com_cab and
		// com_dat it must still read back as "CORTO".
		String corto = "CO" + servicio.substring(2);
		ejb.insertaServicioInbound(corto, "CORTO");
		ejb.insertaErroresServicioInbound(new SesionUsuario("15", null, null), corto, "CORTO", "501003");
		assertEquals("CORTO 501003", consulta("SELECT i.com_cab || i.com_dat || ' ' || e.com_err FROM com_inbo i"
				+ " JOIN com_inbo_erro e USING (com_ser) WHERE com_ser = '" + corto + "'"));
	}
}
