package net.zenremex.comunicaciones;

/**
 * Error en la ejecucion de un servicio inbound.
 */
public class EjecucionServicioInboundException extends Exception {
}
