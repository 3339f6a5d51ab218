package net.zenremex.comunicaciones.asincrono.colas.outbound;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.NamingException;

import local.util.FactoriaConexiones;

/**
 * Envia mensajes de texto a una cola outbound. Los nombres JNDI de la factoria y de la cola se leen de las
 * propiedades del sistema "sicas.jms.factoria" y "sicas.jms.cola.[cola]".
 */
public class TextMessageSenderOut {

	private Connection conexion;
	private Session sesion;
	private MessageProducer productor;

	/**
	 * Looks up the factory and the queue by the JNDI names held in system properties. A naming
	 * failure becomes a JMSException that links the original error.
	 */
	public TextMessageSenderOut(String cola) throws JMSException {
		try {
			Context contexto = FactoriaConexiones.getInitialContext();
			ConnectionFactory factoria = (ConnectionFactory) contexto.lookup(System.getProperty("sicas.jms.factoria"));
			Queue destino = (Queue) contexto.lookup(System.getProperty("sicas.jms.cola." + cola));
			conexion = factoria.createConnection();
			// The session is not transacted and uses auto-acknowledge, so each send goes out
			// without a commit.
			sesion = conexion.createSession(false, Session.AUTO_ACKNOWLEDGE);
			productor = sesion.createProducer(destino);
		} catch (NamingException e) {
			JMSException jmse = new JMSException("No se encuentra la cola " + cola);
			jmse.setLinkedException(e);
			throw jmse;
		}
	}

	public void send(String texto) throws JMSException {
		productor.send(sesion.createTextMessage(texto));
	}

	/**
	 * Closing the connection also closes its session and producer, so send fails after this call.
	 */
	public void kill() throws JMSException {
		conexion.close();
	}
}
