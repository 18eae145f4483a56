// Stand-in for androidx.appcompat.widget.SearchView (not served here): a bar holding one text field.
// Each edit of the text reports onQueryTextChange; the keyboard's search action, or setQuery with
// submit, reports onQueryTextSubmit.
package androidx.appcompat.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    private final EditText mQueryText;
    private OnQueryTextListener mListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mQueryText = new EditText(context);
        mQueryText.setSingleLine(true);
        mQueryText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(mQueryText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mQueryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reported on every edit here; the library skips the call when the text equals the
                // last reported query.
                if (mListener != null) mListener.onQueryTextChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mQueryText.setOnEditorActionListener((v, actionId, event) -> {
            submit();
            return true;
        });
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        mListener = listener;
    }

    public CharSequence getQuery() {
        return mQueryText.getText();
    }

    public void setQuery(CharSequence query, boolean submit) {
        mQueryText.setText(query);
        mQueryText.setSelection(mQueryText.length());
        if (submit) submit();
    }

    private void submit() {
        // Submits even blank text and ignores the listener's result; the library submits only
        // non-blank text and, on false, launches a search.
        if (mListener != null) mListener.onQueryTextSubmit(getQuery().toString());
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }
}
