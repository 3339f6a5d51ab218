/*
 * Checks error handling around the SICAS-SEPE buffer. It covers how Buffer.bufferError splits the
 * result type and the SEPE error codes, and how Validaciones turns them into SICAS errors. It also
 * covers which codes validarCabecera returns for bad inbound headers, and which codes Buffer
 * raises when a response does not match the header that was sent. System properties, set once
 * before all tests, give the origin and destination codes the headers use, plus an ALTADEMX
 * setting.
 */
package net.zenremex.comunicaciones.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;

import net.obj.InfoComunicaciones;
import net.zenremex.comunicaciones.Cabecera;
import net.zenremex.comunicaciones.ComunicacionesException;
import net.zenremex.comunicaciones.MapaErrores;
import net.zenremex.comunicaciones.executor.helper.Buffer;
import net.zenremex.comunicaciones.executor.helper.Validaciones;

import org.junit.BeforeClass;
import org.junit.Test;

public class ErroresTest {

	@BeforeClass
	public static void ajustes() {
		System.setProperty("sicas.codigo.comunidad", "CA");
		System.setProperty("SISTEMA_DESTINO_CODIGO", "SE");
		System.setProperty("ALTADEMX", "S");
	}

	private static String cabecera(String servicio) throws ComunicacionesException {
		// Builds a real outbound header with a 12-zero error area and a data length of 4, matching
		// the four-character "0ABC" data the tests append.
		return new Cabecera(servicio, "000000000000", "USUARIO", "UAG", 4).toString();
	}

	@Test
	public void codigosDeRetornoDeLaRespuesta() throws Exception {
		String cabecera = cabecera("CONSDEMX");
		// Data starting with "0" yields result type "A", and common handling adds no errors.
		MapaErrores correcto = new Buffer(cabecera + "0ABC").bufferError();
		assertEquals("A", correcto.get("0"));
		assertNull(Validaciones.tratamientoErroresComunes(correcto).getErrores());

		// After "1" come five 7-character codes: 0000001, 0000002, 9999999 and two blank slots.
		// The expected list shows that known codes become SICAS text, the unknown 9999999 passes
		// through unchanged, and blank slots add nothing.
		MapaErrores errores = new Buffer(cabecera + "1000000100000029999999              ").bufferError();
		assertEquals("B", errores.get("0"));
		assertEquals("0000002", errores.get("2"));
		assertEquals("       ", errores.get("5"));
		InfoComunicaciones solucion = Validaciones.tratamientoErroresComunes(errores);
		assertEquals(Arrays.asList("ERROR DNI INCORRECTO", "ERROR DEMANDANTE NO EXISTE", "9999999"), solucion.getErrores());

		Buffer remoto = new Buffer(cabecera + "0ABC");
		// Setting an infrastructure error makes the type "C" even though the data starts with "0",
		// and it becomes the single generic remote error.
		remoto.bufferErrorInfraestructura("000123");
		assertEquals("C", remoto.bufferError().get("0"));
		assertEquals(Arrays.asList("ERROR GENERAL REMOTO"),
				Validaciones.tratamientoErroresComunes(remoto.bufferError()).getErrores());
	}

	private static String inbound(String servicio, String origen, String destino, String transaccionalidad)
			throws ComunicacionesException {
		StringBuffer cabecera = new StringBuffer(cabecera(servicio));
		// Overwrites the origin (characters 0-2), the destination (23-25) and the transactionality
		// flag (68) of a generated header, so each case varies one field.
		cabecera.replace(0, 2, origen).replace(23, 25, destino).replace(68, 69, transaccionalidad);
		return cabecera + "0ABC";
	}

	@Test
	public void validarCabeceraInbound() throws Exception {
		// Expected codes: 000000 for a valid header, 501004 for a wrong destination, 501005 for a
		// wrong origin, 501008 for flag "N" and 501001 for an unknown service. 501003 is returned
		// for a length mismatch, whether the buffer is two characters too long or cut to 100.
		assertEquals("000000", new Validaciones().validarBufferInbound(inbound("ALTADEMX", "SE", "CA", "T")));
		assertEquals("501004", Validaciones.validarCabecera(inbound("ALTADEMX", "SE", "XX", "T")));
		assertEquals("501005", Validaciones.validarCabecera(inbound("ALTADEMX", "XX", "CA", "T")));
		assertEquals("501008", Validaciones.validarCabecera(inbound("ALTADEMX", "SE", "CA", "N")));
		assertEquals("501001", Validaciones.validarCabecera(inbound("DESCONOX", "SE", "CA", "T")));
		assertEquals("501003", Validaciones.validarCabecera(inbound("ALTADEMX", "SE", "CA", "T") + "DE"));
		assertEquals("501003", Validaciones.validarCabecera(inbound("ALTADEMX", "SE", "CA", "T").substring(0, 100)));
	}

	@Test
	public void respuestaComparadaConLaCabeceraEnviada() throws Exception {
		String enviada = cabecera("CONSDEMX");
		// A response that matches the sent header must construct without exception.
		new Buffer(enviada + "0ABC", enviada);
		// Each case changes one thing. A missing data character gives 302, a different UAG
		// (characters 41-51) gives 303, a different user (31-41) gives 304 and a different origin
		// gives 305.
		String[][] casos = { { enviada + "0AB", "302" },
				{ enviada.substring(0, 41) + "OTRA UAG  " + enviada.substring(51) + "0ABC", "303" },
				{ enviada.substring(0, 31) + "OTRO USU  " + enviada.substring(41) + "0ABC", "304" },
				{ "SE" + enviada.substring(2) + "0ABC", "305" } };
		for (String[] caso : casos) {
			try {
				new Buffer(caso[0], enviada);
				// Failing with the expected code as the message identifies which case wrongly
				// passed.
				fail(caso[1]);
			} catch (ComunicacionesException e) {
				assertEquals(caso[1], e.getMessage());
			}
		}
	}
}
