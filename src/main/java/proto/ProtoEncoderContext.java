package proto;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import encoders.FieldInfo;

/**
 * The charset and the fields of a map entry.
 */
public final class ProtoEncoderContext {
    public static final Charset CHARSET = StandardCharsets.UTF_8;
    public static final FieldInfo MAP_KEY = new FieldInfo("key");
    public static final FieldInfo MAP_VALUE = new FieldInfo("value");
}
