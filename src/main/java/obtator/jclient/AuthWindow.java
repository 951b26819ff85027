/*
 * Lays out a window of fixed base size, scaled by a factor computed once from font metrics, as an
 * optional splash column beside the parent's content. applyDecorations loads the background image
 * and a smoothly scaled logo, derives the label font, and installs a transparent content pane over
 * the BackgroundRootPane made by createRootPane. The static getters hand the image, logo, font and
 * background color to other code in the package. dispose releases the image and listeners outside
 * test mode.
 */
package obtator.jclient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Window;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.UIManager;

import jutils.Scale;
import obtator.AppInfo;
import obtator.autoupdate.InstallerType;
import obtator.feature.welcome.PrivateSplash;
import obtator.feature.welcome.WelcomeContext;
import obtator.jtscomponents.BaseFrame;
import obtator.jtscomponents.PanelOptions;
import obtator.jtscomponents.plaf.modern.FontDefaults;
import obtator.jutils.AppLog;
import obtator.trader.common.IconResources;

 public class AuthWindow extends BaseFrame {
    /**
     * Unscaled size of the whole window; the getters below multiply by SCALE's factor and
     * truncate, e.g. a factor of 1.5 gives 1350 by 750.
     */
    private static final int WIDTH  = 900;
    private static final int HEIGHT = 500;
    private static final int PANE_WIDTH = 400;
    private static final int LOGO_GAP = 32;
    
    public static final Color separatorColor = Color.GRAY;
    
    private static final String TAGLINE_LINE1 = "Trade stocks, options, futures, currencies, bonds"; //$NON-NLS-1$ 
    private static final String TAGLINE_LINE2 = "and crypto on 135 global exchanges"; //$NON-NLS-1$
    
    public static final Scale SCALE = computeScale();
    
    public static int getPanelWidth() {
        return (int)(WIDTH * SCALE.getFactor());
    }
    
    public static int getPanelHeight() {
        return (int)(HEIGHT * SCALE.getFactor());
    }
    
    public static int getSideWidth() {
        return (int)(PANE_WIDTH * SCALE.getFactor());
    }
    
    public static int getFormWidth() {
        // Scales both widths and truncates the difference once, e.g. a factor of 1.25 gives 1125 -
        // 500 = 625.
        return (int)(WIDTH * SCALE.getFactor() - PANE_WIDTH * SCALE.getFactor());
    }

    /** Decorate the window. */
    @Override
    protected void applyDecorations(final Window parentFrame, final PanelOptions options) {
        final boolean notTestMode = LoginFrame.isDialogNotTestMode();
        Image current = icon;
		// Outside test mode the background image is loaded only when none is set yet, and the logo
		// check below then tests the scaled logo instead of the background.
		if (notTestMode) {
        	if (current == null) {
        	    icon        = PrivateSplash.getSplashImage(false);
        	}
        	current = scaledImage;
        }
		// The logo is scaled by SCALE's factor with smooth scaling, and not at all for a
		// white-labeled installer.
		if (current == null && !InstallerType.getInstance().isInstall4jWhiteLabeled()) {
            final Image img = IconResources.ibLogo.getImage();
            if (img != null) {
                scaledImage = img.getScaledInstance((int)(img.getWidth(null) * SCALE.getFactor()), 
                                                    (int)(img.getHeight(null) * SCALE.getFactor()),
                                                    Image.SCALE_SMOOTH);
            }
        }

        final Font uiFont = UIManager.getFont("Label.font"); //$NON-NLS-1$
        final String familyName = notTestMode ? (uiFont == null ? FontDefaults.getFontFamily() : uiFont.getFontName()) : ( uiFont.getFontName());
        // Two points under the base size but never below 7, e.g. base 13 gives 11 and base 8 gives
        // 7.
        labelFont = new Font(familyName, Font.PLAIN, Math.max(7, AppInfo.getBaseSize()-2));
        
        final JPanel container = new JPanel(new BorderLayout());
        container.setOpaque(false);

        // In test mode the container is never installed and the content pane stays as it was.
        if (!notTestMode) return;

        // When the options claim the whole window, no splash column is added and the parent's
        // content fills the container.
        if (!options.isTakeWholeSpace()) {
            final JLayeredPane splashPane = WelcomeContext.getSplashPane(false, WelcomeContext.getConfig(), SCALE.getFactor());
            if (!notTestMode) return;

            if (splashPane != null) {
                // Sized to the scaled side width and full panel height, then docked at the bottom
                // of a transparent west column.
                splashPane.setPreferredSize(new Dimension(getSideWidth(), getPanelHeight()));
                final JPanel technologyPane = new JPanel(new BorderLayout());
                technologyPane.setOpaque(false);
                technologyPane.add(splashPane, BorderLayout.SOUTH);
                container.add(technologyPane, BorderLayout.WEST);
            }
        }
        container.add(contentOf(parentFrame), BorderLayout.CENTER);

        super.setContentPane(container);

    }

    

    @Override
    public void dispose() {
        
        // Outside test mode the background image is flushed and listeners removed first;
        // super.dispose runs in both modes.
        if (!LoginFrame.isDialogTestMode()) {
            if (icon!=null) icon.flush();
            
            removeListeners();
            AppLog.disposeIfDisposable(owner);
        }

        super.dispose();
    }
    
    @Override
    protected JRootPane createRootPane() {
        final JRootPane rootPane = new BackgroundRootPane(this);
        return rootPane;
    }
    
    private static Scale computeScale() {
        // A scale of exactly 1.0 skips font measuring and uses an identity scale.
        if (AppInfo.getScale() == 1.0f) {
            return new Scale(1.0f, 1.0f);
        }
        else {
            final String m = "QWERTYUIOPASDFGHJKLZXCVBNMqwertyuiopasdfghjklzxxcvbnm1234567890_[],.!@#$%^&*()_+"; //$NON-NLS-1$
            
            final Font ourF = new Font("Dialog", Font.PLAIN, 16); //$NON-NLS-1$
            final Font ourNF = new Font(ourF.getFontName(), ourF.getStyle(), AppInfo.getBaseSize()); 
            // Grows linearly with the base size as 0.25 + 0.018 * size, e.g. base 20 gives 0.61.
            final float lAdjustedScaleDelta = (float)(0.25f + 2.0 * (0.7 - 0.25f) / 50.0 * AppInfo.getBaseSize());
            
            final FontRenderContext frc = new FontRenderContext(new AffineTransform(), true, true);
            final Rectangle2D oAG = ourF.getStringBounds(m, frc);
            final Rectangle2D oBG = ourNF.getStringBounds(m, frc);
            
            // Width scale is the relative width growth plus 1.1, e.g. 25% wider at the base size
            // gives 1.35; the height growth is damped by the factor above, e.g. 0.61 * 0.25 + 1.0
            // = 1.1525.
            float wScale = (float)((oBG.getWidth() - oAG.getWidth()) / oAG.getWidth()) + 1.1f;
            float hScale = (float)(lAdjustedScaleDelta * (oBG.getHeight() - oAG.getHeight()) / oAG.getHeight()) + 1.0f;
            
            return new Scale(wScale, hScale);
        }
    }

    /**
     * Package accessors over the inherited icon and background fields and this class's logo and
     * font, which stay null until applyDecorations sets them.
     */
    static Image getBackgroundImage(AuthWindow window) {
        return window.icon;
    }

    /**
     * Returns the same field as getBackgroundImage.
     */
    static Image getBackgroundImageToPaint(AuthWindow window) {
        return window.icon;
    }

    static Image getLogoImage(AuthWindow window) {
        return window.scaledImage;
    }

    static Font getTitleFont(AuthWindow window) {
        return window.labelFont;
    }

    static Color getBackgroundColor(AuthWindow window) {
        return window.background;
    }

    static Color getFillColor(AuthWindow window) {
        return window.background;
    }
    
    private Font  labelFont;   
    
    /**
     * Logo scaled by SCALE's factor; applyDecorations fills it only while no image has been
     * chosen.
     */
    private Image scaledImage;
}
