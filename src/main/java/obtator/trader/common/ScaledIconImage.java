/*
 * Loads named images through an ImageLoader, then scales, desaturates, alpha-masks and tints them,
 * and hands them out as Swing icons and AWT images. Each instance carries a base name plus
 * optional active and secondary names, and a fixed width and height where -1 means no fixed size.
 * The no-argument getters create their result on first use and keep it in a field. The
 * width-taking getters multiply the width by the scale factor and keep results in the shared cache
 * from getCache(), keyed by iconKey. Pixel work goes through renderImage and dimImage, which take
 * alpha from a companion "_alpha" image loaded once from the fallback loader.
 */
package obtator.trader.common;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import trader.common.BaseImageProvider;
import trader.common.IJtsImage$IconType;
import trader.common.CachedImage;
import trader.common.ImageProvider;
import trader.common.ScalableImage;

import obtator.jutils.ColorUtils;
import obtator.jutils.StringUtils;

/**
 * Stores EMPTY_ICON or EMPTY_IMAGE after a failed load, so the failure is not retried on every
 * call. Public getters compare against these by identity and return null in their place.
 */
public class ScaledIconImage extends BaseImageProvider implements ScalableImage
{
    /**
     * The shared default source that the constructors without an ImageLoader argument use.
     */
    public static final ImageLoader DEFAULT_CACHE = new ResourceLoader(false);
    /**
     * Shared by all instances; blocks until an image has loaded before its width, height or pixels
     * are read.
     */
    private static final ImageWaiter TRACKER = new ImageWaiter();
    
    private final String baseName;
    private final String activeName;
    private final String secondaryName;
    protected final ImageLoader source;
    /**
     * The source loader's parent if it has one, else the source itself; used only to load the
     * alpha image.
     */
    private final ImageLoader fallback;
    /**
     * Filled on first getImage call; EMPTY_IMAGE here marks a failed load.
     */
    private Image cachedImage = null;
    private ImageIcon normalIcon = null;
    private ImageIcon dimmedIcon = null;
    private ImageIcon secondaryIcon = null;
    private final int width, height;
    /**
     * Alpha image loaded on first use by getAlphaImage; whichever removeBackground flag that first
     * call passes decides what is kept.
     */
    private Image alphaImage;
    private ScalableImage parent;
    private Image largeImage;
    /**
     * Multiplies every width passed to the width-taking getters; at 1.5 a request for 16 becomes
     * 24.
     */
    private double scale = 1.0;
    
    private final BasicImageIcon.ImageType imageType;
    
    /**
     * Saturation factor that leaves colours unchanged; the code passes the literal 1.0f with the
     * same value.
     */
    public static final float FULL_SCALE = 1.0f;
    /**
     * Saturation factor for dimmed icons, used as the literal 0.25f in getIcon and loadIcon.
     */
    public static final float DIMMED_SCALE = 0.25f;

    public static final String IMAGE_DIR = "images/";

    public static final Image EMPTY_IMAGE;
    public static final ImageIcon EMPTY_ICON;
    
    private double getScale() { return scale;}
    
