// Stand-in for the design library's BottomNavigationView: a horizontal LinearLayout showing one clickable entry per item of its app:menu; a click calls the listener and checks the item when it returns true.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class BottomNavigationView extends LinearLayout {
    private final Menu menu;
    private OnNavigationItemSelectedListener listener;

    public BottomNavigationView(Context context) {
        this(context, null);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        PopupMenu popup = new PopupMenu(context, this);
        menu = popup.getMenu();
        int menuAttr = context.getResources().getIdentifier("menu", "attr", context.getPackageName());
        if (attrs != null && menuAttr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {menuAttr});
            int menuRes = a.getResourceId(0, 0);
            a.recycle();
            if (menuRes != 0) {
                popup.getMenuInflater().inflate(menuRes, menu);
            }
        }
        // Each item becomes a direct child, with no limit on their number. The design library's
        // view instead holds its entries inside one menu view and refuses a menu of more than five
        // items.
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            item.setCheckable(true);
            TextView entry = new TextView(context);
            entry.setTag(item);
            entry.setText(item.getTitle());
            entry.setGravity(Gravity.CENTER);
            entry.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            entry.setClickable(true);
            entry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(item);
                }
            });
            addView(entry, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    public Menu getMenu() {
        return menu;
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    private void select(MenuItem item) {
        if (listener != null && !listener.onNavigationItemSelected(item)) {
            return;
        }
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setChecked(menu.getItem(i) == item);
        }
        showChecked();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showChecked();
    }

    /** Marks the entry of the checked item as selected and dims the others. */
    private void showChecked() {
        for (int i = 0; i < getChildCount(); i++) {
            View entry = getChildAt(i);
            if (entry.getTag() instanceof MenuItem) {
                boolean checked = ((MenuItem) entry.getTag()).isChecked();
                entry.setSelected(checked);
                entry.setAlpha(checked ? 1f : 0.6f);
            }
        }
    }

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
