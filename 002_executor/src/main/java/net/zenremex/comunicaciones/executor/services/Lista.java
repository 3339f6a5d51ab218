/*
 * Repeating group of length rows that share one element layout. toBuffer writes every row from the
 * list of maps stored under key, and fromBuffer rebuilds such a list by reading row after row from
 * a running offset.
 */
package net.zenremex.comunicaciones.executor.services;

import java.util.ArrayList;
import java.util.List;

import net.zenremex.comunicaciones.ComunicacionesException;
import net.zenremex.comunicaciones.Utilidades;
import net.zenremex.comunicaciones.executor.interfaces.Buffered;
import net.obj.InfoComunicaciones;
import net.util.DeepClone;

public class Lista extends Element implements Buffered {

	private String key;
	private int length;
	private List<Buffered> elements;

	public Lista(String name, String key, int length, List<Buffered> elements) {
		super(name);
		this.key = key;
		this.length = length;
		this.elements = elements;
	}

	public String getKey() {
		return key;
	}

	public int getLength() {
		return length;
	}
	
	/**
	 * Total width is the row width times length, whether or not rows hold data; for elements of
	 * sizes 3 and 5 and length 4 it is 32. Enclosing containers add this to their offset.
	 */
	public int getSize() {
		int totalSize = 0;
		for (Buffered element : elements)
			totalSize += element.getSize();
	
		return (totalSize * getLength());
	}
	
	public int getRowSize() {
		int totalSize = 0;
		for (Buffered element : elements)
			totalSize += element.getSize();
	
		return totalSize;
	}

	@SuppressWarnings("unchecked")
	public StringBuffer toBuffer(InfoComunicaciones datos) throws ComunicacionesException {
		StringBuffer retorno = new StringBuffer();
		InfoComunicaciones infoCom;
		
		// A missing list is treated as empty, so every row is written as blanks.
		List<InfoComunicaciones> lista = (List<InfoComunicaciones>) datos.get(key);
		if (lista == null) 
			lista = new ArrayList<InfoComunicaciones>();
		
		// More items than length cannot fit in the fixed layout and are rejected.
		if (lista.size() > length)
			throw new ComunicacionesException("ERROR GENERAL DATOS");
		
		final int rowSize = getRowSize();
		// Rows beyond the list are padded with rowSize spaces, so the group always spans length
		// rows.
		for (int i = 0; i < length; i++) 
			if (i < lista.size()) {
				infoCom = lista.get(i);
				for (Buffered element : elements) 
					retorno.append(element.toBuffer(infoCom));
			} else 
				retorno.append(Utilidades.repiteXVeces(rowSize, " "));	
		
		return retorno;
	}

	public InfoComunicaciones fromBuffer(int offset, String datos) throws ComunicacionesException {
		InfoComunicaciones retorno = new InfoComunicaciones();
		InfoComunicaciones item;		
		InfoComunicaciones registre;
		InfoComunicaciones infoComClone = new InfoComunicaciones();
		int internalOffset = offset;
		List<InfoComunicaciones> lista = new ArrayList<InfoComunicaciones>();
		boolean bExit = false;

		// Reading stops at the first row in which no element returns data, so any rows after a
		// fully empty row are never read.
		for (int i = 1; i <= length && !bExit; i++) {
			registre = null;
			
			for (Buffered element : elements) {
				item = element.fromBuffer(internalOffset, datos);
				// The offset advances by each element's size even when it returned null, keeping
				// later elements aligned.
				internalOffset += element.getSize();
				if (item != null) {
					if (registre == null)
						registre = (InfoComunicaciones) DeepClone.clone(infoComClone);
					registre.putAll(item);
				}
			}
			
			if (registre != null)
				lista.add(registre);
			else
				bExit = true;
		}
	
		// The result always holds key, mapped to a list that may be empty.
		retorno.put(key, lista);		
		return retorno;
	}
	
	
	
	@Override
	public String toString() {
		return String.format("Lista [name=%s,size()=%s, key=%s, elements=%s]",
				getName(),  getSize(), key, elements);
	}
}
