package obtator.jauthentication;

import obtator.jauthentication.crypt.CryptoSession;
import obtator.jauthentication.crypt.SessionFactory;

/**
 * Keeps one CryptoSession and hands it back while callers ask for the same key length.
 */
public abstract class AbstractKeyProvider implements AuthSession {
   private CryptoSession cachedKey;

   @Override
   public CryptoSession createCipher(int keyLength, boolean create) {
      String[] guard = Guard.getStrings();
      CryptoSession cached = this.cachedKey;
      int length;
      if(guard == null) {
         // reuse the cached session while its key length matches
         if(cached != null && cached.getKeyLength() == keyLength) {
            return cached;
         }

         if(!create) {
            return null;
         }

         length = keyLength;
      } else {
         length = cached.getKeyLength();
      }

      this.cachedKey = SessionFactory.createCheckedSession(length, true);
      return this.cachedKey;
   }
}
