package com.brisavio.warehouse_inventory.dockInventory.swipe;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

import com.brisavio.warehouse_inventory.R;

/**
 * Swiping a row right uncovers the left button, swiping it left the right button. The left button
 * archives a dock inventory or uploads a trailer inventory; a dock inventory's records have none,
 * so their rows only slide left. The right button deletes. A swipe never completes: a row let go
 * past a whole button stays open over it, any other springs back. While a row is open the list
 * takes no other touch; the next tap closes the row, and a tap on the button first calls the
 * matching action with the row's position. The buttons are drawn by onDraw, which the list calls
 * from an ItemDecoration.
 */
public class SwipeController extends ItemTouchHelper.Callback {

    private enum ButtonsState {
        GONE,
        LEFT_VISIBLE,
        RIGHT_VISIBLE
    }

    private static final float BUTTON_WIDTH = 200;
    private static final float TEXT_SIZE = 40;
    private static final int LEFT_COLOR = 0xFF1976D2;
    private static final int RIGHT_COLOR = 0xFFD32F2F;

    private SwipeControllerActions mButtonsActions;
    private ButtonsState mButtonsState = ButtonsState.GONE;
    private RecyclerView.ViewHolder mCurrentItemViewHolder = null;
    private RecyclerView mRecyclerView = null;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RecyclerView.OnItemTouchListener mButtonsTouchListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
            if (mButtonsState == ButtonsState.GONE) {
                return false;
            }
            onTouchEvent(recyclerView, event);
            return true;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
            if (event.getAction() != MotionEvent.ACTION_UP || mButtonsState == ButtonsState.GONE) {
                return;
            }
            boolean left = mButtonsState == ButtonsState.LEFT_VISIBLE;
            boolean onButton = buttonRect(mCurrentItemViewHolder.itemView, left).contains(event.getX(), event.getY());
            int position = mCurrentItemViewHolder.getAdapterPosition();

            mButtonsState = ButtonsState.GONE;
            clearView(recyclerView, mCurrentItemViewHolder);
            recyclerView.invalidate();

            if (onButton) {
                if (left) {
                    mButtonsActions.onLeftClicked(position);
                } else {
                    mButtonsActions.onRightClicked(position);
                }
            }
        }
    };

    public SwipeController(SwipeControllerActions buttonsActions) {
        this.mButtonsActions = buttonsActions;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getId() == R.id.dockInventoryRecId) {
            return makeMovementFlags(0, ItemTouchHelper.LEFT);
        }
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Never called: no distance or speed is enough to complete a swipe.
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        return Float.MAX_VALUE;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return Float.MAX_VALUE;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return mButtonsState == ButtonsState.GONE;
    }

    /**
     * Records the row a swipe starts on. When it is let go, it stays open if it was slid past a
     * whole button.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            mCurrentItemViewHolder = viewHolder;
        } else if (mCurrentItemViewHolder != null) {
            float dX = mCurrentItemViewHolder.itemView.getTranslationX();
            if (dX >= BUTTON_WIDTH) {
                mButtonsState = ButtonsState.LEFT_VISIBLE;
            } else if (dX <= -BUTTON_WIDTH) {
                mButtonsState = ButtonsState.RIGHT_VISIBLE;
            }
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (mRecyclerView != recyclerView) {
            mRecyclerView = recyclerView;
            recyclerView.addOnItemTouchListener(mButtonsTouchListener);
        }
        // While the open row springs back, it is held over its button.
        if (viewHolder == mCurrentItemViewHolder && mButtonsState == ButtonsState.LEFT_VISIBLE) {
            dX = BUTTON_WIDTH;
        } else if (viewHolder == mCurrentItemViewHolder && mButtonsState == ButtonsState.RIGHT_VISIBLE) {
            dX = -BUTTON_WIDTH;
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * The open row keeps its offset when its spring-back ends, until a tap closes it.
     */
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (mButtonsState == ButtonsState.GONE) {
            super.clearView(recyclerView, viewHolder);
        }
    }

    /**
     * Draws the button the swiped row uncovers, under the row.
     */
    public void onDraw(Canvas c) {
        if (mCurrentItemViewHolder == null) {
            return;
        }
        View itemView = mCurrentItemViewHolder.itemView;
        if (itemView.getTranslationX() > 0) {
            boolean trailers = ((View) itemView.getParent()).getId() == R.id.trailer_inventory_list;
            drawButton(c, buttonRect(itemView, true), LEFT_COLOR, itemView.getResources().getString(
                    trailers ? R.string.trailer_swipe_left_text : R.string.dock_swipe_left_text));
        } else if (itemView.getTranslationX() < 0) {
            drawButton(c, buttonRect(itemView, false), RIGHT_COLOR,
                    itemView.getResources().getString(R.string.dock_swipe_right_text));
        }
    }

    private void drawButton(Canvas c, RectF button, int color, String text) {
        mPaint.setColor(color);
        c.drawRect(button, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(TEXT_SIZE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        c.drawText(text, button.centerX(), button.centerY() + TEXT_SIZE / 3, mPaint);
    }

    /**
     * The left button lies along the row's left edge, the right one along its right edge, in the
     * list's coordinates.
     */
    private static RectF buttonRect(View itemView, boolean left) {
        if (left) {
            return new RectF(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + BUTTON_WIDTH, itemView.getBottom());
        }
        return new RectF(itemView.getRight() - BUTTON_WIDTH, itemView.getTop(), itemView.getRight(), itemView.getBottom());
    }
}
