/*
 * Builds a JsonObjectWriter over a StringWriter, with a struct encoder for Robot, value encoders
 * for String and Boolean, and a MapEntryEncoder fallback, and compares the JSON text with expected
 * strings. The tests cover maps, lists, byte arrays, enums and nulls, encoder choice by exact
 * class, and the errors for unregistered classes and non-String map keys.
 */
package app.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import encoders.EncoderException;
import encoders.FieldInfo;
import encoders.StructEncoder;
import encoders.StructEncoderContext;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JsonObjectWriterTest {
    static class Robot {
        final int id = 4;
        /**
         * 1L << 40 is 1099511627776, beyond int range, so the long overload of add is exercised.
         */
        final long uptime = 1L << 40;
    }

    static class Toy extends Robot {
    }

    /**
     * The writer and json share this buffer, so a test that calls json twice must clear it between
     * calls.
     */
    private final StringWriter out = new StringWriter();

    private JsonObjectWriter writer(int fallbackKind, boolean skipNulls) {
        HashMap<Class<?>, Object> objects = new HashMap<>();
        // The encoder casts ctx to StructEncoderContext and chains three adds: an int, a long and
        // a List, which the expected text shows as an array.
        objects.put(Robot.class, (StructEncoder) (obj, ctx) -> ((StructEncoderContext) ctx)
                .add(new FieldInfo("id"), ((Robot) obj).id)
                .add(new FieldInfo("uptime"), ((Robot) obj).uptime)
                .add(new FieldInfo("tags"), List.of(true)));
        HashMap<Class<?>, Object> values = new HashMap<>();
        values.put(String.class, new ValueEncoder(0));
        values.put(Boolean.class, new ValueEncoder(1));
        // fallbackKind goes to MapEntryEncoder: with 1 the map entry and the int array are
        // encoded, with 0 Toy is refused.
        return new JsonObjectWriter(new BufferedWriter(out), objects, values, new MapEntryEncoder(fallbackKind), skipNulls);
    }

    private String json(Object value, int fallbackKind, boolean skipNulls) throws IOException {
        JsonObjectWriter writer = writer(fallbackKind, skipNulls);
        writer.encodeObject(value);
        // BufferedWriter keeps output until it is flushed, so out would be empty without this.
        writer.writer.flush();
        return out.toString();
    }

    @Test
    public void writesTheReadmeExampleWithAndWithoutNulls() throws IOException {
        Map<String, Object> robot = new LinkedHashMap<>();
        robot.put("name", "RC4-test");
        robot.put("angles", List.of(90, 45));
        // The byte array is expected as a quoted Base64 string, and the enum below as its name.
        robot.put("packet", new byte[] {(byte) 0xAA, (byte) 0xAA});
        robot.put("state", Thread.State.RUNNABLE);
        // LinkedHashMap keeps insertion order and accepts a null value, so the expected text lists
        // the keys in put order.
        robot.put("owner", null);
        assertEquals("{\"name\":\"RC4-test\",\"angles\":[90,45],\"packet\":\"qqo=\",\"state\":\"RUNNABLE\",\"owner\":null}",
                json(robot, 0, false));
        // Clears the shared buffer so the second result is compared on its own.
        out.getBuffer().setLength(0);
        // With skipNulls true the owner entry is dropped altogether, key and value.
        assertEquals("{\"name\":\"RC4-test\",\"angles\":[90,45],\"packet\":\"qqo=\",\"state\":\"RUNNABLE\"}",
                json(robot, 0, true));
    }

    @Test
    public void usesTheEncoderOfTheExactClassAndTheFallbackForTheRest() throws IOException {
        Object[] values = {new Robot(), new AbstractMap.SimpleEntry<>("speed", 7), new int[] {1, 2}};
        // With fallback kind 1 the entry becomes an object with key and value fields, and the int
        // array becomes a JSON array.
        assertEquals("[{\"id\":4,\"uptime\":1099511627776,\"tags\":[true]},{\"key\":\"speed\",\"value\":7},[1,2]]",
                json(values, 1, false));
        // a subclass is not the registered class: kind 0 finds no encoder for it
        EncoderException noEncoder = assertThrows(EncoderException.class, () -> json(new Toy(), 0, false));
        // The message names the class in canonical form, with a dot before Toy.
        assertEquals("Couldn't find encoder for type app.json.JsonObjectWriterTest.Toy", noEncoder.getMessage());
    }

    @Test
    public void refusesNonStringKeysAndValuesOfTheWrongType() {
        EncoderException badKey = assertThrows(EncoderException.class, () -> json(Map.of(7, "seven"), 0, false));
        // Map.of(7, ...) has an Integer key, and the thrown error carries a ClassCastException as
        // its cause.
        assertTrue(badKey.getMessage().startsWith("Only String keys are currently supported in maps, got 7"));
        assertTrue(badKey.getCause() instanceof ClassCastException);
        // Calls the Boolean-kind encoder directly, with the writer as context, on a String.
        assertThrows(ClassCastException.class, () -> new ValueEncoder(1).encode("yes", writer(0, false)));
    }
}
