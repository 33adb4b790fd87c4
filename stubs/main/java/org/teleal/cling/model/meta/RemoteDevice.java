// Substitut de Cling UPnP : un appareil trouvé sur le réseau.
package org.teleal.cling.model.meta;

public class RemoteDevice extends Device {

    public RemoteDevice(RemoteDeviceIdentity identity, DeviceDetails details) {
        super(identity, details);
    }

    @Override
    public RemoteDeviceIdentity getIdentity() {
        return (RemoteDeviceIdentity) super.getIdentity();
    }
}
