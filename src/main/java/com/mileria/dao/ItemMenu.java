/*
 * Holds one menu entry: titles, a URL, icon paths, flags, a validity period, a version and a
 * drawable resource id. The two simple constructors set a title and URL with empty strings and
 * zero timestamps, while the JSON constructor reads each field with defaults. The JSON constructor
 * also converts the dates from seconds and derives imgName from the first non-empty icon path.
 * After construction the object is read only through getters.
 */
package com.mileria.dao;

import java.sql.Timestamp;

import org.json.JSONObject;

public class ItemMenu
{
  private String titre;
  private String titreNonConnecte;
  private String ictelon;
  private String icteloff;
  private String ictabon;
  private String ictaboff;
  private String ictvon;
  private String ictvoff;
  private String url;
  private boolean isConnectionOnly;
  private boolean isFullImage;
  private Timestamp date_debut;
  private Timestamp date_fin;
  private int version;
  private int resMenu;
  private String store;
  private String imgName;

  /**
   * resMenu stays 0, version stays 0 and imgName stays null here; only the JSON constructor sets
   * imgName.
   */
  public ItemMenu(String mTitre, String mUrl)
  {
    titre = mTitre;
    titreNonConnecte = mTitre;
    ictelon = "";
    icteloff = "";
    ictabon = "";
    ictaboff = "";
    ictvon = "";
    ictvoff = "";
    url = mUrl;
    store = "";
    isFullImage = false;
    isConnectionOnly = false;
    date_debut = new Timestamp(0L);
    date_fin = new Timestamp(0L);
  }

  public ItemMenu(String mTitre, String mUrl, int mResMenu)
  {
      this.resMenu = mResMenu;
      titre = mTitre;
      titreNonConnecte = mTitre;
      ictelon = "";
      icteloff = "";
      ictabon = "";
      ictaboff = "";
      ictvon = "";
      ictvoff = "";
      url = mUrl;
      store = "";
      isFullImage = false;
      isConnectionOnly = false;
      date_debut = new Timestamp(0L);
      date_fin = new Timestamp(0L);
   }

  public ItemMenu(JSONObject json)
  {
    titre = json.optString("titre");
    titreNonConnecte = json.optString("titre_non_connecte");
    ictelon = json.optString("ictelon", "");
    icteloff = json.optString("icteloff", "");
    ictabon = json.optString("ictabon", "");
    ictaboff = json.optString("ictaboff", "");
    ictvon = json.optString("ictvon", "");
    ictvoff = json.optString("ictvoff", "");
    url = json.optString("url", "");
    store = json.optString("store", "");
    // Only the exact string "1" gives true; "true", "yes" or a missing key all give false.
    isFullImage = json.optString("item_full_image", "0").equals("1");
    isConnectionOnly = json.optString("connection_only", "0").equals("1");
    // A missing or empty non-connected title falls back to the main title.
    if ("".equals(titreNonConnecte))
        titreNonConnecte = titre;
    // dates come in seconds, Timestamp expects milliseconds
    try
    {
      // Appending "000" turns seconds into milliseconds as text: "1700" becomes 1700000. A missing
      // key gives "000", so 0. Non-numeric text throws before assignment, which leaves date_debut
      // null.
      long mDDebut = Long.valueOf(json.optString("date_debut") + "000");
      this.date_debut = new Timestamp(0L);
      this.date_debut.setTime(mDDebut);
    }
    catch (Exception e)
    {
    }
    // Same conversion for the end date; a parse failure leaves date_fin null.
    try
    {
      long mDFin = Long.valueOf(json.optString("date_fin") + "000");
      this.date_fin = new Timestamp(0L);
      this.date_fin.setTime(mDFin);
    }
    catch (Exception e)
    {
    }
    // optInt gives 0 when the key is missing or not a number.
    this.version = json.optInt("version");
    // Takes the part after the last "/" and cuts it at the last "." only if that dot comes after
    // the slash. "a/b/icon.png" gives "icon" and "a.b/icon" gives "icon". When all three paths are
    // empty, the last branch yields "".
    if (!"".equals(ictelon))
      imgName = this.ictelon.substring(this.ictelon.lastIndexOf("/") + 1, this.ictelon.lastIndexOf(".") > this.ictelon.lastIndexOf("/") ? this.ictelon.lastIndexOf(".") : this.ictelon.length());
    else if (!"".equals(ictabon))
      this.imgName = this.ictabon.substring(this.ictabon.lastIndexOf("/") + 1, this.ictabon.lastIndexOf(".") > this.ictabon.lastIndexOf("/") ? this.ictabon.lastIndexOf(".") : this.ictabon.length());
    else
      this.imgName = this.ictvon.substring(this.ictvon.lastIndexOf("/") + 1, this.ictvon.lastIndexOf(".") > this.ictvon.lastIndexOf("/") ? this.ictvon.lastIndexOf(".") : this.ictvon.length());
  }

  public Timestamp getDate_debut()
  {
    return date_debut;
  }

  public Timestamp getDate_fin()
  {
    return date_fin;
  }

  public String getIctaboff()
  {
    return ictaboff;
  }

  public String getIctabon()
  {
    return ictabon;
  }

  public String getIcteloff()
  {
    return icteloff;
  }

  public String getIctelon()
  {
    return ictelon;
  }

  public String getIctvoff()
  {
    return ictvoff;
  }

  public String getIctvon()
  {
    return ictvon;
  }

  public String getImgName()
  {
    return imgName;
  }

  public int getResMenu()
  {
    return resMenu;
  }

  public String getStore()
  {
    return store;
  }

  public String getTitre()
  {
    return titre;
  }

  public String getTitreNonConnecte()
  {
    return titreNonConnecte;
  }

  public String getUrl()
  {
    return url;
  }

  public int getVersion()
  {
    return version;
  }

  public boolean isConnexionOnly()
  {
    return isConnectionOnly;
  }

  public boolean isFullImage()
  {
    return isFullImage;
  }
}
