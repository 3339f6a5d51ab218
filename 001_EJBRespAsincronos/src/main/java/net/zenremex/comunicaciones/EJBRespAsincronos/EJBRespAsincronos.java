/*
 * Remote business interface of a session bean with three calls: one files an asynchronous response
 * buffer and returns it, and two store inbound service buffers or inbound service errors.
 */
package net.zenremex.comunicaciones.EJBRespAsincronos;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

import local.seguridad.SesionUsuario;

import net.zenremex.comunicaciones.executor.helper.Buffer;

public interface EJBRespAsincronos extends EJBObject {
	public Buffer insertaRespuestaAsincronaINEM( Buffer bufferInem ) throws RemoteException;
	public void insertaErroresServicioInbound( SesionUsuario isu, String servicio, String sBloque0, String sErrores ) throws RemoteException;
	public void insertaServicioInbound( String idServicio,  String bufferInbound ) throws RemoteException;
}
