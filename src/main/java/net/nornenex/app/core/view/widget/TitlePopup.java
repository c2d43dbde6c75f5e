/*
 * Focusable PopupWindow over an inflated layout whose ListView shows the ActionItems in actions.
 * addAction and cleanAction change that list and notify ItemAdapter, which binds each item to a
 * single-line text row with its icon on the left. Clicking a row dismisses the popup first, then
 * passes the item and its index to the listener.
 */
package net.nornenex.app.core.view.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.newevent.R;

/**
 * 标题栏右侧的下拉菜单：在锚点下方弹出ActionItem列表，点击一项后关闭并回调所选项及其位置
 */
public class TitlePopup extends PopupWindow {

	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}

	private final Context context;
	/**
	 * Backing list for the adapter. Every change must be followed by notifyDataSetChanged, as
	 * addAction and cleanAction do.
	 */
	private final List<ActionItem> actions = new ArrayList<ActionItem>();
	private final ItemAdapter adapter = new ItemAdapter();
	private OnItemOnClickListener itemOnClickListener;

	public TitlePopup(Context context, int width, int height) {
		// The final true makes the popup focusable, so it receives key events such as Back.
		super(LayoutInflater.from(context).inflate(R.layout.title_popup, null), width, height, true);
		this.context = context;
		// 有背景时点击弹窗外部才会关闭
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		ListView list = (ListView) getContentView().findViewById(R.id.title_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (itemOnClickListener != null) {
					// position can index actions directly because the list has no header rows.
					itemOnClickListener.onItemClick(actions.get(position), position);
				}
			}
		});
	}

	public void addAction(ActionItem action) {
		// Null items are skipped, not added.
		if (action != null) {
			actions.add(action);
			adapter.notifyDataSetChanged();
		}
	}

	public void cleanAction() {
		actions.clear();
		adapter.notifyDataSetChanged();
	}

	public void show(View anchor) {
		// Uses the PopupWindow default placement, below the anchor and aligned to its left edge.
		showAsDropDown(anchor);
	}

	public void setItemOnClickListener(OnItemOnClickListener listener) {
		this.itemOnClickListener = listener;
	}

	private class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return actions.size();
		}

		@Override
		public Object getItem(int position) {
			return actions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are only ever created here, so a recycled convertView is always one of these
			// TextViews.
			TextView textView = (TextView) convertView;
			if (textView == null) {
				textView = new TextView(context);
				// Converts 10 dp to pixels; at density 2.0 that is 20 px, with 40 px of padding on
				// the right.
				int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
				textView.setPadding(padding, padding, padding * 2, padding);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setCompoundDrawablePadding(padding);
				textView.setSingleLine(true);
			}
			ActionItem item = actions.get(position);
			textView.setText(item.getTitle());
			// The icon is set on every bind, at its intrinsic size, because recycled rows still
			// hold the previous item's icon.
			textView.setCompoundDrawablesWithIntrinsicBounds(item.getDrawable(), null, null, null);
			return textView;
		}
	}
}
