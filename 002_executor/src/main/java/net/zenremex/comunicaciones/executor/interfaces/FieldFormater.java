/*
 * Contract for turning one raw value into a formatted string according to the description held in
 * a Field.
 */
package net.zenremex.comunicaciones.executor.interfaces;

import net.zenremex.comunicaciones.ComunicacionesException;
import net.zenremex.comunicaciones.executor.services.Field;

/**
 * InfoComunicaciones data formaters interface
 */

public interface FieldFormater {

    String formateaCampo(String valor, Field campo) throws ComunicacionesException;

}
