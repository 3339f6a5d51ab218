/*
 * Contract for building an InfoComunicaciones result from a service's Buffer, given the Service
 * and user session; the outbound Tuxedo executor accepts one to shape its response.
 */
package net.zenremex.comunicaciones.executor.interfaces;

import local.seguridad.InterfaceSesionUsuario;

import net.zenremex.comunicaciones.ComunicacionesException;
import net.zenremex.comunicaciones.executor.helper.Buffer;
import net.zenremex.comunicaciones.executor.services.Service;
import net.obj.InfoComunicaciones;

/**
 * Result service executor interface
 */

public interface IResultExecutor {

    InfoComunicaciones doResult(Service servicio, Buffer buff, InterfaceSesionUsuario sesion)
            throws ComunicacionesException;

}
