/*
 * Remote EJB view of the outbound gateway: each call sends a request Buffer and returns the
 * response Buffer.
 */
package net.zenremex.comunicaciones.EJBOutBoundBean;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

import net.zenremex.comunicaciones.executor.helper.Buffer;

/**
 * Pasarela de SICAS al Tuxedo del SEPE.
 */
public interface OutBoundBean extends EJBObject {
	public Buffer Servicio(Buffer peticion) throws RemoteException;
	/**
	 * OutboundTest expects the non-transactional service NOTRANSK to be logged by this method.
	 */
	public Buffer ServicioNoTx(Buffer peticion) throws RemoteException;
}
