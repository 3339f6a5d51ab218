/*
 * Maps one named value to and from a fixed-width slice of a text record. toBuffer renders the
 * value through the sicasToSispe formatter, and fromBuffer formats a slice back through the
 * sispeToSicas formatter under the same name.
 */
package net.zenremex.comunicaciones.executor.services;

import net.zenremex.comunicaciones.ComunicacionesException;
import net.zenremex.comunicaciones.executor.interfaces.Buffered;
import net.obj.InfoComunicaciones;
import net.util.StringUtils;

public class Field extends Element implements Buffered {
	
	/**
	 * A field with this name, matched ignoring case, never yields a value in fromBuffer, but it
	 * still has a size, so containers skip over its width.
	 */
	private final static String EMPTY_FIELD = "EMPTY";
	private char type;
	private int size;
	private int entera;
	private int decimal;

	public Field(String name, Integer size, char type, int entera, int decimal) {
		super(name);
		this.type = type;
		this.size = size;
		this.entera = entera;
		this.decimal = decimal;
	}	

	public char getType() {
		return type;
	}

	public int getSize() {
		return size;
	}

	public int getEntera() {
		return entera;
	}

	public int getDecimal() {
		return decimal;
	}

	public String getKey() {
		return getName();
	}

	public StringBuffer toBuffer(InfoComunicaciones datos) throws ComunicacionesException {
		StringBuffer retorno = new StringBuffer();
		// The stored value is cast to String, so a value of any other type throws
		// ClassCastException; an absent key passes whatever get returns for it to the formatter.
		String dato = (String) datos.get(getName());
		retorno.append(super.getSicasToSispe().formateaCampo(dato, this));
		return retorno;
	}

	public InfoComunicaciones fromBuffer(int offset, String datos) throws ComunicacionesException {
		InfoComunicaciones retorno = null;
		
		if (EMPTY_FIELD.equalsIgnoreCase(getName())) 
			return retorno;
		
		// Takes exactly size characters from offset, for example offset 10 and size 5 gives
		// characters 10 to 14; a record shorter than offset plus size throws
		// StringIndexOutOfBoundsException.
		String dato = datos.substring(offset, offset + getSize());
		// When the slice is not accepted here, null is returned, which callers read as no data for
		// this field.
		if (StringUtils.isNotEmpty(dato)) {
			retorno = new InfoComunicaciones();
			retorno.put(getName(), super.getSispeToSicas().formateaCampo(dato, this));
		}						
		
		return retorno;
	}	
	
	@Override
	public String toString() {
		return String.format("Field [name=%s, size=%s, type=%s, entera=%s, decimal=%s]",
		getName(), getSize(), type, entera, decimal);
	}
	
	
}
