package cards.user.cardlib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * An Activity which exists only to pass its Intent to CardLib.handleIntent
 * (which actually processes the Intent and stores the user content), after
 * which the application's launch Activity is started.
 */
public class HandleUserCardActivity extends Activity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    CardLib.handleIntent(this, getIntent());

    // Start the app, then finish this Activity.
    PackageManager pm = getPackageManager();
    // CardLib.handleIntent runs before the launch Activity starts, so the user content is already
    // stored when the app opens.
    Intent startIntent = pm.getLaunchIntentForPackage(getPackageName());
    startActivity(startIntent);
    // Finishing removes this pass-through screen, so Back from the app does not return to it.
    finish();
  }
}
