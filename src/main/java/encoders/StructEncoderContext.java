/*
 * Fields are added by name and each add returns a context, so a struct encoder can chain
 * add(id).add(uptime).add(tags) as the test's Robot encoder does.
 */
package encoders;

import java.io.IOException;

public interface StructEncoderContext {
    StructEncoderContext add(FieldInfo field, Object obj) throws IOException;

    StructEncoderContext add(FieldInfo field, long value) throws IOException;

    StructEncoderContext add(FieldInfo field, int value) throws IOException;
}
