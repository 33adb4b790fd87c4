// Substitut de Cling UPnP (org.teleal.cling 1.0.5, non servi) : ce que le service UPnP lié donne.
package org.teleal.cling.android;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public interface AndroidUpnpService {

    Registry getRegistry();

    ControlPoint getControlPoint();
}
