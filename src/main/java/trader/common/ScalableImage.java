package trader.common;

import java.awt.Image;

import javax.swing.Icon;

/** image provider that renders sized, masked and active/secondary variants of one image */
public interface ScalableImage extends ImageProvider {
    Icon getIcon(int width);
    Icon getActiveIcon();
    Icon getActiveIcon(int width);
    Icon getSecondaryIcon();
    Icon getSecondaryIcon(int width);
    Image getLargeImage();
    Image createLargeImage();
    ScalableImage getParent();
    Image getMaskedImage(int width);
    Image getMaskedImage(int width, float dimFactor);
    Image getAlphaMask();
}
