package net.obj;

public final class UtilesInfo {

	private UtilesInfo() {
	}

	/** Igualdad de cadenas que admite null */
	public static boolean areStringEquals(String a, String b) {
		// Two nulls count as equal; null never equals a string.
		return a == null ? b == null : a.equals(b);
	}
}
