/*
 * Static helpers that derive new java.awt.Color values from existing ones: lightening, darkening,
 * blending, inverting, contrast checks and hex text. Most methods read channels with
 * getRed/getGreen/getBlue and build a new Color, so results are opaque unless a method copies or
 * sets alpha. The contrast helpers share one luma formula and one Manhattan distance;
 * contrastAgainst and blendByAlpha feed into blendCached. Three static maps memoise shadeCached,
 * isSimilarCached and blendCached across calls. withFallback decides whether callers get their
 * translucent color or an opaque one, based on a startup flag and the screen's translucency
 * support.
 */
package obtator.jutils;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;

import obtator.jsetting.SettingsStore;

public class ColorUtils 
{
	
	/**
	 * brightThreshold is the minimum Manhattan distance (out of 765) and distanceThreshold the
	 * minimum luma gap (out of 255) that isContrastEnough and contrastAgainst require.
	 */
	public static final int brightThreshold = 192, distanceThreshold = 90;
	private static final String zeroText = "0", hashPrefix = "#";
	
	private static final int midChannel = 128;
	/**
	 * Keyed by the input Color, whose equality covers all four channels, so colors that differ
	 * only in alpha get separate entries.
	 */
	private static final transient HashMap<Color, Color> colorCache = new HashMap<>();
	private static final Map<List<Color>, Boolean> similarCache = new ConcurrentHashMap<>(64);
	private static final Map<List<Object>, Color> blendCache = new ConcurrentHashMap<>(64);
	private ColorUtils() 
	{
	}

	/**
	 * Evaluated once at class load; it is true only when SettingsStore reports enabled for null
	 * and the JVM system property jolt.forceKeepingAlpha is "true".
	 */
	private static boolean keepAlphaFlag = SettingsStore.isEnabled(null) && Boolean.getBoolean("jolt.forceKeepingAlpha");	
	/**
	 * Adds (multiplier - value*multiplier/divisor) to each channel, so low channels gain most;
	 * with 120/255, 0 becomes 120, 128 becomes 188 and 255 stays 255.
	 */
	public static Color lighten(Color c, int multiplier, int divisor)
	{
		return new Color(
				lightenChannel(c.getRed(), multiplier, divisor),
				lightenChannel(c.getGreen(), multiplier, divisor),
				lightenChannel(c.getBlue(), multiplier, divisor));
	} 
	public static Color darkenDefault(Color c)
	{
		// With 120/255, a channel of 0 drops to 0 after
		// clamping and 255 stays 255.
		return darken(c, 120, 255);
	}
	public static Color darken(Color c, int multiplier, int divisor)
	{
		return new Color(
				darkenChannel(c.getRed(), multiplier, divisor),
				darkenChannel(c.getGreen(), multiplier, divisor),
				darkenChannel(c.getBlue(), multiplier, divisor));
	} 
	
	/**
	 * Alpha is not copied, so the inverse is opaque.
	 */
	public static Color invert(Color c)
	{
		int red = c.getRed(), green = c.getGreen(), blue = c.getBlue();
		return new Color(255 - red, 255 - green, 255 - blue);
	}
	
	public static Color withAlpha(Color c, int alpha)
	{
		int red = c.getRed(), green = c.getGreen(), blue = c.getBlue();
		return new Color(red, green, blue, alpha);
	}
	
	private static int lightenChannel(int value, int multiplier, int divisor) 
	{
		return clamp255(value + (multiplier - value * multiplier / divisor));
	}
	private static int darkenChannel(int value, int multiplier, int divisor) 
	{
		return clamp255(value - (multiplier - value * multiplier / divisor));
	}

	public static Color dimmed(Color c)
	{
		// Halves each channel and truncates, so 255 becomes 127; alpha is dropped.
		return new Color((int)(c.getRed() * 0.5), (int)(c.getGreen() * 0.5), (int)(c.getBlue() * 0.5));
	} 
	
	public static Color lightenStrong(Color c)
	{
		return lighten(c, 120, 255);
	} 	
	
	public static Color average(Color color, Color otherColor)
	{
		return new Color(
				(color.getRed() + otherColor.getRed()) / 2,
				(color.getGreen() + otherColor.getGreen()) / 2,
				(color.getBlue() + otherColor.getBlue()) / 2);
	}	
	
	

