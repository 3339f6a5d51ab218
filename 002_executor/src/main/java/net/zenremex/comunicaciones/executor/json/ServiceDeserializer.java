/*
 * Builds a Service from one JSON service description: its name, size, transactional and outbound
 * flags, the input layout, and one output layout per exit code. deserialize reads the whole tree,
 * then getListas walks each layout array and hands every entry to getElement, which turns it into
 * a Field, Lista or Mapa, recursing through getListas for nested elements. Entries of the refs
 * type are replaced by a tree read from another file through getRef, then parsed as if they stood
 * inline. Key constants such as NAME and SIZE come from the implemented interface.
 */
package net.zenremex.comunicaciones.executor.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingException;

import local.util.T3Util;

import net.zenremex.comunicaciones.ComunicacionesException;
import net.zenremex.comunicaciones.executor.interfaces.Buffered;
import net.zenremex.comunicaciones.executor.interfaces.InterfaceJsonCreator;
import net.zenremex.comunicaciones.executor.services.Field;
import net.zenremex.comunicaciones.executor.services.Lista;
import net.zenremex.comunicaciones.executor.services.Mapa;
import net.zenremex.comunicaciones.executor.services.Service;
import net.zenremex.comunicaciones.executor.services.ServiceData;

import org.apache.log4j.Logger;

public class ServiceDeserializer  extends StdDeserializer<Service> implements InterfaceJsonCreator{

	static Logger myLog= Logger.getLogger(ServiceDeserializer.class); 
	/**
	 * Relative directory of the service JSON files; getRef resolves a ref's file name against it.
	 */
	private final String SERVICE_JSON_PATH="zenremex/comunicaciones/serveis";

	
	
	public ServiceDeserializer() {  

        this(null);  
    }  

    public ServiceDeserializer(Class<?> vc) {  
        super(vc);  
    }  
	
    @Override
    public Service deserialize(JsonParser parser, DeserializationContext deserializer) { 
    		Service service=null;
    		try {
		         ObjectCodec codec = parser.getCodec();  
		         JsonNode node = codec.readTree(parser);  
		         JsonNode nameNode = node.get(NAME);  
		         String name = nameNode.asText();    
		         JsonNode sizeNode= node.get(SIZE);
		         int size= sizeNode.asInt();
		         JsonNode transactionalNode= node.get(TRANSACTIONAL);
		         boolean transactional= transactionalNode.asBoolean();
		         boolean outbound= node.get(OUTBOUND).asBoolean();
		         JsonNode datInNode= node.get(DATA_IN);
		         
		         List<Buffered> dataIn= getListas(datInNode);
		         JsonNode datOutNode= node.get(DATA_OUT);
		         List<ServiceData> serviceDataList= new ArrayList<ServiceData>();
		         // Each DATA_OUT entry pairs an exit code with its own layout, so the Service
		         // keeps one ServiceData per code, in file order.
		         for (JsonNode outNode: datOutNode){
		        	 int exitCode= outNode.get(EXITCODE).asInt();
		        	 JsonNode dataNode= outNode.get(DATA);
		        	 List<Buffered> dataList= getListas(dataNode);
		        	 ServiceData serviceData= new ServiceData (exitCode, dataList);
		        	 serviceDataList.add(serviceData);		        	 
		         }		         
		         service=  new Service (name, size, transactional, outbound,dataIn, serviceDataList);
	        } catch (ComunicacionesException|IOException iEx) {
	        	ComunicacionesException c = new ComunicacionesException();
	    		c.setStackTrace(iEx.getStackTrace());
	        	service=null;
	        	
	        }
    		return service;
    } 
     

    /**
     * getElement returns a list with one element, or an empty list for an unrecognised type, so
     * addAll drops unknown entries without leaving a gap.
     */
    private List<Buffered> getListas (JsonNode lista) throws ComunicacionesException{
    	List<Buffered> retorno= new ArrayList<Buffered>();
    	for (JsonNode objNode: lista){
    		retorno.addAll(getElement (objNode));
    	}
		return retorno; 		
    }
    
    
    
