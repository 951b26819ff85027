/*
 * Parses a comma-separated demo type message into BeeDemoType objects sorted by ascending priority
 * and exposes them by index or as an array. Each entry has the form key=attr/attr, where an
 * attribute is prio:number or name:url-encoded text, so a name can carry characters that would
 * otherwise clash with the separators. An entry without exactly one equals sign discards the whole
 * message.
 */
package obtator.trader.common.url;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.jutils.StringUtils;

public class BeeDemoTypes {

   private static final Logger LOG = LogManager.getLogger(BeeDemoTypes.class);
   static final String ADDITIONAL_DEMO_USERS_KEY = "additionalDemoUsers";
   private static final String PRIORITY_KEY = "prio";
   private static final String NAME_KEY = "name";
   private static final String SEPARATOR_COMMA = ",";
   private static final String EQUALS_SIGN = "=";
   private static final String SLASH = "/";
   private static final String COLON = ":";
   private final List<BeeDemoType> demoTypes;

   public BeeDemoTypes(String msgTxt) {
      this.demoTypes = parseMsgTxt(msgTxt);
   }

   public int size() {
      return this.demoTypes.size();
   }

   public BeeDemoType get(int position) {
      return this.demoTypes.get(position);
   }

   public BeeDemoType[] toArray() {
      String[] cached = UrlBase.getCachedArgs();
      List demoTypes = this.demoTypes;
      if(cached != null) {
         // While cached args are set, an empty list gives null rather than an empty array.
         if(demoTypes.isEmpty()) {
            return null;
         }

         demoTypes = this.demoTypes;
      }

      return (BeeDemoType[])demoTypes.toArray(new BeeDemoType[this.demoTypes.size()]);
   }

   private List<BeeDemoType> parseMsgTxt(String msgTxt) {
      String[] cachedArgs = UrlBase.getCachedArgs();
      if(StringUtils.isEmpty(msgTxt)) {
         return Collections.emptyList();
      } else {
         List<BeeDemoType> demoTypes = new ArrayList<>();
         // For "live=prio:2/name:Live%20Demo, paper=prio:1" this yields paper (prio 1, empty name,
         // shown as paper), then live (prio 2, name Live Demo).
         String[] couples = msgTxt.split(SEPARATOR_COMMA);
         int count = couples.length;

         for(int i = 0; i < count; i++) {
            String tkLevelOne = couples[i];
            String[] levelOne = tkLevelOne.trim().split(EQUALS_SIGN);
            // With no cached args the loop stops on its first entry, before anything is added, so
            // the list returned is empty.
            if(cachedArgs == null) {
               return demoTypes;
            }

            if(levelOne.length != 2) {
               LOG.info("BEEDemoTypes: error parsing tkLevelOne={}, msgTxt={}", tkLevelOne, msgTxt);
               return Collections.emptyList();
            }

            String type = levelOne[0].trim();
            String[] levelTwo = levelOne[1].trim().split("/");
            // These defaults remain when an attribute is missing or fails to parse: priority -1
            // and an empty name, which getDisplayText replaces with the key.
            int prio = -1;
            String name = "";

            for(String attribute : levelTwo) {
               String[] currentAttr = attribute.trim().split(":");
               String key = currentAttr[0].trim();
               String value = currentAttr[1].trim();

               // Only parse and decode errors are caught here; the entry is still added with
               // whatever attributes succeeded.
               try {
                  if(PRIORITY_KEY.equals(key)) {
                     prio = Integer.parseInt(value);
                  } else if(NAME_KEY.equals(key)) {
                     name = URLDecoder.decode(value, StandardCharsets.UTF_8.name());
                  } else {
                     LOG.info("BEEDemoTypes: unknown attribute = {}, msgTxt={}", key, msgTxt);
                  }
               } catch (Exception ex) {
                  LOG.info("Exception in BEEDemoTypes.parseMsgTxt(): " + ex.toString(), ex);
               }
            }

            demoTypes.add(new BeeDemoType(type, prio, name));
         }

         // Collections.sort is stable, so entries with equal priority keep their message order.
         Collections.sort(demoTypes, BeeDemoTypes::compareByPriority);
         return demoTypes;
      }
   }

   private static int compareByPriority(BeeDemoType t1, BeeDemoType t2) {
      return BeeDemoType.getPriority(t1) - BeeDemoType.getPriority(t2);
   }
}
