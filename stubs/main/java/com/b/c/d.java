// Substitut de la bibliothèque de statistiques (com.b.c, non servie) : le jeton qu'elle garde.
package com.b.c;

public class d {

    public static String a;
}
