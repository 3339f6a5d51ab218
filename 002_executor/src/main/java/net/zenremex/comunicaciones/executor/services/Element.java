/*
 * Base class for the named elements of a fixed-width text layout. Each element keeps its name and
 * two FieldFormater objects, one for the sicasToSispe direction and one for sispeToSicas, which
 * subclasses call when writing and reading values.
 */
package net.zenremex.comunicaciones.executor.services;

import net.zenremex.comunicaciones.executor.helper.FormatoSicasSispe;
import net.zenremex.comunicaciones.executor.helper.FormatoSispeSicas;
import net.zenremex.comunicaciones.executor.interfaces.FieldFormater;

public abstract class Element {

	
	private String name;
	private FieldFormater sicasToSispe;
	private FieldFormater sispeToSicas;

	/**
	 * Both formatters default to the objects returned by getInstance of FormatoSicasSispe and
	 * FormatoSispeSicas; the setters can replace them for a single element.
	 */
	public Element(String name) {
			this.name = name;
			sicasToSispe = FormatoSicasSispe.getInstance();
			sispeToSicas = FormatoSispeSicas.getInstance();			
	}

	public String getName() {
		return name;
	}

	public void setSicasToSispe(FieldFormater sicasToSispe) {
		this.sicasToSispe = sicasToSispe;
	}

	public void setSispeToSicas(FieldFormater sispeToSicas) {
		this.sispeToSicas = sispeToSicas;
	}

	public FieldFormater getSicasToSispe() {
		return sicasToSispe;
	}

	public FieldFormater getSispeToSicas() {
		return sispeToSicas;
	}

	@Override
	public String toString() {
		return String.format("Element [name=%s]", name);
	}
	
}
