/*
 * Shows the login splash with a progress bar, status and message lines and reconnect /
 * no-connection indicators, either as its own frame or, when LoginDialogManager is enabled and the
 * instance is not standalone, by passing a PanelOptions description to that manager. Login code
 * drives it through updateProgress, which counts steps into the progress bar, and through
 * setStatus and setMessage, which fill the labels. Two timers run: a ThreadTask monitor started on
 * show when the "restart" system property is set, and a java.util.Timer countdown started by
 * startMonitor that ticks a refresh task once a second. Package accessors such as getLoginState,
 * statusText and totalSeconds expose this state within the package, and dispose stops the monitor
 * and startup stats and detaches from the parent frame.
 */
package obtator.feature.welcome;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import feature.search.recorder.RecorderListener;
import jutils.ZeroPadFormat;
import obtator.autoupdate.InstallerType;
import obtator.gstat.GstatMessageMgr;
import obtator.jclient.AuthWindow;
import obtator.jclient.LoginDialogManager;
import obtator.jconnection.ConnectionRegistry;
import obtator.jconnection.ConnectionStatus;
import obtator.jfix.Launcher;
import obtator.jtscomponents.PanelOptions;
import obtator.jtscomponents.html.HtmlLinkPanes;
import obtator.jutils.NamedThread;
import obtator.jutils.StringUtils;
import obtator.jutils.thread.ThreadTask;
import obtator.trader.common.FontSizer;
import obtator.trader.common.IconResources;
import obtator.trader.common.TraderResource;
import obtator.trader.common.tag.LocalizedTag;
import obtator.trader.common.tag.TagKeys;

public class SplashScreen extends JFrame implements RecorderListener, TraderResource
{
    private static final Logger LOGGER = LogManager.getLogger(SplashScreen.class);
    private static final Color PROGRESS_COLOR = new Color(9292291);
    private static final Color ACCENT_COLOR = new Color(3656303);
    private static final Color TRACK_COLOR = new Color(4342338);
    private static final Color GREY_TEXT_COLOR = new Color(150, 150, 150);
    private static final Color BLACK_UI_COLOR = new ColorUIResource(Color.BLACK);
    private static final Color WHITE_UI_COLOR = new ColorUIResource(Color.WHITE);
    private static final Color BACKGROUND_COLOR = new Color(0x2a, 0x2a, 0x2a);
    private static final Border PANEL_BORDER = BorderFactory.createEmptyBorder(0, 5, -2, 5);
    private static final Border LABEL_BORDER = BorderFactory.createEmptyBorder(-2, 10, 5, 5);
    private static final int AD_PANEL_GAP = 20;
    /**
     * Period handed to ThreadTask.scheduleRepeating when the monitor starts in setVisible.
     */
    private static int MONITOR_TIMEOUT = 300_000;
    static final String SPLASH_PREFIX = "SPLASH ";
    private static final int MAX_PROGRESS = 40;
    private static final int PROGRESS_MARGIN = 5;
    private static final int MIN_STEP_INTERVAL = 200;
    private static final int ONE_SECOND = 1000;
    private static final String SEC_SUFFIX = "$sec";
    private static final String ZERO_TEXT = "0";
    private static final LocalizedTag CANCEL_PENDING_TAG = new LocalizedTag("Cancel_pending");
    private static final LocalizedTag LOGIN_TAG = new LocalizedTag("Login");
    private static final LocalizedTag LOGGING_IN_TAG = new LocalizedTag("Logging_in");
    private static final LocalizedTag LOGGING_IN_DEMO_TAG = new LocalizedTag("Logging_in_to_demo");
    private static final LocalizedTag NO_ISP_TAG = new LocalizedTag("No_ISP_connectivity");
    /**
     * Every image ever loaded as a splash background; flushImages flushes them all along with the
     * fixed splash icons.
     */
    private static Set<Image> LOADED_IMAGES = new HashSet<>();
    private final JLabel messageLabel = new JLabel();
    private final JLabel infoLabel = new JLabel();
    private final JPanel progressPanel = new JPanel();
    private final JProgressBar progressBar;
    /**
     * Steps counted by updateProgress; monitorStep holds the value the monitor saw last, so their
     * difference is the progress since then.
     */
    private int step;
    private long lastStepTime;
    private final DecimalFormat timeFormat = new ZeroPadFormat("0000");
    private JLabel statusLabel;
    private Image splashImage;
    private ThreadTask monitor;
    private final Runnable closeCallback;
    private final GstatMessageMgr startupStats;
    private final boolean standalone;
    private boolean reconnecting;
    /**
     * False only while reconnecting on a step that is a suffix of "wait"; startMonitor then starts
     * its countdown with no initial delay.
     */
    private boolean notWaiting;
    private String lastStep;
    private String lastMessage;
    /**
     * Raw message as given to setMessage, still holding any "$sec " placeholder that is stripped
     * from the displayed text.
     */
    private String pendingMessage;
    private int timerDelay;
    private boolean immediate;
    private Timer timer;
    private SplashRefreshTask timerTask;
    private final JComponent reconnectIcon;
    private final JComponent noIspLabel;
    /**
     * Set when a step is counted; a later reconnect call takes that one step back and clears it,
     * so at most one step is undone.
     */
    private boolean stepPending;
    private boolean reconnectFlag;
    private final Runnable monitorTask = new SplashExitTask(this);
    private final JFrame parentFrame;
    private final Color backgroundColor;
    private final WindowListener parentWindowListener = new IconifyWindowListener(this);
    private int monitorStep;

