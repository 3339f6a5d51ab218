/*
 * Key strings for the JSON service configuration: the file name, element kinds (field, list,
 * include, map), names, sizes and lengths, transactional and outbound flags, input and output
 * data, exit code, integer and decimal parts, elements and keys.
 */
package net.zenremex.comunicaciones.executor.interfaces;

/**
 * Constructor by config json file constants
 */
public interface InterfaceJsonCreator {

    String FILENAME = "filename";
    String TYPE_FIELD = "field";
    String TYPE_LIST = "list";
    String TYPE_REFS = "include";
    String TYPE_MAP = "map";
    String ELEMENTTYPE = "elementtype";
    String FIELDTYPE = "fieldtype";
    String NAME = "name";
    String SIZE = "size";
    String TRANSACTIONAL = "transactional";
    String OUTBOUND = "outbound";
    String DATA_IN = "in";
    String DATA_OUT = "out";
    String EXITCODE = "exitcode";
    String DATA = "data";
    String PARTEENTERA = "parteentera";
    String PARTEDECIMAL = "partedecimal";
    String ELEMENTS = "elements";
    String KEY = "key";
    String LENGTH = "length";

}
