/*
 * Keeps one cached ad descriptor in a Properties file in the welcome data directory. The file is
 * read once when the object is created and rewritten in full on every save. Getters read keys
 * straight from the properties, and time values are parsed as longs that fall back to 0. update
 * copies an AdImagePayload into the properties and saves, and toPayload builds a payload back from
 * them. clearIfExpired blanks the tool, image and timestamp keys and saves, while getIcon loads
 * the stored image file from the same directory on first use and then reuses it.
 */
package obtator.feature.welcome;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.ImageIcon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import obtator.feature.welcome.ads.AdServices.AdImagePayload;
import obtator.jutils.AppLog;

/**
 * Represent cached ad image descriptor 
 *
 */
public class AdLocator implements AdCacheEntry {
    
    private static final Logger LOG = LogManager.getLogger(AdLocator.class);
    
    /**
     * Used as the descriptor's file name, appended to the data directory by getLocatorPath, rather
     * than as a key inside the file.
     */
    public static final String LOCATOR_KEY              = "ad.locator";
    public static final String LAST_SHOW_TIME_KEY       = "ad.last_show.time";
    public static final String TOOL_ID_KEY              = "ad.tool.id";
    public static final String IMAGE_KEY                = "ad.image";
    public static final String LAST_DISPLAY_TIME_KEY    = "ad.last_display.time";
    public static final String LAST_UPDATE_TIME_KEY     = "ad.last_update.time";
    /**
     * The new.ad keys hold the fields copied from an AdImagePayload by update; clearAll resets
     * ad.image, ad.tool.id and the two time keys just above, but not these.
     */
    public static final String EXPIRATION_TIME_KEY      = "new.ad.expiration.time";
    public static final String ID_KEY                   = "new.ad.id";
    public static final String IMAGE_PATH_KEY           = "new.ad.image.path";
    public static final String TARGET_KEY               = "new.ad.target";
    public static final String TARGET_ALT_KEY           = "new.ad.target_alt";
        
    @Override
    public String getImage() {
        return properties.getProperty(IMAGE_KEY);
    }
    
    @Override
    public String getToolId() {
        return properties.getProperty(TOOL_ID_KEY);
    }

    /**
     * Timestamp, when the ad was presented last time
     * @return timestamp or 0
     */
    @Override
    public long getLastShowTime() {
        return parseTime(properties.getProperty(LAST_SHOW_TIME_KEY), 0);
    }
    
    /**
     * Timestamp, when the ad expires
     * @return expiration time or 0
     */
    @Override
    public long getExpirationTime() {
        // A stored 0, or a missing value, makes isActive false, so an entry with no expiration
        // counts as expired.
        return parseTime(properties.getProperty(EXPIRATION_TIME_KEY), 0);
    }

    @Override
    public String getId() {
        return properties.getProperty(ID_KEY);
    }
    
    @Override
    public String getImagePath() {
        return properties.getProperty(IMAGE_PATH_KEY);
    }

    @Override
    public String getTarget() {
        return properties.getProperty(TARGET_KEY);
    }
    
    @Override
    public String getTargetAlt() {
        return properties.getProperty(TARGET_ALT_KEY);
    }

    
    private void setImage(String image) {
        properties.setProperty(IMAGE_KEY, image);
    }
    
    private void setToolId(String id) {
        properties.setProperty(TOOL_ID_KEY, id);
    }
    
    private void setLastUpdateTime(long timestamp) {
        properties.setProperty(LAST_UPDATE_TIME_KEY, String.valueOf(timestamp));
    }
    
    private void setLastDisplayTime(long timestamp) {
        properties.setProperty(LAST_DISPLAY_TIME_KEY, String.valueOf(timestamp));
    }
    
    private void setExpirationTime(Long expiration) {
        // String.valueOf on a null Long stores the text "null", which parseTime cannot parse and
        // turns into 0.
        properties.setProperty(EXPIRATION_TIME_KEY, String.valueOf(expiration));
    }
    
    private void setId(String timestamp) {
        properties.setProperty(ID_KEY, timestamp);
    }
    
    private void setImagePath(String path) {
        properties.setProperty(IMAGE_PATH_KEY, path);
    }
    
