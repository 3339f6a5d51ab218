/*
 * One request and response exchange. toBuffer builds the request body from the in elements and
 * wraps it in a Buffer with a header built from the session. fromBuffer chooses the response
 * layout in out whose exit code matches and decodes the body from a given offset.
 */
package net.zenremex.comunicaciones.executor.services;

import java.util.List;

import local.seguridad.InterfaceSesionUsuario;

import net.zenremex.comunicaciones.Cabecera;
import net.zenremex.comunicaciones.ComunicacionesException;
import net.zenremex.comunicaciones.CtesCabeceraExtended;
import net.zenremex.comunicaciones.Utilidades;
import net.zenremex.comunicaciones.executor.helper.Buffer;
import net.zenremex.comunicaciones.executor.interfaces.Buffered;
import net.obj.InfoComunicaciones;

public class Service {

	private String name;
	private int size;
	private int cabsize;
	private int bcrsize;
	private boolean transactional;
	private boolean outBound;
	private List <Buffered> in;
	private List <ServiceData> out;
	
	public Service() {		
	}
	
	public Service(String name, int size, boolean transactional, boolean outBound, List<Buffered> in, List<ServiceData> out) {
		this.name = name;
		this.size = size;
		// Header length comes from CtesCabeceraExtended.LONGITUD_CABECERA; bcrsize is fixed at 36
		// and is written as leading blanks of the body.
		this.cabsize = CtesCabeceraExtended.LONGITUD_CABECERA;
		this.bcrsize = 36;
		this.transactional = transactional;
		this.outBound = outBound;
		this.in = in;
		this.out = out;
	}

	public String getName() {
		return name;
	}
	
	public int getSize() {
		return size;
	}
		
	public int getCabsize() {
		return cabsize;
	}

	public int getBcrsize() {
		return bcrsize;
	}

	public boolean isTransactional() {
		return transactional;
	}

	public boolean isOutBound() {
		return outBound;
	}
	
	public List<ServiceData> getOut() {
		return out;
	}	
	
	public List<Buffered> getIn() {
		return in;
	}
	
	public Buffer toBuffer(InterfaceSesionUsuario isu, InfoComunicaciones datos) throws ComunicacionesException {
		final StringBuffer buffer = new StringBuffer();
		buffer.append(Utilidades.repiteXVeces(bcrsize, " "));
		for (Buffered element : in) 
			buffer.append(element.toBuffer(datos));
		// Pads so that header length plus body reaches size, e.g. size 500, cabsize 100 and a
		// 300-character body add 100 spaces. A body already at or past that length is left
		// unchanged.
		if ((cabsize + buffer.length()) < getSize())
			buffer.append(Utilidades.repiteXVeces(getSize() - (cabsize + buffer.length()), " "));
		
		final Buffer bufferIn = new Buffer();
		
		final String usuCli = isu.getCodigoUsuarioInem();
		final String UAGCli = isu.getCodigoUAGEntidadGestora();
		
		// The header gets the service name, a twelve-zero string, the user and UAG codes from the
		// session and the body length after padding.
		Cabecera cabecera = new Cabecera(getName(), "000000000000", usuCli, UAGCli, buffer.toString().length());
		bufferIn.estableceCabecera(cabecera);
		bufferIn.estableceDatos(buffer.toString());
		bufferIn.estableceServicioAplicacion(null);	
		
		return bufferIn;
	}
	
	public InfoComunicaciones fromBuffer(int exitCode, int offset, String datos) throws ComunicacionesException {
		InfoComunicaciones infoCom = new InfoComunicaciones();
		InfoComunicaciones item;
		// Only the first ServiceData with a matching exit code is decoded; with no match an empty
		// map is returned.
		for(ServiceData serviceData : out) 
			if (serviceData.getExitCode() == exitCode) {
				List<Buffered> data = serviceData.getData();
				int internalOffset = offset;
				for (Buffered buf : data) {
					item = buf.fromBuffer(internalOffset, datos);
					if (item != null)
						infoCom.putAll(item);
					// The offset advances by each element's size even when it returned null, so
					// later elements stay aligned.
					internalOffset += buf.getSize();
				}
				break;
			}
		return infoCom;		
	}

	@Override
	public String toString() {
		return String.format("Service [name=%s, size=%s, cabsize=%s, bcrsize=%s, transactional=%s, outBound=%s, in=%s, out=%s]", 
				name, size, cabsize, bcrsize, transactional, outBound, in, out);
	}
}
