/*
 * Feeds its own LifecycleRegistry from the activity callbacks and registers the application's
 * shared observer in onCreate. That observer sees CREATED, then STARTED, then CREATED again on
 * stop, then DESTROYED.
 */
package dk.torrolor.remote;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public abstract class BaseActivity extends AppCompatActivity implements LifecycleOwner {
  private LifecycleRegistry lifecycleRegistry;

  /**
   * The registry is created on first use because getLifecycle can be called from the superclass
   * constructor, before this class's fields are initialized.
   */
  private LifecycleRegistry getLifecycleRegistry() {
    if (lifecycleRegistry == null) {
      lifecycleRegistry = new LifecycleRegistry(this);
    }
    return lifecycleRegistry;
  }

  @Override
  public Lifecycle getLifecycle() {
    return getLifecycleRegistry();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getLifecycleRegistry().addObserver(((App) getApplication()).getLifecycleObserver());
    getLifecycleRegistry().setCurrentState(Lifecycle.State.CREATED);
  }

  @Override
  protected void onDestroy() {
    getLifecycleRegistry().setCurrentState(Lifecycle.State.DESTROYED);
    super.onDestroy();
  }


  @Override
  protected void onStart() {
    super.onStart();

    getLifecycleRegistry().setCurrentState(Lifecycle.State.STARTED);

  }

  @Override
  protected void onStop() {
    // The state is lowered before super.onStop so the observer hears of the stop first.
    getLifecycleRegistry().setCurrentState(Lifecycle.State.CREATED);
    super.onStop();
  }
}
