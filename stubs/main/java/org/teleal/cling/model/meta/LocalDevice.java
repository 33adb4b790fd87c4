// Substitut de Cling UPnP : un appareil de ce téléphone (aucun n'est publié ici).
package org.teleal.cling.model.meta;

public class LocalDevice extends Device {

    public LocalDevice(DeviceIdentity identity, DeviceDetails details) {
        super(identity, details);
    }
}
