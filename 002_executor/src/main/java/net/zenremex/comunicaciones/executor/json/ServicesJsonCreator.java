/*
 * Loads every service definition on each call: it lists the .json files in the services directory,
 * reads each with a mapper that routes Service through ServiceDeserializer, and returns them keyed
 * by service name. Access goes through a synchronized, lazily created singleton; the class holds
 * no other state.
 */
package net.zenremex.comunicaciones.executor.json;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.naming.NamingException;

import local.util.T3Util;

import net.zenremex.comunicaciones.executor.interfaces.ServicesCreator;
import net.zenremex.comunicaciones.executor.services.Service;

import org.apache.log4j.Logger;

public final class ServicesJsonCreator implements ServicesCreator{
	static Logger myLog= Logger.getLogger(ServicesJsonCreator.class); 
	private final String SERVICE_JSON_PATH="zenremex/comunicaciones/serveis";
	private static ServicesJsonCreator instance=null;
	private ServicesJsonCreator(){
	
	}
	public synchronized static ServicesJsonCreator getInstance(){
		if(instance==null){
			instance = new ServicesJsonCreator();
		}
		return instance;	
	}
	
	
	
    public Map<String, Service> carregaServeis() {
    	ArrayList <String> files=null;
    	InputStream isFichero=null;
    	Map<String, Service> serveis= new HashMap<String, Service>();
    	try {
    		// If listing the directory fails the method returns null, not an empty map; an empty
    		// directory yields an empty map.
    		files = T3Util.listadoDirectorio("modulos",SERVICE_JSON_PATH, ".json");
    		ObjectMapper mapper = new ObjectMapper();
        	// A fresh mapper and module are built on every call, so nothing is shared between
        	// loads.
        	SimpleModule module= new SimpleModule ("ServiceDeserializer",new Version(1, 0, 0, null, null, null));
        	module.addDeserializer(Service.class,new ServiceDeserializer());
        	mapper.registerModule(module);
        
        	for (int i = 0; i < files.size(); i++) {
            	String file= files.get(i); 
            	// One bad file is logged and skipped while the others still load; if the
            	// deserializer returned null, getName throws a NullPointerException, which this
            	// catch also handles.
            	try{
            		isFichero = T3Util.getInputStream("modulos",SERVICE_JSON_PATH+ "/"+file); 
            		Service service= mapper.readValue(isFichero, Service.class);
            		
            		// Names act as keys, so a later file with the same service name replaces the
            		// earlier one.
            		serveis.put(service.getName(), service);
            	} catch (Exception e) {
            		//si ha fallado la carga de un servicio hacemos log del fallo pero seguimos a por el siguiente
            		myLog.error("/n/n/nERROR EN LA CARGA DEL SERVICIO---->" + file);
            		myLog.error(e);
            	} finally {
            		if (isFichero!=null) {
            			try {
            				isFichero.close();
            			} catch(IOException ioEx) {
            				myLog.error(ioEx);
            			}
            			// Reset after closing so the outer finally does not close the same stream
            			// a second time.
            			isFichero=null;
            		}
            	}
        	}  	    		
    	} catch (IOException | NamingException e) {
    		//si ha fallado el listado de los ficheros de servicios entenderemos que estos no seran utilizables
    		serveis = null;
    		myLog.error("/n/n/nERROR EN LA INITCIALITZACI\u00d3 DEL SERVEIS DE COMUNICACIONS/n/n/n");
    		myLog.error(e);
    	}finally {
    		if (isFichero!=null) {
    			try {
    				isFichero.close();
    			} catch(IOException ioEx) {
    				myLog.error(ioEx);
    			}
    		}    		
    	}
    	
    	
    	return serveis;
    }
}
