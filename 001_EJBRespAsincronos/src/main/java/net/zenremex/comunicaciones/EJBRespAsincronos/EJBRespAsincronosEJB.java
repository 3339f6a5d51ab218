/*
 * A session bean that records asynchronous responses and inbound service traffic in an Oracle
 * database, using stored functions of PKG_COMU. Each business method reads the JNDI name of the
 * data source from a system property and looks it up. It retries getConnection until it gets a
 * connection, turns off auto-commit, and commits after its work. insertaRespuestaAsincronaINEM
 * looks up the outbound request by its asynchronous id. It then either marks the request as
 * answered and forwards the buffer to the "Outbound_P" JMS queue, or sets an application error on
 * the header and appends a line to a local text file. The two inbound methods split the text at
 * LONGITUD_CABECERA into header and body before storing it. The logger is the only field and the
 * lifecycle methods are empty, so calls share no state.
 */
package net.zenremex.comunicaciones.EJBRespAsincronos;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;

import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.jms.JMSException;
import javax.naming.Context;
import javax.sql.DataSource;

import local.seguridad.SesionUsuario;
import local.util.FactoriaConexiones;

import net.zenremex.clases.fecha.Fecha;
import net.zenremex.comunicaciones.executor.helper.Buffer;
import net.zenremex.comunicaciones.Cabecera;
import net.zenremex.comunicaciones.CtesCabeceraExtended;
import net.zenremex.comunicaciones.CtesGenerales;
import net.zenremex.comunicaciones.asincrono.colas.outbound.TextMessageSenderOut;

import org.apache.log4j.Logger;

public class EJBRespAsincronosEJB implements SessionBean, CtesGenerales, CtesCabeceraExtended {
	
	
	/**
	 * Shared by all business methods; transient keeps it out of Java serialization of the bean.
	 */
	transient Logger myLog= Logger.getLogger(this.getClass());
	
	public EJBRespAsincronosEJB() {
	}
	
	public void ejbActivate() {
	}
	
	public void ejbPassivate() {
	}
	
	public void ejbRemove() {
	}
	
	public void setSessionContext(SessionContext sessionContext) {
	}
	
	public void ejbCreate(){
	}

