/*
 * Base class for LinearLayout views built from a layout found by name. The constructor inflates
 * that layout into this view, then calls initViews and setupViews, in that order, for subclasses.
 */
package com.fenterex;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public abstract class BaseLayoutView extends LinearLayout {
   protected Context context;

   public BaseLayoutView(Context context, String layoutName) {
      super(context);
      this.context = context;
      LayoutInflater.from(context).inflate(ResourceUtil.getLayout(context, layoutName), this);
      this.initViews(context);
      this.setupViews();
   }

   public abstract void initViews(Context context);

   public abstract void setupViews();
}
