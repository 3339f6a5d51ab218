/*
 * Round-trips each field type through Field.toBuffer and fromBuffer, checking both the SEPE
 * fixed-width text and the SICAS value read back. It also checks that a Lista stops reading rows
 * at the first blank one.
 */
package net.zenremex.comunicaciones.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import net.obj.InfoComunicaciones;
import net.zenremex.comunicaciones.executor.interfaces.Buffered;
import net.zenremex.comunicaciones.executor.services.Field;
import net.zenremex.comunicaciones.executor.services.Lista;

import org.junit.Test;

public class FormatosTest {

	/** Cada tipo de campo: valor SICAS, como va al SEPE y como vuelve a SICAS */
	@Test
	public void camposDeSicasASepeYVuelta() throws Exception {
		// Columns: field name, type, width, SICAS input, SEPE text and value read back. Numbers
		// come back zero-filled ("00042"). SEXO is the only case whose SEPE text differs from its
		// input beyond padding: M travels as "2" and returns as M.
		Object[][] casos = {
				{ "NOMBRE", 'A', 8, "PEREZ", "PEREZ   ", "PEREZ" },
				{ "NUMERO", 'N', 5, "42", "00042", "00042" },
				{ "FECHA", 'L', 8, "15/01/2024", "20240115", "15/01/2024" },
				{ "FECHA_CORTA", 'C', 6, "15/01/24", "240115", "15/01/24" },
				{ "INSTANTE", 'I', 12, "15/01/2024 09:30", "202401150930", "15/01/2024 09:30" },
				{ "HORA", 'H', 4, "09:30", "0930", "09:30" },
				{ "SEXO", 'A', 1, "M", "2", "M" } };
		for (Object[] caso : casos) {
			// Non-decimal fields pass 0 for the last two arguments; the decimal field below passes
			// 6 integer and 2 decimal digits.
			Field campo = new Field((String) caso[0], (Integer) caso[2], (Character) caso[1], 0, 0);
			InfoComunicaciones datos = new InfoComunicaciones();
			datos.put((String) caso[0], caso[3]);
			String sepe = campo.toBuffer(datos).toString();
			assertEquals(caso[4], sepe);
			assertEquals(caso[5], campo.fromBuffer(0, sepe).get(caso[0]));
		}
		Field decimal = new Field("IMPORTE", 8, 'D', 6, 2);
		InfoComunicaciones datos = new InfoComunicaciones();
		datos.put("IMPORTE", "1234.5");
		// Same trace as formateaCampoDecimal: 1234.5 goes out as "00123450" and comes back as
		// "1234.50".
		assertEquals("00123450", decimal.toBuffer(datos).toString());
		assertEquals("1234.50", decimal.fromBuffer(0, "00123450").get("IMPORTE"));
		// A missing amount is written as eight spaces, and reading eight spaces gives null, so an
		// absent value stays absent.
		assertEquals("        ", decimal.toBuffer(new InfoComunicaciones()).toString());
		assertNull(decimal.fromBuffer(0, "        "));
	}

	@Test
	public void listaParaEnLaPrimeraFilaVacia() throws Exception {
		// One three-character column. "AAA   CCC" holds a filled row, a blank row and then "CCC",
		// but only the first row is returned.
		List<Buffered> columnas = Arrays.<Buffered>asList(new Field("CODIGO", 3, 'A', 0, 0));
		Lista lista = new Lista("FILAS", "FILAS", 3, columnas);
		List<?> filas = (List<?>) lista.fromBuffer(0, "AAA   CCC").get("FILAS");
		assertEquals(1, filas.size());
		assertEquals("AAA", ((InfoComunicaciones) filas.get(0)).get("CODIGO"));
	}
}
