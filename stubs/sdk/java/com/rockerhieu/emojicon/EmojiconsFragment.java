/*
 * Stand-in for Emojicon's EmojiconsFragment (the emojicon library is not served on Maven Central):
 * a support-v4 Fragment with a backspace button over a grid of emoji (the Unicode emoticons
 * U+1F600..U+1F64F as text). A click calls the host activity's
 * EmojiconGridFragment.OnEmojiconClickedListener or OnEmojiconBackspaceClickedListener; input()
 * and backspace() edit an EditText at its selection.
 */
package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

public class EmojiconsFragment extends Fragment {

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    /** The emoji are system text either way. */
    public static EmojiconsFragment newInstance(boolean useSystemDefault) {
        return new EmojiconsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = new LinearLayout(getActivity());
        panel.setOrientation(LinearLayout.VERTICAL);
        Button backspace = new Button(getActivity());
        backspace.setText("\u232b");
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
                    ((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
                }
            }
        });
        LinearLayout.LayoutParams backspaceParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        backspaceParams.gravity = Gravity.END;
        panel.addView(backspace, backspaceParams);
        final List<String> emoji = new ArrayList<String>();
        // Only the emoticon block U+1F600 to U+1F64F is listed, in one grid; the real fragment
        // pages through several emoji categories in tabs.
        for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
            emoji.add(new String(Character.toChars(codePoint)));
        }
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(7);
        grid.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, emoji));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() instanceof EmojiconGridFragment.OnEmojiconClickedListener) {
                    ((EmojiconGridFragment.OnEmojiconClickedListener) getActivity())
                            .onEmojiconClicked(new Emojicon(emoji.get(position)));
                }
            }
        });
        panel.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return panel;
    }

    /** Puts the emoji in place of the selection (at the cursor; at the end without one). */
    public static void input(EditText editText, Emojicon emojicon) {
        // A null EditText or Emojicon throws here, while the real input returns without any
        // change.
        int[] selection = selection(editText);
        editText.getText().replace(selection[0], selection[1], emojicon.getEmoji());
    }

    /** Deletes the selection, or the character (a whole emoji) before the cursor. */
    public static void backspace(EditText editText) {
        // The text is edited directly; the real backspace sends a delete key event to the EditText
        // instead.
        Editable text = editText.getText();
        int[] selection = selection(editText);
        if (selection[0] == selection[1] && selection[0] > 0) {
            selection[0] = Character.offsetByCodePoints(text, selection[0], -1);
        }
        text.delete(selection[0], selection[1]);
    }

    private static int[] selection(EditText editText) {
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0 || end < 0) {
            return new int[] {editText.length(), editText.length()};
        }
        return new int[] {Math.min(start, end), Math.max(start, end)};
    }
}
