/*
 * Tests ScaledIconImage, which loads an image resource, scales it to a requested size and caches
 * each variant, using the help icon from IconResources. It also checks that a missing resource
 * gives null and that each ImageProvider in the IconResources catalogue loads.
 */
package obtator.trader.common;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

import trader.common.IJtsImage$IconType;
import trader.common.ImageProvider;

class ScaledIconImageTest {

    @Test
    void loadsScalesAndCachesShippedPlaceholder() {
        ScaledIconImage help = (ScaledIconImage) IconResources.helpIcon;
        Icon natural = help.getIcon();
        // The natural size of help.png is 19 pixels wide.
        assertEquals(19, natural.getIconWidth());
        assertNotNull(help.getAlphaMask(), "help_alpha mask is found beside help.png");
        Icon scaled = help.getIcon(IJtsImage$IconType.NORMAL, 16);
        assertEquals(16, scaled.getIconWidth());
        assertEquals(16, scaled.getIconHeight());
        // Each icon type and size is made once and cached; NORMAL and DIMMED at 16 are separate
        // entries.
        assertSame(scaled, help.getIcon(IJtsImage$IconType.NORMAL, 16));
        Icon dimmed = help.getIcon(IJtsImage$IconType.DIMMED, 16);
        assertNotSame(scaled, dimmed);
        assertSame(dimmed, help.getIcon(IJtsImage$IconType.DIMMED, 16));
        ImageIcon tinted = (ImageIcon) help.tintedIcon(Color.RED);
        // Tinting works at the natural size, not the scaled one.
        assertEquals(19, tinted.getIconWidth());
        // the white placeholder mask makes every pixel transparent
        assertEquals(0, ((BufferedImage) tinted.getImage()).getRGB(9, 9) >>> 24);
    }

    @Test
    void missingImageGivesNoIcon() {
        // A missing resource yields null rather than an exception, for both getIcon and getImage.
        assertNull(new ScaledIconImage("no_such_image", 16).getIcon());
        assertNull(new ScaledIconImage("no_such_image").getImage(16));
    }

    @Test
    void everyCatalogueImageShips() throws Exception {
        // Goes by reflection over every static field of an ImageProvider type; blankIcon is left
        // out of the check.
        for (Field f : IconResources.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || !ImageProvider.class.isAssignableFrom(f.getType())) {
                continue;
            }
            ImageProvider p = (ImageProvider) f.get(null);
            if (p != IconResources.blankIcon) {
                assertNotNull(p.getIcon(), f.getName());
            }
        }
    }
}
