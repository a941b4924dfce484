/*
 * Hosts the remote. onDiscoveryReady connects the selected device or scans for one, and
 * startConnectionTimer then polls each second until the device resolves or a timeout calls
 * onFailed, which shows the error splash. onConnected attaches the device and replaces the splash
 * with the player once the minimum splash time has passed. Screens are fragments in
 * R.id.main_fragment: back-stack entry 1 is the splash and entry 2 the player or device list, a
 * layout that navigate, rollbackTo, showSplash and onBackPressed rely on. The activity's lock
 * guards shared state, splashPending guards the splash timer, and activityActive gates connects
 * and UI changes.
 */
package dk.torrolor.remote;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dk.torrolor.remote.browser.SharedRemoteBrowser;
import dk.torrolor.remote.protocol.Device;
import dk.torrolor.remote.protocol.DeviceDiscovery;
import dk.torrolor.remote.protocol.DeviceControl;
import dk.torrolor.remote.discovery.MdnsServiceResolver;
import dk.torrolor.remote.discovery.ServiceAddress;
import dk.torrolor.remote.discovery.ServiceChangeListener;
import dk.torrolor.remote.discovery.ServiceName;
import dk.torrolor.remote.receiver.ZonePresenter;
import dk.torrolor.remote.settings.DtsDialogFragment;
import dk.torrolor.remote.settings.Enableable;
import dk.torrolor.remote.settings.GeneralSettingsFragment;
import dk.torrolor.remote.settings.LipsyncFragment;
import dk.torrolor.remote.settings.PipFragment;
import dk.torrolor.remote.settings.PlayerFragment;
import dk.torrolor.remote.settings.ServiceSettingsFragment;
import dk.torrolor.remote.settings.SettingsBaseFragment;
import dk.torrolor.remote.settings.SplashFragment;
import dk.torrolor.remote.utilities.DialogHelper;
import dk.torrolor.remote.utilities.DialogService;
import dk.torrolor.remote.utilities.DisplayUtils;
import dk.torrolor.remote.utilities.RemoteConnection;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyActivity extends BaseActivity implements Navigator, DeviceDiscovery.Callback, ServiceChangeListener, DialogService {
  private final Logger logger = LoggerFactory.getLogger(MyActivity.class);

  /**
   * Set by onDiscoveryReady or the init fallback and cleared in onDestroy. The connection timer
   * and retryConnect's posted step check it for null under the activity lock.
   */
  private DeviceDiscovery service = null;
  private Handler handler = new Handler();

  /**
   * The connected device, or null for none. onFailed's delayed check and the splash timer use it
   * to choose between the error splash and the player.
   */
  private Device remoteControl = null;
  /**
   * False while the minimum splash time is still running. Whichever comes second, the splash timer
   * firing or onConnected, shows the player: a connect at 300 ms leaves it to the timer at 750 ms,
   * while a connect at 2 s finds the flag already true and shows the player itself.
   */
  private final AtomicBoolean splashPending = new AtomicBoolean(true);
  private Timer splashTimer = null;
  private boolean activityActive = false;
  /**
   * When set, the next back press reconnects to the selected device instead of closing the
   * activity.
   */
  private boolean connectOnBack = false;
  private Timer connectTimer = null;
  /**
   * True while the connection timer runs. It makes repeat calls to startConnectionTimer do
   * nothing, and clearing it stops the timer at its next tick.
   */
  private boolean connecting = false;

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    logger.trace("Created.");
    setContentView(R.layout.main);

    SharedPreferences pref = getSharedPreferences("SteinwayPrefs", MODE_PRIVATE);
    if (pref.getBoolean("ScreenAwake", false)) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    if(!DisplayUtils.isLargeDisplay()) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      DisplayUtils.setFullScreen(this, DisplayUtils.isFullScreen());
    }

    // On a false return the discovery instance is fetched at once; otherwise service stays null
    // until onDiscoveryReady sets it.
    if (!DeviceDiscovery.init(this, this)) {
      service = DeviceDiscovery.getInstance();
      logger.warn("This should never happen!");
    }

    // This runs only on a fresh start. A recreated activity gets its back stack restored, and a
    // second splash would shift the stack depths that navigate and onBackPressed expect.
    if (savedInstanceState == null) {
      showSplashFragment();
      startSplashTimer();
    }
  }

  @Override
  protected void onDestroy() {
    // Cleared under the lock so that the connection timer and retryConnect's posted step, which
    // check it there, stop instead of using a destroyed discovery.
    synchronized (this) {
      logger.trace("Destroy called. Service={} finishing={}", service, isFinishing());
      service = null;
    }

    DeviceDiscovery.destroy();
    super.onDestroy();
  }

  @Override
  protected void onStart() {
    super.onStart();

    if (logger.isTraceEnabled())
      logger.trace("Starting {} {}", service, service != null ? service.getSelectedDevice() : "-");

    activityActive = true;

    DeviceDiscovery.setCallback(this);

    if (service != null) {
      // Discovery resolves while the activity is visible; onStop pauses it.
      service.setDiscoveryPaused(false);
    }

    // This applies only when a device is already chosen: a live connection is attached at once,
    // otherwise the UI is put back in order and a connect is started.
    if (service != null && service.getSelectedDevice() != null) {
      if (service.isConnected()) {
        onConnected();
      } else {
        // Dismiss any open dialog.
        FragmentManager fm = getSupportFragmentManager();
        final Fragment f = DialogHelper.findDialog(fm);
        if (f != null) {
          ((DialogFragment) f).dismiss();
        }

        // No connection yet; check what is on top of stack
        if(fm.getBackStackEntryCount() > 1) {
          Fragment stackFragment = fm.findFragmentById(R.id.main_fragment);
          if(fm.getBackStackEntryCount() <= 2 && (stackFragment instanceof ServiceSettingsFragment)) {
            return;
          }
          // Leaving some UI on top of stack. Rollback
          while (!(stackFragment instanceof PlayerFragment)) {
            fm.popBackStackImmediate();
            // Reaching zero means no player was on the stack, e.g. the splash plus one other
            // screen, so the activity finishes.
            if (fm.getBackStackEntryCount() <= 0) {
              logger.error("Rollback underflow!");
              finish();
              return;
            }
            stackFragment = fm.findFragmentById(R.id.main_fragment);
          }
        }

        // Ok, try to connect
        doConnect();
      }
    }
  }

  @Override
  protected void onStop() {
    super.onStop();

    logger.trace("Stopping");
    activityActive = false;
    cancelConnectionTimer();

    synchronized (this) {
      if (service != null) {
        service.abortConnect();
        service.setDiscoveryPaused(true);
      }
      remoteControl = null;
    }
  }

  /**
   * Runs a ZonePresenter with a demo connection through the same onConnected path as a real
   * device; service must already be set.
   */
  public void startDemo() {
    service.stopDiscovery();
    onConnected(new ZonePresenter(), RemoteConnection.createDemo());
  }

  public Device getRemoteControl() {
    return remoteControl;
  }

  /**
   * Aborts any connect under the lock, then after 100 ms on the UI thread connects directly if the
   * selected device still resolves, or reruns discovery through onDiscoveryReady. service is
   * checked again because onDestroy may clear it in between.
   */
  public void retryConnect() {
    synchronized (this) {
      if (service == null) {
        logger.warn("Service does not exist and retry called.");
        return;
      }
      service.abortConnect();
    }
    handler.postDelayed(() -> {
      synchronized (this) {
        if (service == null)
          return;
        if (service.resolveDevice(service.getSelectedDevice()) != null) {
          doConnect();
        } else {
          onDiscoveryReady(service);
        }
      }
    }, 100L);
  }

  /**
   * The splash's cancel of a long connect: stops it as the connection timer's abort does, and the
   * error splash follows.
   */
  public void cancelConnect() {
    cancelConnectionTimer();
    onFailed();
  }

  @Override
  public void sendDialogResult(String dialogTag, Object result) {
    DialogHelper.sendResult(this, dialogTag, result);
  }

  @Override
  public void onFailed() {
    // Reached from the connection timer thread as well as the UI. Clearing connecting lets a later
    // startConnectionTimer start, and after 500 ms the error splash appears unless a device
    // connected meanwhile or the activity stopped.
    logger.warn("Connection failed / timeout.");

    if (service != null) {
      service.cancelConnect();
    }
    if (handler == null)
      return;
    connecting = false;
    handler.postDelayed(() -> {
      if (service != null && remoteControl == null) {
        if (activityActive) {
          showSplash(true);
        }
      }
    }, 500L);
  }

  @Override
  public void goBack() {
    onBackPressed();
  }

  @Override
  public void onConnected() {
    // Builds the connection from the selected device and its resolved address, then takes the
    // shared path with the service's device.
    dk.torrolor.remote.discovery.ServiceName serviceName = service.getSelectedDevice();
    RemoteConnection connectedConnection = RemoteConnection.create(serviceName, service.resolveDevice(serviceName));
    onConnected(service.getRemoteDevice(), connectedConnection);
  }

  @Override
  public synchronized void onClosed() {
    remoteControl = null;
  }

  /**
   * Dismisses any dialog, queues pops down to depth entries, and runs them at once so callers can
   * read the new top fragment right away. With a count of 4 and depth 1, three pops are queued,
   * leaving the splash; a depth at or above the count pops nothing.
   */
  private void rollbackTo(int depth, boolean trace) {
    FragmentManager fm = getSupportFragmentManager();
    final Fragment f = DialogHelper.findDialog(fm);
    if (f != null) {
      ((DialogFragment) f).dismiss();
    }
    for (int i = fm.getBackStackEntryCount(); i > depth; i--) {
      fm.popBackStack();
    }
    if (trace)
      logger.debug("** Beginning of rollback **");
    fm.executePendingTransactions();
    if (trace)
      logger.debug("** End of rollback **");
  }

  private void showSplashFragment() {
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    // The splash is added, not replaced, as back-stack entry 1, the base that rollbackTo(1, ...)
    // returns to.
    ft.add(R.id.main_fragment, new SplashFragment());
    ft.addToBackStack(null);
    ft.commit();
  }

  // Delay in milliseconds before the player may replace the splash screen
  private static final int MIN_SPLASH_TIME = 750;

  private void showSplash(final boolean error) {
    // Cleared first so the splash timer and onFailed's delayed check no longer treat a device as
    // connected.
    remoteControl = null;
    if (!activityActive) {
      logger.warn("Trying to show splash screen when hidden!", new Exception());
      return;
    }
    final Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    if (f instanceof SplashFragment) {
      ((SplashFragment) f).showError(error);
    } else {
      // The device list at depth 2 stays so the user can pick another device. Anything else is
      // rolled back to the splash at entry 1, which the cast below assumes.
      if (f instanceof ServiceSettingsFragment && getSupportFragmentManager().getBackStackEntryCount() == 2) {
        // Leave the device list in view.
      } else {
        FragmentManager fm = getSupportFragmentManager();
        rollbackTo(1, false);
        SplashFragment sf = (SplashFragment) fm.findFragmentById(R.id.main_fragment);
        sf.showError(error);
      }
    }
  }

  @Override
  public void navigate(Screen screen) {
    if (!isFinishing() && activityActive) {
      FragmentManager fm = getSupportFragmentManager();
      Fragment fragment;
      switch (screen) {
        case PLAYER:
          // With more than two entries, entry 2 is taken as the player, so the stack is popped
          // back to it instead of stacking a second one: splash, player, options, lipsync becomes
          // splash, player.
          if (fm.getBackStackEntryCount() > 2) {
            rollbackTo(2, false);
            return;
          } else {
            fragment = new PlayerFragment();
          }
          break;
        case PLAYER_Z2: {
          Fragment f = fm.findFragmentById(R.id.main_fragment);
          Bundle b = null;
          // The zone-2 player starts from the current player's saved state, so switching zones
          // keeps its view state.
          if (f instanceof PlayerFragment) {
            PlayerFragment pf = (PlayerFragment) f;
            b = new Bundle();
            pf.saveState(b);
          }
          fragment = PlayerFragment.newInstance(DeviceControl.Zone.ZONE2, b);
        }
        break;
        case OPTIONS:
          fragment = new SettingsBaseFragment();
          break;
        case GENERAL_SETTINGS:
          fragment = new GeneralSettingsFragment();
          break;
        case DEVICES:
          fragment = new ServiceSettingsFragment();
          break;
        case LIPSYNC:
          fragment = new LipsyncFragment();
          break;
        case DTS_DIALOG:
          fragment = new DtsDialogFragment();
          break;
        case PIP:
          fragment = new PipFragment();
          break;
        // STREAM_CONTROL has no case and is ignored.
        default:
          return;
      }

      FragmentTransaction ft = fm.beginTransaction();
      ft.setCustomAnimations(R.anim.slide_in_right,  R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
      // Replace with slide animation
      ft.replace(R.id.main_fragment, fragment);
      // Each screen is pushed, so back returns to the one before.
      ft.addToBackStack(null);
      ft.commit();
    } else {
      logger.warn("Process is finishing, fragment selection canceled.", new Exception());
    }
  }

  @Override
  public boolean onDialogShown(String tag, DialogFragment dialog) {
    return DialogHelper.showDialog(this, tag, dialog);
  }

  @Override
  public void onDialogDismissed(String tag) {
    DialogHelper.dismissDialog(this, tag);
  }

  public void setConnectOnBack(boolean connectOnBack) {
    logger.debug("Setting connect on back to {}", connectOnBack);
    this.connectOnBack = connectOnBack;
  }


  /**
   * If the selected device cannot be connected, discovery runs for 2 s (mDNS takes up to about a second
   * to answer and resolve). One device found is connected, several open the device list, and none shows
   * the error splash.
   */
  public synchronized void onDiscoveryReady(final DeviceDiscovery resolver) {
    logger.trace("Service resolver constructed.");

    service = resolver;
    if (service == null)
      return;
    // Listening starts before connectSelected so that a resolution during the connect reaches
    // onServiceResolved; it stops again when nothing selected can connect.
    service.setListener(this);

    if (!service.connectSelected()) {
      service.removeListener(this);

      SplashFragment splashFragment = findSplashFragment();
      if (splashFragment != null) {
        splashFragment.showFirstConnect();
      }

      service.startDiscovery();

      // Runs on the UI thread after the scan window, and a stopped activity skips the result.
      handler.postDelayed(() -> {
        if (!activityActive)
          return;
        int found = service.getDiscoverer().size();
        if (found == 1) {
          service.stopDiscovery();
          service.connectFirstService();

          logger.trace("Found exactly one device on first scan. Selecting it.");
          dk.torrolor.remote.discovery.ServiceName serviceName = service.getSelectedDevice();
          onServiceResolved(serviceName, service.resolveDevice(service.getSelectedDevice()), null);
        } else if (found > 1) {
          logger.trace("Found {} devices. Displaying devices list.", found);
          navigate(Screen.DEVICES);
        } else {
          logger.trace("Found no devices.");
          showSplash(true);
        }
      }, 2000L);
    } else {
      // A selected device is connecting, so only the polling is started.
      startConnectionTimer();
    }
  }

  @Override
  public void onServiceResolved(dk.torrolor.remote.discovery.ServiceName deviceName, ServiceAddress address, MdnsServiceResolver resolver) {
    // Only a resolution of the currently selected device connects; with no selection, or for
    // another device, it is ignored.
    dk.torrolor.remote.discovery.ServiceName selectedDevice = this.service.getSelectedDevice();
    if (selectedDevice == null) {
      return;
    }
    if (!deviceName.equals(selectedDevice)) {
      return;
    }
    doConnect();
  }

  private SplashFragment findSplashFragment() {
    Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    if (f instanceof SplashFragment)
      return (SplashFragment) f;
    return null;
  }

  private synchronized void doConnect() {
    // Guards against connecting while hidden or finishing and against a second connect; the timer
    // starts only when service.connect accepts.
    if (isFinishing() || !activityActive) {
      logger.trace("Won't connect while not active.");
      return;
    }
    if (service.isConnected() || service.isConnecting()) {
      logger.trace("doConnect called while already connected.");
      return;
    }

    logger.trace("Trying to connect to known device.");
    if (!service.connect()) {
      logger.trace("Service.connectRemote() returned false!");
      return;
    }
    startConnectionTimer();
  }

  private synchronized void startConnectionTimer() {
    if (connecting)
      return;
    connecting = true;
    // Posted so the splash update runs on the UI thread whatever thread called.
    handler.post(() -> {
      SplashFragment f = findSplashFragment();
      if (f != null)
        f.showNormal();
    });

    // Poll the connection state every second
    if (connectTimer == null)
      connectTimer = new Timer("ConnectionTimer");
    // Tick trace: elapsed grows by 1000 per tick, from the first tick at 1 s, and a resolved
    // device ends polling at once. Not connected, or connected without serial mode, aborts at the
    // 6000 ms tick. Losing the connection before the long-connect text aborts at the next tick.
    // Connected in serial mode, the long-connect text appears on the first tick at 3000 ms or
    // later, and the attempt is given up at 40000 ms.
    connectTimer.schedule(new TimerTask() {
      private int elapsed = 0;
      // 0 - not yet connected
      // 1 - connected
      // 2 - long connect text shown
      // 3 - aborted
      private int state = 0;

      private void abort() {
        state = 3;
        cancelConnectionTimer();
        onFailed();
      }

      @Override
      public void run() {
        elapsed += 1000;
        if (state == 3) {
          logger.warn("Resolver: Still running");
          return;
        }
        boolean tpo;
        boolean connected;
        boolean resolved;
        // The service is read under the activity lock so the values agree with onStop and
        // onDestroy; the local copies are used after the lock is released.
        synchronized (MyActivity.this) {
          if (service == null || !activityActive || !connecting) {
            cancelConnectionTimer();
            return;
          }
          connected = service.isConnected();
          if (connected) {
            resolved = service.getConnection().hasDevice();
            tpo = service.getConnection().isSerialMode();
          } else {
            tpo = resolved = false;
          }
        }
        logger.debug("Resolver: connected={} resolved={} tpo={} seq={} time={}", connected, resolved, tpo, state, elapsed);

        if (resolved) {
          cancelConnectionTimer();
          return;
        }

        if (state == 0 && connected) {
          state = 1;
        }
        if (state == 1 && !connected) {
          abort();
          return;
        }
        if (!tpo || !connected) {
          // If we are not connected or no tpo, timeout at 6 sec;
          if (elapsed >= 6000) {
            abort();
          }
          return;
        }

        // We are connected and got tpo.
        if (state == 1 && elapsed >= 3000) {
          // Show long connect text.
          state = 2;
          // run executes on the Timer thread, so fragment work is posted to the UI thread. If the
          // splash is not on top, the stack is rolled back to it first.
          handler.post(() -> {
            SplashFragment f = findSplashFragment();
            if (f != null) {
              f.showLongConnect();
              return;
            }
            // Splash screen not in view; roll back to it.
            rollbackTo(1, true);

            f = findSplashFragment();
            if (f != null)
              f.showLongConnect();
          });
        } else if (state == 2 && elapsed >= 40000) {
          // Give up after 40 seconds.
          abort();
        }
      }

    }, 1000, 1000);
  }

  /**
   * Timer.cancel stops further ticks and a cancelled Timer cannot schedule again, so the field is
   * cleared and the next startConnectionTimer creates a new one.
   */
  private synchronized void cancelConnectionTimer() {
    final Timer t = connectTimer;
    if (t != null)
      t.cancel();
    connecting = false;
    connectTimer = null;
    if (t != null && handler != null) {
      // Purge (ie. remove canceled timer from timer list) in the UI thread.
      handler.post(() -> {
        synchronized (MyActivity.this) {
          t.purge();
        }
      });
    }
  }

  private void onConnected(final Device connectedDevice, RemoteConnection connectedConnection) {
    logger.trace("Connected to service.");
    if (connectedDevice == null)
      return;    // A connect that an abort overtook.

    remoteControl = connectedDevice;
    remoteControl.setActivity(this);
    Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_fragment);
    // A player already on top connects its zone directly. On the splash, the player is shown only
    // if the minimum splash time has passed; otherwise the splash timer shows it.
    if (f instanceof PlayerFragment) {
      String name = connectedConnection.getName().getName();
      ((PlayerFragment) f).connectZone(remoteControl, name);
    } else if (f instanceof SplashFragment) {
      synchronized (splashPending) {
        if (splashPending.get())
          showPlayer();
      }
    } else {
      logger.warn("Probably state error: connected while in {}", f);
    }
  }

  private void startSplashTimer() {
    synchronized (splashPending) {
      // Only one splash timer runs at a time, and splashPending stays false until its single run
      // 750 ms later.
      if (splashTimer != null)
        return;
      splashPending.set(false);
      splashTimer = new Timer();
    }
    splashTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        synchronized (splashPending) {
          if (!splashPending.getAndSet(true)) {
            if (remoteControl != null) {
              showPlayer();
            }
          }
        }
      }
    }, MIN_SPLASH_TIME);
  }

  @Override
  public void onServicesChanged() {
  }

  private void showPlayer() {
    // Posted because the splash timer calls this from its own thread. The timer is cancelled and
    // cleared so it cannot show the player again and startSplashTimer can make a new one.
    handler.post(() -> {
      synchronized (splashPending) {
        if (splashTimer != null) {
          splashTimer.cancel();
          splashTimer = null;
        }
      }
      navigate(Screen.PLAYER);
    });
  }

  /**
   * At depth 2, the device list reconnects, or finishes when no device is selected; any other
   * screen finishes unless connectOnBack is set. A screen that is Enableable and ready keeps the
   * press. Deeper stacks pop one entry, e.g. splash, player, options returns to the player. With
   * no entries or no service, the activity finishes.
   */
  @Override
  public synchronized void onBackPressed() {
    FragmentManager fm = getSupportFragmentManager();
    int e = fm.getBackStackEntryCount();
    if (e > 0 && service != null) {
      Fragment f = fm.findFragmentById(R.id.main_fragment);
      if (f instanceof ServiceSettingsFragment) {
        // Available service list
        if (e == 2) {
          if (service.getSelectedDevice() == null) {
            // No device selected.
            finish();
            return;
          }
          connectOnBack = true;
        }
      } else if (f instanceof Enableable && ((Enableable) f).isReady()) {
        return;
      } else if (e <= 2 && !connectOnBack) {
        finish();
        return;
      }
      // Reconnect: a live connection is aborted, the shared browser released and the splash timer
      // restarted. The stack is then rolled back to the splash and the selected device connected,
      // and the activity finishes if that cannot start.
      if (connectOnBack) {
        connectOnBack = false;
        if (service.isConnected()) {
          service.abortConnect();
          SharedRemoteBrowser.release();
          startSplashTimer();
        }
        rollbackTo(1, true);
        service.setListener(this);
        if (!service.connectSelected()) {
          service.setListener((ServiceChangeListener) null);
          finish();
        } else {
          startConnectionTimer();
        }
      } else {
        // Just go back in history
        fm.popBackStack();
        service.setListener(this);
      }
    } else {
      finish();
    }
  }

}
