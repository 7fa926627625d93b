/*
 * Callback interface with one method, taking a child view and an index.
 */
package com.valnonix.newmoove.widget.coverflow;

import android.view.View;

public interface IViewObserver {
  public void onViewRemovedFromParent(View child, int childIndex);
}
