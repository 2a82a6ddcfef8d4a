/*
 * Keeps the page indicator in step with the scroller and pops in the cells of the newly shown
 * page.
 */
package com.velbeno.fruit.hero.game;

import com.garrilio.lib.screen.PageListener;

final class PageChangeListener
  implements PageListener 
{
	final LevelSelectForm form;

  PageChangeListener(LevelSelectForm form)
  {
    this.form = form;
  }
  
  @Override
  public final void onPageChanged(int page)
  {
    this.form.pageLabel.drawable.setPlayMode((byte)4, new short[] { (short)page });
    // Animate the twelve items shown on the new page.
    int i = page * 12;int j = 0;
    // k runs from page*12 for twelve items; page 8 covers 96–107, the last valid indices.
    for (int k = i; j < 12; k++)
    {
      this.form.items[k].applyMode((byte)1, this.form.items[k]);
      
      j++;
    }
  }
}
