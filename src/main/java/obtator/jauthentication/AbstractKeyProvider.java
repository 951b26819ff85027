package obtator.jauthentication;

import obtator.jauthentication.crypt.CryptSettings;
import obtator.jauthentication.crypt.CryptFactory;

/**
 * Keeps one CryptSettings and hands it back while callers ask for the same key length.
 */
public abstract class AbstractKeyProvider implements AuthSession {
   private CryptSettings cachedKey;

   @Override
   public CryptSettings createCipher(int keyLength, boolean create) {
      String[] guard = Guard.getStrings();
      CryptSettings cached = this.cachedKey;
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

      this.cachedKey = CryptFactory.createCheckedSession(length, true);
      return this.cachedKey;
   }
}