	public static Color scale(Color c, float factor)
	{
		// A factor above 1 caps channels at 255; a factor of 1 or less takes the lower branch,
		// where a negative factor floors every channel at 0.
		if(factor > 1)
			return new Color(
					Math.min((int)(c.getRed() * factor), 255), 
					Math.min((int)(c.getGreen() * factor), 255), 
					Math.min((int)(c.getBlue() * factor), 255));
		return new Color(
				Math.max((int)(c.getRed() * factor), 0), 
				Math.max((int)(c.getGreen() * factor), 0), 
				Math.max((int)(c.getBlue() * factor), 0));
	}	
	
	public static Color shadeCached(Color c)
	{
		Color cs = colorCache.get(c);
		if(cs == null)
		{
			// Each channel moves 96 away from its own half: below 128 it rises (0 to 96, 127 to
			// 223), otherwise it falls (128 to 32, 255 to 159).
			synchronized(colorCache)
			{
				int r = c.getRed(), g = c.getGreen(), b = c.getBlue();
				if(r < 128) r += 96; else r-= 96;
				if(g < 128) g += 96; else g-= 96;
				if(b < 128) b += 96; else b-= 96;
				
				cs =  new Color(r, g, b, 255);
				colorCache.put(c, cs);
			}
		}	
		
		return cs;
	}
	
	public static Color blendCached(Color a, Color b, float value)
	{
		// The key holds both colors and the value, so each argument set has its own cached
		// result. The alpha computed in the loop is dropped, and the result is opaque.
		List<Object> key = Arrays.asList(a, b, value);
		Color clr = blendCache.get(key);
		if(clr == null)
		{
	        // Both arrays hold r, g, b, alpha as floats in 0..1; a value of 0 yields a, 1 yields
	        // b, and the value must keep each blended component within 0..1 for the float Color
	        // constructor.
	        float[] Components1 = a.getRGBComponents(null);
	        float[] Components2 = b.getRGBComponents(null);
	        float[] blendedRGB = new float[4];
	        for (int j = 0; j < blendedRGB.length; j++) 
	        {
	            blendedRGB[j] = Components1[j] * (1 - value) + Components2[j] * value;
	        }
	        
	        clr =  new Color(blendedRGB[0], blendedRGB[1], blendedRGB[2]);
	        blendCache.put(key, clr);
		}		
		return clr;	
	}
	
	public static Color blendByAlpha(Color a, Color b)
	{
		// b's alpha sets the weight: a fully opaque b replaces a, a fully transparent b leaves a.
		return blendCached(a, b, 1F * b.getAlpha() / 0xFF);
	}	
	public static Color blendByBrightness(Color a, Color b)
	{
		// The darker a is, the more of b is used: black a gives weight 1 (all b), white a gives 0,
		// and a gray of 51 gives 0.8.
		return blendCached(a, b, 1F * (0xFF - (a.getRed() + a.getGreen() + a.getBlue()) / 3F)  / 0xFF );
	}
	
	
	public static int maxChannel(Color c)
	{
		int r = c.getRed(), g = c.getGreen(), b = c.getBlue();
		return Math.max(r, Math.max(b, g));
	}	
	
	public static Color adjustChannels(Color c, int add, int multiplier)
	{
		int r = c.getRed(), g = c.getGreen(), b = c.getBlue(), alpha = c.getAlpha();
		// Integer division truncates: a channel of 200 with multiplier 100 and add 40 gives
		// 20000/255 = 78, then 118; alpha is kept, and results must stay within 0..255 for the
		// Color constructor.
		r = r * multiplier / 0xFF + add;
		g = g * multiplier / 0xFF + add;
		b = b * multiplier / 0xFF + add;
		return new Color(r, g, b, alpha);
	}	
	public static Color interpolate(Color a, Color b, double fraction) 
	{
		// A fraction of 1 yields a and 0 yields b, the reverse of mix; alpha is interpolated too.
		int ro = (int) ((a.getRed() - b.getRed()) * fraction) + b.getRed();
		int go = (int) ((a.getGreen() - b.getGreen()) * fraction)
				+ b.getGreen();
		int bo = (int) ((a.getBlue() - b.getBlue()) * fraction) + b.getBlue();
		int alpha = (int) ((a.getAlpha() - b.getAlpha()) * fraction) +  b.getAlpha();
		Color c = new Color(ro, go, bo, alpha);
		return c;
	}

