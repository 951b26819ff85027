/*
 * Lets the user choose one authentication token from a list and keeps the chosen token for
 * getSelectedAccount. Construction builds a panel from the config's options with a header, the
 * list and OK, Cancel and Help buttons. It preselects the entry equal to the config's selected
 * option, or the first entry when none matches. Confirming reads the selection: with an entry
 * chosen it records the token, sets resultText and disposes, and otherwise it shows a message
 * asking for a device choice. Selection changes go to showTooltip, which shows a two-factor
 * tooltip for tokens that AuthToken.isSecondFactor accepts and hides it for all others.
 */
package obtator.jauthentication;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;

import obtator.jtscomponents.ButtonRow;
import obtator.jtscomponents.TooltipHelper;
import obtator.jutils.MessageBoxes;
import obtator.jutils.StringUtils;
import obtator.trader.action.BaseAction;
import obtator.trader.common.ComponentUtils;
import obtator.trader.common.FontSizer;
import obtator.trader.common.tag.TagKeys;
import obtator.trader.common.url.MiscUrls;

public class SelectAccountDialog extends AuthDialogBase {
    private JList<ValueHolder> accountList;
    /**
     * Stays null until confirm runs with an entry selected.
     */
    private AuthToken selectedAccount;
    private BaseAction confirmAction = new ConfirmAction(this, TagKeys.OK.text());
    private final BaseAction cancelAction = new CancelAction(this, TagKeys.CANCEL.text());

    @Override // obtator.jauthentication.AuthDialogBase
    protected MiscUrls getHelpUrl() {
        return MiscUrls.SDSA_HELP;
    }

    public AuthToken getSelectedAccount() {
        return this.selectedAccount;
    }

    @Override // obtator.jauthentication.AuthDialogBase
    protected boolean isInputRequired() {
        return true;
    }

    public static SelectAccountDialog create(Window owner, AuthDialogConfig builder) {
        if (owner instanceof Dialog) {
            return new SelectAccountDialog((Dialog) owner, builder);
        }
        return new SelectAccountDialog((Frame) owner, builder);
    }

    private SelectAccountDialog(Dialog owner, AuthDialogConfig builder) {
        super(owner, builder.setTag(TagKeys.SECOND_FACTOR_AUTH));
        buildLayout();
    }

    private SelectAccountDialog(Frame owner, AuthDialogConfig builder) {
        super(owner, builder.setTag(TagKeys.SECOND_FACTOR_AUTH));
        buildLayout();
    }

    private void buildLayout() {
        JPanel content = createContentPanel();
        // The list is built from the config's options, with the config's selected option as the
        // preferred default.
        content.add(buildListPanel(builder.getOptions(), builder.getSelectedOption()));
        layoutContent(content);
    }

    private JPanel buildListPanel(List<AuthToken> accounts, AuthToken defaultAccount) {
        // Each token is wrapped in a ValueHolder, the list's element type.
        List<ValueHolder> items = (List) accounts.stream().map(SelectAccountDialog::wrapAccount).collect(Collectors.toList());
        String[] guardState = Guard.state();
        this.accountList = new JList<>((ValueHolder[]) items.toArray(new ValueHolder[items.size()]));
        this.accountList.setSelectionMode(0);
        // The first entry is the fallback, so accounts must not be empty: items.get(0) throws
        // IndexOutOfBoundsException on an empty list.
        ValueHolder selected = items.get(0);
        if (guardState == null) {
            if (defaultAccount != null) {
                // preselect the entry matching the default account, if any
                for (ValueHolder account : items) {
                    // Entries are compared to the default by their unwrapped token; the first
                    // match wins.
                    if (StringUtils.areEqual(ValueHolder.getValue(account), defaultAccount)) {
                        selected = account;
                        break;
                    }
                }
            }
            // Passing true also scrolls the list so that the chosen entry is visible.
            this.accountList.setSelectedValue(selected, true);
            this.accountList.addMouseMotionListener(new TooltipMotionListener(this));
            this.accountList.addListSelectionListener(SelectAccountDialog::onSelectionChanged);
        }
        JPanel listPanel = new JPanel(new BorderLayout(0, 5));
        JTextArea header = ComponentUtils.createTextArea(TagKeys.SELECT_SECOND_FACTOR_DEVICE, 20);
        listPanel.add(header, "West");
        listPanel.add(this.accountList, "Center");
        listPanel.add(ComponentUtils.createSpacer(), "East");
        ButtonRow buttonRow = new ButtonRow();
        buttonRow.add(this.confirmAction.buildButton(false));
        buttonRow.add(this.cancelAction.buildButton(false));
        buttonRow.add(helpAction.buildButton(false));
        buttonRow.equalizeSizes();
        // After ButtonRow equalizes their sizes, the three buttons are read back by index and laid
        // out in a row with 15-pixel struts between them.
        JPanel buttons = FontSizer.createRow(new Component[]{buttonRow.get(0), Box.createHorizontalStrut(15), buttonRow.get(1), Box.createHorizontalStrut(15), buttonRow.get(2)});
        JPanel buttonWrapper = new JPanel(new FlowLayout(2));
        buttonWrapper.add(buttons);
        listPanel.add(buttonWrapper, "South");
        listPanel.setBorder(createPadding(15, 10, 5, 5));
        listPanel.setOpaque(false);
        buttonWrapper.setOpaque(false);
        header.setOpaque(false);
        header.setBorder(null);
        buttons.setOpaque(false);
        this.accountList.setOpaque(false);
        header.setForeground(UIManager.getColor("ModernLaucherText.foreground"));
        return listPanel;
    }

