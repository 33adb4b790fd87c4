/*
 * Supplies menu rows to an Android list view from a list of ItemMenu objects, reusing inflated
 * rows through a MenuWrapper kept in each view's tag. getView draws each row from itemsMenu and
 * marks the row whose position equals the stored selected index. The selection is changed by a
 * direct index or by matching a URL against item URLs. The URL lookups and getView all read the
 * same itemsMenu list, which setFullMenu replaces.
 */
package com.mileria.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mileria.R;
import com.mileria.dao.ItemMenu;
import com.mileria.wrapper.MenuWrapper;

import java.util.Iterator;
import java.util.List;

public class MenuAdapter extends BaseAdapter
{
  private LayoutInflater inflater;
  List<ItemMenu> itemsMenu;
  private ColorStateList colorConnected;
  private MenuWrapper wrapper = null;
  /**
   * Row position that gets the selected state; 0 marks the first row until a setter changes it.
   */
  private int selected = 0;

  public MenuAdapter(Context context, List<ItemMenu> mItemsMenu)
  {
    inflater = LayoutInflater.from(context);
    itemsMenu = mItemsMenu;
  }

  public int getCount()
  {
    return itemsMenu.size();
  }

  public String getItem(int i)
  {
    return itemsMenu.get(i).getTitre();
  }

  public ItemMenu getItemAtPosition(int i)
  {
    return itemsMenu.get(i);
  }

  public long getItemId(int position)
  {
    return position;
  }

  public ItemMenu getItemMenu(String url)
  {
    for (Iterator<ItemMenu> iterator = this.itemsMenu.iterator(); iterator.hasNext(); )
    {
      ItemMenu mItemMenu = iterator.next();
      if (url.contains(mItemMenu.getUrl()))
        return mItemMenu;
    }
    return null;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null)
    {
      // left menu item layout
      convertView = inflater.inflate(R.layout.item_menu, null);
      this.wrapper= new MenuWrapper(convertView);
      convertView.setTag(this.wrapper);
      // The text colour is read once from the first inflated layout, so every row, new or
      // recycled, is reset to that colour.
      if (this.colorConnected == null)
        this.colorConnected = this.wrapper.getMenuText().getTextColors();
    }
    else
    {
      this.wrapper = ((MenuWrapper)convertView.getTag());
    }
    // Recycled rows keep whatever state they last showed, so visibility, text, colour, selection
    // and icon are all set again on each call.
    this.wrapper.getFullImgView().setVisibility(View.GONE);
    this.wrapper.getMenuText().setVisibility(View.VISIBLE);
    this.wrapper.getMenuText().setText(this.itemsMenu.get(position).getTitre());
    this.wrapper.getMenuText().setTextColor(this.colorConnected);
    wrapper.getSelView().setSelected(selected == position);
    this.wrapper.getMenuView().setImageResource(this.itemsMenu.get(position).getResMenu());
    return convertView;
  }

  public void setFullMenu(List<ItemMenu> mItemsMenu)
  {
    this.itemsMenu = mItemsMenu;
    notifyDataSetChanged();
  }

  /**
   * Stores the index without notifying the list, so the change only shows on the next redraw;
   * setSelectedByIndex invalidates instead.
   */
  public void setSelected(int select)
  {
      selected = select;
  }

  public void setSelectedByIndex(int select)
  {
      selected = select;
      notifyDataSetInvalidated();
  }

  /**
   * Stops at the first item whose URL the given URL contains; with no match the selection and the
   * display stay unchanged.
   */
  public void setSelectedByTag(String url)
  {
      for (int i = 0; i < itemsMenu.size(); i++)
        if (url.contains(itemsMenu.get(i).getUrl())) {
          selected = i;
          notifyDataSetInvalidated();
          break;
        }
  }
}
