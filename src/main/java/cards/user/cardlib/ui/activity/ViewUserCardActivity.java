/*
 * Hosts the card-viewing fragment in the activity's root layout. The fragment is created once and
 * found again by its tag after the activity is recreated.
 */
package cards.user.cardlib.ui.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;

import cards.user.cardlib.R;
import cards.user.cardlib.ui.fragment.ViewUserCardFragment;

public class ViewUserCardActivity extends Activity {
  private ViewUserCardFragment mViewUserCardFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_view_user_card);
    // On recreation the fragment manager restores the fragment itself, so adding another here
    // would stack a second copy. The tag "viewCard" must match the one used in the lookup below.
    if (savedInstanceState == null) {
      // Activity being created for the first time
      mViewUserCardFragment = new ViewUserCardFragment();

      FragmentTransaction ft = getFragmentManager().beginTransaction();
      ft.add(R.id.activity_root, mViewUserCardFragment, "viewCard").commit();
    } else {
      // Activity is being recreated (eg. on screen rotate)
      mViewUserCardFragment = (ViewUserCardFragment) getFragmentManager().findFragmentByTag("viewCard");
    }
  }
}
