/*
 * Sends a service request through an OutBoundBean EJB and turns the reply into InfoComunicaciones.
 * Each ejecutaServicioOutBound resolves the Service by name from the user session and passes it to
 * ejecuta. ejecuta builds the request Buffer and calls the bean. The reply Buffer then goes to a
 * result executor, either the default one or one supplied by the caller. Callers share one
 * instance handed out by getInstance.
 */
package net.zenremex.comunicaciones.executor;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

import local.seguridad.InterfaceSesionUsuario;
import local.util.FactoriaConexiones;

import net.zenremex.comunicaciones.ComunicacionesException;
import net.zenremex.comunicaciones.EJBOutBoundBean.OutBoundBean;
import net.zenremex.comunicaciones.EJBOutBoundBean.OutBoundBeanHome;
import net.zenremex.comunicaciones.executor.helper.Buffer;
import net.zenremex.comunicaciones.executor.interfaces.IResultExecutor;
import net.zenremex.comunicaciones.executor.interfaces.ITuxedoExecutor;
import net.zenremex.comunicaciones.executor.result.DefaultResultExecutor;
import net.zenremex.comunicaciones.executor.services.Service;
import net.obj.InfoComunicaciones;

import org.apache.log4j.Logger;

public class TuxedoExecutor implements ITuxedoExecutor {
  static Logger myLog = Logger.getLogger(TuxedoExecutor.class);
  private static TuxedoExecutor instance = null;

  protected TuxedoExecutor() {

  }

  /**
   * Creates the instance on first call; synchronized so two concurrent first calls cannot create
   * two.
   */
  public static synchronized TuxedoExecutor getInstance() {
    if (instance == null) {
      instance = new TuxedoExecutor();
    }
    return instance;
  }

  /**
   * Returns the reply as a new Buffer parsed again from the bean's reply text. Naming, remote and
   * creation failures are logged and rethrown as ComunicacionesException carrying the original
   * stack trace.
   */
  protected Buffer ejecuta(Service service, InfoComunicaciones datos, InterfaceSesionUsuario isu) throws ComunicacionesException {
    Buffer bufferOut = null;

    try {
      Context c = FactoriaConexiones.getInitialContext();
      OutBoundBeanHome outHome = (OutBoundBeanHome) c.lookup("OutBoundBean");
      OutBoundBean out = outHome.create();

      // The service's transactional flag picks Servicio or ServicioNoTx. Either way the text from
      // service.toBuffer is first parsed into a Buffer, which splits header from data.
      if (service.isTransactional()) {
        bufferOut = out.Servicio(new Buffer(service.toBuffer(isu, datos).toString()));
      } else {
        bufferOut = out.ServicioNoTx(new Buffer(service.toBuffer(isu, datos).toString()));
      }
    } catch (NamingException | RemoteException | CreateException e) {
      myLog.error(e);
      ComunicacionesException c = new ComunicacionesException("ERROR NO CONTROLADO");
      c.setStackTrace(e.getStackTrace());
      throw c;
    }
    return new Buffer(bufferOut.toString());
  }

  @Override
  public InfoComunicaciones ejecutaServicioOutBound(
    String servicio,
    InfoComunicaciones datos,
    InterfaceSesionUsuario isu)
    throws ComunicacionesException {
    // An unknown service name gives null here and is reported as ERROR GENERAL DATOS before any
    // remote call is made.
    Service service = isu.getService(servicio);
    if (service == null) {
      throw new ComunicacionesException("ERROR GENERAL DATOS");
    }
    Buffer bufferOut = this.ejecuta(service, datos, isu);
    return DefaultResultExecutor.getInstance().doResult(service, bufferOut, isu);
  }

  @Override
  public InfoComunicaciones ejecutaServicioOutBound(
    String servicio,
    InfoComunicaciones datos,
    InterfaceSesionUsuario isu,
    IResultExecutor resultExecutor)
    throws ComunicacionesException {
    Service service =
      isu.getService(servicio);
    if (service == null) {
      throw new ComunicacionesException("ERROR GENERAL DATOS");
    }
    Buffer bufferOut = this.ejecuta(service, datos, isu);
    return resultExecutor.doResult(service, bufferOut, isu);
  }
}