    private List<Buffered> getElement (JsonNode element) throws ComunicacionesException{
    	List<Buffered> retorno= new ArrayList<Buffered>();
    	// The type is matched without regard to case; a type that fits none of the four branches
    	// yields an empty list, so the entry is silently skipped.
    	String type= element.get(ELEMENTTYPE).asText();
    	if (TYPE_REFS.equalsIgnoreCase(type)){
    		// The loaded file's root node must itself carry ELEMENTTYPE; it is parsed by the same
    		// method, so a ref may point to another ref.
    		retorno.addAll(getElement ( getRef (element) ));
    	}
    	else if (TYPE_FIELD.equalsIgnoreCase(type)){
    		String name= element.get(NAME).asText();
    		int size= element.get(SIZE).asInt();
    		// Only the first character of FIELDTYPE is kept; for 'D' the integer and decimal digit
    		// counts are read, otherwise both stay 0. E.g. FIELDTYPE "D" with PARTEENTERA 8 and
    		// PARTEDECIMAL 2 gives Field(name, size, 'D', 8, 2).
    		char datatype = element.get(FIELDTYPE).asText().charAt(0);
    		int parteEntera=0;
    		int parteDecimal=0;
	   		 
    		if (datatype=='D'){
	   			parteEntera = element.get(PARTEENTERA).asInt();
	   			parteDecimal= element.get(PARTEDECIMAL).asInt();
    		}
	   		 
    		Field field= new Field(name, size, datatype, parteEntera, parteDecimal);
    		retorno.add(field);
    	}
    	else if (TYPE_LIST.equalsIgnoreCase(type)){
    		String name= element.get(NAME).asText();
    		// An explicit JSON null key becomes a Java null rather than the text "null" that
    		// asText would give.
    		String key =element.get(KEY).isNull()? null :element.get(KEY).asText();
    		int length= element.get(LENGTH).asInt();
    		JsonNode listNode= element.get(ELEMENTS);
    		List<Buffered> list =getListas(listNode);
    		Lista listTree= new Lista (name,key,length,list);
    		retorno.add(listTree);	
	   	}
    	else if (TYPE_MAP.equalsIgnoreCase(type)){
    		String name= element.get(NAME).asText();
    		String key =element.get(KEY).isNull()? null :element.get(KEY).asText();
    		JsonNode mapNode= element.get(ELEMENTS);
    		List<Buffered> list =getListas(mapNode);
	   		Mapa mapa= new Mapa (name,key,list);
    		retorno.add(mapa);		   			 
    	}

    	return retorno;
    		 
    }
    
    /**
     * Reads the ref file named by FILENAME from the "modulos" location under SERVICE_JSON_PATH
     * with a plain ObjectMapper, so no custom deserializer applies to the referenced tree.
     */
    private JsonNode getRef(JsonNode jsonNode) throws ComunicacionesException{ 
    	JsonNode nodeRefs = null; 	    
    	InputStream isFichero=null;
    	try {
    		String dir= jsonNode.get(FILENAME).asText(); 
    		isFichero = T3Util.getInputStream("modulos",SERVICE_JSON_PATH + "/"+ dir);
    		ObjectMapper mapper = new ObjectMapper();
    		nodeRefs = mapper.readTree(isFichero); 		    			
    	} catch (NamingException | IOException e) {
    		myLog.error("/n/n/nERROR EN LA CARREGA DE REFS/n/n/n");
    		myLog.error(e);
    		ComunicacionesException c = new ComunicacionesException();
    		c.setStackTrace(e.getStackTrace());    		
			throw c;
    	}finally {
    		// The stream is closed whether or not parsing succeeded; a failure to close is only
    		// logged.
    		if (isFichero!=null) {
    			try {
        			isFichero.close();
        		} catch(IOException ioEx) {
        			myLog.error(ioEx);
        		}
    		}    		
    	}
    	return nodeRefs;
    	
    }   
    
    
}
