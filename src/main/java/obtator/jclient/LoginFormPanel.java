/*
 * Builds the login form as a GridBagLayout with three columns: a title label, an entry field and
 * an options cell, placed in one grid row per rowIndex. buildLayout adds the field rows, then a
 * small spacer, then the check box rows, and it takes every component from the LoginFrame
 * controller. Test mode (LoginFrame.isTestMode()), controller options and
 * LoginDialogManager.isEnabled() decide which rows appear and how titles are aligned and given
 * fonts. refresh(true) empties the panel and rebuilds it from row zero.
 */
package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import obtator.feature.configure.language.LocaleManager;
import obtator.jtscomponents.plaf.modern.ModernFontSizeSelection;
import obtator.trader.common.FontSizer;
import obtator.trader.common.tag.TagKeys;

public class LoginFormPanel extends JPanel {
    /**
     * Insets are top, left, bottom, right. The title column keeps a 10-pixel gap on its right, and
     * the no-gap variants drop the 5-pixel top and bottom so check box rows sit close together.
     */
    private static final Insets rowInsetsRight = new Insets(5, 0, 5, 10); // title alignment column (right)
    private static final Insets gapInsetsRight = new Insets(0, 0, 0, 10); // title alignment column (right, no gap between rows)
    private static final Insets rowInsets = new Insets(5, 0, 5, 0);
    private static final Insets noInsets  = new Insets(0,0,0,0);
    private static final Insets labelInsets = new Insets(5, 5, 5, 0);
    private static final Insets indentInsets = new Insets(0, 5, 0, 0);
    /**
     * Width of resized fields in characters; with a base font whose 'n' is 7 pixels wide, a field
     * becomes 210 pixels wide.
     */
    private static final int fieldWidthChars = 30;

    protected final LoginFrame controller;
    /**
     * The row that holds the designated server; addOptionRows builds it, and setExtraVisible shows
     * or hides it.
     */
    private JPanel extraPanel;
    /**
     * Incremented before each row or spacer, so the first row gets gridy 1 and each later row the
     * next index.
     */
    private int rowIndex;
    protected Font baseFont;
    private Font boldFont;

    public LoginFormPanel(LoginFrame controller) {
        this.controller = controller;
        // Fonts must exist before buildLayout, because addRowCells, createInlinePanel and
        // createPairPanel apply them.
        initFonts();
        buildLayout();
    }

    protected void initFonts() {
        // The base font is the login button's font at the SMALL scale; the bold font keeps that
        // style and adds BOLD.
        baseFont = ModernFontSizeSelection.getScaledFont(controller.getLoginButton().getFont(), ModernFontSizeSelection.SMALL);
        boldFont = baseFont.deriveFont(baseFont.getStyle() | Font.BOLD);
    }

    private void buildLayout() {
        // Runs on every build, including each rebuild from refresh(true).
        controller.registerComponent((JComponent) this);
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        // Top border above the first row
        setBorder(BorderFactory.createEmptyBorder(StrutSizes.defaultScaledCharWidth(ModernLoginUIConstants.Size.L), 0, 0, 0));

        JLabel emptyLabel = new JLabel();

        // first group of fields
        addFieldRows(gbc);

        // The small spacer separates the field rows from the check box rows.
        addSpacer(ModernLoginUIConstants.Size.S);

        addOptionRows(gbc, emptyLabel);
    }

