// Substitut de Cling UPnP : un appareil UPnP, son identité et sa description.
package org.teleal.cling.model.meta;

public abstract class Device {

    private final DeviceIdentity identity;
    private final DeviceDetails details;

    protected Device(DeviceIdentity identity, DeviceDetails details) {
        this.identity = identity;
        this.details = details;
    }

    public DeviceIdentity getIdentity() {
        return identity;
    }

    public DeviceDetails getDetails() {
        return details;
    }
}
