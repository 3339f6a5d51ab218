/*
 * Formats a value into a fixed-width request field. An empty value becomes field.getSize() spaces.
 * Otherwise the value is translated through the equivalence tables when the field name has one,
 * then padded by Utilidades according to the field type.
 */
package net.zenremex.comunicaciones.executor.helper;

import net.zenremex.comunicaciones.ComunicacionesException;
import net.zenremex.comunicaciones.EquivalenciasSispeSicas;
import net.zenremex.comunicaciones.Utilidades;
import net.zenremex.comunicaciones.executor.interfaces.FieldFormater;
import net.zenremex.comunicaciones.executor.services.Field;
import net.util.StringUtils;

public final class FormatoSicasSispe implements FieldFormater {
  private static FormatoSicasSispe instance = null;

  private FormatoSicasSispe() {

  }

  public static synchronized FormatoSicasSispe getInstance() {
    if (instance == null) {
      instance = new FormatoSicasSispe();
    }
    return instance;
  }

  @Override
  public String formateaCampo(String dato, Field field) throws ComunicacionesException {

    if (StringUtils.isEmpty(dato)) {
      return Utilidades.repiteXVeces(field.getSize(), " ");
    }

    // Decimal fields are sized by their integer and decimal digit counts, not by getSize.
    if ('D' == field.getType()) {
      return Utilidades.formateaCampoDecimal(this.traduceDato(dato, field), field.getEntera(), field.getDecimal());
    }
    return Utilidades.formateaCampo(this.traduceDato(dato, field), field.getSize(), field.getType());
  }

  private String traduceDato(String dato, Field field) {
    // A null table name means the field has no equivalence, so the value passes through unchanged.
    String tablaSicas =
      EquivalenciasSispeSicas.getInstancia().EsDatoSicasReferencia(field.getName());
    if (tablaSicas == null) {
      return dato;
    }
    return EquivalenciasSispeSicas.getInstancia().traduceEquivalenciaSicasSispe(tablaSicas, dato);
  }
}
