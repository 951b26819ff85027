package obtator.jtscomponents.effect;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Box blur of an ARGB image: the image is shrunk by scale, blurred passes times with the given
 * radius, and drawn back at full size. Source and destination may be the same image.
 */
public class BlurFilter
{
  private final int radius;
  private final int scale;
  private final int passes;

  public BlurFilter(int radius, int scale, int passes)
  {
    // A negative radius becomes 0, a one-pixel box that leaves pixels unchanged. Scale and passes
    // are at least 1.
    this.radius = Math.max(0, radius);
    this.scale = Math.max(1, scale);
    this.passes = Math.max(1, passes);
  }

  public BufferedImage filter(BufferedImage src, BufferedImage dst)
  {
    // Integer division with a minimum of 1. Example: 101×40 at scale 4 gives 25×10.
    int w = Math.max(1, src.getWidth() / scale), h = Math.max(1, src.getHeight() / scale);
    // premultiplied, so the see-through pixels around a shape don't darken its colour when averaged in
    BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB_PRE);
    Graphics2D g = small.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g.drawImage(src, 0, 0, w, h, null);
    g.dispose();
    // Pixels are read straight from the raster, one premultiplied ARGB int each.
    int[] a = ((java.awt.image.DataBufferInt) small.getRaster().getDataBuffer()).getData();
    int[] b = new int[a.length];
    for (int i = 0; i < passes; i++)
    {
      // Rows first (pixels 1 apart, rows w apart) into b, then columns back into a, so each pass
      // ends in a.
      blur(a, b, w, h, 1, w);
      blur(b, a, h, w, w, 1);
    }
    if (dst == null)
      dst = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
    g = dst.createGraphics();
    // Src replaces dst's pixels, alpha included, instead of blending. This lets src and dst be the
    // same image.
    g.setComposite(java.awt.AlphaComposite.Src);
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g.drawImage(small, 0, 0, dst.getWidth(), dst.getHeight(), null);
    g.dispose();
    return dst;
  }

  /** One box pass along lines of length len (step apart), lineStep apart from each other. */
  private void blur(int[] in, int[] out, int len, int lines, int step, int lineStep)
  {
    int size = 2 * radius + 1;
    for (int line = 0; line < lines; line++)
    {
      int base = line * lineStep;
      for (int i = 0; i < len; i++)
      {
        int sa = 0, sr = 0, sg = 0, sb = 0;
        for (int k = -radius; k <= radius; k++)
        {
          // Edges clamp to the end pixel. Example: radius 2 at i=0 reads positions 0, 0, 0, 1, 2.
          int j = Math.min(len - 1, Math.max(0, i + k));
          int p = in[base + j * step];
          sa += p >>> 24;
          sr += (p >> 16) & 0xff;
          sg += (p >> 8) & 0xff;
          sb += p & 0xff;
        }
        // Integer division truncates, so each channel stays within 0–255. Example: size 5 with an
        // alpha sum of 1274 gives 254.
        out[base + i * step] = (sa / size) << 24 | (sr / size) << 16 | (sg / size) << 8 | (sb / size);
      }
    }
  }
}
