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
  private ImageView menuView;

  public MenuWrapper(View mRow)
  {
    row = mRow;
  }

  public TextView getMenuText()
  {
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

  // the whole row carries the selection
  public View getSelView()
  {
    return row;
  }

  public ImageView getMenuView()
  {
    if (menuView == null)
      menuView = (ImageView)row.findViewById(R.id.menu_img);
    return menuView;
  }
}
