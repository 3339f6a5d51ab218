package net.zenremex.comunicaciones;

import java.util.HashMap;

/**
 * Errores de una respuesta: "0" el tipo de resultado, "1" a "5" los codigos de error del SEPE.
 */
public class MapaErrores extends HashMap<String, String> {
}
