/*
 * Pairs an exit code with the elements that lay out the response body; Service.fromBuffer uses the
 * first entry whose code matches the exit code it is given.
 */
package net.zenremex.comunicaciones.executor.services;

import java.util.List;

import net.zenremex.comunicaciones.executor.interfaces.Buffered;

public class ServiceData {
	
	private int  exitCode;
	private List <Buffered> data;
	
	public ServiceData(int exitCode, List<Buffered> data) {
		this.exitCode = exitCode;
		this.data = data;
	}

	public int getExitCode() {
		return exitCode;
	}
	
	public List<Buffered> getData() {
		return data;
	}	
	
	@Override
	public String toString() {
		return String.format("ServiceData [exitCode=%s, data=%s]", exitCode, data);
	}
	
}
