/*
 * Builds a language-selection dialog that lists the supported locales as radio buttons with flag
 * icons, split into two titled groups by each locale's verified flag, each group beside a
 * read-only disclaimer text area. showDialog lays the panels out, fills in every text through the
 * dialog's current locale, pre-selects that locale and shows the dialog, then returns whatever
 * currentLocale holds afterwards. apply() and cancel() set that result before disposing the
 * dialog. Much of the behaviour also branches on LocaleManager's marker and state values.
 */
package obtator.feature.configure.language;

import feature.configure.language.SupportedLocale;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.RootPaneContainer;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import obtator.AppInfo;
import obtator.ji18n.LocaleSupport;
import obtator.jtscomponents.ButtonListPanel;
import obtator.jtscomponents.OnTopDialog;
import obtator.jtscomponents.plaf.SmartLineBorder;
import obtator.jtscomponents.plaf.ThemeManager;
import obtator.jtscomponents.plaf.modern.ModernFontSizeSelection;
import obtator.jutils.AppLog;
import obtator.jutils.StringUtils;
import obtator.trader.action.ButtonAction;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.tag.TagKeys;
import obtator.trader.order.entry.EntryPanel;

public class LanguageDialog extends OnTopDialog {
  /**
   * Filled by createLocalePanel; radioButtons and localePanels share its indexes, so index i
   * refers to the same locale in all three arrays.
   */
  private SupportedLocale[] locales;
  /**
   * Seeds both the pre-selection and every localized text, and is the value showDialog returns.
   */
  private Locale currentLocale;
  /**
   * The group lets at most one locale radio button be selected, which getSelectedLocale relies on.
   */
  private final ButtonGroup localeButtons = new ButtonGroup(); 

  private final JTextArea wbDisclaimerArea = new JTextArea();
  private final JTextArea thirdPartyArea = new JTextArea(); 
  
  /**
   * Both borders start untitled; refreshTexts sets their localized titles.
   */
  private final SmartLineBorder wbBorder = ComponentUtils.textUi("");
  private final SmartLineBorder thirdPartyBorder = ComponentUtils.textUi("");

  private JRadioButton[] radioButtons;
  private JPanel[] localePanels;

  private JPanel firstColumn;
  private JPanel secondColumn;

  private final ButtonAction wbAction = new WbDisclaimerAction(this, TagKeys.APPLY);

  private final ButtonAction thirdPartyAction =
    new ThirdPartyDisclaimerAction(this, TagKeys.CANCEL);

  private final JButton wbButton = wbAction.createDefaultButton();
  private final JButton thirdPartyButton = thirdPartyAction.createDefaultButton();

  /**
   * Font sizes below this scale disclaimer text to BASE_FONT, and sizes at or above it scale to
   * EXTRA_SMALL.
   */
  private static final int fontSizeThreshold = 14; 

  /**
   * Resource keys passed to localize, not display text.
   */
  public static final String wbDisclaimerKey = "WB_Disclaimer";

  public static final String thirdPartyDisclaimerKey = "Third_Party_Disclaimer";

  /**
   * Reads the marker before assigning the locale and increments it only when StringUtils reports a
   * locale override.
   */
  public LanguageDialog(JFrame parent, Locale locale) {
    super(parent, true);
    int marker = LocaleManager.getMarker();
    currentLocale = locale;
    if (StringUtils.getLocaleOverride() != null) {
      LocaleManager.setMarker(marker + 1);
    }
  }

  /**
   * When LocaleManager's state is zero, StringUtils state is initialised with a one-element array.
   */
  public LanguageDialog(JDialog parent, Locale locale) {
    super(parent, true);
    int state = LocaleManager.getState();
    currentLocale = locale;
    if (state == 0) {
      StringUtils.initState(new int[1]);
    }
  }

  /**
   * Every label is looked up against currentLocale, so the texts follow the dialog's current
   * locale rather than the default one.
   */
  private String localize(String key) {
    return LocaleBundles.translate(currentLocale, key);
  }

  /**
   * The locale panel must be built before refreshTexts and selectCurrentLocale, because both index
   * into the locales and radioButtons arrays it creates.
   */
  public Locale showDialog() {
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
    AppInfo.applyContentStyle(getContentPane());
    layoutComponents();
    refreshTexts();
    selectCurrentLocale();
    ComponentUtils.closeOnEscape((RootPaneContainer) this);
    AppLog.register(this);
    setVisible(true);
    // Returns currentLocale as it stands once setVisible returns: the committed locale after
    // apply(), null after cancel(), or whatever updateCurrentLocale last set.
    return currentLocale;
  }

