/*
 * Turns a service's reply buffer into an InfoComunicaciones: doResult passes the buffer's errors
 * through the shared error handling, then the overridable doAction merges the decoded output data
 * and the return code. The protected constructor lets subclasses such as MultipleResultExecutor
 * replace doAction while reusing doResult.
 */
package net.zenremex.comunicaciones.executor.result;

import java.util.List;

import local.seguridad.InterfaceSesionUsuario;

import net.zenremex.comunicaciones.ComunicacionesException;
import net.zenremex.comunicaciones.MapaErrores;
import net.zenremex.comunicaciones.executor.helper.Buffer;
import net.zenremex.comunicaciones.executor.helper.Validaciones;
import net.zenremex.comunicaciones.executor.interfaces.IResultExecutor;
import net.zenremex.comunicaciones.executor.services.Service;
import net.obj.InfoComunicaciones;

import org.apache.log4j.Logger;

public class DefaultResultExecutor implements IResultExecutor{
	private static Logger myLog=Logger.getLogger(DefaultResultExecutor.class);
	
	private static DefaultResultExecutor instance=null;
	
	protected DefaultResultExecutor(){
	}
	
	
	/**
	 * Synchronized so that concurrent first calls cannot each create their own instance.
	 */
	public synchronized static DefaultResultExecutor getInstance(){
		if(instance==null){
			instance = new DefaultResultExecutor();
		}
		return instance;	
	}
	
	/**
	 * Trata los resultados devueltos por el servicio llamado
	 *@param servicio
	 *@param buffer
	 *@param isu
	 *@return infoCom 
	 */
	public final InfoComunicaciones doResult(Service servicio ,Buffer buffer, InterfaceSesionUsuario isu ) throws ComunicacionesException{
		// doResult is final, so every subclass runs the common error handling before its own
		// doAction.
		MapaErrores errores= buffer.bufferError();
		InfoComunicaciones solucion = Validaciones.tratamientoErroresComunes(errores);
		//cargar datos en el InfoComunicaciones
		return doAction(solucion,  servicio,  buffer, isu);	
	}
	
	protected InfoComunicaciones doAction(InfoComunicaciones infoCom, Service servicio, Buffer buffer, InterfaceSesionUsuario isu) throws ComunicacionesException {
		// Errors are saved before the merge and written back after it, so the list from the common
		// error handling is the one the caller sees.
		List<String> errores= infoCom.getErrores();
		infoCom.putAll(servicio.fromBuffer(buffer.getCodigoRetorno(),servicio.getBcrsize(), buffer.obtenDatos()));
		// The numeric return code is stored as text, e.g. 0 becomes "0".
		infoCom.setCodiRetorn(String.valueOf(buffer.getCodigoRetorno()));
		infoCom.setErrores(errores);
		return infoCom;
	}

	
}