    private void setTarget(String target) {
        properties.setProperty(TARGET_KEY, target);
    }
    
    private void setTargetAlt(String url) {
        properties.setProperty(TARGET_ALT_KEY, url);
    }
    
    /**
     * Filled while the object is being constructed; a missing or unreadable file leaves it empty,
     * so the string getters return null and the time getters return 0.
     */
    private final Properties properties = loadProperties();
    /**
     * Set once by getIcon and then kept, even if the image key is later changed or cleared.
     */
    private ImageIcon imageIcon;
    
    private static Properties loadProperties() {
        Properties properties = new Properties();
        final File file = new File(getLocatorPath());
        // With no file, empty properties are returned and nothing is logged.
        if (file.exists()) {
            InputStream stream = null;
            try {
                stream = new FileInputStream(file);
                properties.load(stream);
            } catch (Exception e) {
                LOG.warn("Unable load ad locator: " + e.getMessage());
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        LOG.warn("Unable close ad locator: " + e.getMessage());
                    }
                }
            }
        }
        return properties;
    }
    
    public static String getLocatorPath() {
        // Plain concatenation, so the data directory string must already end with a path
        // separator.
        return WelcomeContext.getDataDirectory() + LOCATOR_KEY;
    }

    private void save() {
        final File file = new File(getLocatorPath());
        // If creating the file fails, the error is only logged and the write below is still
        // attempted.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                LOG.error("Unable create ad locator: " + e.getMessage());
            }
        }
        OutputStream stream = null;
        try {
            // FileOutputStream truncates the file, so each save replaces it with the full current
            // property set.
            stream = new FileOutputStream(file);
            properties.store(stream, "store ad locator");
        } catch (Exception e) {
            LOG.warn("Unable store ad locator: " + e.getMessage());
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    LOG.warn("Unable close ad locator: " + e.getMessage());
                }
            }
        }
    }
    
    @Override
    public ImageIcon getIcon() {
        final String filename = getImage();
        final File icon = new File(WelcomeContext.getDataDirectory() + filename);
        // The icon is loaded only when none is cached, the image name is non-empty and its file
        // exists; until then the method returns null.
        if (imageIcon == null && filename != null && filename.length() > 0 && icon.exists()) {
            imageIcon = new ImageIcon(WelcomeContext.getDataDirectory() + filename);
        }
        return imageIcon;
    }

    private long parseTime(String str, long def) {
        long result = def;
        try {
            // Parses only a non-empty string; any exception, such as a non-numeric value, is
            // logged and def is returned.
            if (AppLog.isNotEmpty(str)) {
                result = Long.parseLong(str);
            }
        } catch (Exception e) {
            LOG.catching(e);
        }
        return result;
    }

    @Override
    public void clearIfExpired() {
        // Returns without change or save when there is no tool id.
        if (AppLog.isNotEmpty(getToolId()) == false) {
            return;
        }
        // Only the tool, image and two timestamp keys are reset; the payload keys and the last
        // show time stay as they were, and the file is rewritten.
        clearAll();
        save();
    }

    private void clearAll() {
        setLastDisplayTime(0);
        setLastUpdateTime(0);
        setToolId("");
        setImage("");
    }

    @Override
    public void update(AdImagePayload payload) {
        // Properties rejects null values, so a null id, image path, target or alt target in the
        // payload throws NullPointerException before save runs.
        setExpirationTime(payload.getExpire());
        setId(payload.getId());
        setImagePath(payload.getImagePath());
        setTarget(payload.getTarget());
        setTargetAlt(payload.getTargetAlt());
        save();
    }

    @Override
    public boolean isActive() {
        // Active only while the expiration lies strictly in the future: expiration 1000 at clock
        // 999 gives 1, so active; at clock 1000 it gives 0, so expired.
        return getExpirationTime() - System.currentTimeMillis() > 0;
    }

    @Override
    public AdImagePayload toPayload() {
        AdImagePayload result = new AdImagePayload();
        // Absent keys give null strings and an expiration of 0 in the payload.
        result.setId(getId())
            .setImagePath(getImagePath())
            .setTarget(getTarget())
            .setExpire(getExpirationTime())
            .setTargetAlt(getTargetAlt());
        return result;
    }
}
