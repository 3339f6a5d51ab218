package net.zenremex.clases;

/**
 * Codigos de error de SICAS.
 */
public interface CtesErrores {
}
