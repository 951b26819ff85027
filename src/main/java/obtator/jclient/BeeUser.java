/*
 * Value type for a user name paired with a server, written as user@server. Instances come from the
 * two-part constructor, from the create factory that rejects empty parts, or from the login-string
 * constructor that splits on the first '@' and trims both sides. isWellFormed checks a login
 * string beforehand by the same separator rule, and isComplete checks the stored parts afterwards.
 * equals, hashCode and compareTo all work on the two strings, ordering by server before user.
 */
package obtator.jclient;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jutils.StringUtils;

public class BeeUser implements Comparable<BeeUser> {
   private static final Logger LOGGER = LogManager.getLogger(BeeUser.class);
   private final String user;
   private final String server;

   public String getUser() {
      return this.user;
   }

   public String getServer() {
      return this.server;
   }

   public String toLoginString() {
      return this.user + "@" + this.server;
   }

   /**
    * Stores the parts as given, with no trimming or checks, so null or empty parts are accepted
    * here and only caught later by isComplete.
    */
   public BeeUser(String user, String server) {
      this.user = user;
      this.server = server;
   }

   /**
    * Returns null when either part is empty.
    */
   public static final BeeUser create(String user, String server) {
      boolean notTestMode = LoginFrame.isNotTestMode();
      boolean empty = StringUtils.isEmpty(user) || StringUtils.isEmpty(server);
      if (!notTestMode) {
         if (empty) {
            return null;
         }

         empty = StringUtils.isEmpty(server);
      }

      return !empty ? new BeeUser(user, server) : null;
   }

   /**
    * In test mode a separator at the very start or end leaves both fields null. Outside test mode
    * a login without a separator inside it also leaves both fields null.
    */
   public BeeUser(String login) {
      boolean testMode = LoginFrame.isTestMode();
      // Only the first '@' splits, so "a@b@c" gives user "a" and server "b@c".
      int index = indexOfSeparator(login);
      if (testMode) {
         // The separator needs text on both sides before trimming, so "x@" and "@x" fail, but "x@
         // " passes and yields an empty server that isComplete rejects.
         if (index > 0 && index < login.length() - 1) {
            this.user = login.substring(0, index).trim();
            this.server = login.substring(index + 1).trim();
            return;
         }

         LOGGER.info("Invalid beeUserFromLogin: {}", login);
         this.user = null;
         this.server = null;
      } else {
         boolean valid = index > 0 && index < login.length() - 1;
         this.user = valid ? login.substring(0, index).trim() : null;
         this.server = valid ? login.substring(index + 1).trim() : null;
      }
   }

   public boolean isComplete() {
      boolean notTestMode = LoginFrame.isNotTestMode();
      boolean empty = StringUtils.isEmpty(this.user) || StringUtils.isEmpty(this.server);
      if (!notTestMode) {
         if (empty) {
            return false;
         }

         empty = StringUtils.isEmpty(this.server);
      }

      // Returns true only when both parts are non-empty.
      return !empty;
   }

   @Override
   public String toString() {
      return String.format("BeeUser: %s", this.toLoginString());
   }

   @Override
   public boolean equals(Object other) {
      Object candidate = this;
      if (candidate == other) {
         return true;
      }

      candidate = other;
      if (!(candidate instanceof BeeUser)) {
         return false;
      }

      BeeUser that = (BeeUser)candidate;
      boolean same = StringUtils.isEqual(this.user, that.user);
      if (!same) {
         return false;
      }

      same = StringUtils.isEqual(this.server, that.server);

      return same;
   }

   @Override
   public int hashCode() {
      // Both fields must be non-null here and in compareTo; a user or server left null by the
      // login constructor makes these calls throw NullPointerException.
      int userHash = this.user.hashCode();
      int serverHash = this.server.hashCode();
      return userHash + serverHash;
   }

   @Override
   public int compareTo(BeeUser other) {
      // Sorts by server first and then by user, so all users of one server sit together.
      int result = this.server.compareTo(other.server);
      if (result == 0) {
         result = this.user.compareTo(other.user);
      }

      return result;
   }

   /**
    * Returns -1 for an empty login or one without a separator; otherwise the index of the
    * separator.
    */
   private static final int indexOfSeparator(String login) {
      boolean testMode = LoginFrame.isTestMode();
      // Null or empty logins map to -1 before indexOf runs, so login is never dereferenced when
      // null.
      int index = StringUtils.isEmpty(login) ? -1 : login.indexOf("@");
      if (testMode) {
         if (index < 0) {
            return -1;
         }

         index = login.indexOf("@");
      }

      return index;
   }

   public static final boolean isWellFormed(String login) {
      boolean notTestMode = LoginFrame.isNotTestMode();
      int index = indexOfSeparator(login);
      if (!notTestMode) {
         if (index <= 0) {
            return false;
         }
      }

      if (notTestMode) {
         // Both branches apply the same rule as the login constructor: "a@b" gives 1 < 2 and
         // passes, "a@" gives 1 < 1 and fails; nothing is trimmed here, so "a@ " passes.
         return index > 0 && index < login.length() - 1;
      }
      return index < login.length() - 1;
   }
}
