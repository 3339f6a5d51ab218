package net.zenremex.comunicaciones.EJBOutBoundBean;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * EJB remote home; clients obtain the bean only through create.
 */
public interface OutBoundBeanHome extends EJBHome {

	/**
	 * Crea una instancia de la pasarela outbound al SEPE.
	 * @return OutBoundBean
	 */
	public OutBoundBean create() throws CreateException, RemoteException;
}
