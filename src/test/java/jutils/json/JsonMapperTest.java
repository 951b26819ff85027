/*
 * Fills JsonBean classes from JSON text through JsonMapper: fields are matched by name, including
 * nested beans, bean arrays and primitive arrays, and unknown keys are skipped. The two-argument
 * form keeps a field's default when a value cannot be converted; passing true makes that an error,
 * and malformed text throws in both forms.
 */
package jutils.json;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class JsonMapperTest {

    public static class Ad implements JsonBean {
        String name;
        /**
         * The default of -1 shows whether a failed conversion left the field untouched.
         */
        int width = -1;
        Boolean active;
        Size size;
        Size[] sizes;
        long[] ids;
    }

    public static class Size implements JsonBean {
        int w;
        int h;
    }

    @Test
    void fillsBeanFromJson() throws JsonException {
        // width comes as the string "300" and still lands in the int field; the unknown key must
        // not cause an error.
        Ad ad = JsonMapper.fromJson("{\"name\":\"banner\",\"width\":\"300\",\"active\":true,\"size\":{\"w\":1,\"h\":2},"
                + "\"sizes\":[{\"w\":3,\"h\":4}],\"ids\":[5,6],\"unknown\":7}", Ad.class);
        assertEquals("banner", ad.name);
        assertEquals(300, ad.width);
        assertTrue(ad.active);
        assertEquals(2, ad.size.h);
        assertEquals(4, ad.sizes[0].h);
        assertArrayEquals(new long[] {5, 6}, ad.ids);
    }

    @Test
    void lenientKeepsDefaultStrictRefuses() throws JsonException {
        // "wide" cannot become an int, so the lenient call keeps -1 while the strict call throws.
        assertEquals(-1, JsonMapper.fromJson("{\"width\":\"wide\"}", Ad.class).width);
        assertThrows(JsonException.class, () -> JsonMapper.fromJson("{\"width\":\"wide\"}", Ad.class, true));
    }

    @Test
    void refusesMalformedJson() {
        // The first text lacks its closing brace; the second has an unquoted key and no value.
        assertThrows(JsonException.class, () -> JsonMapper.fromJson("{\"name\": \"x\"", Ad.class));
        assertThrows(JsonException.class, () -> JsonMapper.fromJson("{name: }", Ad.class));
    }
}