    public String getBaseName() { return baseName; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public void setParent(final ScalableImage foo) { parent = foo; }

    @Override
    public void setScale(double d) { scale = d; }

    
    public ScaledIconImage(final String s)
    {
        // -1 means no fixed width or height, so the source image keeps its own size.
        this(s, -1);
    }
    
    public ScaledIconImage(final String s, final int hw)
    {
        // The single size hw becomes both width and height, and the loader is DEFAULT_CACHE.
        this(s, (String)null, hw);
    }
    
    public ScaledIconImage(final String s, final int wi, final int h)
    {
        this(s, (String)null, wi, h);
    }
    
    public ScaledIconImage(final String s, final ImageLoader imageSource, final int w, final int h)
    {
        this(s, null, null, imageSource, w, h);
    }
    
    public ScaledIconImage(final String s, final ImageLoader imageSource, final int hw)
    {
        this(s, null, null, imageSource, hw, hw);
    }
    
    public ScaledIconImage(final String s, final ImageLoader imageSource)
    {
        this(s, imageSource, -1);
    }

    public ScaledIconImage(final String s, final BasicImageIcon.ImageType itype)
    {
        this(s, null, null, DEFAULT_CACHE, -1, -1, itype);
    }

    
    public ScaledIconImage(final String s, final String s2, final int w, final int h)
    {
        this(s, s2, null, DEFAULT_CACHE, w, h);
    }
    
    public ScaledIconImage(final String s, final String s2, final int hw)
    {
        this(s, s2, DEFAULT_CACHE, hw, hw);
    }
    
    public ScaledIconImage(final String s, final String s2, final ImageLoader imageSource, final int w, final int h)
    {
        this(s, s2, null, imageSource, w, h);
    }
    
    public ScaledIconImage(final String s, final String s2, final String s3, final int w, final int h)
    {
        this(s, s2, s3, DEFAULT_CACHE, w, h);
    }
    
    public ScaledIconImage(final String s, final String s2, final String s3, final ImageLoader imageSource, final int w, final int h)
    {
        this(s, s2, s3, imageSource, w, h, BasicImageIcon.ImageType.DEFAULT);
    }
    
    public ScaledIconImage(final String baseString, final String actString, final String secString, final ImageLoader imageSource, final int w, final int h, final BasicImageIcon.ImageType itype)
    {
        this.baseName = baseString;
        this.activeName = actString;
        this.secondaryName = secString;
        this.source = imageSource;
        // imageSource is dereferenced here, so it must not be null.
        this.fallback = ((imageSource.getParent() != null) ? imageSource.getParent() : imageSource);
        this.width = w;
        this.height = h;
        // A null type becomes DEFAULT, so later checks against ANIMATED never see null.
        this.imageType = ((itype == null) ? BasicImageIcon.ImageType.DEFAULT : itype);
    }
    
    /**
     * Returns a new instance with a square size and the same names, loader and type. Its lazily
     * filled fields start empty, so nothing cached on this instance carries over.
     */
    public ScaledIconImage withSize(final int hw) {
        return new ScaledIconImage(this.baseName, this.activeName, this.secondaryName, this.source, hw, hw, this.imageType);
    }
    
    @Override
    public Image getImage() {
        // While enabledFlag() returns zero, the cached field is returned as is and no load is
        // attempted.
        final int zEff = FontSizer.enabledFlag();
        Image tmp = this.cachedImage;
        if (zEff != 0) {
            if (tmp == null) {
                this.cachedImage = this.loadImage(this.baseName);
            }
            tmp = this.cachedImage;
        }
        if (zEff != 0) {
            // Turns the failure marker into null for the caller while the field keeps the marker.
            tmp = ((tmp != ScaledIconImage.EMPTY_IMAGE) ? this.cachedImage : null);
        }
        return tmp;
    }
    
    @Override
    public Image getImage(final int hw) {
        final int zEff = FontSizer.enabledFlag();
        if (hw < 0) {
            return this.getImage();
        }
        // Truncates after scaling: hw 15 at scale 1.5 gives 22.5, which becomes 22, and that width
        // is part of the cache key.
        final int effWidth = (int)(hw * this.getScale());
        final String kee = iconKey(this.baseName, IJtsImage$IconType.IMAGE, effWidth);
        final CachedImage ce = (CachedImage)this.getCache().get(kee);
        Image image;
        if (zEff != 0 && ce == null) {
            image = this.loadScaledImage(this.baseName, effWidth);
            // Only real images go into the cache, so a failed load is tried again on the next
            // call.
            if (image != null && image != ScaledIconImage.EMPTY_IMAGE) {
                this.getCache().put(kee, new CachedImage(image));
            }
        }
        else {
            image = ce.getImage();
        }
        if (zEff == 0) {
            return image;
        }
        return (image != ScaledIconImage.EMPTY_IMAGE) ? image : null;
    }
    
    @Override
    public Icon getIcon(final int width) {
        // When modeFlag() is nonzero, the width is used unscaled, even if negative, and a NORMAL
        // icon is loaded.
        final int zRet = FontSizer.modeFlag();
        int effWidth = width;
        if (zRet == 0) {
            if (effWidth < 0) {
                return this.getIcon();
            }
            effWidth = (int)(width * this.getScale());
            // With no active name and a loader that refuses defaults, the plain icon is the DIMMED
            // variant, so it differs from the active icon.
            if (this.activeName == null && !this.source.getAllowDefault()) {
                return this.loadIcon(this.baseName, IJtsImage$IconType.DIMMED, effWidth);
            }
        }
        return this.loadIcon(this.baseName, IJtsImage$IconType.NORMAL, effWidth);
    }
    
    @Override
    public Icon getIcon() {
        final int zRet = FontSizer.modeFlag();
        ImageIcon dim = this.dimmedIcon;
        if (zRet == 0) {
            if (dim == null) {
                // Uses 0.25 saturation only for a fixed-size icon with no active name whose loader
                // refuses defaults; every other case keeps full colour.
                if (this.activeName == null && this.width != -1 && !this.source.getAllowDefault()) {
                    this.dimmedIcon = this.createIcon(this.baseName, 0.25f);
                }
                else {
                    this.dimmedIcon = this.createIcon(this.baseName, 1.0f);
                }
            }
            dim = this.dimmedIcon;
            dim = ((dim != ScaledIconImage.EMPTY_ICON) ? this.dimmedIcon : null);
        }
        return dim;
    }
    
    public Icon getIcon(final IJtsImage$IconType type, final int width) {
        // A width of 0 or less falls back to the unscaled icon, whatever the requested type.
        return (Icon)((width > 0) ? this.loadIcon(this.baseName, type, width) : this.getIcon());
    }
    
    private Icon loadIcon(final String resourceName, final IJtsImage$IconType type, final int width) {
        // The cache key joins name, type and width, so the dimmed and normal icons of one size are
        // stored apart.
        final String kee = iconKey(resourceName, type, width);
        final CachedImage ce = (CachedImage)this.getCache().get(kee);
        final int zRet = FontSizer.modeFlag();
        CachedImage cacheEntry = ce;
        if (zRet == 0) {
            if (ce == null) {
                // Only DIMMED is desaturated; every other type keeps full colour.
                final float dim_factor = (type == IJtsImage$IconType.DIMMED) ? 0.25f : 1.0f;
                final ImageIcon ii = this.createScaledIcon(resourceName, dim_factor, width);
                // A failed load is cached as EMPTY_ICON, so later calls for this key get it back
                // without reloading.
                this.getCache().put(kee, new CachedImage(ii));
                return ii;
            }
            cacheEntry = ce;
        }
        return cacheEntry.getIcon();
    }
    
    private ImageIcon createIcon(final String resourceName, final float dim_factor) {
        final int zRet = FontSizer.enabledFlag();
        // A null name skips the loader and leads straight to EMPTY_ICON.
        final Image img = (resourceName != null) ? this.source.imageFor(resourceName) : null;
        if (img == null) {
            return ScaledIconImage.EMPTY_ICON;
        }
        if (zRet != 0) {
            // A fixed size always renders to width by height, without alpha thresholding.
            if (this.width != -1) {
                return new ImageIcon(this.renderImage(img, dim_factor));
            }
            // Non-animated images are desaturated at their own size. ANIMATED images skip both
            // paths and take the loader's own icon.
            if (this.imageType != BasicImageIcon.ImageType.ANIMATED) {
                return new ImageIcon(this.dimImage(img, dim_factor));
            }
        }
        final ImageIcon icon = this.source.iconFor(resourceName);
        if (zRet == 0 || icon != null) {
            return icon;
        }
        // Reached only when enabledFlag() is nonzero and the loader has no icon; the image is then
        // dimmed like a non-animated one.
        return new ImageIcon(this.dimImage(img, dim_factor));
    }
    
    private ImageIcon createScaledIcon(final String resourceName, final float dim_factor, final int n) {
        final int zRet = FontSizer.modeFlag();
        Image img = (resourceName != null) ? this.source.imageFor(resourceName) : null;
        if (zRet == 0) {
            if (img == null) {
                return ScaledIconImage.EMPTY_ICON;
            }
            // Desaturates before scaling, so the dim factor acts on the source pixels.
            img = this.dimImage(img, dim_factor);
        }
        final int inWidth = img.getWidth(null);
        int inHeight = inWidth;
        if (zRet == 0) {
            // An image already n pixels wide is returned without rescaling.
            if (inWidth == n) {
                return new ImageIcon(img);
            }
            inHeight = img.getHeight(null);
        }
        int outHeight = n;
        // Square sources get an n by n result. Otherwise the height follows the aspect ratio: a 32
        // wide, 48 high image asked for width 16 gives 48 / (32 / 16) = 24.
        if (zRet != 0 || inWidth != inHeight) {
            // keep the aspect ratio for the requested width
            outHeight = (int)Math.round(inHeight / ((double)inWidth / n));
        }
        // The hint 4 is Image.SCALE_SMOOTH.
        return new ImageIcon(img.getScaledInstance(n, outHeight, 4));
    }
    
    @Override
    public Icon getActiveIcon() {
        final int zRet = FontSizer.enabledFlag();
        ImageIcon dim = this.normalIcon;
        if (zRet != 0) {
            if (dim == null) {
                // With no active name, a fixed size and a loader that refuses defaults, the base
                // image serves as the active icon; otherwise activeName is loaded, and a null name
                // yields EMPTY_ICON.
                if (this.activeName == null && this.width != -1 && !this.source.getAllowDefault()) {
                    this.normalIcon = this.createIcon(this.baseName, 1.0f);
                }
                else {
                    this.normalIcon = this.createIcon(this.activeName, 1.0f);
                }
            }
            dim = this.normalIcon;
            dim = ((dim != ScaledIconImage.EMPTY_ICON) ? this.normalIcon : null);
        }
        return (Icon)dim;
    }
    
    @Override
    public Icon getActiveIcon(int width) {
        final int zRet = FontSizer.enabledFlag();
        // Scaled before the sign check, but a negative width returns the unscaled active icon, so
        // this value is used only for widths of 0 or more.
        final int effWidth = (int)(width * this.getScale());
        if (width < 0) {
            return this.getActiveIcon();
        }
        String res;
        if (zRet != 0) {
            // Falls back to the base name when there is no active name; when enabledFlag() is
            // zero, activeName is passed even if null.
            if (this.activeName == null) {
                res = this.baseName;
            }
            else {
                res = this.activeName;
            }
        }
        else {
            res = this.activeName;
        }
        return this.loadIcon(res, IJtsImage$IconType.NORMAL, effWidth);
    }
    
    @Override
    public Icon getSecondaryIcon() {
        final int zRet = FontSizer.modeFlag();
        ImageIcon dim = this.secondaryIcon;
        if (zRet == 0) {
            if (dim == null) {
                // Under the same three conditions as the active icon, the pressed icon reuses the
                // active icon instead of loading its own.
                if (this.secondaryName == null && this.width != -1 && !this.source.getAllowDefault()) {
                    this.secondaryIcon = (ImageIcon)this.getActiveIcon();
                }
                else {
                    this.secondaryIcon = this.createIcon(this.secondaryName, 1.0f);
                }
            }
            dim = this.secondaryIcon;
            dim = ((dim != ScaledIconImage.EMPTY_ICON) ? this.secondaryIcon : null);
        }
        return (Icon)dim;
    }
    
    @Override
    public Icon getSecondaryIcon(int width) {
        final int zRet = FontSizer.enabledFlag();
        int effWidth = width;
        if (zRet != 0) {
            if (effWidth < 0) {
                return this.getSecondaryIcon();
            }
            // Truncates like the other getters: width 10 at scale 1.25 gives 12.
            effWidth = (int)(width * this.getScale());
        }
        if (zRet == 0 || this.secondaryName != null) {
            return this.loadIcon(this.secondaryName, IJtsImage$IconType.NORMAL, effWidth);
        }
        // With no secondary name the active icon is used with the requested width, which is
        // scaled inside getActiveIcon.
        return this.getActiveIcon(width);
    }
    
    private Image loadImage(final String resourceName) {
        return this.loadScaledImage(resourceName, -1);
    }
    
    /**
     * n is the target width, with -1 meaning keep the source width; loadImage passes -1.
     */
    private Image loadScaledImage(final String resourceName, final int n) {
        final int zRet = FontSizer.enabledFlag();
        // A null name gives EMPTY_IMAGE, which passes through and becomes null in the public
        // getters.
        final Image img = (resourceName != null) ? this.source.imageFor(resourceName) : ScaledIconImage.EMPTY_IMAGE;
        if (zRet != 0 && img != ScaledIconImage.EMPTY_IMAGE && img != null) {
            // A fixed size takes priority over n: the image is rendered at width by height
            // whatever width was requested.
            if (this.width != -1) {
                return this.renderImage(img, 1.0f);
            }
            if (n == -1) {
                return img;
            }
            // dimImage at factor 1.0 copies the pixels and applies the alpha image before scaling
            // to n.
            return this.scaleImage(n, this.dimImage(img, 1.0f));
        }
        return img;
    }
    
    public Icon tintedIcon(final Color blend) {
        // Without a fixed size, the tint takes the plain icon's own dimensions.
        if (this.width == -1) {
            final Icon icon = this.getIcon();
            return this.tintedIcon(blend, icon.getIconWidth(), icon.getIconHeight());
        }
        // Uses the fixed width, and the fixed height through the two-argument overload.
        return this.tintedIcon(blend, this.width);
    }
    
    public Icon tintedIcon(final Color color, final int n) {
        return this.tintedIcon(color, n, this.height);
    }
    
    public Icon tintedIcon(final Color blend, final int n, final int n2) {
        return this.tintedIcon(blend, n, n2, false, 1.0f);
    }
    
    /**
     * Always starts from the plain icon's image, so with b true alpha is thresholded, and n3 below
     * 1 desaturates before tinting.
     */
    public Icon tintedIcon(final Color blend, final int n, final int n2, final boolean b, final float n3) {
        final Image parentImg = ((ImageIcon)this.getIcon()).getImage();
        return new ImageIcon(this.renderImage(parentImg, n, n2, b, n3, blend));
    }
    
    @Override
    public Image getLargeImage() {
        final int zRet = FontSizer.modeFlag();
        Image tmp = this.largeImage;
        // Built once and kept when modeFlag() is zero; otherwise the current field is returned,
        // which may be null.
        if (zRet == 0) {
            if (tmp == null) {
                this.largeImage = this.createLargeImage();
            }
            tmp = this.largeImage;
        }
        return tmp;
    }
    
    @Override
    public Image createLargeImage() {
        // The large image is the masked image 36 pixels wide.
        return this.getMaskedImage(36);
    }
    
    @Override
    public ScalableImage getParent() {
        return this.parent;
    }
    
    @Override
    public Image getMaskedImage(final int n) {
        return this.getMaskedImage(n, 1.0f);
    }
    
    @Override
    public Image getMaskedImage(final int n, final float n2) {
        final int zRet = FontSizer.modeFlag();
        // Without a fixed size, the masked image is simply the scaled image from getImage.
        if (zRet == 0 && this.width == -1) {
            return this.getImage(n);
        }
        Image image;
        if (zRet == 0 && this.baseName == null) {
            image = ScaledIconImage.EMPTY_IMAGE;
        }
        else {
            image = this.source.imageFor(this.baseName);
        }
        // Waits for the load so getWidth and getHeight return real sizes rather than -1.
        ScaledIconImage.TRACKER.waitLoaded(image);
        final double origWidth = image.getWidth(null);
        final int imgHeight = image.getHeight(null);
        int height = n;
        if (zRet == 0) {
            // Only non-square images get a proportional height: a 64 wide, 32 high image at n 36
            // gives 32 / (64 / 36) = 18.
            if (origWidth != imgHeight) {
                // Rounds the scaled height to the nearest pixel, dividing the image height by the
                // ratio of the original width to n.
                height = (int)Math.round(imgHeight / (origWidth / n));
            }
        }
        else {
            height = (int)Math.round(imgHeight / (origWidth / imgHeight));
        }
        // Renders with alpha thresholding on, so the edge pixels of the result are fully opaque or
        // fully clear.
        return this.renderImage(image, n, height, true, n2);
    }
    
    public Image renderImage(final Image image) {
        // Public form: fixed size, alpha thresholding on, colours unchanged.
        return this.renderImage(image, this.width, this.height, true, 1.0f);
    }
    
    private Image renderImage(final Image image, final float n) {
        // Private form: fixed size, no thresholding, saturation set by n.
        return this.renderImage(image, this.width, this.height, false, n);
    }
    
    private Image renderImage(final Image img, final int n, final int n2, final boolean b, final float n3) {
        return this.renderImage(img, n, n2, b, n3, null);
    }
    
    /**
     * Draws img stretched to n by n2 into an ABGR buffer (type 6), and the alpha mask to the same
     * size into a gray buffer (type 10), so pixels line up one to one.
     */
    public Image renderImage(final Image img, final int n, final int n2, final boolean processAlpha, final float dim_factor, final Color color) {
        final int height = n2;
        final int width = n;
        final float n3 = dim_factor;
        final RenderingHints qualityHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        qualityHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        qualityHints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        final int zRet = FontSizer.modeFlag();
        qualityHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        qualityHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        qualityHints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        qualityHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        final Image alphaMap = this.getAlphaMask();
        // Waits for img to load so drawImage does not paint a partly loaded image.
        ScaledIconImage.TRACKER.waitLoaded(img);
        final BufferedImage out = new BufferedImage(width, height, 6);
        final BufferedImage alphaMapTmp = new BufferedImage(width, height, 10);
        final Graphics2D g2d = out.createGraphics();
        final Graphics2D alphaGraphics = alphaMapTmp.createGraphics();
        g2d.setRenderingHints(qualityHints);
        alphaGraphics.setRenderingHints(qualityHints);
        g2d.drawImage(img, 0, 0, width, height, null);
        alphaGraphics.drawImage(alphaMap, 0, 0, width, height, null);
        final WritableRaster outRaster = out.getRaster();
        final WritableRaster alphaMapRaster = alphaMapTmp.getRaster();
        int[] rgb = new int[4];
        int[] rgba2 = new int[4];
        // take the alpha from the gray alpha map, then optionally threshold it, re-saturate and tint each pixel
        for (int row = 0; row < width; ++row) {
            for (int col = 0; col < height; ++col) {
                rgb = outRaster.getPixel(row, col, rgb);
                rgba2 = alphaMapRaster.getPixel(row, col, rgba2);
                // Takes the inverse of the gray mask as alpha: black (0) becomes opaque 255, white
                // (255) becomes fully clear.
                rgb[3] = 255 - rgba2[0];
                if (zRet != 0) {
                    return out;
                }
                if (processAlpha) {
                    // Thresholds alpha to two levels: 201 becomes 255, while 200 becomes 0.
                    rgb[3] = ((rgb[3] > 200) ? 255 : 0);
                }
                if (n3 != 1.0f) {
                    // Pulls each channel toward the weighted luma by the factor: with luma 100, a
                    // channel of 200 at 0.25 becomes 100 + 0.25 * 100 = 125.
                    final double luma = ColorUtils.lumaWeighted(rgb);
                    rgb[0] = (int)(luma + n3 * (rgb[0] - luma));
                    rgb[1] = (int)(luma + n3 * (rgb[1] - luma));
                    rgb[2] = (int)(luma + n3 * (rgb[2] - luma));
                }
                if (color != null) {
                    final Color c1 = new Color(rgb[0], rgb[1], rgb[2]);
                    // Tinting runs after desaturation, so it blends the already dimmed colour.
                    final Color c2 = ColorUtils.blendByBrightness(c1, color);
                    rgb[0] = c2.getRed();
                    rgb[1] = c2.getGreen();
                    rgb[2] = c2.getBlue();
                }
                outRaster.setPixel(row, col, rgb);
                if (zRet != 0) {
                    StringUtils.process(new int[2]);
                    return out;
                }
            }
        }
        return out;
    }
    
    private Image dimImage(final Image image, final float n) {
        return this.dimImage(image, n, false, null);
    }
    
    /**
     * Unlike renderImage, keeps the source's own size and reads its mask through
     * getAlphaImage(false).
     */
    private Image dimImage(final Image img, final float dim_factor, final boolean processAlpha, final Color color) {
        final RenderingHints qualityHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        qualityHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        qualityHints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        qualityHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        qualityHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        qualityHints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        qualityHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        final int zRet = FontSizer.enabledFlag();
        ScaledIconImage.TRACKER.waitLoaded(img);
        final int width = img.getWidth(null);
        final int height = img.getHeight(null);
        final BufferedImage out = new BufferedImage(width, height, 6);
        final Graphics2D g2d = out.createGraphics();
        g2d.setRenderingHints(qualityHints);
        g2d.drawImage(img, 0, 0, width, height, null);
        final WritableRaster raster = out.getRaster();
        final Image maskImage = this.getAlphaImage(false);
        // With no alpha image, the source's own alpha channel is kept and only thresholding,
        // desaturation and tinting apply.
        if (maskImage == null) {
            if (zRet == 0) {
                return out;
            }
            // no alpha map: keep the image's own alpha
            int[] rgb = new int[4];
            for (int row = 0; row < width; ++row) {
                for (int col = 0; col < height; ++col) {
                    rgb = raster.getPixel(row, col, rgb);
                    if (processAlpha) {
                        rgb[3] = ((rgb[3] > 200) ? 255 : 0);
                    }
                    if (dim_factor != 1.0f) {
                        final double luma = ColorUtils.lumaWeighted(rgb);
                        rgb[0] = (int)(luma + dim_factor * (rgb[0] - luma));
                        rgb[1] = (int)(luma + dim_factor * (rgb[1] - luma));
                        rgb[2] = (int)(luma + dim_factor * (rgb[2] - luma));
                    }
                    if (color != null) {
                        final Color c1 = new Color(rgb[0], rgb[1], rgb[2]);
                        final Color c2 = ColorUtils.blendByBrightness(c1, color);
                        rgb[0] = c2.getRed();
                        rgb[1] = c2.getGreen();
                        rgb[2] = c2.getBlue();
                    }
                    raster.setPixel(row, col, rgb);
                }
            }
            return out;
        }
        final BufferedImage alphaMapTmp = new BufferedImage(width, height, 10);
        final Graphics2D alphaGraphics = alphaMapTmp.createGraphics();
        alphaGraphics.setRenderingHints(qualityHints);
        // Stretches the mask to the source size so both rasters share coordinates.
        alphaGraphics.drawImage(maskImage, 0, 0, width, height, null);
        final WritableRaster alphaRaster = alphaMapTmp.getRaster();
        int[] rgb = new int[4];
        int[] rgba = new int[4];
        for (int row = 0; row < width; ++row) {
            for (int col = 0; col < height; ++col) {
                rgb = raster.getPixel(row, col, rgb);
                rgba = alphaRaster.getPixel(row, col, rgba);
                // Same mask rule as renderImage: alpha is 255 minus the gray level.
                rgb[3] = 255 - rgba[0];
                if (zRet == 0) {
                    return out;
                }
                if (processAlpha) {
                    rgb[3] = ((rgb[3] > 200) ? 255 : 0);
                }
                if (dim_factor != 1.0f) {
                    final double luma2 = ColorUtils.lumaWeighted(rgb);
                    rgb[0] = (int)(luma2 + dim_factor * (rgb[0] - luma2));
                    rgb[1] = (int)(luma2 + dim_factor * (rgb[1] - luma2));
                    rgb[2] = (int)(luma2 + dim_factor * (rgb[2] - luma2));
                }
                if (color != null) {
                    final Color c1 = new Color(rgb[0], rgb[1], rgb[2]);
                    final Color c4 = ColorUtils.blendByBrightness(c1, color);
                    rgb[0] = c4.getRed();
                    rgb[1] = c4.getGreen();
                    rgb[2] = c4.getBlue();
                }
                raster.setPixel(row, col, rgb);
            }
        }
        return out;
    }
    
    @Override
    public Image getAlphaMask() {
        // The mask for renderImage is loaded with removeBackground true. Because the result is
        // cached, this only takes effect if it is the first alpha load for this instance.
        return this.getAlphaImage(true);
    }
    
    private Image getAlphaImage(final boolean removeBackground) {
        final int zEff = FontSizer.enabledFlag();
        Image tmp = this.alphaImage;
        if (zEff != 0) {
            if (tmp == null) {
                // Loads from the fallback loader, which is the source's parent when present.
                this.alphaImage = this.fallback.loadImage(this.getAlphaKey(), removeBackground);
            }
            tmp = this.alphaImage;
        }
        return tmp;
    }
    
    protected String getAlphaKey() {
        // Subclasses may override to point at a different mask image name.
        return this.baseName + "_alpha";
    }
    
    public void flushImages() {
        final int zRet = FontSizer.enabledFlag();
        ImageIcon dim = this.dimmedIcon;
        if (zRet != 0) {
            if (dim != null) {
                // Frees the pixel data of created icons and of the large image; the fields keep
                // their objects.
                this.dimmedIcon.getImage().flush();
            }
            dim = this.normalIcon;
        }
        if (dim != null) {
            this.normalIcon.getImage().flush();
        }
        Image tmp = this.largeImage;
        if (zRet != 0) {
            if (tmp == null) {
                return;
            }
            tmp = this.largeImage;
        }
        tmp.flush();
    }
    
    /** The names other callers use for the icon getters. */
    public Icon getDefault() { return this.getIcon(); }

    /**
     * Alias for getIcon(width): scaled by the scale factor and cached per width.
     */
    public Icon getScaled(final int width) { return this.getIcon(width); }

    public Icon forWidth(final int width) { return this.getIcon(width); }

    @Override
    public Icon getRolloverIcon() { return this.getActiveIcon(); }

    @Override
    public Icon getPressedIcon() { return this.getSecondaryIcon(); }

    @Override
    public Image getIconImage() { return this.getImage(); }

    /**
     * 16 is scaled by the scale factor like any width.
     */
    @Override
    public Icon getSmallIcon() { return this.getIcon(16); }

    @Override
    public Icon getLargeIcon() {
        final Image large = this.getLargeImage();
        // Wraps the large image in a new icon on every call; null when there is no large image.
        return (large != null) ? new ImageIcon(large) : null;
    }

    @Override
    public Image getScaledImage() { return this.getImage(this.width); }

    @Override
    public Image getDisabledImage() {
        final Image img = this.getImage();
        // Desaturates at the dimmed factor 0.25, keeps the source size, and returns null when
        // there is no image.
        return (img != null) ? this.dimImage(img, DIMMED_SCALE) : null;
    }

    @Override
    public ImageProvider getBaseProvider() { return (this.parent != null) ? this.parent : this; }

    @Override
    public Image getImageOfSize(final int size) { return this.getImage(size); }

    @Override
    public Image getImageScaled(final int size, final float dimFactor) { return this.getMaskedImage(size, dimFactor); }

    static ImageWaiter getTracker() {
        return ScaledIconImage.TRACKER;
    }
    
    static {
        // 1 by 1 image of TYPE_INT_ARGB (2), used only as an identity marker for failed image
        // loads.
        EMPTY_IMAGE = new BufferedImage(1, 1, 2);
        // Identity marker for failed icon loads, stored in the icon fields and the cache.
        EMPTY_ICON = new ImageIcon(new byte[0]);
    }
}