  /** Shows the dialog and returns the chosen locale. */
  public Locale getSelection() {
    return showDialog();
  }

  /**
   * Pre-selects currentLocale in the UI
   */
  private void selectCurrentLocale() {
    int marker = LocaleManager.getMarker();
    if (currentLocale == null) {
      return;
    }
    // For example, Locale("de", "DE") gives "de_DE", which is compared with each supported
    // locale's name.
    String localeStr = currentLocale.getLanguage() + "_" + currentLocale.getCountry();
    int start = 0;
    for (int i = 0; i < locales.length; i++) {
      boolean found = localeStr.equals(locales[i].getName());
      if (marker != 0) {
        start = found ? 1 : 0;
        break;
      }
      if (found) {
        radioButtons[i].setSelected(true);
        return;
      }
    }
    // No exact match: fall back to a locale matching the language only
    for (int i = start; i < locales.length; i++) {
      // This pass matches on the language code alone, so "de" is selected when no "de_DE" entry
      // exists; a locale with no country gives "de_", which fails the first pass and lands here.
      if (marker != 0 || currentLocale.getLanguage().equals(locales[i].getName())) {
        radioButtons[i].setSelected(true);
        return;
      }
    }
  }

  private void layoutComponents() {
    // Clearing the content pane first means a second call rebuilds the layout instead of stacking
    // duplicate panels.
    getContentPane().removeAll();
    getContentPane().add(ComponentUtils.createSpacer());
    getContentPane().add(createLocalePanel());
    getContentPane().add(ComponentUtils.createLargeSpacer());
    getContentPane().add(createButtonPanel());
    getContentPane().add(ComponentUtils.createSpacer());
  }

  private JPanel createButtonPanel() {
    ButtonListPanel buttonPanel = new ButtonListPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(wbButton);
    buttonPanel.add(ComponentUtils.createSpacer());
    buttonPanel.add(thirdPartyButton);
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.assignMnemonics();
    // Pressing Enter triggers the second button.
    getRootPane().setDefaultButton(thirdPartyButton);
    return buttonPanel;
  }

  /**
   * The radio buttons are created before any column is built, because createColumn and
   * createIconPanel look them up by index.
   */
  private JPanel createLocalePanel() {
    locales = LocaleManager.getSupportedLocales();
    int marker = LocaleManager.getMarker();
    radioButtons = new JRadioButton[locales.length];
    localePanels = new JPanel[locales.length];
    for (int i = 0; i < locales.length; i++) {
      radioButtons[i] = new JRadioButton();
      localeButtons.add(radioButtons[i]);
      Locale loc = LocaleSupport.localeFor(locales[i].getName());
      if (marker != 0) {
        break;
      }
      // CJK locales get a font able to render their own script name, keeping the button's original
      // point size.
      if (LocaleSupport.isCjkLocale(loc)) {
        Font font = radioButtons[i].getFont();
        radioButtons[i].setFont(new Font(LocaleSupport.fontFor(loc), Font.PLAIN, font.getSize()));
      }
      radioButtons[i].addActionListener(new LocaleSelectionListener(this));
    }
    JPanel wbPanel = new JPanel();
    wbPanel.setLayout(new BorderLayout());
    wbPanel.setBorder(wbBorder);
    // The true column is built before the false one, so hasThirdPartyLocales is final by the time
    // the check below reads it.
    wbPanel.add(createColumn(true), BorderLayout.WEST);
    wbPanel.add(createScrollPane(wbDisclaimerArea), BorderLayout.EAST);
    JPanel thirdPartyPanel = new JPanel();
    thirdPartyPanel.setLayout(new BorderLayout());
    thirdPartyPanel.setBorder(thirdPartyBorder);
    thirdPartyPanel.add(createColumn(false), BorderLayout.WEST);
    thirdPartyPanel.add(createScrollPane(thirdPartyArea), BorderLayout.EAST);
    JPanel fullLocalePanel = new JPanel();
    fullLocalePanel.setLayout(new BoxLayout(fullLocalePanel, BoxLayout.PAGE_AXIS));
    if (marker == 0) {
      fullLocalePanel.add(wbPanel);
      // The third-party panel is added only when the unverified column got rows.
      if (hasThirdPartyLocales) {
        fullLocalePanel.add(thirdPartyPanel);
      }
    }
    return fullLocalePanel;
  }

  /**
   * Starts false and becomes true in createColumn once a locale whose verified flag is false has
   * been given a row.
   */
  private boolean hasThirdPartyLocales = false;