    int getStep() {
        return step;
    }

    /**
     * Records the step count the monitor last saw; step itself is left as is.
     */
    void setStep(int step) {
        monitorStep = step;
    }

    /** Steps made since the monitor looked last (nonzero: the login is moving); marks them seen. */
    int getLoginState() {
        final int progressed = step - monitorStep;
        setStep(step);
        return progressed;
    }

    static Logger getLogger() {
        return LOGGER;
    }

    static Image getBackgroundImage(final SplashScreen splash) {
        return splash.splashImage;
    }

    static Color getBackgroundColor(final SplashScreen splash) {
        return splash.backgroundColor;
    }

    JFrame frameOf() {
        return parentFrame;
    }

    JLabel messageLabel() {
        return messageLabel;
    }

    void refreshLayout() {
        validate();
        repaint();
    }

    /** The status with its "$sec" countdown placeholder, null when none is shown. */
    String statusText() {
        return pendingMessage;
    }

    int totalSeconds() {
        return timerDelay;
    }

    /**
     * Displays text without changing pendingMessage, unlike setMessage.
     */
    void applyStatus(final String text, final boolean hideIt) {
        showMessage(text, hideIt);
    }

    /**
     * While the login dialog is visible it stands in for this frame as the window to use.
     */
    public Window getWindow() {
        return LoginDialogManager.isDialogVisible() ? LoginDialogManager.getDialog() : this;
    }

