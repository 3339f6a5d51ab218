/*
 * Contract for running a named outbound service with request data and a user session, returning
 * the response as an InfoComunicaciones.
 */
package net.zenremex.comunicaciones.executor.interfaces;

import local.seguridad.InterfaceSesionUsuario;

import net.zenremex.comunicaciones.ComunicacionesException;
import net.obj.InfoComunicaciones;

/**
 * Tuxedo executor interface
 */
public interface ITuxedoExecutor {

    InfoComunicaciones ejecutaServicioOutBound(String sServicio, InfoComunicaciones icc,
                                               InterfaceSesionUsuario sesion)
            throws ComunicacionesException;

    /**
     * Variant taking an IResultExecutor, so the caller decides how the response is built.
     */
    InfoComunicaciones ejecutaServicioOutBound(String sServicio, InfoComunicaciones icc,
                                               InterfaceSesionUsuario sesion, IResultExecutor resultFactory)
            throws ComunicacionesException;
}
