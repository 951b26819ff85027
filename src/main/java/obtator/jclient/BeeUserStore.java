/*
 * Keeps the stored BEE logins as login strings, loaded from SettingsStore when constructed and
 * written back as one comma-joined setting after each change. The list feeds a combo box, gives
 * the editor a sorted vector, and is reordered or replaced from what the user picks or edits.
 */
package obtator.jclient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.JComboBox;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.ji18n.Messages;
import obtator.jsetting.SettingsStore;
import obtator.jutils.CollectionUtils;
import obtator.jutils.StringUtils;

public class BeeUserStore {
   private static final Logger LOGGER = LogManager.getLogger(BeeUserStore.class);
   private static final String SEPARATOR = ",";
   private final List<String> users;
   public static final String NONE_LABEL = Messages.get("none_in_angles");
   public static final String EDIT_LABEL = Messages.get("Edit_BEE_Configurations");

   /**
    * Splits the setting on commas, drops duplicates and keeps only parts that BeeUser.isWellFormed
    * accepts. An empty setting returns an empty list only when isNotTestMode is false; otherwise
    * split yields one empty part, which is left to the filter.
    */
   private List<String> parseUsers(String stored) {
      boolean notTestMode = LoginFrame.isNotTestMode();
      String source = stored;
      if (!notTestMode) {
         if (StringUtils.isEmpty(stored)) {
            return new ArrayList<>();
         }

         source = stored;
      }

      String[] parts = source.split(",");
      List<String> list = new ArrayList<>(Arrays.asList(parts));
      CollectionUtils.removeDuplicates(list);
      return list.stream().filter(BeeUser::isWellFormed).collect(Collectors.toList());
   }

   public BeeUserStore() {
      this.users = this.parseUsers(SettingsStore.getBeeUsers());
   }

   /**
    * Always gives users.size() + 2 items: NONE_LABEL first, then the logins, then EDIT_LABEL. For
    * example, two logins give four items, and fillCombo selects index 0.
    */
   private List<String> buildItems() {
      List<String> items = new ArrayList<>();
      items.add(NONE_LABEL);
      items.addAll(this.users);
      items.add(EDIT_LABEL);
      return items;
   }

   void fillCombo(JComboBox<String> box) {
      box.removeAllItems();
      this.buildItems().forEach((item) -> {
         addItem(box, item);
      });
      box.setSelectedIndex(0);
   }

   /**
    * Removing first keeps each login once: [a,b,c] with b becomes [b,a,c], and an unknown login is
    * simply prepended. The change is saved right away.
    */
   void moveToFront(BeeUser user) {
      String login = user.toLoginString();
      this.users.remove(login);
      this.users.add(0, login);
      this.saveUsers();
   }

   private void saveUsers() {
      SettingsStore.setBeeUsers(this.users.stream().collect(Collectors.joining(",")));
   }

   /**
    * sorted() uses BeeUser's natural order, so BeeUser must be Comparable. Entries that are not
    * isComplete are dropped first.
    */
   Vector<BeeUser> getSortedUsers() {
      List<BeeUser> sorted = this.users.stream().map(BeeUser::new).filter(BeeUserStore::isValidUser).sorted().collect(Collectors.toList());
      return new Vector<>(sorted);
   }

   /**
    * If isNotTestMode is false, each stored login matched in updated keeps its own string and
    * place, and new users are appended, so stored [x,y] with updated [y,z] gives [y,z]. If it is
    * true, the loop is skipped and the list becomes updated's logins in updated's order.
    */
   void replaceUsers(Vector<BeeUser> updated) {
      List<BeeUser> remaining = new ArrayList<>(updated);
      boolean notTestMode = LoginFrame.isNotTestMode();
      List<String> kept = new ArrayList<>();
      Iterator<String> iterator = this.users.iterator();

      while (true) {
         if (!notTestMode && iterator.hasNext()) {
            String login = iterator.next();
            BeeUser user = new BeeUser(login);
            boolean contains = remaining.contains(user);
            if (notTestMode) {
               break;
            }

            if (!notTestMode && contains) {
               kept.add(login);
               remaining.remove(user);
            }

            if (!notTestMode) {
               continue;
            }
         }

         remaining.forEach((user) -> {
            addUserString(kept, user);
         });
         this.users.clear();
         this.users.addAll(kept);
         break;
      }

      this.saveUsers();
   }

   private static void addUserString(List list, BeeUser user) {
      list.add(user.toLoginString());
   }

   private static boolean isValidUser(BeeUser user) {
      return user.isComplete();
   }

   private static void addItem(JComboBox box, String item) {
      box.addItem(item);
   }
}
