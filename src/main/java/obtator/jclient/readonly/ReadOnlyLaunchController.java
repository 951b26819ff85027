/*
 * Tracks whether a login should run read-only and drives that login. Its behaviour depends on the
 * global flag in ReadOnlyMode and, while that flag is set, on the static enabled switch.
 * setConnection derives loginReady, and prepareReadOnlyToken swaps a soft token for a read-only
 * one and arms retryPending. tryReadOnlyLogin later consumes that flag to relaunch the login.
 * Changes made through setReadOnly reach listeners asynchronously, through a ReadOnlyNotifier on
 * the Swing event thread.
 */
package obtator.jclient.readonly;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

import obtator.jauthentication.AuthCallback;
import obtator.jauthentication.AuthClientProvider;
import obtator.jauthentication.AuthCompletion;
import obtator.jauthentication.AuthenticationProtocol;
import obtator.jauthentication.CodecUtils;
import obtator.jauthentication.SessionToken;
import obtator.jauthentication.TokenConverter;
import obtator.jauthentication.TokenType;
import obtator.jclient.LoginDialogAccess;
import obtator.jutils.AppLog;
import obtator.jutils.StringUtils;

public class ReadOnlyLaunchController implements ReadonlyController
{

    /**
     * The notifier is built once and reused; it reads this controller's state when it runs, not
     * when it is queued.
     */
    public ReadOnlyLaunchController()
    {
        loginStarted = false;
        listeners = new HashSet<ReadOnlyListener>();
        listenerNotifier = new ReadOnlyNotifier(this);
    }

