package net.zenremex.comunicaciones;

/**
 * Constantes generales de comunicaciones.
 */
public interface CtesGenerales {
}
