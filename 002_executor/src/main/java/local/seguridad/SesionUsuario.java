/*
 * Holds the identity of the user calling an outbound service and gives access to the service
 * definitions, which all sessions share. The definitions come from the services creator on the
 * first getService call and are kept in a static map. Once that map is non-null, later calls reuse
 * it.
 */
package local.seguridad;

import java.io.Serializable;
import java.util.Map;

import net.zenremex.comunicaciones.executor.helper.CreatorFactory;
import net.zenremex.comunicaciones.executor.services.Service;

public class SesionUsuario implements InterfaceSesionUsuario, Serializable {

	/** Servicios de comunicaciones, cargados una sola vez */
	private static Map<String, Service> servicios = null;

	private String idUsuario;
	private String codigoUsuarioInem;
	private String codigoUAGEntidadGestora;

	public SesionUsuario(String idUsuario, String codigoUsuarioInem, String codigoUAGEntidadGestora) {
		this.idUsuario = idUsuario;
		this.codigoUsuarioInem = codigoUsuarioInem;
		this.codigoUAGEntidadGestora = codigoUAGEntidadGestora;
	}

	/**
	 * Synchronized so that concurrent first calls load the definitions only once; if the creator
	 * returns null, the field stays null and the next call tries again.
	 */
	private static synchronized Map<String, Service> getServicios() {
		if (servicios == null) {
			servicios = CreatorFactory.getServicesCreator().carregaServeis();
		}
		return servicios;
	}

	public Service getService(String servicio) {
		Map<String, Service> cargados = getServicios();
		// If the creator returned no map, this returns null instead of throwing.
		return cargados == null ? null : cargados.get(servicio);
	}

	public String getIdUsuario() {
		return idUsuario;
	}

	public String getCodigoUsuarioInem() {
		return codigoUsuarioInem;
	}

	public String getCodigoUAGEntidadGestora() {
		return codigoUAGEntidadGestora;
	}
}
