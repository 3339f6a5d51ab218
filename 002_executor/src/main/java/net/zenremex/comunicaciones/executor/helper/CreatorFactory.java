/*
 * Returns the JSON-based ServicesCreator singleton, so callers depend only on the ServicesCreator
 * interface.
 */
package net.zenremex.comunicaciones.executor.helper;

import net.zenremex.comunicaciones.executor.interfaces.ServicesCreator;
import net.zenremex.comunicaciones.executor.json.ServicesJsonCreator;

public class CreatorFactory {
  public static ServicesCreator getServicesCreator() {
    return ServicesJsonCreator.getInstance();
  }
}
