/*
 * Static helpers for failover endpoint lists and DNS checks. createHbList expands one endpoint
 * into numbered hot-backup copies by inserting a marker into the first host label, and normalize
 * removes that marker again. buildUsableEndpoints interleaves the first two endpoints between the
 * others, and findEndpointIndex searches a list circularly. resolveHijackedHost supplies the
 * reference address that validateResolvedHost checks resolved addresses against. No mutable state
 * is shared; the class holds only constants.
 */
package obtator.jconnection;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class EndpointComparator
{
    private static final String LOG_PREFIX = "HTBP ";
    /**
     * Inserted after the first host label in generated URLs; any URL containing it, in any letter
     * case, counts as a hot-backup endpoint.
     */
    private static final String HOT_BACKUP_MARKER = "_hb";
    /**
     * Name whose resolved address serves as validateResolvedHost's reference.
     */
    private static final String HIJACK_HOST = "gw1_hb99.gateway.example";

    public static List<ConnectionEndpoint> buildHotBackupList(ConnectionEndpoint endpoint, final int pageSize)
    {
        return createHbList(endpoint, pageSize, true);
    }

    /**
     * Returns the endpoint followed by pageSize copies, e.g. host gw1.example.com and pageSize 2
     * give gw1_hb1.example.com and gw1_hb2.example.com; a pageSize of zero or less adds none. An
     * unparsable URL is used whole as the host.
     */
    public static List<ConnectionEndpoint> createHbList(ConnectionEndpoint endpoint, final int pageSize, final boolean logEnabled)
    {
        List<ConnectionEndpoint> endpoints = singleEndpointList(endpoint);
        String url = endpoint.getUrl();
        String host = url;
        try {
            URL urlObj = new URL(url);
            host = urlObj.getHost();
        }
        catch (MalformedURLException ignore) {}
        try
        {
            // Hosts already carrying the marker are not expanded, so markers never nest.
            if (obtator.jclient.login.HostUtils.isDirectHost(host) || isHotBackupHost(host))
            {
                logDebug("Single peer PGL due to host:" + host);
            }
            else
            {
                // prefix is the first label and postfix the rest of the host from its first dot
                // on, empty for a dotless host.
                String prefix = host.split("\\.")[0];
                String postfix = host.substring(host.indexOf(prefix) + prefix.length());
                for (int i = 1; i <= pageSize; i++)
                {
                    ConnectionEndpoint copy = endpoint.copy();
                    // replace changes every occurrence of the host text in the URL.
                    String newUrl = copy.getUrl().replace(host, prefix + HOT_BACKUP_MARKER + i + postfix);
                    copy.setUrl(newUrl);
                    endpoints.add(copy);
                }
            }
            if(logEnabled) logDebug("Hot Backup PGL generated:" + describeEndpoints(endpoints));
        }
        catch(Exception ex)
        {
            logError("Failed to HotBackup PGL!", ex);
            // Any exception discards partial results and falls back to the single-entry list.
            endpoints = singleEndpointList(endpoint);
        }
        return endpoints;
    }

    /**
     * Checks the whole URL, in any letter case, for the marker.
     */
    public static boolean isLastEndpoint(ConnectionEndpoint endpoint)
    {
        return isHotBackupHost(endpoint.getUrl());
    }

    public static boolean isHotBackupHost(String host)
    {
        String domain = obtator.jutils.StringUtils.notNull(host).toLowerCase();
        int index = domain.indexOf(HOT_BACKUP_MARKER);
        boolean present = index>-1;
        return present;
    }

    public static ConnectionEndpoint normalize(ConnectionEndpoint endpoint)
    {
        String value = endpoint.getUrl();
        ConnectionEndpoint ep = endpoint;
        String url = obtator.jutils.StringUtils.notNull(endpoint.getUrl()).toLowerCase();
        int index  = url.indexOf(HOT_BACKUP_MARKER);
        // index > 0, so a URL starting with the marker is returned unchanged; positions found in
        // the lowercased copy are applied to the original text.
        if(index > 0)
        {
            String primary = value.substring(0, index);
            int end = value.indexOf('.', index);
            if(end > 0)
            {
                primary += value.substring(end);
            }
            // The caller's endpoint keeps its URL; unmatched endpoints are returned as the same
            // instance.
            ep = endpoint.copy();
            ep.setUrl(primary);
            logDebug("Hot backup end point " + endpoint + " has been converted to " + ep);
        }
        return ep;
    }

    private static List<ConnectionEndpoint> singleEndpointList(ConnectionEndpoint endpoint)
    {
        List<ConnectionEndpoint> endpoints = new ArrayList<ConnectionEndpoint>();
        endpoints.add(endpoint);
        return endpoints;
    }

    public static int indexOfEndpoint(ConnectionEndpoint comparable, List<ConnectionEndpoint> endpoints)
    {
        return indexOfEndpointFrom(comparable, endpoints, 0);
    }

    public static int indexOfEndpointFrom(ConnectionEndpoint comparable, List<ConnectionEndpoint> endpoints, int startIndex)
    {
        return findEndpointIndex(comparable, endpoints, startIndex, true);
    }

    /**
     * Searches circularly from startIndex in the given direction, wrapping once past either end,
     * and returns the first index whose element equals comparable, or -1 for a null or empty list
     * or no match. Forward from 2 in a size-3 list checks 2, 0, 1, then stops. startIndex must be
     * 0..size forward or -1..size-1 backward, or get throws.
     */
    public static int findEndpointIndex(ConnectionEndpoint comparable, List<ConnectionEndpoint> endpoints, int startIndex, boolean forward)
    {
        int foundIndex = -1;
        if(endpoints == null || endpoints.size() == 0) return foundIndex;
        int step = forward ? 1 : -1;
        boolean wrapped = false;
        int currentIndex = startIndex;
        do
        {
            if(wrapped && currentIndex == startIndex) break;
            // wrap around the list end once; a second wrap ends the search
            if(forward && currentIndex == endpoints.size())
            {
                currentIndex = 0;
                if(wrapped) break;
                wrapped = true;
            }
            else if(!forward && currentIndex == -1)
            {
                currentIndex = endpoints.size()-1;
                if(wrapped) break;
                wrapped = true;
            }
            if(equalsEndpoint(comparable, endpoints.get(currentIndex)))
            {
                foundIndex = currentIndex;
                break;
            }
            currentIndex+=step;
        }
        while(true);
        return foundIndex;
    }

    /**
     * Each endpoint beyond the first two is preceded by endpoint 0 at even indexes and endpoint 1
     * at odd ones; entries equal to either are kept alone. Example with four distinct endpoints:
     * [A,B,C,D] gives [A,B,A,C,B,D], then, since A and B differ in URL, a copy of A is prepended:
     * [A,A,B,A,C,B,D].
     */
    public static List<ConnectionEndpoint> buildUsableEndpoints(List<ConnectionEndpoint> endpoints)
    {
        List<ConnectionEndpoint> filteredEndpoints = new ArrayList<ConnectionEndpoint>();
        ConnectionEndpoint primaryHost = endpoints.size() <= 0 ? null : endpoints.get(0);
        ConnectionEndpoint secondaryHost = endpoints.size() <= 1 ? null : endpoints.get(1);
        for(int i = 0; i < endpoints.size(); i++)
        {
            ConnectionEndpoint endpoint = endpoints.get(i);
            if(endpoint.equals(primaryHost) || endpoint.equals(secondaryHost))
            {
                filteredEndpoints.add(endpoint);
            }
            else
            {
                // precede each other endpoint by the primary or secondary host, alternating
                filteredEndpoints.add(endpoints.get(i % 2));
                filteredEndpoints.add(endpoint);
            }
        }
        ConnectionEndpoint previous = null;
        for(int i = 0; i < filteredEndpoints.size(); i++)
        {
            ConnectionEndpoint current = filteredEndpoints.get(i);
            // Removes an entry equal to its predecessor; i-- re-examines the shifted index, so a
            // run of any length shrinks to one.
            if(previous != null && previous.equals(current))
            {
                filteredEndpoints.remove(i--);
            }
            else
            {
                previous = current;
            }
        }
        removeDuplicateTopHost(filteredEndpoints, true);
        logDebug("Usable connections list generated" + describeEndpoints(filteredEndpoints));
        return filteredEndpoints;
    }

    /**
     * Returns true if the list changed. With addDirectHost true, a copy of the first entry is
     * inserted at the front unless the first two share a URL; with false, the first entry is
     * removed when they do. Lists under two entries are left alone.
     */
    public static boolean removeDuplicateTopHost(List<ConnectionEndpoint> endpoints, boolean addDirectHost)
    {
        if(endpoints.size() < 2) return false;
        ConnectionEndpoint first = endpoints.get(0);
        ConnectionEndpoint second = endpoints.get(1);
        boolean result = false;
        if(addDirectHost)
        {
            if(isSameHost(first, second)) return result;
            //first insert a copy of the first one
            endpoints.add(0, first.copy());
            result = true;
            return result;
        }
        if(isSameHost(first, second))
        {
            //remove first one
            ConnectionEndpoint removed = endpoints.remove(0);
            logDebug("Top priority host duplicate removed:" + removed);
            result = true;
        }
        return result;
    }

    /**
     * Compares full URL strings exactly, so a differing path or port counts as a different host.
     */
    public static boolean isSameHost(ConnectionEndpoint first, ConnectionEndpoint second)
    {
        if(first == null || second == null)
        {
            return false;
        }
        boolean result = first.getUrl().equals(second.getUrl());
        return result;
    }

    private static boolean equalsEndpoint(ConnectionEndpoint endpoint, ConnectionEndpoint endpoint2)
    {
        return endpoint2.equals(endpoint);
    }

    /**
     * Resolves the name only while the server configuration is inactive; returns null when it is
     * active or the name does not resolve.
     */
    public static InetAddress resolveHijackedHost()
    {
        InetAddress hijackedAddress = null;
        try
        {
            if(!obtator.iserver.ServerConfig.getInstance().isActive())
            {
                hijackedAddress = InetAddress.getByName(HIJACK_HOST);
                logDebug("Hijacked host " + HIJACK_HOST + " resolved to IP:" + hijackedAddress.getHostAddress());
            }
        }
        catch(UnknownHostException ignore) {}
        return hijackedAddress;
    }

    public static void validateResolvedHost(InetAddress ia, InetAddress hijackedHost) throws UnknownHostException
    {
        if(ia == null)
        {
            throw new UnknownHostException();
        }
        byte[] addr = ia.getAddress();

        byte[] hijackedAddr = null;
        if(hijackedHost != null)
        {
            hijackedAddr = hijackedHost.getAddress();
        }
        // the host counts as hijacked when its first three octets match the hijacked host's
        boolean invalidHijacked = hijackedAddr != null;
        boolean resolvesToZerosOnly = true;
        for (int i = 0; i < addr.length; i++)
        {
            if(resolvesToZerosOnly && addr[i] != 0)
            {
                resolvesToZerosOnly = false;
            }
            if(invalidHijacked && i < 3 && addr[i] != hijackedAddr[i])
            {
                invalidHijacked = false;
            }
            if(!resolvesToZerosOnly && !invalidHijacked) break;
        }
        if(resolvesToZerosOnly)
        {
            logDebug("All zeros host detected:" + ia);
        }
        if(invalidHijacked)
        {
            logDebug("Hijacked host detected:" + ia + " hijacked host:" + hijackedHost);
        }
        if(resolvesToZerosOnly || invalidHijacked)
        {
            throw new UnknownHostException(ia + " failed validation!");
        }
        logDebug("Host: " + ia.getHostName() + " resolved to IP:" + ia.getHostAddress());
    }

    public static void logDebug(String msg)
    {
        // debug output is disabled
    }

    /**
     * A null exception logs the message at info level instead; logInfo relies on this.
     */
    public static void logError(String message, Exception ex)
    {
       if(ex == null)
       {
           obtator.jutils.AppLog.logInfoMessage(LOG_PREFIX + message);
       }
       if(ex != null)
       {
           obtator.jutils.AppLog.logError(LOG_PREFIX + message, ex);
       }
    }

    public static void logInfo(String message)
    {
        logError(message, null);
    }

    /**
     * Starts with a newline and puts each endpoint on its own line.
     */
    public static  String describeEndpoints(List<ConnectionEndpoint> endpoints)
    {
        StringBuilder builder = new StringBuilder("\n");
        for(ConnectionEndpoint endpoint : endpoints)
        {
            builder.append(endpoint).append("\n");
        }
        return builder.toString();
    }

}
