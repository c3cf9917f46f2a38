package app.remote;

/**
 * One paired device of the device list.
 */
public final class DeviceInfo {
    public final String name;
    public final String address;

    public DeviceInfo(String name, String address) {
        this.name = name;
        this.address = address;
    }
}