    /**
     * The reconnecting argument decides the decoration, whether an ad pane and the startup stats
     * panel are added, and it is also stored as standalone. With the login dialog enabled the
     * frame is undecorated only if reconnecting and has no image; otherwise a non-reconnecting
     * frame gets the splash image and no decorations, and a reconnecting one follows JDialog's
     * default look-and-feel decoration.
     */
    public SplashScreen(JFrame parentFrame, int maxProgress, Runnable closeCallback, boolean reconnecting,
            GstatMessageMgr startupStats, String tooltip) {
        this.parentFrame = parentFrame;
        monitorStep = 0;
        this.standalone = reconnecting;
        this.startupStats = startupStats;
        setTitle(LOGIN_TAG.translate());
        setIconImage(IconResources.APP_ICON.getIconImage());
        this.closeCallback = closeCallback;
        ((JComponent) getContentPane()).setOpaque(false);
        final CloseSplashAction closeSplashAction = new CloseSplashAction(this);
        Box buttonPanel = null;
        backgroundColor = BACKGROUND_COLOR;
        Color foreground = InstallerType.getInstance().isInstall4jWhiteLabeled()
                ? BLACK_UI_COLOR : WHITE_UI_COLOR;

        final boolean undecorated;
        if (LoginDialogManager.isEnabled()) {
            undecorated = reconnecting;
            splashImage = null;
        } else if (!reconnecting) {
            splashImage = PrivateSplash.getSplashImage(false);
            LOADED_IMAGES.add(splashImage);
            undecorated = true;
        } else {
            undecorated = JDialog.isDefaultLookAndFeelDecorated();
            splashImage = null;
        }
        // An undecorated frame has no title bar of its own, so continue and close buttons are
        // built here and placed across the top.
        if (undecorated) {
            buttonPanel = new Box(BoxLayout.X_AXIS);
            buttonPanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 5));
            buttonPanel.setOpaque(false);
            buttonPanel.setAlignmentY(0.0f);
            final LauncherButton exitButton = new LauncherButton(this, new ContinueAction(this),
                    IconResources.CONTINUE_ICON);
            final LauncherButton closeButton = new LauncherButton(this, closeSplashAction,
                    IconResources.CLOSE_ICON);
            buttonPanel.add(Box.createHorizontalGlue());
            buttonPanel.add(exitButton);
            buttonPanel.add(Box.createHorizontalStrut(8));
            buttonPanel.add(closeButton);
            buttonPanel.add(Box.createHorizontalStrut(8));
        }
        statusLabel = new JLabel();
        statusLabel.setForeground(foreground);
        statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        // Fills the status label with a single space so it has a line's height before any
        // workstation is known.
        setStatus(null, false);
        progressBar = new JProgressBar(0, maxProgress);
        progressBar.setForeground(PROGRESS_COLOR);
        progressBar.setBackground(TRACK_COLOR);
        progressBar.setPreferredSize(new Dimension(592, 10));
        progressBar.setBorderPainted(false);
        messageLabel.setForeground(foreground);
        messageLabel.setMinimumSize(new Dimension(messageLabel.getMinimumSize().width, 13));
        messageLabel.setMaximumSize(new Dimension(0x1000, 0x1000));
        infoLabel.setForeground(SplashScreen.GREY_TEXT_COLOR);
        updateVersion();
        final JPanel versionPanel = new JPanel();
        versionPanel.setOpaque(false);
        versionPanel.setLayout(new FlowLayout(FlowLayout.LEFT, PROGRESS_MARGIN, 0));
        versionPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        versionPanel.add(progressBar);
        progressPanel.setOpaque(true);
        progressPanel.setBackground(backgroundColor);
        progressPanel.setLayout(new BorderLayout());
        progressPanel.setBorder(SplashScreen.PANEL_BORDER);
        final JPanel versionInfoPanel = new JPanel();
        versionInfoPanel.setOpaque(false);
        // Row layout for the plain splash or the standalone case; the else branch builds a single
        // narrow column for the login dialog, with a thinner, shorter progress bar.
        if (!LoginDialogManager.isEnabled() || this.standalone) {
            versionInfoPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            versionInfoPanel.add(infoLabel);
            versionInfoPanel.add(messageLabel);
            progressPanel.add(versionInfoPanel, "West");
            progressPanel.add(statusLabel, "East");
        } else {
            statusLabel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
            messageLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
            progressBar.setPreferredSize(new Dimension(300, 3));
            progressBar.setAlignmentX(0.0f);
            progressBar.setOpaque(false);
            progressBar.setForeground(ACCENT_COLOR);
            versionInfoPanel.setLayout(new GridBagLayout());
            versionInfoPanel.setAlignmentX(0.0f);
            final GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.BOTH;
            c.gridx = 0;
            c.gridy = 0;
            c.weighty = 1.0;
            versionInfoPanel.add(FontSizer.createFiller());
            c.gridy = 1;
            c.gridheight = 0;
            versionInfoPanel.add(FontSizer.createColumn(1, new Component[] { progressBar, statusLabel,
                    messageLabel, infoLabel }));
            progressPanel.setOpaque(false);
            progressPanel.add(versionInfoPanel, "West");
        }
        final JPanel progressLabelPanel = new JPanel();
        progressLabelPanel.setLayout(new BorderLayout());
        progressLabelPanel.setOpaque(true);
        progressLabelPanel.setBackground(backgroundColor);
        reconnectIcon = createAdPanel();
        noIspLabel = createNoIspLabel(foreground);
        reconnectIcon.setVisible(false);
        // Like the reconnect icon, the no-ISP line shows only once the connection is reported down.
        noIspLabel.setVisible(false);
        progressLabelPanel.add(reconnectIcon, "East");
        progressLabelPanel.add(noIspLabel, "West");
        progressLabelPanel.setBorder(SplashScreen.LABEL_BORDER);
        final JPanel msgPanel = new JPanel();
        msgPanel.setOpaque(false);
        msgPanel.setLayout(new BoxLayout(msgPanel, 1));
        // Startup statistics are shown and started only for a reconnecting splash; dispose stops
        // them.
        if (reconnecting && this.startupStats != null) {
            msgPanel.add(this.startupStats.getMsgPanel());
            this.startupStats.start();
        }
        final JPanel rectPanel = new JPanel();
        rectPanel.setOpaque(false);
        rectPanel.setLayout(new BorderLayout());
        if (undecorated) {
            rectPanel.add(buttonPanel, "North");
        }
        if (!LoginDialogManager.isEnabled()) {
            final JLayeredPane adPanel = WelcomeContext.createAdsPane(reconnecting, this,
                    1.0f);
            if (adPanel != null) {
                rectPanel.add(adPanel, "Center");
            }
        }
        // In this branch the reconnect icon and no-ISP label are added to new wrapper panels, and
        // adding a Swing component to a second container removes it from the first, so they leave
        // progressLabelPanel, which is not used here.
        if (LoginDialogManager.isEnabled() && !this.standalone) {
            final JPanel statePanel = new JPanel();
            statePanel.setLayout(new BoxLayout(statePanel, 1));
            statePanel.setOpaque(false);
            statePanel.add(wrapInPanel(versionPanel, 0, PROGRESS_MARGIN, FlowLayout.LEFT));
            statePanel.add(wrapInPanel(progressPanel, 0, PROGRESS_MARGIN, FlowLayout.LEFT));
            statePanel.add(wrapInPanel(reconnectIcon, 10, PROGRESS_MARGIN, FlowLayout.LEFT));
            statePanel.add(wrapInPanel(noIspLabel, 10, PROGRESS_MARGIN, FlowLayout.LEFT));
            final JPanel eastPanel = new JPanel();
            eastPanel.setPreferredSize(new Dimension(AuthWindow.getPanelWidth(), AuthWindow.getPanelHeight()));
            eastPanel.setOpaque(false);
            eastPanel.setAlignmentX(0.0f);
            eastPanel.setLayout(new GridBagLayout());
            final GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 1.0;
            gbc.insets = new Insets(0, 50, 0, 0);
            eastPanel.add(statePanel, gbc);
            rectPanel.add(eastPanel, "East");
        }
        else {
            msgPanel.add(versionPanel);
            msgPanel.add(progressPanel);
            msgPanel.add(progressLabelPanel);
            rectPanel.add(msgPanel, "South");
        }
        this.add(rectPanel);
        this.setUndecorated(undecorated);
        this.setResizable(false);
        // 0 is DO_NOTHING_ON_CLOSE: closing goes only through the escape key listener, the
        // installed close action and, when standalone, the close window listener.
        this.setDefaultCloseOperation(0);
        this.addKeyListener(new EscapeKeyListener(this));
        if (this.standalone) {
            this.addWindowListener(new CloseWindowListener(this));
        }
        FontSizer.installCloseAction(this, closeSplashAction);
        // Sizes the frame to the splash image plus 20 pixels of height; without an image pack()
        // uses the components' own sizes.
        if (this.splashImage != null) {
            this.setPreferredSize(new Dimension(this.splashImage.getWidth(null),
                    this.splashImage.getHeight(null) + 20));
        }
        this.pack();
        StringUtils.centerOnScreen(this);
        SplashSupport.install(this);
        // Seeding lastStep and lastMessage with "init" makes the first real step differ from them,
        // so updateProgress counts it.
        this.lastStep = "init";
        this.lastMessage = "init";
        if (this.parentFrame != null) {
            this.parentFrame.addWindowListener(this.parentWindowListener);
        }
    }

    public static JPanel wrapInPanel(final Component comp, final int hgap, final int vgap,
            final int align) {
        final JPanel panel = new JPanel(new FlowLayout(align, hgap, vgap));
        panel.add(comp);
        panel.setOpaque(false);
        return panel;
    }

    public void showNoAds() {
        LOGGER.info("Splashscreen: should not show ads");
        splashImage = PrivateSplash.getSplashImage(true);
        LOADED_IMAGES.add(splashImage);
    }

    /**
     * Hides and shows the parent frame; both do nothing when standalone or when there is no
     * parent, and showSplash also returns if the parent is already visible.
     */
    public void hideSplash() {
        if (this.standalone) {
            return;
        }
        if (this.parentFrame == null) {
            return;
        }
        this.parentFrame.setVisible(false);
    }

    public void showSplash() {
        if (this.standalone) {
            return;
        }
        if (this.parentFrame == null) {
            return;
        }
        if (this.parentFrame.isVisible()) {
            return;
        }
        this.parentFrame.setVisible(true);
        this.parentFrame.toFront();
    }

    @Override
    protected JRootPane createRootPane() {
        return new BackgroundRootPane(this);
    }

    /**
     * Order: stop the monitor and stats and detach the listener before the window is released;
     * images are flushed only when the login dialog is not in use.
     */
    @Override
    public void dispose() {
        this.stopMonitor();
        if (this.startupStats != null) {
            this.startupStats.stop();
        }
        if (this.parentFrame != null) {
            this.parentFrame.removeWindowListener(this.parentWindowListener);
        }
        super.dispose();
        if (!LoginDialogManager.isEnabled()) {
            flushImages();
        }
    }

    /**
     * Cancels the monitor but keeps the reference, so the next setVisible(true) restarts it
     * instead of scheduling a new one; monitorStep goes back to 0.
     */
    private void stopMonitor() {
        if (this.monitor == null) {
            return;
        }
        this.monitorStep = 0;
        LOGGER.info(SplashScreen.SPLASH_PREFIX + "Stop monitor");
        this.monitor.cancel();
    }

    /**
     * Image.flush releases cached pixel data; an image drawn again afterwards is reloaded from its
     * source.
     */
    public static void flushImages() {
        IconResources.SPLASH_BACKGROUND.getImage().flush();
        IconResources.SPLASH_LOGO.getImage().flush();
        IconResources.SPLASH_BANNER.getImage().flush();
        for (final Image img : SplashScreen.LOADED_IMAGES) {
            img.flush();
        }
    }

    @Override
    public void destroy() {
        this.dispose();
    }

    /**
     * Showing hides a visible parent frame first, unless in login-dialog or standalone mode;
     * hiding stops the monitor. The monitor starts or restarts on show only when not standalone
     * and the "restart" property is non-empty.
     */
    @Override
    public void setVisible(final boolean b) {
        if (!LoginDialogManager.isEnabled() && !this.standalone && b && this.parentFrame != null
                && this.parentFrame.isVisible()) {
            this.parentFrame.setVisible(false);
        }
        if (!b) {
            this.stopMonitor();
        }
        else if (!this.standalone
                && StringUtils.isNotEmpty(System.getProperty("restart"))) {
            if (this.monitor == null) {
                this.monitor = ThreadTask.scheduleRepeating(SplashScreen.MONITOR_TIMEOUT, this.monitorTask);
            }
            else {
                this.monitor.restart();
            }
            LOGGER.info(SplashScreen.SPLASH_PREFIX + "Starting monitor");
        }
        // In login-dialog mode the frame itself is never made visible: the manager gets the
        // background, image and close behaviour, and its close action runs closeSplashScreen.
        if (LoginDialogManager.isEnabled() && !this.standalone) {
            final PanelOptions windowConfig = new PanelOptions();
            windowConfig.setVisible(b);
            windowConfig.setBackground(backgroundColor);
            windowConfig.setImage(splashImage);
            windowConfig.setResizable(false);
            windowConfig.setDefaultCloseOperation(0);
            windowConfig.setModal(false);
            windowConfig.setCloseAction(this::onCloseRequested);
            LoginDialogManager.showDialog(this, windowConfig);
            return;
        }
        super.setVisible(b);
    }

    /**
     * An empty or null workstation leaves a single space; demo mode ignores the workstation name.
     */
    public void setStatus(final String workStation, final boolean demo) {
        String status = " ";
        if (StringUtils.isNotEmpty(workStation)) {
            if (demo) {
                status = SplashScreen.LOGGING_IN_DEMO_TAG.translate();
            }
            else {
                status = SplashScreen.LOGGING_IN_TAG.format(workStation);
            }
        }
        statusLabel.setText(status);
    }

    /**
     * While the connection is reported down only the no-ISP line shows; when it comes back the
     * line hides and the reconnect icon returns if the last message was "reconnect".
     */
    public void setReconnecting(final boolean flag) {
        this.reconnectFlag = flag;
        if (this.reconnectFlag) {
            this.reconnectIcon.setVisible(false);
            this.noIspLabel.setVisible(true);
        }
        else {
            this.noIspLabel.setVisible(false);
            if ("reconnect".equals(this.lastMessage)) {
                this.showReconnectIcon();
            }
        }
    }

    /**
     * The interval is -1 on the first call or after reset, which both counts as long enough and is
     * logged as such. A counted step advances the bar only when step or message differs from the
     * previous one; the bar never moves back because it takes the larger of its value and the new
     * count.
     */
    void updateProgress(final String step, final String message) {
        final long now = System.currentTimeMillis();
        final long interval = ((this.lastStepTime != 0) ? (now - this.lastStepTime) : -1L);
        this.reconnecting = "reconnect".equals(message);
        if (this.reconnecting && !this.reconnectFlag) {
            this.showReconnectIcon();
        }
        if (this.reconnectFlag) {
            this.noIspLabel.setVisible(true);
        }
        this.notWaiting = (this.reconnecting ? ("wait".endsWith(step) ? false : true) : true);
        // A step within 200 ms of the previous one is not counted; during a reconnect
        // the last counted step is taken back instead.
        if ((interval == -1L || interval >= 200L) && !this.reconnecting) {
            this.lastStepTime = now;
            final boolean changed = !StringUtils.areEqual(message, this.lastMessage)
                    || !StringUtils.areEqual(step, this.lastStep);
            this.lastStep = step;
            this.lastMessage = message;
            if (changed) {
                this.progressBar.setValue(Math.max(this.progressBar.getValue(), ++this.step));
                this.stepPending = true;
            }
            LOGGER.info(SplashScreen.SPLASH_PREFIX
                    + this.timeFormat.format(interval) + " step "
                    + this.step + " " + step + "." + message);
            // Keeps the bar five steps short of full: with a maximum of 40, step 36 raises it to
            // 41, step 37 to 42.
            if (this.step > this.progressBar.getMaximum() - 5) {
                this.progressBar.setMaximum(this.progressBar.getMaximum() + 1);
            }
            // On the event thread the bar is painted at once with paintImmediately instead of
            // waiting for a queued repaint.
            if (SwingUtilities.isEventDispatchThread()) {
                final Dimension size = this.progressBar.getSize();
                this.progressBar.paintImmediately(0, 0, size.width, size.height);
            }
        }
        else if (this.reconnecting && this.stepPending) {
            --this.step;
            this.stepPending = false;
        }
    }

    /**
     * Replaces the message only when none is pending or when forceEmpty is true.
     */
    public void setMessageIfEmpty(final boolean forceEmpty,
            final String message) {
        if (pendingMessage != null && !forceEmpty) {
            return;
        }
        setMessage(message, false);
    }

    public void setMessage(final String message, final boolean flag) {
        String text = message;
        pendingMessage = text;
        // Clearing the last step and message makes the next updateProgress compare against null,
        // so a repeat of the earlier step can count again.
        lastStep = (lastMessage = null);
        if (text != null) {
            text = text.replace("$sec ", "");
        }
        showMessage(text, flag);
    }

    /**
     * hideIt only keeps the text out of the log; it is still shown.
     */
    private void showMessage(final String text, final boolean hideIt) {
        if (!hideIt) {
            LOGGER.info(SplashScreen.SPLASH_PREFIX + text);
        }
        StringUtils.runOnEdt(new SetTitleTask(this, text));
        if (SwingUtilities.isEventDispatchThread()) {
            final Dimension size = progressPanel.getSize();
            progressPanel.paintImmediately(0, 0, size.width, size.height);
        }
    }

    /**
     * Passes the flag to the current countdown task; before any countdown has been started this
     * does nothing.
     */
    public void setMonitorActive(final boolean active) {
        if (timerTask == null) {
            return;
        }
        timerTask.setCancelled(active);
    }

    /**
     * Any earlier countdown is cancelled first, so a value of zero or less just stops it, as
     * closeSplashScreen does with 0. Otherwise ticks run every second, starting after 3 seconds,
     * or at once while waiting during a reconnect.
     */
    void startMonitor(final int timerSeconds) {
        if (timer != null) {
            timer.cancel();
        }
        timerDelay = timerSeconds;
        immediate = false;
        if (!notWaiting) {
            immediate = true;
        }
        if (timerDelay <= 0) {
            return;
        }
        timer = new Timer(NamedThread.buildThreadName("SplashTimer"));
        timerTask = new SplashRefreshTask(this, null);
        timer.schedule(timerTask, immediate ? 0 : 3000, 1000);
    }

    /**
     * Returns the counters, bar and messages to their start; the maximum stays at least 40 and is
     * never lowered below its grown value.
     */
    void reset() {
        lastStepTime = 0L;
        step = 0;
        progressBar.setValue(0);
        progressBar.setMaximum(Math.max(progressBar.getMaximum(), 40));
        lastStep = (lastMessage = null);
        pendingMessage = null;
        this.setTitle("");
        if (timer == null) {
            return;
        }
        timer.cancel();
    }

    /**
     * The countdown is stopped before the cancel message is shown, then the close callback runs,
     * and the monitor is stopped last.
     */
    public void closeSplashScreen() {
        LOGGER.info(SplashScreen.SPLASH_PREFIX + "Close pressed");
        startMonitor(0);
        showMessage(SplashScreen.CANCEL_PENDING_TAG.translate(), false);
        if (closeCallback != null) {
            closeCallback.run();
        }
        stopMonitor();
    }

    public void updateVersion() {
        if (infoLabel != null) {
            String status = Launcher.getStatusMessage();
            // 44 is the code of ',': only the text before the first comma is shown, so "Build 12,
            // beta" becomes "Build 12"; empty or null gives a single space.
            status = (StringUtils.isNotEmpty(status) ? (status.indexOf(44) >= 0 ? status.substring(0, status.indexOf(44)) : status) : " ");
            infoLabel.setText(status);
            this.validate();
        }
    }

    public void showAbout() {
        StringUtils.runOnEdt(new AboutTask(this));
    }

    public void showHelp() {
        StringUtils.runOnEdt(new HelpTask(this));
    }

    private JComponent createAdPanel() {
        final JComponent adPanel = HtmlLinkPanes.getInstance().createLinkPane(
                TagKeys.SYSTEM_STATUS.translate(), new OpenUrlListener(this));
        adPanel.setOpaque(false);
        return adPanel;
    }

    private JComponent createNoIspLabel(final Color fgColor) {
        final JLabel label = new JLabel(NO_ISP_TAG.translate());
        label.setIcon(IconResources.NO_CONNECTION_ICON.getIcon());
        label.setForeground(fgColor);
        label.setOpaque(false);
        label.setBackground(backgroundColor);
        return label;
    }

    /**
     * Shows the icon when the current connection reports disconnected, or otherwise whenever the
     * installation is not white-labeled; a null connection status counts as connected.
     */
    private void showReconnectIcon() {
        final ConnectionStatus status = ConnectionRegistry.getCurrent();
        final boolean disconnected = status != null
                ? status.isDisconnected() : false;
        if (disconnected || this.reconnectIcon != null
                && !InstallerType.getInstance().isInstall4jWhiteLabeled()) {
            this.reconnectIcon.setVisible(true);
        }
    }

    private void onCloseRequested() {
        closeSplashScreen();
    }
}
