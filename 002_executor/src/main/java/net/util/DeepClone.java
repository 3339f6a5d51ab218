/*
 * Copies an object graph by writing it to a byte array with Java serialization and reading it
 * back, so every reachable object must be Serializable.
 */
package net.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public final class DeepClone {

	private DeepClone() {
	}

	/** Copia un objeto serializandolo */
	public static Object clone(Serializable objeto) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream salida = new ObjectOutputStream(bytes);
			salida.writeObject(objeto);
			salida.close();
			return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (IOException | ClassNotFoundException e) {
			// Serialization and class-loading failures are rethrown unchecked, so callers need no
			// checked handling.
			throw new IllegalStateException(e);
		}
	}
}
