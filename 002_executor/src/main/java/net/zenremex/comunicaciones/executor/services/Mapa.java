/*
 * Group of elements laid out one after another with no separators. With a key, its values live in
 * a nested map under that key; with a null key, the children read from and write into the parent
 * map directly.
 */
package net.zenremex.comunicaciones.executor.services;

import java.util.List;

import net.zenremex.comunicaciones.ComunicacionesException;
import net.zenremex.comunicaciones.executor.interfaces.Buffered;
import net.obj.InfoComunicaciones;
import net.util.DeepClone;

public class Mapa extends Element implements Buffered {

	private String key;
	private List<Buffered> elements;	
	
	public Mapa(String name, String key, List<Buffered> elements) {
		super(name);
		this.key = key;
		this.elements = elements;		
	}

	public String getKey() {
		return key;
	}
	
	/**
	 * Width is the sum of the children's sizes, e.g. children of 4 and 6 give 10.
	 */
	public int getSize() {
		int totalSize = 0;
		for (Buffered element : elements) 
			totalSize += element.getSize();
		return totalSize;
	}
	

	@SuppressWarnings("unchecked")
	public StringBuffer toBuffer(InfoComunicaciones datos) throws ComunicacionesException {
		StringBuffer retorno = new StringBuffer();
		InfoComunicaciones info = null;
		
		// A missing nested map becomes an empty one, so each child still writes its slot,
		// formatting an absent value.
		if(key == null)
			info = datos;
		else
			info = (InfoComunicaciones) datos.get(key);
		if (info == null)
			info = new InfoComunicaciones();
		
		for (Buffered element : elements) 
			retorno.append(element.toBuffer(info));
		return retorno;
	}

	public InfoComunicaciones fromBuffer(int offset, String datos) throws ComunicacionesException {
		InfoComunicaciones retorno = null;
		InfoComunicaciones item;
		InfoComunicaciones map = null;
		InfoComunicaciones infoComClone = new InfoComunicaciones();
		int internalOffset = offset;
		// Each child reads at the running offset; the result map is created only once a child
		// returns data.
		for (Buffered element : elements) {
			item = element.fromBuffer(internalOffset, datos);
			if (item != null) {
				if (map == null) 
					map = (InfoComunicaciones) DeepClone.clone(infoComClone);
				map.putAll(item);
			}
			// The offset moves by the child's size even for null results, so later children stay
			// aligned.
			internalOffset += element.getSize();
		}
		
		// With a null key this may return null when no child had data; with a key it returns a
		// one-entry map whose value may be null.
		if (key == null) 
			retorno = map;			
		else {
			retorno = new InfoComunicaciones();			
			retorno.put(key,  map);
		}
		
		return retorno;
	}

	@Override
	public String toString() {
		return String.format("Mapa [name=%s, key=%s, elements=%s]", getName(), key, elements);
	}
	
}