	/**
	 * Registra la respuesta a una peticion asincrona outbound y, si estaba pendiente, la envia a la cola P.
	 * @param bufferInem
	 * @return el mismo buffer recibido
	 */
	public Buffer insertaRespuestaAsincronaINEM( Buffer bufferInem ){
		Connection conexion = null ;
		// The table name is read from a system property on every call and concatenated into the
		// SELECT below, so the property must hold a plain table name.
		String JNDI_DATASOURCE= System.getProperty("sicas.factoria.dao.datasource");
		String TABLA_PETICIONES= System.getProperty("TABLA_PETICIONES_ASINCRONAS_OUTBOUND");
		String CAMPO_ESTADO="COM_EST";
		String CAMPO_FECHA_PETICION="COM_FEC_PET";
		String CAMPO_USUARIO_ID="COM_USR_ID";
		String CAMPO_ID_PETICION="COM_ID";
		DataSource fuente=null;
		PreparedStatement consulta=null;
		ResultSet resultado=null;
		String PROCEDURE_MODIFICA_PETICION_ASINCRONA="PKG_COMU.MODI_COMU_SICA_INEM_ASIN ";
		CallableStatement stat=null;
		TextMessageSenderOut client=null;
		try{
			if (myLog.isDebugEnabled()){
				myLog.debug ("Ha llegado una respuesta a un asincorno OutBound!!!");
			}
			// The asynchronous request id from the parsed header is the key matched against COM_ID
			// in the requests table.
			Cabecera cabeceraInem= bufferInem.obtenObjetoCabecera();
			String idPeticionAsincrona= cabeceraInem.getIdPeticionAsincrona();
			Context contexto = FactoriaConexiones.getInitialContext();
			fuente = (DataSource) contexto.lookup(JNDI_DATASOURCE);
			// Asks the data source for a connection, sleeping one second after each failure, and
			// only leaves once a connection is returned.
			while (conexion==null){
				int vez=0;
				try {
					conexion= fuente.getConnection();
				}
				catch (Exception ee){
					vez++;
					if (myLog.isDebugEnabled())
						myLog.debug ("Reintentando conexi\u00f3n con ORACLE hilo="+Thread.currentThread().toString()+" vez ="+vez);				
					Thread.sleep(1000L);
				}
			}
			conexion.setAutoCommit(false);
			// The sender is created before the lookup, so it exists even in branches that send
			// nothing; the finally block kills it.
			client = new TextMessageSenderOut("Outbound_P");
			String query = "SELECT * FROM "+TABLA_PETICIONES+
					" WHERE  COM_ID=?";
			if (myLog.isDebugEnabled()){
				myLog.debug ("La query es"+query);
			}
			consulta=conexion.prepareStatement(query);
			consulta.setString(1, idPeticionAsincrona);
			resultado=consulta.executeQuery();
			// No row means the response matches no stored request: the header gets an error code
			// and the response is logged to the file as type 'N'.
			if (!resultado.next()){//entramos si la respuesta al asincorno no tiene una referencia en SICAS
				myLog.debug ("NO EXISTE LA PETICION EN SICAS");
				cabeceraInem.setErrorAplicacion("761054");
				registraRespNoSolicitada(bufferInem, 'N');
			}else{
				// The request id, original request timestamp and user id from this row are passed
				// unchanged to the stored function below.
				String idPeticion = resultado.getString(CAMPO_ID_PETICION);
				String estado= resultado.getString(CAMPO_ESTADO);
				Timestamp fechaPeticion= resultado.getTimestamp(CAMPO_FECHA_PETICION);
				int idUsuario= resultado.getInt(CAMPO_USUARIO_ID);
				if (myLog.isDebugEnabled()){
					myLog.debug ("EL ESTADO DE LA PETICION"+ idPeticionAsincrona + " ES:  "+ estado);	
				}
				// Only a pending "E" request updates the database and forwards the buffer. "R"
				// (already answered) and "F" (no response needed) only set an error and log to the
				// file. Any other state leaves everything as it was.
				if ("E".equals(estado)){
					//en el caso de que la petición tenga un estado pendiente
					// introducimos el buffer en la cola.
					fuente = (DataSource) contexto.lookup(JNDI_DATASOURCE);
					while (conexion==null){
						int vez=0;
						try {
							conexion= fuente.getConnection();
						}
						catch (Exception ee){
							vez++;
							if (myLog.isDebugEnabled())
								myLog.debug ("Reintentando conexi\u00f3n con ORACLE hilo="+Thread.currentThread().toString()+" vez ="+vez);				
							Thread.sleep(1000L);
						}
					}
					conexion.setAutoCommit(false);
					Fecha fecha= new Fecha();
					// Inputs, in order: request id, new state "R", data part, header part,
					// original request time, current time, user id. The VARCHAR return value is
					// registered but never read.
					stat= conexion.prepareCall("{? = call "+PROCEDURE_MODIFICA_PETICION_ASINCRONA+"(?,?,?,?,?,?,?)}");
					stat.registerOutParameter(1,Types.VARCHAR);
					stat.setString(2, idPeticion);
					stat.setString(3, "R");
					stat.setString(4, bufferInem.obtenDatos());
					stat.setString(5, bufferInem.obtenCabecera());
					stat.setTimestamp(6, fechaPeticion);
					stat.setTimestamp(7, fecha.fecha2Timestamp());
					stat.setInt(8, idUsuario);
					// A zero count is only logged; the buffer is still sent and the transaction
					// still committed.
					int cambioEstado= stat.executeUpdate();
					if (cambioEstado==0){//ha habido un error y no se ha realizado un insert
						myLog.debug ("Error en update de una respuesta a asincrono a estado R");
					}
					// Sending comes before the commit. If send throws a JMSException, the commit
					// is never reached and the exception is rethrown.
					client.send(bufferInem.toString());
					client.kill();
					conexion.commit();
					if (myLog.isDebugEnabled()){
							myLog.debug ("SE ENVIA EL BUFFER A LA COLA P");			
					}
				}else if ("R".equals(estado)){// una respuesta no puede ser solicitada dos veces
					//creamos un buffer de respuesta
					if (myLog.isDebugEnabled()){
						myLog.debug ("CREA BUFFER DE RESPUESTA DUPLICADA");			
					}
					cabeceraInem.setErrorAplicacion("761055");
					registraRespNoSolicitada(bufferInem, 'D');
					if (myLog.isDebugEnabled()){
						myLog.debug ("El buffer devuelto por EJB de Respuesta"+ cabeceraInem.toString() );				
					}
				}else if ("F".equals(estado)){// el servicio de SICAS no requiere respuestas
					if (myLog.isDebugEnabled()){
						myLog.debug ("CREA BUFFER DE RESPUESTA A PETICION QUE NO REQUIERE RESPUESTA");			
					}
					cabeceraInem.setErrorAplicacion("761051");
					registraRespNoSolicitada(bufferInem, 'F');
					if (myLog.isDebugEnabled()){
						myLog.debug ("El buffer devuelto por EJB de Respuesta"+ cabeceraInem.toString() );				
					}
				}
			}
			// On success the statement and connection are closed here; the finally block closes
			// them again, and any exception from that is only logged at debug level.
			consulta.close();
			conexion.setAutoCommit(true);
			conexion.close();
		}catch(JMSException jmse){
			myLog.error("Error en JMS para asincronos");
			jmse.printStackTrace();
			throw new EJBException(jmse);
		}catch(Exception e){
			myLog.error("Error indeterminado al intentar insertar la respuesta al Asincrono en SICAS");
			e.printStackTrace();
			throw new EJBException(e);
		}finally{
			try{
				if (consulta != null)
					consulta.close();
				if (stat != null)
					stat.close();
				if (conexion != null)
					conexion.close();
				if (client != null)
					client.kill();
			}  catch(Exception er){
				Logger l= Logger.getLogger( this.getClass().getName() );
				if (l.isDebugEnabled())
					l.debug (EJBRespAsincronosEJB.class.getName()+"| "+er.getMessage());
			}
		}
		if (myLog.isDebugEnabled()){
			myLog.debug ("El buffer devuelto por EJB de Respuesta"+ bufferInem.toString() );
		}
		// Returns the same Buffer object that was passed in.
		return bufferInem;
	}
	
