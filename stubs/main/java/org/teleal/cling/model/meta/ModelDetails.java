// Substitut de Cling UPnP : le modèle d'un appareil.
package org.teleal.cling.model.meta;

public class ModelDetails {

    private final String modelDescription;

    public ModelDetails(String modelDescription) {
        this.modelDescription = modelDescription;
    }

    public String getModelDescription() {
        return modelDescription;
    }
}
