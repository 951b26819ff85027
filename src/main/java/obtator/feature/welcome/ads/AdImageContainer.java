/*
 * Panel on the splash that asks an AdManager for an ad image, shows it as a label once it arrives,
 * and handles clicks on it. The request runs asynchronously: the label is built on the Swing event
 * thread, then the shown acknowledgement and the caching of a next image follow. A null image or a
 * failure anywhere in the chain makes the splash show its no-ads background. A click reports to
 * the manager and opens the ad's target in the browser, but only for http or https addresses.
 */
package obtator.feature.welcome.ads;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.feature.welcome.SplashScreen;
import obtator.feature.welcome.ads.AdServices.AdImagePayload;
import obtator.jclient.LoginDialogManager;
import obtator.trader.common.BrowserLauncher;

public class AdImageContainer extends JPanel {

	/** Image sizes the ad service serves; parameter() is the size sent with the request. */
	public enum AdImageSize {
		LARGE(400, 300);

		private final int width;
		private final int height;

		AdImageSize(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int width() {
			return width;
		}

		public int height() {
			return height;
		}

		/**
		 * For LARGE this gives "400x300".
		 */
		public String parameter() {
			return width + "x" + height;
		}
	}
	private static final Logger logger = LogManager.getLogger(AdImageContainer.class);

	private AdImageSize currentSize;
	/**
	 * Ad manager handling the ack logic.
	 */
	private static AdManager adManager;
	private static final int DEFAULT_PADDING = 20;
	private static final int BORDER_WIDTH = 2;

	/**
	 * Fixed at 20 pixels; the scale is not applied here, unlike scaledSize.
	 */
	public int getPadding() {
		return (int) (DEFAULT_PADDING);
	}

	public int getSpacing() {
		return (int) (DEFAULT_PADDING);
	}

	private AdImageSize baseSize;

	public AdImageSize getCurrentSize() {
		return currentSize;
	}

	private String slot;

	private SplashScreen welcomeView;

	private MouseAdapter mouseHandler;
	private JLabel imageLabel;
	private final Dimension scaledSize;
	private final float scale;

	public Dimension getScaledSize() {
		return scaledSize;
	}

	public static AdManager getCurrentAd() {
		return adManager;
	}

	public AdImageContainer(SplashScreen welcomeView, AdImageSize baseSize, String slot, float scale) {
		super(new BorderLayout());

		this.welcomeView = welcomeView;
		this.slot = slot;
		this.baseSize = baseSize;
		this.currentSize = AdImageSize.LARGE;
		this.scale = scale;
		// Always derived from LARGE, whatever baseSize is, and truncated: scale 1.5 gives 600x450,
		// and scale 1.25 gives 500x375.
		this.scaledSize = new Dimension((int) (currentSize.width() * scale), (int) (currentSize.height() * scale));
		// The manager is static, so each new container replaces it; getCurrentAd, and the clicks
		// and acknowledgements of every container, then go to the newest one.
		adManager = new AdManager();

		buildUi();
		// One listener serves both clicks and motion.
		mouseHandler = new AdMouseListener(this);
		addMouseMotionListener(mouseHandler);
		addMouseListener(mouseHandler);

	}

	/**
	 * Highlights the ad, reports the click and opens the ad's target url.
	 */
	protected void onAdClicked() {
		logger.info("AdImageContainer: ad image is clicked");
		// The 2-pixel highlight is skipped while the login dialog manager reports enabled; the
		// click is reported either way.
		if (null != imageLabel && !LoginDialogManager.isEnabled()) {
			imageLabel.setBorder(
					BorderFactory.createMatteBorder(
							2, 2, 2, 2, UIManager.getColor("ModernButtonfocus.highlight")));
		}
		adManager.sendImageClicked();
		final AdImagePayload payload = adManager.getPayload();
		if (null == payload )
			return;
		String targetUrl = payload.getTarget();
		// tws:// targets are opened through the alternative url
		if (targetUrl.startsWith("tws://")) {
			targetUrl = payload.getTargetAlt();
		}
		// Only http and https addresses, after trimming and lower-casing, reach the browser; a
		// mailto: target or a null alternative is logged and dropped.
		if (!isWebUrl(targetUrl)) {
			logger.error("AdImageContainer: image url is not a web address " + targetUrl);
			return;
		}
		logger.info("AdImageContainer: open image url " + targetUrl);
		BrowserLauncher.openUrl(targetUrl);
	}

	private static boolean isWebUrl(String url) {
		if (null == url)
			return false;
		String lower = url.trim().toLowerCase(Locale.ROOT);
		return lower.startsWith("http://") || lower.startsWith("https://");
	}

	/**
	 * Builds the ui and requests the ad image to show.
	 */
	private void buildUi() {
		logger.info("AdImageContainer: start build ads UI");
		setOpaque(false);
		// Building the label runs on the Swing event thread, as the panel may already show; the
		// shown callback runs on the common pool.
		adManager.requestImage(slot, baseSize)
			.thenApplyAsync(this::buildImageLabel, SwingUtilities::invokeLater)
			.thenAcceptAsync(this::onImageLoaded)
			.exceptionally(this::onLoadFailed);
	}

	/**
	 * Runs for a failure at any stage; returning null completes the chain normally.
	 */
	private Void onLoadFailed(Throwable tr) {
		logger.catching(tr);
		if (null != welcomeView)
			welcomeView.showNoAds();
		return null;
	}

	private void onImageLoaded(Image image) {
		// A null image has already led to the no-ads view in buildImageLabel, so neither the shown
		// acknowledgement nor the caching follows.
		if (null == image)
			return;
		logger.info("AdImageContainer: ad image is shown");
		// Marks the ad as fetched, acknowledges it as shown, then asks for an image to cache for
		// the same slot and size.
		adManager.setFetched(true);
		adManager.sendImageShown();
		adManager.requestImageToCache(slot, this.baseSize);
	}

	private Image buildImageLabel(Image image) {
		if (image == null) {
			logger.info("AdImageContainer: display regular background image without ads");
			if (null != welcomeView)
				welcomeView.showNoAds();
			return null;
		}
		imageLabel = new AdImageLabel(this, new ImageIcon(image), image);
		add(imageLabel, BorderLayout.CENTER);
		revalidate();
		repaint();
		return image;
	}

	/**
	 * Package-level read of the scale, for classes in this package.
	 */
	static float getScale(AdImageContainer panel) {
		return panel.scale;
	}
}
