/*
 * Edits the card's custom message. The field is filled from the EXTRA_EDIT_TEXT argument, newlines
 * are stripped as the user types, and a counter shows how many of 100 characters remain. The Okay
 * button or the keyboard's Done action returns the text with RESULT_OK. Back, caught by the nested
 * EditText before the input method sees it, returns RESULT_CANCELED. In each case the host
 * Activity is finished.
 */
package cards.user.cardlib.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cards.user.cardlib.CardLib;
import cards.user.cardlib.R;

public class EditUserCardFragment extends Fragment {
  public static final String EXTRA_EDIT_TEXT = "extraEditText";
  TextView mOkayTextView;
  TextView mWordCountTextView;
  EditUserCardEditText mEditText;
  /**
   * Keeps the text passed in, so finishWithText can tell whether the user changed it.
   */
  String mInitialText;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_edit_user_card, container, false);

    mEditText = (EditUserCardEditText) v.findViewById(R.id.edit_text);
    mWordCountTextView = (TextView) v.findViewById(R.id.word_count);
    mOkayTextView = (TextView) v.findViewById(R.id.okay_button);

    mOkayTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finishWithText();
      }
    });

    // Lets the EditText cancel through this fragment when Back is released.
    mEditText.setFragment(this);
    mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the Done action finishes editing; returning false for any other action leaves it to
        // the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          finishWithText();
          handled = true;
        }
        return handled;
      }
    });

    mEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) { }
      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) { }
      @Override
      public void afterTextChanged(Editable editable) {
        // Walks backwards so that deleting a newline does not shift the indexes still to be
        // checked. Each replace fires afterTextChanged again, and that pass strips the newlines
        // before it, so the index is kept within the shortened text.
        for (int i = editable.length(); i > 0; i = Math.min(i - 1, editable.length())) {
          if (editable.subSequence(i-1, i).toString().equals("\n")) {
            editable.replace(i-1, i, "");
          }
        }

        // With 92 characters the count is 8, and so is 10 at 90, and both get the warning colour;
        // 89 characters gives 11 and the normal colour.
        int remainingCharacters = 100 - editable.length();
        if (remainingCharacters <= 10) {
          mWordCountTextView.setTextColor(getResources().getColor(R.color.outOfCharacters));
        } else {
          mWordCountTextView.setTextColor(getResources().getColor(R.color.okayAqua));
        }

        // A length over 100 gives a negative number, which is shown unchanged.
        mWordCountTextView.setText("" + remainingCharacters);
      }
    });

    mInitialText = getArguments().getString(EXTRA_EDIT_TEXT);
    // The text is set after the watcher is attached, so the starting text is also stripped of
    // newlines and the counter starts with the right value.
    mEditText.setText(getArguments().getString(EXTRA_EDIT_TEXT));
    // Puts the cursor after the last character so typing appends.
    mEditText.setSelection(mEditText.getText().length());

    return v;
  }

  /**
   * Reports a CardChangeMessage event only when the text differs from the starting text, then
   * hands the text back as the Activity result.
   */
  private void finishWithText() {
    if (!mInitialText.equals(mEditText.getText().toString())) {
      CardLib.reportEvent(getActivity(), "CardChangeMessage");
    }

    Intent intent = new Intent();
    intent.putExtra(EXTRA_EDIT_TEXT, mEditText.getText().toString());
    getActivity().setResult(Activity.RESULT_OK, intent);
    getActivity().finish();
  }

  /**
   * RESULT_CANCELED tells the caller to leave its stored message unchanged.
   */
  public void finishWithoutText() {
    getActivity().setResult(Activity.RESULT_CANCELED);
    getActivity().finish();
  }

  /**
   * Static, with the standard View constructors, so the layout inflater can create it from XML;
   * setFragment must be called before Back can cancel.
   */
  public static class EditUserCardEditText extends EditText {
    EditUserCardFragment mEditUserCardFragment;

    public EditUserCardEditText(Context context) {
      super(context);
    }

    public EditUserCardEditText(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    public EditUserCardEditText(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
    }

    public void setFragment(EditUserCardFragment editUserCardFragment) {
      mEditUserCardFragment = editUserCardFragment;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
      final boolean result;
      // Acts only on the release of Back. Without a fragment set, Back falls through to the normal
      // EditText handling.
      if (mEditUserCardFragment != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
        mEditUserCardFragment.finishWithoutText();
        // The event is not reported as consumed here, even though the fragment has already
        // finished the Activity.
        result = false;
      } else {
        result = super.onKeyPreIme(keyCode, event);
      }

      return result;
    }
  }
}
