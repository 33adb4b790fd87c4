// Substitut de Cling UPnP : l'identité d'un appareil.
package org.teleal.cling.model.meta;

public class DeviceIdentity {
}
