// Substitut de Cling UPnP : le registre des appareils trouvés, qui prévient ses écouteurs
// de chaque nouvel appareil.
package org.teleal.cling.registry;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.RemoteDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Registry {

    /** Appareils connus, par adresse de description */
    private final Map<String, Device> devices = new LinkedHashMap<String, Device>();

    private final List<DefaultRegistryListener> listeners = new ArrayList<DefaultRegistryListener>();

    public synchronized Collection<Device> getDevices() {
        return new ArrayList<Device>(devices.values());
    }

    public synchronized void addListener(DefaultRegistryListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized boolean isKnown(String location) {
        return devices.containsKey(location);
    }

    public void addDevice(RemoteDevice device) {
        List<DefaultRegistryListener> toTell;
        synchronized (this) {
            String location = device.getIdentity().getDescriptorURL().toString();
            if (devices.containsKey(location)) {
                return;
            }
            devices.put(location, device);
            toTell = new ArrayList<DefaultRegistryListener>(listeners);
        }
        // Listeners run on the adding thread here, which is the search thread; Cling hands
        // remoteDeviceAdded to its listener executor instead.
        for (DefaultRegistryListener listener : toTell) {
            listener.remoteDeviceAdded(this, device);
        }
    }
}
