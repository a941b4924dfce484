/*
 * Sets up the process before any activity starts: it holds one CommonLifecycleObserver that every
 * BaseActivity shares, enables vector drawables from resources for compat views, and gives
 * DisplayUtils the application for later display queries.
 */
package dk.torrolor.remote;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import dk.torrolor.remote.utilities.CommonLifecycleObserver;
import dk.torrolor.remote.utilities.DisplayUtils;

public class App extends Application {
  private CommonLifecycleObserver lifecycleObserver = new CommonLifecycleObserver();

  public androidx.lifecycle.LifecycleObserver getLifecycleObserver() {
    return lifecycleObserver;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    DisplayUtils.setApplication(this);
  }
}