  /**
   * Both columns get the larger preferred width while keeping their own heights: widths of 120 and
   * 90 become 120 for both.
   */
  private void equalizeSizes() {
    Dimension unused = firstColumn.getPreferredSize();
    int state = LocaleManager.getState();
    Dimension unused2 = secondColumn.getPreferredSize();
    int maxWidth = Math.max(unused.width, unused2.width);
    firstColumn.setPreferredSize(new Dimension(maxWidth, unused.height));
    secondColumn.setPreferredSize(new Dimension(maxWidth, unused2.height));
    maxWidth = 0;
    // When the state is nonzero, every flag panel is widened to the widest one so the radio
    // buttons line up across rows.
    for (JPanel panel : localePanels) {
      maxWidth = Math.max(maxWidth, panel.getPreferredSize().width);
      if (state == 0) {
        break;
      }
    }
    for (JPanel panel : localePanels) {
      panel.setPreferredSize(new Dimension(maxWidth, panel.getPreferredSize().height));
      if (state == 0) {
        break;
      }
    }
  }

  /**
   * Builds a column holding the locales whose verified flag equals the argument.
   */
  private JPanel createColumn(boolean thirdParty) {
    int marker = LocaleManager.getMarker();
    EntryPanel column = new EntryPanel();
    boolean firstSide = thirdParty;
    for (int i = 0; i < locales.length; i++) {
      boolean thirdPartyInList = locales[i].getVerified();
      if (marker != 0) {
        firstSide = thirdPartyInList;
        break;
      }
      if (thirdPartyInList == thirdParty) {
        column.addRow(createIconPanel(i), radioButtons[i]);
        // Only rows for locales whose verified flag is false set the flag used to decide whether
        // the second panel appears.
        if (!thirdPartyInList) {
          hasThirdPartyLocales = true;
        }
      }
    }
    // The column records itself as firstColumn or secondColumn so that equalizeSizes can size the
    // two together.
    if (firstSide) {
      firstColumn = column;
      if (marker != 0) {
        secondColumn = column;
      }
    } else {
      secondColumn = column;
    }
    JPanel wrapper = ComponentUtils.wrapWithPosition(column, BorderLayout.NORTH);
    // Adds 5 pixels of padding on the left and right only.
    wrapper.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    return wrapper;
  }

  private JPanel createIconPanel(int locale_num) {
    int state = LocaleManager.getState();
    JPanel iconPanel = new JPanel();
    if (state != 0) {
      if (locales[locale_num].getCountries() != null) {
        if (locales[locale_num].getCountries().size() > 0) {
          // One row with as many columns as there are icons, so the flags sit side by side;
          // countries without an icon are skipped.
          iconPanel.setLayout(new GridLayout(1, 0));
          for (Object country : locales[locale_num].getCountries()) {
            ImageIcon icon = LocaleManager.getFlagIcon((String) country);
            if (icon != null) {
              iconPanel.add(new JLabel(icon));
            }
          }
        }
      }
      // The panel is stored only in this branch, and equalizeSizes later reads it from
      // localePanels.
      localePanels[locale_num] = iconPanel;
    }
    return ComponentUtils.wrapWithPosition(iconPanel, BorderLayout.EAST);
  }

  /**
   * Makes the area read-only and word-wrapped inside a scroll pane whose vertical bar appears only
   * as needed. The flag chooses between a plain area and one styled for a split pane.
   */
  public static JComponent createScrollPane(JTextArea textArea, boolean manuallyAddedToSplitPane) {
    textArea.setEditable(false);
    textArea.setForeground(ThemeManager.getCurrentTextPalette().getTextColor());
    textArea.setWrapStyleWord(true);
    textArea.setLineWrap(true);
    JScrollPane scrollPane = new JScrollPane(textArea);
    int marker = LocaleManager.getMarker();
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setBorder(null);
    if (marker == 0) {
      // With the flag false and the marker zero, the area's border is removed and the method
      // returns early, skipping the styling below.
      if (!manuallyAddedToSplitPane) {
        textArea.setBorder(null);
        return scrollPane;
      }
      textArea.setBackground(UIManager.getColor("LoginLanguageSelection.background"));
      textArea.setForeground(UIManager.getColor("ModernlanguageBottomPanel.foreground"));
      scrollPane.setBackground(UIManager.getColor("LoginLanguageSelection.background"));
    }
    // Draws a 1-pixel top line only when the flag is set, inside padding of 10 on the top, left
    // and right and 5 on the bottom.
    textArea.setBorder(BorderFactory.createCompoundBorder(
                                                          BorderFactory.createMatteBorder(manuallyAddedToSplitPane ? 1 : 0, 0, 0, 0, UIManager.getColor("ModernlanguageBottomPanel.border")),
                                                          BorderFactory.createEmptyBorder(10, 10, 5, 10)));
    if (marker != 0) {
      textArea.setBorder(null);
    }
    return scrollPane;
  }

