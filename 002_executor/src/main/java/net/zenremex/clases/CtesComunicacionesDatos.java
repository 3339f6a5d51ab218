package net.zenremex.clases;

/**
 * Constantes de datos de comunicaciones.
 */
public interface CtesComunicacionesDatos {
}