    protected void addFieldRows(GridBagConstraints gbc) {
        // The channel label's text and alignment are set on every build, even when its row is not
        // added.
        controller.getPreferredChannelLabel().setText(TagKeys.PREFERRED_CHANNEL.getText());
        controller.getPreferredChannelLabel().setHorizontalAlignment(SwingConstants.RIGHT);

        final boolean isInstallerMode = LoginFrame.isTestMode();
        JLabel emptyLabel = new JLabel();
        // First means the controller is updatable and gates the channel and restart rows; in test
        // mode it is reused below for the language row.
        boolean showSettingsRows = controller.isInstall4jUpdatable();
        if(isInstallerMode) {
            // Preferred channel and reset button, if needed
            if (showSettingsRows) {
                addRow(controller.getPreferredChannelLabel(), controller.getPreferredChannelCombo(), emptyLabel, gbc);
                addRow(new JLabel(), controller.getApplyRestartButton(), emptyLabel, gbc);
            }
            // Theme
            addRow(controller.getThemeLabel(), controller.getPaletteCombo(), emptyLabel, gbc);
            addSpacer(ModernLoginUIConstants.Size.M);
        }


        // Language, if any locales are supported
        if(isInstallerMode) {
            // In test mode the language row depends on whether any locales are supported; outside
            // test mode it still follows the updatable flag.
            showSettingsRows = LocaleManager.getSupportedLocales().length != 0;
        }
        if(showSettingsRows) {
            addRow(controller.getLanguageLabel(), controller.getLanguageCombo(), emptyLabel, gbc);
        }

        // Region
        addRow(controller.getRegionLabel(), controller.getRegionCombo(), emptyLabel, gbc);

        // BEE user
        if(isInstallerMode) {
            // In test mode the user row appears only when the controller has a user store; outside
            // test mode it is always added.
            if (controller.getBeeUserStore() != null) {
                addRow(controller.getBeeEntryLabel(), controller.getBeeUserCombo(), emptyLabel, gbc);
            }
        } else {
            addRow(controller.getBeeEntryLabel(), controller.getBeeUserCombo(), emptyLabel, gbc);
        }

        // Time zone
        if (LoginDialogManager.isEnabled()) {
            addRow(controller.getTimeZoneLabel(), controller.getTimeZoneCombo(), emptyLabel, gbc);
            addRow(emptyLabel, controller.getTimeZoneValueLabel(), emptyLabel, gbc);
            if(! isInstallerMode) {
                addRow(controller.getTimeZoneLabel(), controller.getTimeZoneCombo(), controller.getTimeZoneValueLabel(), gbc);
                addSpacer(ModernLoginUIConstants.Size.M);
            }
        } else {
            addRow(controller.getTimeZoneLabel(), controller.getTimeZoneCombo(), controller.getTimeZoneValueLabel(), gbc);
            addSpacer(ModernLoginUIConstants.Size.M);
        }

        addRow(controller.getSettingsLabel(), controller.getSettingsDirComponent(), controller.settingsBrowseButton, gbc);

        // Browser
        JPanel browserPanel = new JPanel(new BorderLayout());
        browserPanel.setOpaque(false);
        browserPanel.add(controller.browserPathField, BorderLayout.CENTER);
        controller.browserPathField.setFont(baseFont);
        browserPanel.add(controller.browserLocateButton, BorderLayout.EAST);
        addRow(controller.browserPathLabel, browserPanel, emptyLabel, gbc);

        // host
        JPanel hostPanel = new JPanel(new BorderLayout());
        hostPanel.setOpaque(false);
        hostPanel.add(controller.getHostField(), BorderLayout.CENTER);
        controller.getHostField().setFont(baseFont);
        hostPanel.add(controller.getLookupButton(), BorderLayout.EAST);
        addRow(controller.getHostLabel(), hostPanel, emptyLabel, gbc);
        // port
        addRow(controller.getPortLabel(), controller.getPortField(), emptyLabel, gbc);

    }

    protected void addOptionRows(GridBagConstraints gbc, JLabel emptyLabel) {
        final boolean isNotInstallerMode = LoginFrame.isNotTestMode();
        LoginMode loginMode = controller.getLoginMode();

        // Outside test mode only, this adds the store-settings row (LoginWindow only, when
        // showStoreSettings allows it), the migrate-settings row (LoginWindow only) and the
        // no-internet row. The private WAN rows that follow are added in every mode.
        if( isNotInstallerMode ) {
            if (controller instanceof LoginWindow) {
                LoginWindow loginWindow = (LoginWindow) controller;
                if (isNotInstallerMode) {
                    // checkboxes for store settings
                    if (loginWindow.showStoreSettings(loginMode)) {
                        addRowCells(emptyLabel, createPairPanel(loginWindow.getStoreSettingsCheckBox(), loginWindow.getStoreSettingsLabel()), emptyLabel, false, true);
                    }
                }
                // checkbox for migrate settings
                loginWindow.getMigrateSettingsCheckBox().setOpaque(false);
                addRowCells(emptyLabel, createPairPanel(loginWindow.getMigrateSettingsCheckBox(), loginWindow.getMigrateSettingsLabel()), emptyLabel, false, true);
            }
            // no internet
            controller.getNoInternetCheck().setOpaque(false);
            addRowCells(emptyLabel, createPairPanel(controller.getNoInternetCheck(), controller.getNoInternetHelpLabel()), emptyLabel, false, true);
        }
        // show private WAN check box and label
        controller.getPrivateWanCheck().setOpaque(false);
        // Passing false for label justification and true for no gap gives tight insets. The field
        // keeps its size outside test mode and fills horizontally in test mode.
        addRowCells(emptyLabel, createInlinePanel(controller.getPrivateWanCheck(), emptyLabel), emptyLabel, false,  true);

        // the designated private WAN server
        extraPanel = createPairPanel(controller.getDesignatedServerLabel(), controller.getPrivateWanCombo());
        addRowCells(emptyLabel, createInlinePanel(extraPanel, emptyLabel), emptyLabel, false, true);
        // The designated server row is hidden until the private WAN box is selected; setExtraVisible
        // keeps it in step later, so extraPanel must be built first.
        setExtraVisible(controller.getPrivateWanCheck().isSelected());

        addSpacer(ModernLoginUIConstants.Size.M);
    }