	public static Color ensureLightContrast(Color light)
	{
		// Colors whose brightest channel is below 65 are scaled by 200/255 and lifted by 65 (at
		// most 115); others are scaled by 100/255 and lifted by 40 (at most 140).
		if(maxChannel(light) < 0x41)
		{
			return ColorUtils.adjustChannels(light, 0x41, 200);
		}
		light = ColorUtils.adjustChannels(light, 40, 100);
		return light;	
	}
	public static Color ensureDarkContrast(Color dark)
	{
		// Dim colors end at most 90 (50 + 40); others are only scaled by 100/255, so 255 becomes
		// 100.
		if(maxChannel(dark) < 0x41)
		{
			return ColorUtils.adjustChannels(dark, 0x28, 200);
		}
		dark = ColorUtils.adjustChannels(dark, 0x0, 100);
		return dark;
	}

	public static String toHex(Color c)
	{
		return toHexPadded(c, 0);
	}
	public static String toHexPadded(Color c, int places)
	{
		if(c == null) return null;
		// Shifting left then unsigned right by 8 clears the alpha byte, leaving the 24-bit RGB;
		// toHexString drops leading zeros, so pure blue gives "ff".
		StringBuilder sb = new StringBuilder(Integer.toHexString(c.getRGB() << 8 >>> 8));
		// With places <= 0 the digits stay unpadded, e.g. "#ff"; with places 6 the same blue
		// becomes "#0000ff". Digits are lowercase.
		if(places <= 0)
		{
			return sb.insert(0, hashPrefix).toString();
		}
		else if(sb.length() >= places)
		{
			return sb.insert(0, hashPrefix).toString();
		}
		// pad with leading zeros
		for(int t = 0, last = places - sb.length(); t < last; t++)
		{
			sb.insert(0, zeroText);
		}
		return sb.insert(0, hashPrefix).toString();		
	}	
	
	public static boolean isClose(Color a, Color b)
	{
		// Close means every channel differs by less than 64; alpha is ignored.
		int threshold = 64;
		if(Math.abs(a.getRed() - b.getRed()) < threshold)
		{
		if(Math.abs(a.getGreen() - b.getGreen()) < threshold)
		{
		if(Math.abs(a.getBlue() - b.getBlue()) < threshold)
		{
			return true;
		}
		else return false;		
		}
		else return false;
		}
		return false;
	}
	
	public static boolean isSimilarComponents(Color a, Color b)
	{
		if(a == null || b == null) return false;
        // getColorComponents returns only the color components without alpha, each in 0..1.
        float[] Components1 = a.getColorComponents(null);
        float[] Components2 = b.getColorComponents(null);
        int count = 0;
        for (int j = 0; j < Components1.length && j < Components2.length; j++) 
        {
        	float diff = Math.abs(Components1[j] - Components2[j]); 
           	 if(diff < 0.1f)
           	 {
           		 count++;
           	 }
        }
        // Similar when at least two of the three components differ by under 0.1, about 25 on the
        // 0..255 scale.
        if(count >= 2) return true;
        return false;
	}	
	
	public static boolean isSimilarCached(Color a, Color b)
	{
		if(a == null || b == null) return false;
		// The key holds the order (a, b), so (b, a) is cached as a separate entry.
		List<Color> key = Arrays.asList(a, b);
		Boolean compare = similarCache.get(key);
		if(compare == null)
		{
        float[] Components1 = a.getColorComponents(null);
        float[] Components2 = b.getColorComponents(null);
        for (int j = 0; j < Components1.length && j < Components2.length; j++) 
        {
        	float diff = Math.abs(Components1[j] - Components2[j]); 
           	 // Any single component differing by more than 0.3 (about 76 of 255) makes the pair
           	 // dissimilar, and that answer is cached as well.
           	 if(diff > 0.3f)
           	 {
           		similarCache.put(key, Boolean.FALSE);
           		 return false;
           	 }
        }
       
		similarCache.put(key, Boolean.TRUE);
		return true;
		}
		else
		{
		return compare;	
		}
	}	
	
	public static boolean isLowContrast(Color a, Color b)
	{
		return !isContrastEnough(a, b);
	}
	
