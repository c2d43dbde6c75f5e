/*
 * Draws the letters A to Z in equal slots that share barHeight pixels, and turns a touch into a
 * jump in the list. The slot under the finger picks a letter; the attached ListView's adapter,
 * which must implement SectionIndexer, maps that letter to a position; and the list selects that
 * row. setListView must be called before the first touch, because onTouchEvent uses both the list
 * and the height.
 */
package net.nornenex.app.newevent.view.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * 城市列表旁的A-Z索引条：按住或滑过一个字母，列表跳到首字母与之相同的第一行
 * （由列表适配器的SectionIndexer.getPositionForSection按字母的字符码查找）。
 */
public class SideBar extends View {

    private static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private ListView listView;
    /** 索引条的总高度（像素），字母平分这个高度 */
    private int barHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(ListView listView, int height) {
        this.listView = listView;
        this.barHeight = height;
        invalidate();
    }

    private float getItemHeight() {
        // Slots come from barHeight, not from the view's measured height; for example, 520 px
        // gives 20 px per letter.
        return (float) barHeight / LETTERS.length;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            // Every action returns true, so the view keeps receiving the rest of the gesture; only
            // down and move cause a jump.
            return true;
        }
        // For example, with 20 px slots a touch at y = 65 gives index 3, the letter D; touches
        // above or below the bar are clamped to A or Z.
        int index = (int) (event.getY() / getItemHeight());
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        // The letter's char value is passed as the section number, so the adapter must treat
        // sections as character codes.
        int position = ((SectionIndexer) listView.getAdapter()).getPositionForSection(LETTERS[index]);
        // -1 means no row starts with that letter, and the list then stays where it is.
        if (position != -1) {
            listView.setSelection(position);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getItemHeight();
        // Text size is 80% of the smaller of the slot height and the view width, so the letters
        // fit either way.
        paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline sits 20% of a slot above the slot's bottom; with 20 px slots, A is
            // drawn at y = 16.
            canvas.drawText(String.valueOf(LETTERS[i]), x, itemHeight * (i + 1) - itemHeight * 0.2f, paint);
        }
    }
}
