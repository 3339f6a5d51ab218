package net.zenremex.comunicaciones.EJBRespAsincronos;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface through which clients obtain the remote respuestas asincronas bean.
 */
public interface EJBRespAsincronosHome extends EJBHome {
	
	/** 
	 * Crea una instancia del EJB de respuestas asincronas.
	 * @return EJBRespAsincronos
	 * @exception CreateException
	 * @exception RemoteException
	 */
	public EJBRespAsincronos create() throws CreateException, RemoteException;
}
