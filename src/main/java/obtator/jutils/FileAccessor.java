/*
 * Keeps one open output stream or print writer per caller-chosen key, so repeated requests with
 * the same key and file name return the object already open. Each key maps to a ValueHolder whose
 * name is the file name, whose extra is the open object and whose data is an optional caller
 * object. Every open first runs register, which finds or creates the holder and closes the old
 * object when the key is reused for another file. The create methods then open a file only when
 * none is open. A shutdown hook added at construction closes whatever is still open when the JVM
 * exits.
 */
package obtator.jutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import obtator.iserver.ServerBridgeProvider;
import obtator.jclient.login.LoginEnvironment;
import obtator.jclient.login.LoginPaths;
import obtator.jsetting.JtsSettings;
import obtator.jutils.ibgzenc.EncryptingOutputStream;

public class FileAccessor {
  private static final FileAccessor INSTANCE = new FileAccessor();
  /**
   * Hashtable, so single gets and puts are synchronized; closing clears a holder's extra but
   * leaves the holder in the map.
   */
  private final Map<Object, ValueHolder> handles;
  private final String lineSeparator;
  private final NamedThread shutdownHook;

  public static FileAccessor getInstance() {
    return INSTANCE;
  }

  private ValueHolder lookup(Object key) {
    return handles.get(key);
  }

  /**
   * Returns false when the key is unknown or nothing is open. A close that throws is logged but
   * still returns true, and the finally block marks the holder closed in every case.
   */
  public boolean closeObject(Object key) {
    var obj = lookup(key);

    if (obj == null || obj.getExtra() == null) {
      return false;
    }

    var retval = true;

    try {
      var typeMismatchMsg = "Unexpected ioObject type:";
      var ioObject = obj.getExtra();

      if (ioObject instanceof OutputStream) {
        ((OutputStream) obj.getExtra()).close();
      } else if (obj.getExtra() instanceof Writer) {
        ((Writer) obj.getExtra()).close();
      } else {
        // An object of any other type is not closed, yet its extra is still cleared below.
        AppLog.logWarning(typeMismatchMsg + obj.getExtra().getClass());
        retval = false;
      }
    } catch (Exception e) {
      AppLog.logThrowable(e);
    } finally {
      obj.setExtra(null);
    }

    return retval;
  }

  public String getLineSeparator() {
    return lineSeparator;
  }

  private FileAccessor() {
    this.handles = new Hashtable<>(10);
    this.shutdownHook = new NamedThread(new ShutdownTask(this), "FileAccessor-Shutdown");
    this.lineSeparator = System.getProperty("line.separator");
    Runtime.getRuntime().addShutdownHook(this.shutdownHook);
  }

  /**
   * Stores extra as the holder's data only when it is non-null. Example: a holder named "a.log"
   * asked for "b.log" has its a.log object closed, so the caller then opens b.log. A new holder
   * has no name yet and returns at once.
   */
  private ValueHolder register(Object key, String name, Object extra) {
    var holder = lookup(key);

    if (holder == null) {
      holder = new ValueHolder(null);
      handles.put(key, holder);
    }

    if (extra != null) {
      holder.setData(extra);
    }

    String holderName = holder.getName();
    if (holderName == null) {
      return holder;
    }

    // a different file under the same key: close the old one first
    if (!holderName.equals(name)) {
      closeObject(key);
    }

    return holder;
  }

  /**
   * An unknown key is only logged; closeObject then finds no holder and returns false.
   */
  public void release(Object key) {
    boolean containsKey = handles.containsKey(key);

    if (!containsKey) {
      AppLog.logInfo("No IO Object with key:" + key);
    }

    closeObject(key);
  }

  public OutputStream getOutputStream(Object key, String name) throws IOException {
    return createOutputStream(key, name, null, false);
  }

  public OutputStream getAppendStream(Object key, String name) throws IOException {
    return createOutputStream(key, name, null, true);
  }

  public OutputStream createOutputStream(Object key, String name, Object extra, boolean append) throws IOException {
    var holder = register(key, name, extra);
    var ioObject = (OutputStream) holder.getExtra();

    if (ioObject == null) {
      // The encrypting stream is chosen only when the bridge guard is off, append is false and the
      // login environment enables encryption. Its file goes into the profile's user directory,
      // keeping only the last path element of name.
      if (!ServerBridgeProvider.getInstance().getGuard()) {
        LoginEnvironment env = JtsSettings.getLoginEnvironment();

        if (!append && env.isEncryptionEnabled()) {
          Path logDirPath = Paths.get(LoginPaths.getUserDir(env.getProfile().getName()));
          var filePath = logDirPath.resolve(Paths.get(name).getFileName()).toFile();
          ioObject = new EncryptingOutputStream(new FileOutputStream(filePath), env.getEncryptionKey(), env.getEncryptionSalt());
        }
      }

      if (ioObject == null) {
        ioObject = new FileOutputStream(name);
      }

      holder.setExtra(ioObject);
    }

    holder.setName(name);
    return ioObject;
  }

  public PrintWriter getWriter(Object key, String name) throws IOException {
    return getWriterWithData(key, name, null);
  }

  public PrintWriter getWriterWithData(Object key, String name, Object extra) throws IOException {
    return createWriter(key, name, extra, null);
  }

  /**
   * hasBeen, when given, is set true if the writer was already open or the file existed before
   * opening; it is never set back to false.
   */
  public PrintWriter createWriter(Object key, String name, Object extra, AtomicBoolean hasBeen) throws IOException {
    return createWriterWithFactory(key, name, extra, hasBeen, FileAccessor::openWriter);
  }

  /**
   * Also registers the key, which can close an object opened under a different name.
   */
  public boolean isOpen(Object key, String name, Object extra) {
    return (PrintWriter) register(key, name, extra).getExtra() != null;
  }

  public PrintWriter createWriterWithFactory(Object key, String name, Object extra, AtomicBoolean hasBeen, ThrowingFunction<String, PrintWriter, IOException> factory) throws IOException {
    var holder = register(key, name, extra);
    var writer = (PrintWriter)holder.getExtra();

    if (writer == null) {
      if (hasBeen != null) {
        var file = new File(name);

        if (file.exists()) {
          hasBeen.set(true);
        }
      }

      writer = factory.apply(name);
      holder.setExtra(writer);
    } else if (hasBeen != null) {
      hasBeen.set(true);
    }

    holder.setName(name);
    return writer;
  }

  public void registerMonitor(LineLogger logger) {
    CollectionUtils.dumpMap(this.handles, "FileAccessor Map", logger);
  }

  /**
   * FileWriter in append mode keeps the file's existing content.
   */
  private static PrintWriter openWriter(String fileName) throws IOException {
    return new PrintWriter(new FileWriter(fileName, true));
  }

  /**
   * These static accessors give ShutdownTask the live map and its holders.
   */
  static Map<Object, ValueHolder> getMap(FileAccessor accessor) {
    return accessor.handles;
  }

  static ValueHolder getHandle(FileAccessor accessor, Object key) {
    return accessor.lookup(key);
  }
}
