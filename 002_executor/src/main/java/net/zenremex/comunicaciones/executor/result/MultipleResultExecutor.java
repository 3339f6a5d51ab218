package net.zenremex.comunicaciones.executor.result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import local.seguridad.InterfaceSesionUsuario;

import net.zenremex.comunicaciones.ComunicacionesException;
import net.zenremex.comunicaciones.executor.TuxedoExecutor;
import net.zenremex.comunicaciones.executor.helper.Buffer;
import net.zenremex.comunicaciones.executor.services.Service;
import net.obj.InfoComunicaciones;

import org.apache.log4j.Logger;

/**
 * Pages through results: while the return code equals exitCodeMultiple, it calls the service again
 * and merges the pages in order.
 */
public class MultipleResultExecutor extends DefaultResultExecutor{
	private static Logger myLog=Logger.getLogger(MultipleResultExecutor.class);
	private int exitCodeMultiple;
	public MultipleResultExecutor(int exitCodeMultiple){
		super();
		this.exitCodeMultiple=exitCodeMultiple;
	}
	@SuppressWarnings("unchecked")
	protected InfoComunicaciones doAction(InfoComunicaciones infoCom, Service servicio, Buffer buffer, InterfaceSesionUsuario isu) throws ComunicacionesException{
		infoCom.putAll(servicio.fromBuffer(buffer.getCodigoRetorno(),servicio.getBcrsize(), buffer.obtenDatos()));
		// A copy is taken because infoCom is overwritten by the next page's map.
		List ocurrencias=infoCom.getOcurrencias();//Las ocurrencias que vienen del servidor
		List ocurrencias_prev =new ArrayList();//Las ocurrencias ya guardadas en el InfoComunicaciones
		
		ocurrencias_prev.addAll(ocurrencias);
		infoCom.put("OCURRENCIAS_PREV", ocurrencias_prev);
		// Any other return code ends the chain.
		if (buffer.getCodigoRetorno()== exitCodeMultiple){
			//El servicio donde hemos llegado es de tipo multiple asi que solo para ese caso, tenemos que llamar otravez al servicio osea llamar al servidor y volver a recibir datos
			Map aux=TuxedoExecutor.getInstance().ejecutaServicioOutBound(servicio.getName(), infoCom, isu, this);
			((List)aux.get("OCURRENCIAS_PREV")).addAll(0, ocurrencias_prev);
			infoCom.putAll(aux);
		}
		infoCom.setOcurrencias((List)infoCom.get("OCURRENCIAS_PREV"));
		return infoCom;
	}

}
