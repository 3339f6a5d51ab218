package net.zenremex.comunicaciones;

/**
 * Posiciones del area de datos.
 */
public interface CtesDatosOffsetExtended {
}
