/*
 * Contract for message parts that write an InfoComunicaciones to a buffer, read one back from data
 * at an offset, and report size and key.
 */
package net.zenremex.comunicaciones.executor.interfaces;

import net.zenremex.comunicaciones.ComunicacionesException;
import net.obj.InfoComunicaciones;

/**
 * Constructors interface for buffer messages
 */
public interface Buffered {
    StringBuffer toBuffer(InfoComunicaciones icc) throws ComunicacionesException;

    InfoComunicaciones fromBuffer(int offset, String datos) throws ComunicacionesException;

    int getSize();

    String getKey();

}
