/*
 * Immutable demo account type parsed from a server message, holding an entry key, a priority and a
 * decoded display name; toKey joins the three with slashes.
 */
package obtator.trader.common.url;

import obtator.jutils.StringUtils;

public final class BeeDemoType {

   private final String name;
   private final int priority;
   private final String value;

   public String getName() {
      return this.name;
   }

   public String getValue() {
      return this.value;
   }

   /** The demo account the type logs in to: the entry key. */
   public String getUsername() {
      return this.name;
   }

   public String getCode() {
      return this.name;
   }

   /** What the demo type list shows: the decoded name attribute, else the entry key. */
   public String getDisplayText() {
      return StringUtils.isEmpty(this.value) ? this.name : this.value;
   }

   public BeeDemoType(String name, int priority, String value) {
      this.name = name;
      this.priority = priority;
      this.value = value;
   }

   public String toKey() {
      // For name a, priority 2 and value b this gives a/2/b, and toString prefixes it with
      // BEEDemoType:.
      return String.format("%s/%s/%s", new Object[]{this.name, Integer.valueOf(this.priority), this.value});
   }

   @Override
   public String toString() {
      return "BEEDemoType:" + this.toKey();
   }

   @Override
   public boolean equals(Object o) {
      // UrlBase's static block sets the cached args to a non-null array unless setCachedArgs(null)
      // is called later; in that case the same instance is equal, a non-BeeDemoType is unequal,
      // and otherwise name, priority and value must all match.
      String[] cached = UrlBase.getCachedArgs();
      Object target = this;
      if(cached != null) {
         if(target == o) {
            return true;
         }

         if(!(o instanceof BeeDemoType)) {
            return false;
         }

         target = o;
      }

      BeeDemoType other = (BeeDemoType)target;
      boolean same = StringUtils.areEqual(this.name, other.name);
      if(cached != null) {
         same = same && this.priority == other.priority && StringUtils.areEqual(this.value, other.value);
      }

      return same;
   }

   @Override
   public int hashCode() {
      return this.name.hashCode() + this.priority + this.value.hashCode();
   }

   /**
    * Package accessor that lets BeeDemoTypes sort by priority without a public getter.
    */
   static int getPriority(BeeDemoType t) {
      return t.priority;
   }
}
