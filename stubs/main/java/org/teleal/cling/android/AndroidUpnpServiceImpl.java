// Substitut de Cling UPnP : le service Android dont le binder est l'AndroidUpnpService ;
// ses recherches s'arrêtent quand on s'en délie.
package org.teleal.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public class AndroidUpnpServiceImpl extends Service {

    /**
     * Built as fields here. Cling's service builds its UPnP stack in onCreate and takes both from
     * it.
     */
    private final Registry registry = new Registry();

    private final ControlPoint controlPoint = new ControlPoint(registry);

    private final IBinder binder = new UpnpBinder();

    class UpnpBinder extends Binder implements AndroidUpnpService {

        @Override
        public Registry getRegistry() {
            return registry;
        }

        @Override
        public ControlPoint getControlPoint() {
            return controlPoint;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        controlPoint.stop();
        return false;
    }

    @Override
    public void onDestroy() {
        controlPoint.stop();
        super.onDestroy();
    }
}
