/*
 * Declares remote queries over namespaced names; every method may throw IOException or
 * DataException.
 */
package RalneRix;

import java.io.IOException;

public interface RemoteLookup extends RemoteService
{
    /**
     * Returns an array of matches for a token, namespace and name.
     */
    LookupResult[] lookupAll(String token, String ns, String name) throws IOException, DataException;
    boolean exists(String ns, String name) throws IOException, DataException;
    String resolve(String prefix, String name) throws IOException, DataException;
    String getAlias(String token) throws IOException, DataException;
}
