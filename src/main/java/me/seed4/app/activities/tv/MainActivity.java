package me.seed4.app.activities.tv;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import me.seed4.app.R;
import me.seed4.app.S4Application;
import me.seed4.app.storage.Account;

import unnamed.AccountStore;
import unnamed.ConnectedFragment;
import unnamed.DeviceInfoFragment;
import unnamed.DoneFragment;
import unnamed.FragmentSwapper;
import unnamed.IntentExtras;
import unnamed.MainFragment2;
import unnamed.PurchaseFragment;
import unnamed.StartFragment;

// Hosts the TV content fragments and switches between the setup steps.
public class MainActivity extends FragmentActivity implements
        WelcomeStepFragment.OnWelcomeListener,
        ServerStepFragment.OnServerSelectedListener,
        MainFragment2.VpnFragmentListener,
        PurchaseFragment.PurchaseFragmentListener,
        LoginStepFragment.LoginListener,
        ConfirmStepFragment.ConfirmStepListener {

    /**
     * Tracks the fragment on screen. onBackPressed and dispatchKeyEvent dereference it, so
     * onCreate must set it before any key or back event arrives.
     */
    public Fragment contentFragment;
    public Fragment previousFragment;
    public PurchaseFragment vpnFragment = null;
    public AlertDialog dialog;



    // positive button of the restart dialog: opens the purchase screen
    private void restartSetup(DialogInterface di, int i) {
        // This may be null if the container is empty, and then replaceFragment does a plain
        // replace with no back stack entry.
        Fragment contentFragment = getFragmentManager().findFragmentById(R.id.content_fragment_container);
        replaceFragment(new PurchaseFragment(), contentFragment, true);
    }

    @Override
    public void onAccountRequested(Fragment fragment) {
        replaceFragment(new PurchaseFragment(), fragment, true);
    }


    //  Handles commands passed in the launch intent
    public final void handleIntent(Intent intent) {
        // Skips a relaunch from recents, so a command stored in the old intent is not run a second
        // time.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0)
            return;

        String target = intent.getStringExtra(IntentExtras.EXTRA_TARGET);
        if (target != null && target.equals(IntentExtras.TARGET_MAIN)) {
            String action = intent.getStringExtra(IntentExtras.EXTRA_COMMAND);
            if (action.equals(IntentExtras.COMMAND_START)) {
                // A non-null intent means the user must still grant VPN consent. The 701 result
                // branch in onActivityResult then sends the same start broadcast on RESULT_OK.
                Intent vpnIntent = VpnService.prepare(getApplicationContext());
                if (vpnIntent != null)
                    startActivityForResult(vpnIntent, 701);
                else {
                    Intent startIntent = new Intent();
                    // This action string is repeated in onActivityResult, so both must stay the
                    // same.
                    startIntent.setAction("me.seed4.service.notification.service.action.start");
                    sendBroadcast(startIntent);
                }
            }
            if (action.equals(IntentExtras.COMMAND_RESTART)) {
                // The back stack is emptied before the dialog appears, so its positive button
                // opens the purchase screen over the base fragment.
                clearBackStack();
                dismissDialog();
                dialog = createRestartDialog();
                dialog.show();
            }
        }
    }

    public final void clearBackStack() {
        // The immediate pop lowers the count synchronously. An asynchronous pop would leave the
        // count unchanged and the loop would never end.
        while (getFragmentManager().getBackStackEntryCount() > 0)
            getFragmentManager().popBackStackImmediate();
    }


    // Dialogs

    public final AlertDialog createExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.str_exit_dialog_title);
        builder.setMessage(R.string.str_exit_dialog_message);
        builder.setPositiveButton(R.string.str_exit_dialog_positive, (di, i) -> moveTaskToBack(true));
        builder.setNegativeButton(R.string.str_dialog_negative, (di, i) -> {});
        return builder.create();
    }

    public final AlertDialog createRestartDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.str_exit_dialog_title);
        builder.setMessage(R.string.str_restart_dialog_message);
        builder.setPositiveButton(R.string.str_restart_dialog_positive, this::restartSetup);
        builder.setNegativeButton(R.string.str_dialog_negative, (di, i) -> {});
        return builder.create();
    }

    public final void dismissDialog() {
        // The field is cleared only when the dialog is showing. A dialog that is already hidden
        // stays referenced until it is replaced.
        if (dialog != null && dialog.isShowing()) {
            dialog.hide();
            dialog = null;
        }
    }

    // Fragments

    public final void popFragment() {
        // Only one level of history is kept. previousFragment is not moved back, so a second pop
        // sets contentFragment to the same fragment again.
        contentFragment = previousFragment;
        getFragmentManager().popBackStack();
    }

    public final void replaceFragment(Fragment newFragment, Fragment oldFragment, boolean animate) {
        // With no old fragment, this is a plain replace with no back stack entry, and
        // contentFragment is always updated.
        if (oldFragment == null) {
            contentFragment = newFragment;
            FragmentManager fMgr = getFragmentManager();
            FragmentTransaction transaction = fMgr.beginTransaction();
            transaction.replace(R.id.content_fragment_container, newFragment);
            transaction.commit();
        }
        else {
            FragmentManager fMgr = getFragmentManager();
            FragmentTransaction transaction = fMgr.beginTransaction();

            FragmentSwapper swapper = new FragmentSwapper(this, transaction, oldFragment, newFragment, R.id.content_fragment_container);

            // Right-to-left layouts pass a different direction value to the swapper.
            int direction = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                    ? 23 : 7;

            swapper.swap(direction);
            // With animate false, no back stack entry is added and contentFragment is left
            // unchanged. Callers that need it updated must set it themselves, as onServerChosen
            // does.
            if (animate) {
                previousFragment = contentFragment;
                contentFragment = newFragment;
                transaction.addToBackStack(null);
            }

            transaction.commit();
        }
    }

    @Override
    public void onPurchaseSucceeded(Fragment fragment) {
        // The pop happens only if a back stack entry exists. A purchase screen shown without one
        // stays in place.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            popFragment();
        }
    }


    // Events

    @Override
    public void onServerChosen(Fragment fragment) {
        // This is set here because replaceFragment with animate false does not update
        // contentFragment.
        contentFragment = new MainFragment2();
        replaceFragment(contentFragment, fragment, false);
    }

    @Override
    public void onStepFinished(Fragment fragment, boolean proceed) {
        if (proceed) {
            // The back stack is cleared first, so the login step does not sit on top of the
            // earlier steps.
            clearBackStack();
            replaceFragment(LoginFragment.newInstance(LoginFragment.Mode.WIZARD), fragment, false);
        }
        else
            popFragment();
    }

    @Override
    public void onStepResult(Fragment fragment, boolean success) {
        if (success)
            replaceFragment(new DoneFragment(), fragment, false);
        else
            popFragment();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent key) {
        int action = key.getAction();
        int keyCode = key.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && action == KeyEvent.ACTION_DOWN) {
            // A long center press is always consumed and never reaches super. Short presses pass
            // through.
            if (key.isLongPress()) {
                // The class must match exactly, so subclasses do not count.
                if (contentFragment.getClass() == DeviceInfoFragment.class) {
                    // a long center press on the device info screen opens its dialog
                    ((DeviceInfoFragment) contentFragment).showDialog();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(key);
    }


    // Setup flow

    @Override
    public void onLoginRequested(Fragment fragment) {
        replaceFragment(LoginFragment.newInstance(LoginFragment.Mode.WIZARD), fragment, false);
    }

    @Override
    public void onSetupComplete(Fragment fragment) {
        replaceFragment(new DoneFragment(), fragment, false);
    }


    // Overrides

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for 700 are forwarded only on RESULT_OK. If no purchase fragment has registered,
        // a warning banner is shown instead.
        if (requestCode == 700) {
            // forward the result to the purchase fragment waiting for it
            if (resultCode == RESULT_OK) {
                if (vpnFragment != null)
                    vpnFragment.onPurchaseActivityResult(requestCode, resultCode, data);
                else
                    Banner.show(this, Banner.Type.Warning, getString(R.string.pairing_cancelled_title), getString(R.string.pairing_cancelled_message));
            }
        }
        else if (requestCode == 701) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                intent.setAction("me.seed4.service.notification.service.action.start");
                sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        int stackCount = getSupportFragmentManager().getBackStackEntryCount();

        // These screens always go back through popFragment and never show the exit dialog.
        if (contentFragment.getClass() == DeviceInfoFragment.class ||
                contentFragment.getClass() == PurchaseFragment.class ||
                contentFragment.getClass() == LoginFragment.class ||
                contentFragment.getClass() == ConfirmFragment.class ||
                contentFragment.getClass() == ConnectedFragment.class
        )
            popFragment();
        else if (stackCount == 0) {
            // On the root screen, back asks for confirmation instead of finishing the activity.
            dismissDialog();
            dialog = createExitDialog();
            dialog.show();
        }
        else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_fragments);

        S4Application app = (S4Application)getApplication();

        Fragment fragment = AccountStore.getProfile(app.getApplicationContext()) == null ? new StartFragment() : new MainFragment2();

        replaceFragment(fragment, null, false);

        // The intent is handled after the first fragment is placed, so a restart command finds it
        // in the container.
        handleIntent(getIntent());
    }

    @Override
    public void onConnectRequested(Fragment fragment) {
        replaceFragment(new DeviceInfoFragment(), fragment, true);
    }

    @Override
    public void onRetryRequested(Fragment fragment) {
        Account account = AccountStore.getStoredAccount(getApplicationContext());
        // With no stored account, login opens. A stored but unconfirmed account opens the confirm
        // step, and a confirmed one opens the connected screen.
        Fragment destination = account != null ? account.isConfirmed(getApplicationContext()) ? new ConnectedFragment() : new ConfirmFragment() : new LoginFragment();

        replaceFragment(destination, fragment, true);
    }

    // remembers the purchase fragment that waits for request code 700
    @Override
    public void onPurchaseRequested(PurchaseFragment vpnFragment) {
        // Kept so that the result for request code 700 can be forwarded in onActivityResult.
        this.vpnFragment = vpnFragment;
    }

    // forgets the waiting purchase fragment
    @Override
    public void onPurchaseFinished(PurchaseFragment fragment) {
        vpnFragment = null;
    }

    @Override
    public void onAuthChanged(Fragment fragment, boolean success) {
        // Only a successful change opens the confirm step in wizard mode.
        Fragment replaceFragment = success ? ConfirmFragment.newInstance(ConfirmFragment.Mode.WIZARD) : new ConfirmFragment();
        replaceFragment(replaceFragment, fragment, false);
    }

}
