package local.seguridad;

import net.zenremex.comunicaciones.executor.services.Service;

/**
 * Sesion del usuario que llama a un servicio outbound.
 */
public interface InterfaceSesionUsuario {

	/**
	 * SesionUsuario returns null when no service has that name.
	 */
	Service getService(String servicio);

	String getCodigoUsuarioInem();

	String getCodigoUAGEntidadGestora();
}
