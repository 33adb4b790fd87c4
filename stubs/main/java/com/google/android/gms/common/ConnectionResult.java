// Substitut de Google Play services (commun) : le résultat d'un échec de connexion.
package com.google.android.gms.common;

/**
 * This class is empty here, while the Play services class carries an error code and a possible
 * resolution.
 */
public class ConnectionResult {
}
