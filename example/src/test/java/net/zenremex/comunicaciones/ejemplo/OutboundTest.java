/*
 * Runs outbound services end to end through the Tuxedo executor, using the module definitions and
 * canned SEPE responses under src/test/resources. It checks returned values, translated errors,
 * failure on an unknown service and paged results. Log lines from OutBoundBeanEJB go into a shared
 * StringWriter, which shows which gateway method each service used.
 */
package net.zenremex.comunicaciones.ejemplo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import local.seguridad.SesionUsuario;

import net.obj.InfoComunicaciones;
import net.zenremex.comunicaciones.ComunicacionesException;
import net.zenremex.comunicaciones.EJBOutBoundBean.OutBoundBeanEJB;
import net.zenremex.comunicaciones.executor.helper.TuxedoExecutorFactory;
import net.zenremex.comunicaciones.executor.interfaces.ITuxedoExecutor;
import net.zenremex.comunicaciones.executor.result.MultipleResultExecutor;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;

/** Servicios outbound por el servidor embebido y el sustituto del SEPE */
public class OutboundTest {

	/**
	 * Shared by all tests, so its contents build up; the assertions only check that it contains
	 * given lines.
	 */
	private static final StringWriter llamadas = new StringWriter();
	private static final SesionUsuario isu = new SesionUsuario("1", "USUARIO", "UAG");
	/**
	 * Created when the class is initialized, which happens before arranca runs.
	 */
	private static final ITuxedoExecutor tuxedo = TuxedoExecutorFactory.getTuxedoExecutor();

	@BeforeClass
	public static void arranca() throws Exception {
		// Set before cargaAjustes so these values, already in the system properties, win over
		// sicas.properties.
		System.setProperty("modulos", "src/test/resources/modulos");
		System.setProperty("sepe.respuestas", "src/test/resources/respuestas");
		EjemploOutbound.cargaAjustes();
		// The SimpleLayout writes "LEVEL - message" lines, which the containment checks below
		// match.
		Logger.getLogger(OutBoundBeanEJB.class).addAppender(new WriterAppender(new SimpleLayout(), llamadas));
	}

	private static InfoComunicaciones datos() {
		InfoComunicaciones datos = new InfoComunicaciones();
		datos.put("DNI", "12345678Z");
		datos.put("FECHA", "15/01/2024");
		// These values exercise the date, decimal and translated SEXO formats on the way out and
		// back; IMPORTE returns as "1234.50".
		datos.put("IMPORTE", "1234.5");
		datos.put("SEXO", "M");
		return datos;
	}

	@Test
	public void serviciosTransaccionalYNoTransaccional() throws Exception {
		// TRANSACX ends in X and NOTRANSK does not, so Cabecera marks only the former "T". The log
		// assertions show that they reach Servicio and ServicioNoTx respectively.
		for (String servicio : new String[] { "TRANSACX", "NOTRANSK" }) {
			InfoComunicaciones respuesta = tuxedo.ejecutaServicioOutBound(servicio, datos(), isu);
			assertEquals("0", respuesta.get(InfoComunicaciones.CODI_RETORN));
			assertEquals("12345678Z", respuesta.get("DNI"));
			assertEquals("15/01/2024", respuesta.get("FECHA"));
			assertEquals("1234.50", respuesta.get("IMPORTE"));
			assertEquals("M", respuesta.get("SEXO"));
		}
		assertTrue(llamadas.toString(), llamadas.toString().contains("INFO - Servicio TRANSACX\n"));
		assertTrue(llamadas.toString(), llamadas.toString().contains("INFO - ServicioNoTx NOTRANSK\n"));
	}

	@Test
	public void erroresDelSepeTraducidos() throws Exception {
		InfoComunicaciones respuesta = tuxedo.ejecutaServicioOutBound("ERRORESX", datos(), isu);
		// The canned response carries return code "1" and three SEPE codes, which come back as
		// SICAS error texts.
		assertEquals("1", respuesta.get(InfoComunicaciones.CODI_RETORN));
		assertEquals(Arrays.asList("ERROR DNI INCORRECTO", "ERROR DEMANDANTE NO EXISTE", "ERROR FECHA INCORRECTA"),
				respuesta.getErrores());
	}

	@Test
	public void servicioDesconocido() throws Exception {
		try {
			tuxedo.ejecutaServicioOutBound("DESCONOX", datos(), isu);
			fail();
		} catch (ComunicacionesException e) {
			// An unknown service surfaces as ComunicacionesException with the generic data error
			// rather than returning an empty result.
			assertEquals("ERROR GENERAL DATOS", e.getMessage());
		}
	}

	@Test
	public void servicioPaginadoDevuelveTodasLasPaginas() throws Exception {
		// With MultipleResultExecutor(3), the occurrences from every page are gathered into one
		// list, in the order UNO, DOS, TRES.
		InfoComunicaciones respuesta = tuxedo.ejecutaServicioOutBound("PAGINADX", datos(), isu, new MultipleResultExecutor(3));
		List<Object> conceptos = new ArrayList<Object>();
		for (InfoComunicaciones ocurrencia : respuesta.getOcurrencias()) {
			conceptos.add(ocurrencia.get("CONCEPTO"));
		}
		assertEquals(Arrays.asList("UNO", "DOS", "TRES"), conceptos);
	}
}
