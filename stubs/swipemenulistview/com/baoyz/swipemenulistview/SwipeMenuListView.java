/*
 * Stand-in for the swipe menu library's SwipeMenuListView (the library is not served by any
 * registry here). Written from the app's calls: a ListView whose rows show their menu, made by
 * the SwipeMenuCreator, when swiped to the left; a swipe to the right closes it. Tapping a menu
 * item calls the OnMenuItemClickListener with the row's position and the item's index and closes
 * the menu; a plain tap on a row still reaches the item click listener.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Wraps the given adapter so each row becomes a horizontal layout holding the item's view and, for
 * the single row at openPosition, one button per item from the creator's menu. On finger-up, a
 * mostly horizontal swipe longer than 24 dp opens that row's menu (leftward) or closes it
 * (rightward), and the rows are rebuilt; unlike the library, nothing slides with the finger.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    SwipeMenuCreator menuCreator;
    OnMenuItemClickListener menuItemClickListener;
    MenuAdapter menuAdapter;
    int openPosition = INVALID_POSITION;
    int touchPosition;
    float downX, downY;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = INVALID_POSITION;
        menuAdapter = new MenuAdapter(adapter);
        super.setAdapter(menuAdapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            touchPosition = pointToPosition((int) downX, (int) downY);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - downX;
            float slop = 24 * getResources().getDisplayMetrics().density;
            if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY) && touchPosition != INVALID_POSITION) {
                openPosition = dx < 0 ? touchPosition : INVALID_POSITION;
                menuAdapter.notifyDataSetChanged();
                // the swipe is no tap: the list forgets the touch
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    class MenuAdapter extends BaseAdapter {
        final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            // A new item view is built on every call and the recycled view is ignored, unlike the
            // library, which passes the row's content view back for reuse.
            View item = adapter.getView(position, null, row);
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (position == openPosition && menuCreator != null) {
                final SwipeMenu menu = new SwipeMenu(getContext());
                menuCreator.create(menu);
                for (int i = 0; i < menu.items.size(); i++) {
                    SwipeMenuItem menuItem = menu.items.get(i);
                    ImageView button = new ImageView(getContext());
                    button.setBackground(menuItem.background);
                    button.setImageResource(menuItem.icon);
                    button.setScaleType(ImageView.ScaleType.CENTER);
                    final int index = i;
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openPosition = INVALID_POSITION;
                            // The listener's result is ignored and the menu always closes, whereas
                            // in the library a true result keeps the menu open.
                            if (menuItemClickListener != null) {
                                menuItemClickListener.onMenuItemClick(position, menu, index);
                            }
                            menuAdapter.notifyDataSetChanged();
                        }
                    });
                    row.addView(button, new LinearLayout.LayoutParams(menuItem.width, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            return row;
        }
    }
}
