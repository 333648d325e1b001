package com.veltano.mmapi.ui.floatball;

import com.veltano.mmapi.model.MenuItem;

/**
 * Receives the menu entry the user tapped.
 */
public interface ItemClickListener
{
  void onItemClick(MenuItem item);
}
