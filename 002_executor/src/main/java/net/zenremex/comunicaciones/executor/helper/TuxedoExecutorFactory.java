/*
 * Hands out the shared TuxedoExecutor instance behind the ITuxedoExecutor interface; the private
 * constructor prevents instantiation.
 */
package net.zenremex.comunicaciones.executor.helper;

import net.zenremex.comunicaciones.executor.TuxedoExecutor;
import net.zenremex.comunicaciones.executor.interfaces.ITuxedoExecutor;

public class TuxedoExecutorFactory {
  private TuxedoExecutorFactory() {
  }

  public static ITuxedoExecutor getTuxedoExecutor() {
    return TuxedoExecutor.getInstance();
  }
}