    public boolean isLoginReady()
    {
        return loginReady;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public boolean isLoginStarted()
    {
        return loginStarted;
    }

    public ReadOnlyContext getContext()
    {
        return context;
    }

    public boolean hasSession()
    {
        return session != null;
    }

    public LoginDialogAccess getSession()
    {
        return session;
    }

    /**
     * In read-only mode the stored value is the argument AND enabled, so true with enabled false
     * stores false; the second block leaves the value as it is. Outside read-only mode the
     * argument is stored unchanged.
     */
    public void setLoginReady(boolean loginReady)
    {
        label0:
        {
            if(ReadOnlyMode.isReadOnly())
            {
                if(!loginReady)
                    break label0;
                loginReady = enabled;
            }
            if(ReadOnlyMode.isReadOnly())
            {
                if(loginReady)
                    loginReady = true;
                else
                    loginReady = false;
            }
        }
        this.loginReady = loginReady;
        return;
    }

    public void setContext(ReadOnlyContext context)
    {
        this.context = context;
    }

    public void setSession(LoginDialogAccess session)
    {
        this.session = session;
    }

    public void resetLoginStarted()
    {
        loginStarted = false;
    }

    public void setRetryPending(boolean retryPending)
    {
        this.retryPending = retryPending;
    }

    public void setLoginStarted(boolean loginStarted)
    {
        this.loginStarted = loginStarted;
    }

    /**
     * Outside read-only mode the field is untouched but listeners are still notified. In read-only
     * mode an unchanged request returns without notifying; otherwise the field changes and
     * invokeLater queues the notification, so listeners run later on the event thread.
     */
    public void setReadOnly(boolean requestedReadOnly)
    {
        do
        {
            if(ReadOnlyMode.isEditable())
                break;
            if(readOnly == requestedReadOnly)
                return;
            readOnly = requestedReadOnly;
        } while(false);
        SwingUtilities.invokeLater(listenerNotifier);
    }

    /**
     * In read-only mode the result is readOnly AND loginReady AND enabled; for example true, true,
     * false gives false. Outside read-only mode the readOnly field is returned as is.
     */
    public boolean shouldBeReadOnly()
    {
        boolean result = readOnly;
        label0:
        {
            if(ReadOnlyMode.isReadOnly())
            {
                if(!result)
                    return false;
                result = loginReady;
            }
            if(ReadOnlyMode.isReadOnly())
            {
                if(!result)
                    return false;
                result = enabled;
            }
            if(!ReadOnlyMode.isReadOnly())
                break label0;
            if(!result)
                return false;
            return true;
        }
        return result;
    }

    public void addListener(ReadOnlyListener l)
    {
        listeners.add(l);
    }

    public void removeListener(ReadOnlyListener l)
    {
        listeners.remove(l);
    }

    /**
     * loginStarted is set before any early return, so canStartReadOnly treats the login as started
     * even when no token is swapped. Outside read-only mode the same token is written back after
     * logging.
     */
    public void prepareReadOnlyToken(AuthenticationProtocol protocol)
    {
        boolean checked = ReadOnlyMode.isReadOnly();
        loginStarted = true;
        if(checked && protocol == null)
            return;
        SessionToken originalToken = protocol.getActiveToken();
        SessionToken readOnlyToken = originalToken;
        if(checked)
        {
            if(originalToken == null)
                return;
            // only a soft token is swapped for a read-only one
            if(originalToken.getType() != TokenType.SOFT)
                return;
            readOnlyToken = TokenConverter.convertSoftToRst(originalToken);
            // The login now runs read-only, and a token re-login of this session goes read-only again.
            setReadOnly(true);
            // tryReadOnlyLogin clears this flag before it relaunches the login.
            retryPending = true;
        }
        AppLog.logInfo(String.format("In TwsReadOnlyLaunchController-startReadOnlyLogin: changing to read-only token: originalToken=%s newReadOnlyToken=%s", new Object[] {
            originalToken, readOnlyToken
        }));
        protocol.setActiveToken(readOnlyToken);
    }

    /**
     * Outside read-only mode nothing starts and retryPending is returned unchanged. In read-only
     * mode a login starts only when a retry is pending, the login is ready and no full login is
     * required. The flag is cleared first so the same retry is not used twice. Returns whether a
     * login was started here.
     */
    public boolean tryReadOnlyLogin(AuthClientProvider provider, AuthenticationProtocol protocol, AuthCallback callback, AuthCompletion completion, int clientId)
    {
        boolean startedReadOnlyLogin;
        startedReadOnlyLogin = false;
        if(ReadOnlyMode.isEditable())
            return retryPending;
        if(retryPending && loginReady && !protocol.requiresFullLogin())
        {
            retryPending = false;
            ReadOnlyMode.performReadOnlyLogin(provider, protocol, callback, completion, clientId);
            startedReadOnlyLogin = true;
        }
        return startedReadOnlyLogin;
    }

    public static BigInteger computeSha1Digest(BigInteger privateKey, String rootAccountName)
    {
        return computeSha1Digest(privateKey, rootAccountName, null);
    }

    /**
     * Returns the SHA-1 of the account name's ASCII bytes followed by the key's bytes, read as a
     * non-negative number, or null after logging any exception.
     */
    public static BigInteger computeSha1Digest(BigInteger privateKey, String rootAccountName, String derivedAccountName)
    {
        BigInteger sha1Digest;
        sha1Digest = null;
        try
        {
            MessageDigest digestAlg = MessageDigest.getInstance("SHA-1");
            String accountName = derivedAccountName;
            // In read-only mode root "ABC" with derived "X" hashes "ABCX", and with an empty
            // derived name hashes "ABC"; outside read-only mode only the derived name is used.
            if(ReadOnlyMode.isReadOnly())
            {
                if(StringUtils.isEmpty(derivedAccountName))
                    accountName = rootAccountName;
                else
                    accountName = rootAccountName + derivedAccountName;
            }
            String prefix = accountName;
            BigInteger prefixBytes = new BigInteger(1, prefix.getBytes("US-ASCII"));
            // BigInteger.toByteArray can prepend a zero sign byte, so both arrays pass through
            // CodecUtils.stripLeadingZeros first.
            digestAlg.update(CodecUtils.stripLeadingZeros(prefixBytes.toByteArray()));
            digestAlg.update(CodecUtils.stripLeadingZeros(privateKey.toByteArray()));
            sha1Digest = new BigInteger(1, digestAlg.digest());
        }
        catch(Exception exception)
        {
            AppLog.logThrowable(exception);
        }
        return sha1Digest;
    }

    /**
     * Lets ReadOnlyNotifier reach the set, which it copies before iterating.
     */
    static Set getListeners(ReadOnlyLaunchController r)
    {
        return r.listeners;
    }

    /**
     * Shared by every controller; it affects setLoginReady and shouldBeReadOnly only in read-only
     * mode.
     */
    public static boolean enabled = true;
    private volatile boolean loginReady;
    private volatile boolean readOnly;
    public ReadonlyController getController()
    {
        return this;
    }

    @Override
    public LoginDialogAccess getLoginDialog()
    {
        return session;
    }

    @Override
    public ReadonlyConnectionOwner getConnection()
    {
        return connection;
    }

    @Override
    public void setConnection(ReadonlyConnectionOwner connection)
    {
        this.connection = connection;
        // A connection that allows read-only access makes the read-only login available.
        setLoginReady(connection != null && connection.isReadonlyConnection());
    }

    /**
     * Returns the raw field, without the gating applied in shouldBeReadOnly.
     */
    @Override
    public boolean isActive()
    {
        return readOnly;
    }

    @Override
    public boolean hasActiveConnection()
    {
        return connection != null && session != null;
    }


    private volatile boolean loginStarted;
    private volatile boolean retryPending;
    private volatile ReadOnlyContext context;
    private volatile LoginDialogAccess session;
    private volatile ReadonlyConnectionOwner connection;
    private final Set<ReadOnlyListener> listeners;
    private final Runnable listenerNotifier;

}