	public static boolean isContrastEnough(Color a, Color b)
	{
		// Both tests must pass: black against white gives distance 765 and luma gap 255 (enough),
		// while pure red against black gives distance 255 but a luma gap of only about 76 (not
		// enough).
		int md = manhattanDistance(a, b);
		if(md < brightThreshold) 
		{
			return false;
		}
		
		double delta = Math.abs(luma(a) - luma(b));
		if(delta >= distanceThreshold) 
		{
			return true;
		}
		return false;
		
	}
	private static double luma(final Color c)
	{
		final int r = c.getRed(), g = c.getGreen(), b = c.getBlue();
		return lumaWeighted(new int[]{r, g, b});
	}	
	/**
	 * Expects at least three entries in red, green, blue order; green weighs most, so pure green
	 * scores about 150 and pure blue about 29.
	 */
	public static double lumaWeighted(int[] c)
	{
		return 0.299 * c[0] + 0.587 * c[1] + 0.114 * c[2];
	}	
	
	public static boolean isDark(Color c)
	{
		// Returns true for a luma below 128.
		return luma(c) < midChannel;
	}
	
	public static Color contrastAgainst(Color objectColor, Color contrastTargetColor)
	{
		double lumaObject = luma(objectColor);
		double lumaContrastTarget = luma(contrastTargetColor);
		// When the lumas are within 90 of each other, the target is blended three quarters toward
		// white for a dark object (luma below 128) or toward black for a light one; otherwise the
		// target is returned as is.
		if(Math.abs(lumaObject - lumaContrastTarget) < distanceThreshold)
		{
			Color contrastColor = lumaObject < midChannel ? Color.WHITE : Color.BLACK;
			return blendCached(contrastTargetColor, contrastColor, 0.75F);
		}
		else 
		{
			return contrastTargetColor;
		}
	}
	
	public static Color fadeComponents(Color source) 
	{
		float[] components = source.getRGBColorComponents(null);
		return new Color(fade(components[0]), fade(components[1]),
				fade(components[2]));
	}

	public static float fade(float component) 
	{
		float alpha = 0.7f;
		// Moves a component 30% of the way toward 1: 0 becomes 0.3 and 1 stays 1.
		return 1 - (1 - component) * alpha;
	}	
	
	public static Color lightenByFraction(Color c, double fraction)
	{
		if(fraction > 0)
		{
			// Each channel moves the given fraction of its gap toward 255; fractions above 1 act as 1.
			fraction = Math.min(fraction, 1);
			
		}
		else
		{
			fraction = 0;
		}
		int r = c.getRed(), g = c.getGreen(), b = c.getBlue();
		
		// A fraction of 0.5 takes a red of 100 to 100 + (int)77.5 = 177; a fraction of 0 or less
		// leaves the color unchanged.
		return new Color(r + (int)(fraction *(255 - r)), g + (int)(fraction *(255 - c.getGreen())), b  + (int)(fraction *(255 - c.getBlue())));
	}	
	
	public static Color darkenByFraction(Color c, double fraction)
	{
		if(fraction < 1)
		{
			// Each channel moves (1 - fraction) of its value toward 0; a fraction of 0 gives black.
			fraction = Math.min(1 - fraction, 1);
			
		}
		else
		{
			fraction = 0;
		}
		int r = c.getRed(), g = c.getGreen(), b = c.getBlue();
		// A fraction of 0.25 keeps a quarter of each channel (200 becomes 50); a fraction of 1 or
		// more leaves the color unchanged, and one of 0 or less gives black.
		return new Color(r - (int)(fraction * r), g - (int)(fraction * g), b - (int)(fraction * b));
	}	
	
	public static int averageChannel(Color c)
	{
		int channelAverage = (c.getRed() + c.getBlue() + c.getGreen()) / 3;
		return channelAverage;
	} 
	
	public static String toHexUpper(Color c)
	{
		// Unlike toHexPadded, always pads to six digits and uppercases them, e.g. "#0000FF".
		String hex  = Integer.toHexString(c.getRGB() << 8 >>> 8).toUpperCase();
		int len = 6;
		while(hex.length() < len)
		{
			hex = zeroText + hex;
		}		
		hex = hashPrefix + hex;
		return hex;	
	}	
	
	
	public static int manhattanDistance(final Color a, final Color b)
	{
		// Ranges from 0 for equal colors to 765 for black against white; alpha is ignored.
		return Math.abs(a.getRed() - b.getRed()) + Math.abs(a.getGreen() - b.getGreen()) + Math.abs(a.getBlue() - b.getBlue());
	} 
	
	
	
