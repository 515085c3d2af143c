/*
 * Paints a coloured strip with a delete icon behind a row while it is being swiped, then lets the
 * base callback draw the row itself at its offset. Moves are never accepted, because onMove
 * returns false. The background drawable and clearing paint are created once in the constructor
 * and reused on every frame; only the icon drawable is fetched on each frame.
 */
package com.brisavio.warehouse_inventory.swipe;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.brisavio.warehouse_inventory.R;

public class SwipeDelete extends ItemTouchHelper.SimpleCallback {

  private ColorDrawable background;
  private int backgroundColor;
  private Paint clearPaint;
  private PorterDuffXfermode xfer;

  public SwipeDelete(int dragDirs, int swipeDirs) {
    super(dragDirs, swipeDirs);
    background = new ColorDrawable();
    backgroundColor = Color.parseColor("#f44336");
    // CLEAR mode erases whatever pixels it covers; the at-rest branch uses it.
    xfer = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    clearPaint = new Paint();
    clearPaint.setXfermode(xfer);
  }

  @Override
  public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
    return false;
  }

  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

  }

  @Override
  public void onChildDraw(Canvas c, final RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
    View itemView = viewHolder.itemView;
    int height = itemView.getHeight();

    // A row with no offset and no finger down has settled, so the strip area is cleared instead of
    // painted.
    boolean atRest = dX == 0 && !isCurrentlyActive;
    if (atRest) {
      c.drawRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom(), clearPaint);
      super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
      return;
    }

    Drawable deleteDrawable = ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.ic_baseline_delete_24px);

    background.setColor(backgroundColor);
    // The strip runs leftward from the row's right edge by the swipe distance, so a dX of -120
    // covers the rightmost 120 px.
    background.setBounds(itemView.getRight() + Math.round(dX), itemView.getTop(), itemView.getRight(), itemView.getBottom());
    background.draw(c);

    // The icon is centred vertically, with the same gap kept from the right edge. For example, a
    // 72 px row with a 24 px icon gives a margin of 24, so the icon spans right-48 to right-24 and
    // top+24 to top+48.
    int deleteIconMargin = (height - deleteDrawable.getIntrinsicHeight()) / 2;
    int deleteIconRight = itemView.getRight() - deleteIconMargin;
    int deleteIconTop = itemView.getTop() + deleteIconMargin;
    int deleteIconLeft = deleteIconRight - deleteDrawable.getIntrinsicWidth();

    int deleteIconBottom = deleteIconTop + deleteDrawable.getIntrinsicHeight();

    deleteDrawable.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
    deleteDrawable.draw(c);

    // Runs after the strip and icon are painted, so the row is drawn on top of them at its swiped
    // position.
    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
  }

}
