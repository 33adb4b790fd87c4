// Substitut d'appareil : l'émetteur infrarouge du téléphone, une ombre Robolectric de
// ConsumerIrManager (Robolectric n'a pas de service IR). hasIrEmitter() répond oui ;
// transmit(fréquence, motif) note ce qu'il reçoit, « fréquence,impulsion,impulsion,... ».
package stubs;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(ConsumerIrManager.class)
public class ShadowConsumerIrManager {

    public static final List<String> transmitted = new CopyOnWriteArrayList<String>();

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected boolean hasIrEmitter() {
        return true;
    }

    @Implementation
    protected void transmit(int carrierFrequency, int[] pattern) {
        StringBuilder sent = new StringBuilder().append(carrierFrequency);
        for (int pulse : pattern) {
            sent.append(',').append(pulse);
        }
        transmitted.add(sent.toString());
    }
}
