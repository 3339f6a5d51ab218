/*
 * Converts a fixed-width field read from a reply into its application value. The value is trimmed,
 * so an all-space field returns null. Otherwise it is translated through the equivalence tables
 * when the field name has one, then converted by field type.
 */
package net.zenremex.comunicaciones.executor.helper;

import net.zenremex.comunicaciones.ComunicacionesException;
import net.zenremex.comunicaciones.EquivalenciasSispeSicas;
import net.zenremex.comunicaciones.Utilidades;
import net.zenremex.comunicaciones.executor.interfaces.FieldFormater;
import net.zenremex.comunicaciones.executor.services.Field;
import net.obj.UtilesInfo;

public final class FormatoSispeSicas implements FieldFormater {
  private static FormatoSispeSicas instance = null;

  private FormatoSispeSicas() {
  }

  public static synchronized FormatoSispeSicas getInstance() {
    if (instance == null) {
      instance = new FormatoSispeSicas();
    }
    return instance;
  }

  @Override
  public String formateaCampo(String dato, Field field) throws ComunicacionesException {
    String retorno = dato.trim();

    if ("".equals(retorno)) {
      return null;
    }
    retorno = this.traduceDato(retorno, field);
    // Types A and N come back as translated. I, L and C are dates; their all-zero forms of 12, 8
    // and 6 digits are blanked before conversion. H is a time, and D gets a decimal point placed
    // using getDecimal. Any other type throws ERROR GENERAL DATOS.
    if ('A' == field.getType()) {
      return retorno;
    } else if ('N' == field.getType()) {
      return retorno;
    } else if ('I' == field.getType()) {
      if (UtilesInfo.areStringEquals(retorno, "000000000000")) {
        retorno = "";
      }
      return Utilidades.fechaHoraLargaINEMaSICAS(retorno);
    } else if ('L' == field.getType()) {
      if (UtilesInfo.areStringEquals(retorno, "00000000")) {
        retorno = "";
      }
      return Utilidades.fechaLargaINEMaSICAS(retorno);
    } else if ('C' == field.getType()) {
      if (UtilesInfo.areStringEquals(retorno, "000000")) {
        retorno = "";
      }
      return Utilidades.fechaCortaINEMaSICAS(retorno);
    } else if ('H' == field.getType()) {
      return Utilidades.horaINEMaSICAS(retorno);
    } else if ('D' == field.getType()) {
      return Utilidades.incluyePuntoDecimal(retorno, field.getDecimal());
    } else {
      throw new ComunicacionesException("ERROR GENERAL DATOS");
    }
  }

  private String traduceDato(String dato, Field field) {
    String tablaSispe =
      EquivalenciasSispeSicas.getInstancia().EsDatoSispeReferencia(field.getName());
    // Without a reference table the trimmed value is returned as it is.
    if (tablaSispe == null) {
      return dato;
    }
    return EquivalenciasSispeSicas.getInstancia().traduceEquivalenciaSispeSicas(tablaSispe, dato);
  }
}