	/**
	 * 
	 * @param buffer
	 * @param tipo. Tipo de respuesta no solicitada: 'D' ya respondida, 'F' no requeria respuesta, otro sin peticion asociada
	 */
	private void registraRespNoSolicitada(Buffer buffer, char tipo ) throws Exception {
		// The relative name resolves against the JVM working directory, and the file is opened in
		// append mode, so lines from all calls build up in one file.
		String ubicacionFichero = "respuestasAsincNoSolicitadas.txt";
		String mensaje=null;
		FileOutputStream fos = null;
		PrintWriter pw = null;
		File ficheroComunicados = new File(ubicacionFichero);
		try{
			SimpleDateFormat sf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// java.sql.Date extends java.util.Date and keeps the full millisecond value, so the
			// pattern still prints the time of day.
			String fechaHora= sf.format(new Date(System.currentTimeMillis()));
			if (!ficheroComunicados.exists()) {
				ficheroComunicados.createNewFile();
			}
			fos = new FileOutputStream(ubicacionFichero, true);
			pw = new PrintWriter(fos);
			// Any type other than 'D' or 'F', including the 'N' passed when no request exists,
			// gets the "matches no request" text.
			if (tipo=='D')
				mensaje="ya hab\u00eda sido respondida";
			else if (tipo=='F')
				mensaje="no requer\u00eda respuesta";
			else
				mensaje="no se corresponde con ninguna de las peticiones realizadas";
			// The request id is taken by parsing the buffer's header string again, not from the
			// header object the caller built.
			pw.println("["+fechaHora+"] Recibida respuesta a la peticion Asincrona, con id "+
					new Cabecera(buffer.obtenCabecera()).getIdPeticionAsincrona()+", para el servicio "+
					buffer.obtenServicioAplicacion()+ " que "+mensaje);
		}finally{
			if( null != pw )
				pw.close();
			if( null != fos )
				fos.close();
		}
	}
	/********************************************************************************************************************************************
	//********************************************************************************************************************************************
	//***********************************************INSERCIÓN DE UN SERVICIO EN LAS TABLAS DE INBOUND******************************************************
	//********************************************************************************************************************************************
	*********************************************************************************************************************************************/
	/**  
	 * Inserta los errores del servicio Inbound mediante PKG_COMU.ALTA_COMU_INBO_ERRO
	 * @param SesionUsuario isu
	 * @param String servicio - Servicio que se ha llamado
	 * @param String sBloque0 - Bloque 0 de la entrada
	 * @param String sErrores - Error que se ha producido
	 * @return void
	 */
	public void insertaErroresServicioInbound( SesionUsuario isu, String servicio, String sBloque0, String sErrores ) {
		Connection conexion = null ;
		String JNDI_DATASOURCE= System.getProperty("sicas.factoria.dao.datasource");
		DataSource fuente=null;
		String PROCEDURE_INSERTA_ERROR_INBOUND="PKG_COMU.ALTA_COMU_INBO_ERRO";
		CallableStatement stat=null;
		try{
			if (myLog.isDebugEnabled()){
				myLog.debug ("insertaErroresServicioInbound, vamos a guardar los errores del inbound!!");
			}
			Context contexto = FactoriaConexiones.getInitialContext();
			fuente = (DataSource) contexto.lookup(JNDI_DATASOURCE);
			// Obtengo conexion con BDD
			while (conexion==null){
				int vez=0;
				try {
					conexion= fuente.getConnection();
				}
				catch (Exception ee){
					vez++;
					if (myLog.isDebugEnabled())
						myLog.debug ("Reintentando conexi\u00f3n con ORACLE hilo="+Thread.currentThread().toString()+" vez ="+vez);				
					Thread.sleep(1000L);
				}
			}
			fuente = (DataSource) contexto.lookup(JNDI_DATASOURCE);
			while (conexion==null){
				int vez=0;
				try {
					conexion= fuente.getConnection();
				}
				catch (Exception ee){
					vez++;
					if (myLog.isDebugEnabled())
						myLog.debug ("Reintentando conexi\u00f3n con ORACLE hilo="+Thread.currentThread().toString()+" vez ="+vez);				
					Thread.sleep(1000L);
				}
			}
			conexion.setAutoCommit(false);
			Fecha fecha= new Fecha();

			// Inserto los errores del servicio
			stat= conexion.prepareCall("{? = call " + PROCEDURE_INSERTA_ERROR_INBOUND + "(?,?,?,?,?,?)}");
			stat.registerOutParameter(1, Types.VARCHAR);
			stat.setString(2, sErrores);
			stat.setString(3, servicio);
			// Math.min keeps substring inside the string: if sBloque0 is shorter than
			// LONGITUD_CABECERA, the whole string becomes the header and the body is "". A null
			// sBloque0 throws, and the exception is rethrown as EJBException.
			stat.setString(4, sBloque0.substring(0,Math.min(LONGITUD_CABECERA, sBloque0.length()))); 
			stat.setString(5, sBloque0.substring(Math.min(LONGITUD_CABECERA, sBloque0.length())));
			stat.setTimestamp(6, fecha.fecha2Timestamp()); 
			// A null isu throws here, before the call runs, so nothing is stored.
			stat.setString(7, isu.getIdUsuario());
			int cambioEstado= stat.executeUpdate();
			if (cambioEstado==0){//ha habido un error y no se ha realizado un insert
				myLog.debug ("Error en update de una respuesta a asincrono a estado R");
			}

			// The insert becomes visible only at this commit; any earlier exception skips it.
			conexion.commit();
			conexion.setAutoCommit(true);
			conexion.close();
		}catch(Exception e){
			myLog.error("insertaErroresServicioInbound: Error indeterminado al intentar guardar registro en la tabla de errores de inbound",e);
			e.printStackTrace();
			throw new EJBException(e);
		}finally{
			try{
				// An exception from these closes, including when stat was never assigned, is
				// caught and logged only at debug level, so it never hides the EJBException thrown
				// above.
				stat.close();
				conexion.close();
			}  catch(Exception er){
				Logger l= Logger.getLogger( this.getClass().getName() );
				if (l.isDebugEnabled())
					l.debug (EJBRespAsincronosEJB.class.getName()+"| "+er.getMessage());
			}
		}
		if (myLog.isDebugEnabled()){
			myLog.debug ("Fin de insertaErroresServicioInbound");
		}
	}
	/**  
	 * Inserta el servicio Inbound mediante PKG_COMU.ALTA_COMU_INBO
	 * @param String servicio
	 * @param String bufferInbound
	 * @return void
	 */
	public void insertaServicioInbound( String servicio, String bufferInbound ) {
		Connection conexion = null ;
		String JNDI_DATASOURCE= System.getProperty("sicas.factoria.dao.datasource");
		DataSource fuente=null;
		String PROCEDURE_INSERTA_INBOUND="PKG_COMU.ALTA_COMU_INBO";
		CallableStatement stat=null;
		
		try{
			if (myLog.isDebugEnabled()){
				myLog.debug ("insertaServicioInbound, vamos a guardar el inbound!!");
			}
			Context contexto = FactoriaConexiones.getInitialContext();
			fuente = (DataSource) contexto.lookup(JNDI_DATASOURCE);
			// Obtengo conexion con BDD
			while (conexion==null){
				int vez=0;
				try {
					conexion= fuente.getConnection();
				}
				catch (Exception ee){
					vez++;
					if (myLog.isDebugEnabled())
						myLog.debug ("Reintentando conexi\u00f3n con ORACLE hilo="+Thread.currentThread().toString()+" vez ="+vez);				
					Thread.sleep(1000L);
				}
			}
			fuente = (DataSource) contexto.lookup(JNDI_DATASOURCE);
			while (conexion==null){
				int vez=0;
				try {
					conexion= fuente.getConnection();
				}
				catch (Exception ee){
					vez++;
					if (myLog.isDebugEnabled())
						myLog.debug ("Reintentando conexi\u00f3n con ORACLE hilo="+Thread.currentThread().toString()+" vez ="+vez);				
					Thread.sleep(1000L);
				}
			}
			conexion.setAutoCommit(false);

			// Three inputs: service, header part and body part of the inbound buffer. The VARCHAR
			// return value is not read.
			stat= conexion.prepareCall("{? = call " + PROCEDURE_INSERTA_INBOUND + "(?,?,?)}");
			stat.registerOutParameter(1, Types.VARCHAR);
			stat.setString(2, servicio);
			// Same split as for errors: with a buffer shorter than LONGITUD_CABECERA, all of it
			// goes to the header and the body is "".
			stat.setString(3, bufferInbound.substring(0,Math.min(LONGITUD_CABECERA, bufferInbound.length()))); 
			stat.setString(4, bufferInbound.substring(Math.min(LONGITUD_CABECERA, bufferInbound.length())));
			int cambioEstado= stat.executeUpdate();
			if (cambioEstado==0){//ha habido un error y no se ha realizado un insert
				myLog.debug ("Error en update de una respuesta a asincrono a estado R");
			}
			// Commits the single insert; any failure before this point is rethrown as EJBException
			// without a commit.
			conexion.commit();
			conexion.setAutoCommit(true);
			conexion.close();
		}catch(Exception e){
			myLog.error("insertaServicioInbound: Error indeterminado al intentar guardar registro en la tabla de inbound",e);
			e.printStackTrace();
			throw new EJBException(e);
		}finally{
			try{
				stat.close();
				conexion.close();
			}  catch(Exception er){
				Logger l= Logger.getLogger( this.getClass().getName() );
				if (l.isDebugEnabled())
					l.debug (EJBRespAsincronosEJB.class.getName()+"| "+er.getMessage());
			}
		}
		if (myLog.isDebugEnabled()){
			myLog.debug ("Fin de insertaServicioInbound");
		}
	}

}
