/*
 * Turns a JSON string into an instance of a JsonBean class in two passes. First, Jackson's
 * streaming parser builds a tree of HashMaps, ArrayLists and Strings. Then reflection binds that
 * tree onto a new instance by matching declared field names to map keys. Nested objects recurse
 * into bindObject with the field's type, and other values go through convertValue, which parses
 * scalar text through the converters table and builds arrays element by element. The strict flag,
 * held per mapper instance, decides whether a value that cannot be set raises JsonException or is
 * skipped.
 */
package jutils.json;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonMapper {
	private static final org.apache.logging.log4j.Logger log = org.apache.logging.log4j.LogManager.getLogger(JsonMapper.class);
	private final boolean strict;


	/**
	 * Lenient mode: a field whose value cannot be converted keeps whatever the constructor gave it
	 * instead of failing the whole parse.
	 */
	public static <T extends JsonBean> T fromJson(final String json, final Class<T> cls) throws JsonException {
		return fromJson(json, cls, false);
	}

	/**
	 * Convert JSON String to object.
	 *
	 * @param json
	 * 		valid Java bean object serialization string
	 * @return a Java object of class cls
	 * @throws JsonException
	 * 		if unable to parse json
	 */
	public static <T extends JsonBean> T fromJson(final String json, final Class<T> cls, final boolean strict)
			throws JsonException {
		T var = null;

		try {
			// createParser does not advance the parser, so parseObject's first nextToken reads the
			// top-level START_OBJECT. That token is ignored because no field name has been seen
			// yet.
			Map<String, Object> jsonTree = parseObject(new JsonFactory().createParser(json));
			var = cls.cast(new JsonMapper(strict).bindObject(jsonTree, cls));
		} catch (final Exception ex) {
			// Reflective and I/O failures from both passes all surface as one exception type, with
			// the cause attached.
			throw new JsonException("Unable to parse JSON", ex);
		}

		return var;
	}

	private JsonMapper(final boolean strict) {
		this.strict = strict;
	}

	/**
	 * Parse a JSON object.
	 *
	 * Parse a JSON object into a map from field name to value. Values are
	 * Strings, nested Maps for objects or Lists for arrays.
	 *
	 * @param parser
	 *                Parser already at the START_OBJECT token
	 * @return Map of fields to values
	 * @throws IOException If there's a problem parsing the object
	 */
	private static Map<String, Object> parseObject(JsonParser parser) throws IOException {
		// Every JSON scalar, including numbers and booleans, is stored as its text via
		// getValueAsString, and JSON null is stored as null under its key. Example:
		// {"a":1,"b":{"c":true}} becomes {a="1", b={c="true"}}.
		Map<String, Object> map = new HashMap<String, Object>();
		String fieldName = null;

		JsonToken token = parser.nextToken();
		// Nested objects and arrays are consumed fully by their recursive calls, so the END_OBJECT
		// seen here is the one closing this object.
		while (null != token && !JsonToken.END_OBJECT.equals(token)) {
			// The name is kept until the next FIELD_NAME, so the value token that follows is
			// stored under it.
			if (JsonToken.FIELD_NAME.equals(token))
				fieldName = parser.getCurrentName();
			else if (null != fieldName) {
				boolean isObject = JsonToken.START_OBJECT.equals(token);
				if (isObject)
					map.put(fieldName, parseObject(parser));
				else {
					boolean isArray = JsonToken.START_ARRAY.equals(token);
					if (isArray)
						map.put(fieldName, parseArray(parser));
					else
						map.put(fieldName, parser.getValueAsString());
				}
			}

			token = parser.nextToken();
		}
		return map;
	}

	private static List<Object> parseArray(JsonParser parser) throws IOException {
		List<Object> values = new ArrayList<Object>();
		JsonToken token = parser.nextToken();
		// Each element, nested or not, is consumed before the next nextToken, so this END_ARRAY
		// closes this array.
		while (!JsonToken.END_ARRAY.equals(token)) {
			if (JsonToken.START_OBJECT.equals(token)) {
				values.add(parseObject(parser));
			} else if (JsonToken.START_ARRAY.equals(token)) {
				values.add(parseArray(parser));
			} else
				values.add(parser.getValueAsString());
			token = parser.nextToken();
		}
		return values;
	}

	/**
	 * Build up JSON subtree
	 *
	 * @param map
	 * 		the json node to bind attributes to
	 * @param cls
	 * 		the bean class to instantiate
	 * @return java bean
	 * @throws ReflectiveOperationException
	 *          problem with reflection when binding fields
	 * @throws JsonException
	 * 		thrown in strict mode if a field cannot be set
	 */
	private Object bindObject(final Map<?, ?> map, final Class<?> cls)
			throws ReflectiveOperationException, IllegalArgumentException, SecurityException, JsonException {
		log.debug("JSON: receiving json " + map.toString());
		// The class needs a declared no-argument constructor. getDeclaredFields covers only fields
		// declared on cls itself, not inherited ones.
		Object obj = cls.getDeclaredConstructor((Class[]) null).newInstance((Object[]) null);

		for (final Field field : cls.getDeclaredFields()) {
			final String fieldName = field.getName();

			// A key absent from the JSON leaves the field at its constructed value in both modes.
			if(!map.containsKey(fieldName)) {
                log.debug("JSON: obj doesn't have " + fieldName);
                continue;
            }

			// Opening private fields lets field.set write them.
			final boolean accessible = field.isAccessible();
			if(!accessible)
                field.setAccessible(true);

			final Class<?> type = field.getType();
			Object jsonValue = map.get(fieldName);
			Object value = null;
			// A JSON object is bound recursively to the field's declared type, so that type also
			// needs a no-argument constructor.
			if(jsonValue instanceof Map)
                value = bindObject((Map<?, ?>) map.get(fieldName), type);
			else if (null != jsonValue)
			    value = convertValue(type, jsonValue);

			// A converted value is set; JSON null on a reference field sets null. Otherwise the
			// field is left alone, or strict mode throws. That covers JSON null on a primitive,
			// text such as "abc" for an int, or an array for a non-array field.
			if (null != value) {
				field.set(obj, value);
				log.debug("JSON: set " + value + " to " + fieldName);
			} else if (null == jsonValue && !type.isPrimitive()) {
				field.set(obj, null);
				log.debug("JSON: set null to " + fieldName);
			} else {
				if(strict)
					throw new JsonException(fieldSetError(field, cls, jsonValue));
			}
		}

		return obj;
	}

	private Object convertValue(final Class<?> type, Object jsonValue)
        throws IllegalArgumentException, SecurityException, ReflectiveOperationException, JsonException {
	    Object value = null;
	    try {
		// Only String scalars and List-to-array pairs convert. A List for a List-typed field, or a
		// String for any other class, yields null.
		if(jsonValue instanceof String) {
			if(type == String.class)
				value = jsonValue;
			else if(Number.class.isAssignableFrom(type)
					|| type == Boolean.class || type.isPrimitive()) {
				// The table holds only the numeric and boolean wrapper and primitive types, so
				// char, BigDecimal and similar targets find no entry and yield null.
				StringConverter converter = converters.get(type);
				if(null != converter)
					value = converter.apply((String)jsonValue);
			}
		} else if(jsonValue instanceof List
			&& type.isArray()) {
		Class<?> componentType = type.getComponentType();
					// The array length equals the JSON array length. Example: ["1","x","3"] into
					// int[] gives [1,0,3], because the nested call for "x" catches its own
					// NumberFormatException and returns null.
					Object array = Array.newInstance(componentType, ((List<?>) jsonValue).size());
					int arrayIndex = 0;
					for(Object item : (List<?>) jsonValue) {
					    Object converted = null;
						if(item instanceof Map)
			    converted = bindObject((Map<?, ?>) item, componentType);
						else
			    converted = convertValue(componentType, item);
					    // unconvertible items leave their slot at the default value
					    if(null != converted)
						Array.set(array, arrayIndex, converted);
					    arrayIndex++;
					}
					value = array;
				}
	    }
				catch(NumberFormatException e) {
			   	// A bad number becomes null here, which bindObject treats as unconvertible.
			   	log.debug("JSON: NumberFormatException for " + jsonValue);
			    value = null;
			}
	    return value;
	}

	/**
	 * Field.getType's toString gives, for example, "int" for primitives but "class
	 * java.lang.Integer" for wrappers, so the message reads accordingly.
	 */
	private static String fieldSetError(Field field, Class<?> cls, Object value) {
		return String.format("Cannot set %s field %s in class %s to %s",
							field.getType(), field.getName(),
							cls.getName(), value);
	}

	/**
	 * Keyed by exact class, wrapper and primitive separately, because lookups use the field's or
	 * array component's type directly.
	 */
	private static final HashMap<Class<?>, StringConverter> converters = new HashMap<>();
				static {
		converters.put(Byte.class, JsonMapper::parseByteObject);
				converters.put(byte.class, JsonMapper::parseByte);
				converters.put(Short.class, JsonMapper::parseShortObject);
				setArgs(new String[5]);
				converters.put(short.class, JsonMapper::parseShort);
				converters.put(Integer.class, JsonMapper::parseIntObject);
				converters.put(int.class, JsonMapper::parseInt);
				converters.put(Long.class, JsonMapper::parseLongObject);
				converters.put(long.class, JsonMapper::parseLong);
				converters.put(Float.class, JsonMapper::parseFloatObject);
				converters.put(float.class, JsonMapper::parseFloat);
				converters.put(Double.class, JsonMapper::parseDoubleObject);
				converters.put(double.class, JsonMapper::parseDouble);
				converters.put(Boolean.class, JsonMapper::parseBooleanFlag);
				converters.put(boolean.class, JsonMapper::parseBoolean);
	}

	private static Object parseBoolean(final String s) {
		// Only exactly "true" or "1" give true; any other text, such as "TRUE" or "yes", gives
		// false, so boolean conversion never fails.
		return "true".equals(s) || "1".equals(s);
	}

	private static Object parseBooleanFlag(final String s) {
		return "true".equals(s) || "1".equals(s);
	}

	private static Object parseDouble(final String s) {
		// Each parse helper throws NumberFormatException on bad text, which convertValue catches.
		// The primitive result is boxed, and Field.set and Array.set unbox it for primitive
		// targets.
		return Double.parseDouble(s);
	}

	private static Object parseDoubleObject(final String s) {
		return Double.parseDouble(s);
	}

	private static Object parseFloat(final String s) {
		return Float.parseFloat(s);
	}

	private static Object parseFloatObject(final String s) {
		return Float.parseFloat(s);
	}

	private static Object parseLong(final String s) {
		return Long.parseLong(s);
	}

	private static Object parseLongObject(final String s) {
		return Long.parseLong(s);
	}

	private static Object parseInt(final String s) {
		// Decimal text such as "1.5" is rejected by Integer.parseInt rather than truncated.
		return Integer.parseInt(s);
	}

	private static Object parseIntObject(final String s) {
		return Integer.parseInt(s);
	}

	private static Object parseShort(final String s) {
		return Short.parseShort(s);
	}

	private static Object parseShortObject(final String s) {
		return Short.parseShort(s);
	}

	private static Object parseByte(final String s) {
		// Text outside -128 to 127, such as "300", throws NumberFormatException, so the field
		// stays unset.
		return Byte.parseByte(s);
	}

	private static Object parseByteObject(final String s) {
		return Byte.parseByte(s);
	}

	private static String[] args;

	/**
	 * Stores the caller's array reference in a static field shared by all callers; later changes
	 * to that array are visible through getArgs.
	 */
	public static void setArgs(final String[] x) {
		args = x;
	}

	public static String[] getArgs() {
		return args;
	}
}
