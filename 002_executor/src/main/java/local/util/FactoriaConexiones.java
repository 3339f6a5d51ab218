/*
 * Each call builds a new JNDI InitialContext with the default environment, and the caller owns it.
 */
package local.util;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public final class FactoriaConexiones {

	private FactoriaConexiones() {
	}

	/** Contexto JNDI del servidor de aplicaciones */
	public static Context getInitialContext() throws NamingException {
		return new InitialContext();
	}
}
