package net.zenremex.comunicaciones.executor.interfaces;

import java.util.Map;

import net.zenremex.comunicaciones.executor.services.Service;

/**
 * Interface to assemble the services
 */

public interface ServicesCreator {

    /**
     * Loads every configured service into a map keyed by string.
     */
    Map<String, Service> carregaServeis();

}
