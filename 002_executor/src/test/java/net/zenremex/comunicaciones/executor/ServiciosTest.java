/*
 * Loads service definitions from the test module folder through the services creator and checks
 * that only the readable PRUEBAX survives. It then builds request buffers from that service and
 * parses a response.
 */
package net.zenremex.comunicaciones.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import local.seguridad.SesionUsuario;

import net.obj.InfoComunicaciones;
import net.zenremex.comunicaciones.Utilidades;
import net.zenremex.comunicaciones.executor.helper.Buffer;
import net.zenremex.comunicaciones.executor.helper.CreatorFactory;
import net.zenremex.comunicaciones.executor.services.Service;

import org.junit.Test;

public class ServiciosTest {

	/** PRUEBAX tiene un campo, un include de un mapa, un mapa y una lista; ROTO.json no se puede leer */
	@Test
	public void cargaLasDefinicionesYConstruyeElBuffer() throws Exception {
		// Must be set before carregaServeis, which reads its definitions from the folder named by
		// "modulos". The origin and destination feed the header.
		System.setProperty("modulos", "src/test/resources/modulos");
		System.setProperty("sicas.codigo.comunidad", "CA");
		System.setProperty("SISTEMA_DESTINO_CODIGO", "SE");
		Map<String, Service> servicios = CreatorFactory.getServicesCreator().carregaServeis();
		// The unreadable ROTO.json is left out instead of failing the whole load.
		assertEquals(Collections.singleton("PRUEBAX"), servicios.keySet());
		Service servicio = servicios.get("PRUEBAX");
		assertTrue(servicio.isTransactional());

		InfoComunicaciones domicilio = new InfoComunicaciones();
		domicilio.put("CALLE", "MAYOR 1");
		InfoComunicaciones datos = new InfoComunicaciones();
		datos.put("DNI", "12345678Z");
		datos.put("DOMICILIO", domicilio);
		Buffer peticion = servicio.toBuffer(new SesionUsuario("1", "USUARIO", "UAG"), datos);
		assertEquals("CASE", peticion.obtenCabecera().substring(0, 4));
		// Header characters 27-59 hold the 4-digit data length 0070, the 10-character user, the
		// 10-character UAG and the 8-character service.
		assertEquals("0070USUARIO   UAG       PRUEBAX ", peticion.obtenCabecera().substring(27, 59));
		// The data is 36 blanks, the 9-character DNI, the 10-character street from the included
		// map and 15 blanks, 70 characters in all.
		assertEquals(Utilidades.repiteXVeces(36, " ") + "12345678ZMAYOR 1   " + Utilidades.repiteXVeces(15, " "),
				peticion.obtenDatos());
		datos.remove("DOMICILIO");
		// Without DOMICILIO the street slot becomes blanks too, so the length stays 70.
		assertEquals(Utilidades.repiteXVeces(36, " ") + "12345678Z" + Utilidades.repiteXVeces(25, " "),
				servicio.toBuffer(new SesionUsuario("1", "USUARIO", "UAG"), datos).obtenDatos());

		// The response text is a leading "0", the nine-character DNI and two five-character rows,
		// read into PERSONA and a two-element HIJOS list.
		InfoComunicaciones respuesta = servicio.fromBuffer(0, 1, "012345678ZANA  LUIS ");
		assertEquals("12345678Z", ((Map<?, ?>) respuesta.get("PERSONA")).get("DNI"));
		assertEquals(2, ((List<?>) respuesta.get("HIJOS")).size());
	}
}