	public static Color closestContrast(Color a, Color b)
	{
		return ColorUtils.pickContrast(a, b, ColorUtils::isClose);
	}
	
	
	public static Color pickContrast(Color a, Color b, BiPredicate<Color, Color> closeTest)
	{
		// A color not close to b is kept; otherwise its inverse is tried, and if the inverse is
		// also close, the one farther from b by Manhattan distance wins, with ties keeping a.
		if(closeTest.test(a, b))
		{
			Color contrast = invert(a);
			boolean t = closeTest.test(contrast, b);
			// stop at one invert
			if(!t)
			{
				return contrast;
			}
			else
			{
				boolean contrastFarther = manhattanDistance(contrast, b) > manhattanDistance(a, b);
				return contrastFarther ? contrast : a;				
			}
		}
		else
		{
			return a;
		}
	} 	
	
	public static int clamp255(int c)
	{
		// check high
		if(c > 255) return 255;
		// check low
		c = c < 0 ? 0 : c;
		return c;
	}	
	
	public static Color mix(Color a, Color b, double fraction)
	{
		// A fraction of 0 yields a and 1 yields b; the result is opaque.
		int r = mixChannel(a.getRed(), b.getRed(), fraction);
		int g = mixChannel(a.getGreen(), b.getGreen(), fraction);
		int bl = mixChannel(a.getBlue(), b.getBlue(), fraction);
		return new Color(r, g, bl);
	}
	private static int mixChannel(int a, int b, double fraction)
	{
		// Moves from a toward b by the fraction, e.g. 255 toward 0 at a quarter gives 192.
		if(a > b)
		{
			return a - (int)((a - b) * fraction);
		}
		else
		{
			return a + (int)((b - a) * fraction);
		}
	}			
	public static Color withAlphaFraction(Color c, double fraction)
	{
		// Alpha is 255 times the fraction, truncated, so 0.5 gives 127.
		int alpha = mixChannel(0, 255, fraction);
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
	}
	
	public static boolean supportsTranslucency()
	{
		GraphicsEnvironment ge  = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// Only the default screen device is examined: first its default configuration, then any of
		// its other configurations.
		GraphicsConfiguration gc = ge.getDefaultScreenDevice().getDefaultConfiguration();
		boolean support = gc.isTranslucencyCapable();
		if(!support)
		{
			List<GraphicsConfiguration> gcs = Arrays.asList(gc.getDevice().getConfigurations());
			support = gcs.stream().anyMatch(ColorUtils::isTranslucent);
		}
		return support;
	}	
	private static boolean isTranslucent(GraphicsConfiguration gc)
	{
		return gc.isTranslucencyCapable();
	}
	
	public static Color ensureTranslucent(Color c)
	{
		return withFallback(c, null);
	}
	public static Color withFallback(Color c, Color fallback)
	{
		// With the startup flag set, the color is returned untouched and no screen or settings
		// checks run.
		if(keepAlphaFlag)
		{
			return c;
		}
		boolean needFallback = !supportsTranslucency();
		if(!needFallback)
		{
			// The three settings checks run only when the screen supports translucency, and each
			// is skipped once an earlier one asks for the opaque fallback.
			needFallback = StringUtils.forcesOpaqueColors();
		if(!needFallback)
		{
			needFallback = StringUtils.disablesTranslucency();
		}
		if(!needFallback)
		{
			needFallback = StringUtils.lacksTranslucency();
		}

		if(!needFallback)
		{
			return c;
		}
		}
		// Without a supplied fallback, the opaque fallback is the same RGB with alpha dropped.
		fallback = fallback == null ? new Color(c.getRed(), c.getGreen(), c.getBlue()) : fallback;
		c = fallback;
		return c;
	}	
	public static Color fromPercent(int r, int g, int b, final double percent)
	{
		// The percent is treated as transparency and clamped to 0..100: 25 gives a fraction of
		// 0.75 and an alpha of 191.
		double fraction = 1 - Math.min(1, Math.max(0, percent / 100));
		return withAlphaFraction(new Color(r, g, b), fraction);
	}	
	public static boolean sameColor(Color a, Color b, boolean alphaMode)
	{
		if(a == null || b == null) return false;
		boolean colorEquality = a.getRed() == b.getRed();
		if(colorEquality)
		{
		colorEquality &= a.getGreen() == b.getGreen();
		}
		if(colorEquality)
		{
		colorEquality &= a.getBlue() == b.getBlue();
		}
		if(!colorEquality) return false;
		// Alpha is compared only in alpha mode; otherwise colors differing only in alpha count as
		// equal.
		if(alphaMode)
		{
			if(a.getAlpha() != b.getAlpha()) return false;
		}
		return true;
	}		
}