    private static void showTooltip(MouseEvent event, JComponent component, AuthToken account) {
        String[] guardState = Guard.state();
        if (null == guardState) {
            // Only second-factor tokens get a tooltip, and its text is formatted with the token's
            // display name.
            if (AuthToken.isSecondFactor(account)) {
                component.setToolTipText(StringUtils.format(TagKeys.KEY_PROVIDES_TWO_FACTOR_AUTHENTICATION.text(), new String[]{account.getDisplayName()}));
                TooltipHelper.show(event);
                if (guardState == null) {
                    return;
                }
            }
            // Any other token, including null, clears the tooltip text, and the tooltip is then
            // hidden.
            component.setToolTipText(null);
        }
        TooltipHelper.hide();
    }

    private void cancel() {
        this.cancelled = false;
        dispose();
    }

    private void confirm() {
        String[] guardState = Guard.state();
        // Reads the current selection and unwraps its token into selectedAccount.
        this.selectedAccount = ValueHolder.getValue((ValueHolder) this.accountList.getSelectedValue());
        Window componentToBlock = this;
        if (guardState == null) {
            // cancelled is set to true and resultText to "OK" only when a token is selected.
            if (this.selectedAccount != null) {
                this.cancelled = true;
                this.resultText = "OK";
                dispose();
                if (guardState == null) {
                    return;
                }
            }
            // With no token selected the dialog stays open, and the message is shown over the
            // owner window.
            componentToBlock = getOwnerWindow();
        }
        MessageBoxes.showMessage(componentToBlock, TagKeys.SELECT_SECOND_FACTOR_DEVICE.text());
    }

    private static void onSelectionChanged(ListSelectionEvent event) {
        JList<ValueHolder> accounts = (JList) event.getSource();
        String[] guardState = Guard.state();
        ListModel listModel = accounts.getModel();
        int index = accounts.getSelectedIndex();
        // getSelectedIndex returns -1 when nothing is selected, which maps to a null token and so
        // hides the tooltip.
        ValueHolder accountVh = index > -1 ? (ValueHolder) listModel.getElementAt(index) : null;
        AuthToken account;
        if (guardState == null) {
            if (accountVh == null) {
                account = null;
            } else {
                account = ValueHolder.getValue(accountVh);
            }
        } else {
            account = ValueHolder.getValue(accountVh);
        }
        // A mouse event is built on the list at x 0, y 50 with the current time, which gives
        // TooltipHelper.show an event even when the selection change did not come from the mouse.
        showTooltip(new MouseEvent(accounts, 503, System.currentTimeMillis(), 0, 0, 50, 0, false), accounts, account);
    }

    private static ValueHolder wrapAccount(AuthToken account) {
        return new ValueHolder(account);
    }

    /**
     * Static package-visible entry points to confirm, cancel and showTooltip.
     */
    static void performConfirm(SelectAccountDialog dialog) {
        dialog.confirm();
    }

    static void performCancel(SelectAccountDialog dialog) {
        dialog.cancel();
    }

    static void updateTooltip(MouseEvent event, JComponent component, AuthToken account) {
        showTooltip(event, component, account);
    }
}