    protected JPanel createInlinePanel(JComponent left, JLabel right) {
        left.setOpaque(false);
        right.setOpaque(false);
        left.setFont(baseFont);
        right.setFont(baseFont);
        // The glue takes the extra width and pushes the right component to the far edge of the
        // row.
        return FontSizer.createRow(0, new Component[]{left, Box.createHorizontalGlue(), right});
    }

    protected void addSpacer(ModernLoginUIConstants.Size spaceSize) {
        // Gets its own constraints with a REMAINDER width, so the spacer takes a whole row; its
        // only height is the top inset scaled from spaceSize.
        GridBagConstraints gbc = new GridBagConstraints();
        ++rowIndex;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(StrutSizes.defaultScaledCharWidth(spaceSize), 0, 0, 0);
        JPanel pad = new JPanel();
        pad.setOpaque(false);
        add(pad, gbc);
    }

    /**
     * A standard field row: the title is right-justified and the rows keep their normal gaps.
     */
    protected void addRow(JComponent label, JComponent field, JComponent options, GridBagConstraints gbc) {
        addRowCells(label, field, options, true, false);
    }

    protected void addRowCells(JComponent label, JComponent field, JComponent options, boolean labelRightJustified,
                               boolean nogap) {
        label.setForeground(UIManager.getColor("Label.foreground"));

        final boolean isNotInstallerMode = LoginFrame.isNotTestMode();
        boolean isLabel = label instanceof JLabel;
        boolean resizeField = isLabel;
        // In test mode the title gets the bold font and the other cells the base font. The field
        // is resized only when the dialog manager is enabled and the row is right-justified.
        // Outside test mode any JLabel title causes the resize.
        if (!isNotInstallerMode) {
            if (isLabel) {
                // labels are left aligned in the login dialog, right aligned otherwise
                ((JLabel) label).setHorizontalAlignment(
                    LoginDialogManager.isEnabled() ? SwingConstants.LEFT : SwingConstants.RIGHT);
            }
            label.setFont(boldFont);
            field.setFont(baseFont);
            options.setFont(baseFont);

            resizeField = LoginDialogManager.isEnabled() && labelRightJustified;
        }

        if (resizeField) {
            // The width is fieldWidthChars times the width of 'n', and the height is the font
            // height plus 6, so a font 16 pixels high gives 22.
            int oWidth = fieldWidthChars * getFontMetrics(baseFont).charWidth('n');
            field.setPreferredSize(new Dimension(oWidth,  6 + getFontMetrics(baseFont).getHeight()));
        }

        GridBagConstraints gbc = new GridBagConstraints();
        ++rowIndex;

        // title column
        gbc.anchor = GridBagConstraints.EAST;
        gbc.gridx = 0;
        gbc.gridy = rowIndex;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = (nogap ? gapInsetsRight : rowInsetsRight);
        // The title and option columns each have weight 1.0 while the field has 0, so spare width
        // is split between columns 0 and 2 and the field keeps its size.
        gbc.weightx = 1.0;
        // The 20-pixel left border replaces any border the title had, and it is reapplied on every
        // rebuild.
        label.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
        add(label,  gbc);

        // entry cell
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 1;
        gbc.gridy = rowIndex;
        // Right-justified rows fill both ways. Other rows fill nothing outside test mode and fill
        // horizontally in test mode.
        gbc.fill = (labelRightJustified ? GridBagConstraints.BOTH : (isNotInstallerMode ? GridBagConstraints.NONE : GridBagConstraints.HORIZONTAL));
        gbc.insets = (nogap ? noInsets : rowInsets);
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.weighty = 1.0;
        add(field, gbc);

        // option cell
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 2;
        gbc.gridy = rowIndex;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = (nogap ? indentInsets : labelInsets);
        // REMAINDER closes the grid row after the options cell.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        add(options, gbc);
    }

    private JPanel createPairPanel(JComponent right1, JComponent right2) {
        right1.setFont(baseFont);
        right2.setFont(baseFont);
        FontSizer.matchSize(right1, right2);
        // A 15-pixel indent comes before the first component and a 10-pixel gap separates the
        // pair.
        return FontSizer.createRow(0, new Component[]{Box.createHorizontalStrut(15), right1, Box.createHorizontalStrut(10), right2});
    }

    public void setExtraVisible(boolean visible) {
        // Valid only after addOptionRows has built extraPanel; before that the field is null.
        extraPanel.setVisible(visible);
    }

    /** Shows the wait cursor over the form while a login runs. */
    public void setBusy(boolean busy) {
        setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    /** Lays the rows out again, for example after the texts changed their widths. */
    public void refresh(boolean relayout) {
        // With false, the existing rows are only revalidated and repainted. With true, rowIndex
        // goes back to zero so the rebuilt rows start again at gridy 1.
        if (relayout) {
            removeAll();
            rowIndex = 0;
            buildLayout();
        }
        revalidate();
        repaint();
    }

}
