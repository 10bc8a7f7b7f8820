/*
 * Hosts the card text editor. On first creation it copies the EXTRA_EDIT_TEXT string from the
 * launching Intent into the fragment's arguments and adds an EditUserCardFragment. That fragment
 * sets this Activity's result and finishes it.
 */
package cards.user.cardlib.ui.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;

import cards.user.cardlib.R;
import cards.user.cardlib.ui.fragment.EditUserCardFragment;

public class EditUserCardActivity extends Activity {
  private EditUserCardFragment mEditUserCardFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_view_user_card);
    if (savedInstanceState == null) {
      // Activity being created for the first time
      mEditUserCardFragment = new EditUserCardFragment();

      Bundle arguments = new Bundle();
      arguments.putString(EditUserCardFragment.EXTRA_EDIT_TEXT, getIntent().getStringExtra(EditUserCardFragment.EXTRA_EDIT_TEXT));
      mEditUserCardFragment.setArguments(arguments);

      FragmentTransaction ft = getFragmentManager().beginTransaction();
      // The tag "editCard" must match the lookup in the recreation branch. That branch adds no
      // fragment because the FragmentManager restores the one added here, so adding again would
      // stack a second editor.
      ft.add(R.id.activity_root, mEditUserCardFragment, "editCard").commit();
    } else {
      // Activity is being recreated (eg. on screen rotate)
      mEditUserCardFragment = (EditUserCardFragment) getFragmentManager().findFragmentByTag("editCard");
    }
  }
}
