/*
 * Caches the child views of one drawer menu row around the row view it is given. Each getter calls
 * findViewById on its first use and returns the stored view after that, so a row is searched only
 * once per child.
 */
package com.mileria.wrapper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mileria.R;

public class MenuWrapper
{
  private View row;
  private TextView menuText;
  private ImageView fullImgView;
  private View selView;
  private ImageView menuView;

  public MenuWrapper(View mRow)
  {
    row = mRow;
  }

  public TextView getMenuText()
  {
    // If the layout lacks the id, findViewById gives null, and the lookup is repeated on every
    // call.
    if (menuText == null)
      menuText = (TextView)row.findViewById(R.id.menu_text);
    return menuText;
  }

  public ImageView getFullImgView()
  {
    if (fullImgView == null)
      fullImgView = (ImageView)row.findViewById(R.id.menu_full_img);
    return fullImgView;
  }

  public View getSelView()
  {
    if (selView == null)
      selView = row.findViewById(R.id.menu_sel);
    return selView;
  }

  public ImageView getMenuView()
  {
    if (menuView == null)
      menuView = (ImageView)row.findViewById(R.id.menu_img);
    return menuView;
  }
}
