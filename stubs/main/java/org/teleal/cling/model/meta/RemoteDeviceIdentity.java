// Substitut de Cling UPnP : l'identité d'un appareil distant, l'adresse de sa description.
package org.teleal.cling.model.meta;

import java.net.URL;

public class RemoteDeviceIdentity extends DeviceIdentity {

    private final URL descriptorURL;

    public RemoteDeviceIdentity(URL descriptorURL) {
        this.descriptorURL = descriptorURL;
    }

    public URL getDescriptorURL() {
        return descriptorURL;
    }
}
