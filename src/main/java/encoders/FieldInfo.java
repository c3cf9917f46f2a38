package encoders;

/**
 * A named field of an encoded struct.
 */
public final class FieldInfo {
    public final String name;

    public FieldInfo(String name) {
        this.name = name;
    }
}
