package obtator.jutils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.StringTokenizer;

public class TextUtil
{
	public static final Properties parseProperties(final String[] lines, final String prefixToUse)
	{
		final Properties props = new Properties();
		
		String[] nameVal;
		int num = 1;
		for (String line : lines)
		{
			nameVal = splitKeyValue(line);
			if (nameVal == null) 
			{
				// Lines without a usable key=value pair are keyed prefix1, prefix2, … in order of
				// appearance; a later duplicate key overwrites an earlier one.
				props.setProperty(prefixToUse + num, line);
				num++;
			}
			else
				props.setProperty(nameVal[0], nameVal[1]);
		}
		
		return props;
	}
	
	private static String[] splitKeyValue(final String str)
	{
		final int idx = str.indexOf('=');
		// A line whose '=' is its last character yields null, so "k=" is stored as a numbered line
		// rather than an empty value.
		return ((idx != -1) && (idx + 1 < str.length())) ? 
			new String[] { str.substring(0, idx).trim(), str.substring(idx + 1).trim() } : 
			null;
	}
	
	/** True when the text has a character other than whitespace. */
	public static boolean hasText(final String txt)
	{
		return StringUtils.hasText(txt);
	}

	public static List<String> splitToList(final String txt, final String delim)
	{
		return splitTokens(txt, delim, true, false);
	}
	
	/**
	 * Token splitting using a given delimiter, similar to {@link StringTokenizer}
	 * 
	 * @param txt
	 *            - text
	 * @param delim
	 *            - delimiter
	 * @param trim
	 *            - trim the split token
	 * @param returnDelim
	 *            - retain the delimiter in the split token list; {@code false} splits using
	 *            {@link StringTokenizer}, otherwise {@link Scanner} is used, which takes a regex
	 *            delimiter and behaves differently when you have consecutive separators.
	 */
	public static List<String> splitTokens(final String txt, final String delim, 
			final boolean trim, final boolean returnDelim)
	{
		// Returns null, not an empty list, when txt has no text.
		List<String> tokens = null;
		if(StringUtils.hasText(txt))
		{
			tokens = new ArrayList<String>();
			boolean isDelimOnly = false;
			if (!returnDelim)
			{
				final StringTokenizer strTok = new StringTokenizer(txt, delim);
				String tok;
				while (strTok.hasMoreTokens())
				{
					// Each token is always trimmed here, so the trim flag has no effect on this
					// path and whitespace-only tokens are dropped.
					tok = strTok.nextToken().trim();
					if (StringUtils.hasText(tok)) tokens.add(trim ? tok.trim() : tok);
				}
				return tokens;
			}
			else
			{
				// With returnDelim, text equal to delim returns a one-element list holding it
				// instead of an empty list.
				isDelimOnly = txt.equals(delim);
			}
			
			if (isDelimOnly)
			{
				tokens.add(trim ? txt.trim() : txt);
				return tokens;
			}
			
			// Scanner treats delim as a regex, so metacharacters in it change the split. The delim
			// is emitted after every token with text except the last, plus once more if txt ends
			// with delim; for "a,b," with "," the result is [a, ",", b, ","].
			if (txt.contains(delim))
			{
				// still use scanner for the delim, it probably a regex string
				final Scanner scanner = new Scanner(txt).useDelimiter(delim);
				String tok;
				
				while (scanner.hasNext())
				{
					tok = scanner.next();
					if (StringUtils.hasText(tok))
					{
						tokens.add(trim ? tok.trim() : tok);
						
						if (scanner.hasNext())
							tokens.add(delim);
						else
							if (txt.endsWith(delim))
								tokens.add(delim);
					}
				}
				
				scanner.close();
			}
			else
			{
				// this is a single token
				tokens.add(trim ? txt.trim() : txt);
			}
		}
		
		return tokens;
	}
	
	public static String ensureTrailingSeparator(final String path)
	{
		if(path == null) return path;
		return path.endsWith(File.separator) ? path : path + File.separator;
	}
	
	/**
	 * Trim any number of {@code c} character from the start and end of a string
	 */
	public static String trimChar(final char c, final String source)
	{
		String input = source;
		if(input == null) return input;
		int startPos = 0;
		int endPos = input.length();
		// Move right until char does not match
		while (startPos < endPos && input.charAt(startPos) == c) startPos++;
		
		// Move left until char does not match
		while (startPos < endPos && input.charAt(endPos - 1) == c) endPos--;
		
		// Returns the same instance when nothing was trimmed; an all-c string becomes "".
		if (startPos > 0 || endPos != input.length())
			input = input.substring(startPos, endPos);
		
		return input;
	}
	
	public static String joinWith(final char c, final String... parts)
	{
		final StringBuilder buf = new StringBuilder();
		if (parts == null || parts.length <= 0) return buf.toString();
		for (String part : parts) if (part != null)
		{
			if(buf.length() > 0) buf.append(c);
			// Each part loses every leading and trailing c before joining, so joinWith('/', "a/",
			// "/b") gives "a/b"; parts that trim to "" still add a separator.
			buf.append(trimChar(c, part));
		}
		return buf.toString();
	}
	
	/**
	 * Concatenates the string forms of the given values
	 */
	@SafeVarargs
	public static <R> String concat(final R... array)
	{
		// a single value needs no builder
		if (array != null && array.length == 1) 
			return String.valueOf(array[0]);
		
		return varargsToBuilder(array).toString();
	}
	
	public static <R> StringBuilder varargsToBuilder(final R... array)
	{
		// A null varargs array makes Arrays.asList throw, so concat(null array) fails here.
		return iterableToBuilder(Arrays.asList(array));
	}
	
	public static <R> void appendAll(final StringBuilder sb, final R... array)
	{
		appendIterable(sb, Arrays.asList(array));
	}
	
	public static <R> StringBuilder iterableToBuilder(final Iterable<R> iterable)
	{
		final StringBuilder result = new StringBuilder();
		appendIterable(result, iterable);
		
		return result;
	}
	
	public static <R> void appendIterable(final StringBuilder result, final Iterable<R> iterable)
	{
		final Iterator<R> iterator = iterable.iterator();
		while (iterator.hasNext()) 
			result.append(iterator.next());
	}
	
	public static String suffixBeforeExtension(final String fileName, final String suffix)
	{
		// Uses the last dot, so "a.tar.gz" with "x" gives "a.tar_x.gz"; without a dot the suffix
		// is appended with no underscore.
		final int idx = fileName.lastIndexOf(".");
		if(idx != -1)
		{
			final StringBuilder buff = new StringBuilder(fileName.substring(0, idx));
			buff.append("_").append(suffix).append(fileName.substring(idx));
			return buff.toString();
		}
		else
			return fileName + suffix;
	}
}
