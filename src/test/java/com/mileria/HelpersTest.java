package com.mileria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mileria.dao.ItemMenu;
import com.mileria.manager.CustomApp;
import com.mileria.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;

public class HelpersTest extends AppTest {

    @Test
    public void accentsGoAndATwoLetterReplacementKeepsTheFollowingLetters() {
        assertEquals("AEtheree", Utils.sansAccent("Ætherée"));
        assertEquals("tele-ecran-", Utils.fullMinuscule("Télé Écran!"));
    }

    @Test
    public void itemMenuFromJson() throws Exception {
        ItemMenu item = new ItemMenu(new JSONObject("{\"titre\":\"Télécommande\",\"date_debut\":\"1450000000\","
                + "\"date_fin\":\"1460000000\",\"ictabon\":\"http://img.mileria.com/menu/tele.v2.png\","
                + "\"item_full_image\":\"1\"}"));
        assertEquals(1450000000000L, item.getDate_debut().getTime());
        assertEquals(1460000000000L, item.getDate_fin().getTime());
        assertEquals("tele.v2", item.getImgName());
        assertEquals("Télécommande", item.getTitreNonConnecte());
        assertTrue(item.isFullImage());
        assertFalse(item.isConnexionOnly());
    }

    @Test
    public void appGoesInBackgroundOnceWhenItsActivityIsHidden() {
        Object activity = new Object();
        CustomApp.setVisible(activity);
        assertFalse(CustomApp.checkIfAppJustGoInBackground(activity));
        CustomApp.setInvisible();
        assertFalse(CustomApp.checkIfAppJustGoInBackground(new Object()));
        assertTrue(CustomApp.checkIfAppJustGoInBackground(activity));
        assertTrue(CustomApp.isInBackground());
        assertFalse(CustomApp.checkIfAppJustGoInBackground(activity));
    }
}