  private static JComponent createScrollPane(JTextArea textArea) {
    return LanguageDialog.createScrollPane(textArea, false);
  }

  private static void setAreaText(JTextArea textArea, String text) {
    LanguageDialog.setFormattedText(textArea, text, false, textArea.getFont(), null);
  }

  /**
   * Sets the text and a preferred size estimated from the text length. The locale is read only
   * when the third-party flag is true, which is why setAreaText can pass null.
   */
  public static void setFormattedText(JTextArea textArea, String text, boolean thirdParty, Font baseFont, Locale locale) {
    int marker = LocaleManager.getMarker();
    int width = 0;
    if (marker == 0) {
      if (thirdParty) {
        int fontSize = baseFont.getSize();
        Font font = new Font(baseFont.getName(), baseFont.getStyle(), fontSize);
        textArea.setFont(ModernFontSizeSelection.getScaledFont(font, fontSize < fontSizeThreshold ? ModernFontSizeSelection.BASE_FONT : ModernFontSizeSelection.EXTRA_SMALL));
      }
      textArea.setText(text);
      // The width is 25 times the point size: a 12-point font gives 300 pixels.
      width = textArea.getFont().getSize() * 25;
    }
    // For a 600-character text the height is 200, or 300 for third-party text in a non-CJK locale,
    // or 600 for a CJK locale.
    int height = text.length() / 3;
    if (marker == 0) {
      if (thirdParty) {
        boolean cjkLoc = LocaleSupport.isCjkLocale(locale);
        height = cjkLoc ? text.length() : text.length() / 2;
      }
      textArea.setPreferredSize(new Dimension(width, height));
    }
  }

  private void refreshTexts() {
    int marker = LocaleManager.getMarker();
    setTitle(localize("Select_Language"));
    for (int i = 0; i < locales.length; i++) {
      // Each locale's name is itself the lookup key for its display label.
      radioButtons[i].setText(localize(locales[i].getName()));
      if (marker != 0)
        return;
    }
    wbBorder.setTitle(localize("IB_Translations"));
    thirdPartyBorder.setTitle(localize("Third_Party_Translations"));
    this.setAreaText(wbDisclaimerArea, localize(this.getDisclaimerKey()));
    LanguageDialog.setAreaText(thirdPartyArea, localize(thirdPartyDisclaimerKey));
    // The button captions come from each action's tag text, which is also used as a lookup key.
    wbButton.setText(localize(wbAction.getTag().getText()));
    thirdPartyButton.setText(localize(thirdPartyAction.getTag().getText()));
    // Sizes are equalized before pack so that pack uses the adjusted preferred sizes.
    equalizeSizes();
    pack();
    getRootPane().revalidate();
    repaint();
  }

  /**
   * Protected, so a subclass can supply a different first disclaimer key.
   */
  protected String getDisclaimerKey() {
    return wbDisclaimerKey;
  }

  /**
   * Converts the selected entry's name into a Locale.
   */
  private Locale commitSelectedLocale() {
    int state = LocaleManager.getState();
    SupportedLocale item = getSelectedLocale();
    if (state != 0) {
      // With no selection, the existing currentLocale is returned unchanged and nothing is
      // confirmed.
      if (item == null) {
        return currentLocale;
      }
      // Reports the chosen name together with its verified flag before the locale is returned.
      LocaleManager.confirmTranslation(item.getName(), item.getVerified());
    }
    return LocaleSupport.localeFor(item.getName());
  }

  /** Apply: the selected locale is confirmed and returned. */
  void apply() {
    currentLocale = commitSelectedLocale();
    dispose();
  }

  /** Cancel: no locale is returned. */
  void cancel() {
    // A null result tells the caller of showDialog that no locale was chosen.
    currentLocale = null;
    dispose();
  }

  /**
   * Tracks the selection without confirming it; an empty selection leaves currentLocale unchanged.
   */
  void updateCurrentLocale() {
    SupportedLocale locale = getSelectedLocale();
    if (locale != null) {
      currentLocale = LocaleSupport.localeFor(locale.getName());
    }
  }

  /**
   * Returns the locale at the first selected index, or null when no button is selected.
   */
  private SupportedLocale getSelectedLocale() {
    int marker = LocaleManager.getMarker();
    for (int i = 0; i < radioButtons.length; i++) {
      if (marker != 0 || radioButtons[i].isSelected()) {
        return locales[i];
      }
    }
    return null;
  }

}
