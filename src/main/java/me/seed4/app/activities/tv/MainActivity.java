package me.seed4.app.activities.tv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.desarrollodroide.libraryfragmenttransactionextended.FragmentTransactionExtended;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import me.seed4.app.R;
import me.seed4.app.storage.account.Account;
import me.seed4.app.storage.account.AccountManager;

// Hosts the TV content fragments and switches between the setup steps.
@AndroidEntryPoint
public class MainActivity extends Hilt_MainActivity implements
        WelcomeStepFragment.OnWelcomeListener,
        ServerStepFragment.OnServerSelectedListener,
        MainFragment.OnFragmentInteractionListener,
        PaymentFragment.OnFragmentInteractionListener,
        LoginStepFragment.LoginListener,
        ConfirmStepFragment.ConfirmStepListener {

    @Inject
    AccountManager accountManager;

    /**
     * Tracks the fragment on screen. onBackPressed and dispatchKeyEvent dereference it, so
     * onCreate must set it before any key or back event arrives.
     */
    public Fragment contentFragment;
    public Fragment previousFragment;
    public AlertDialog dialog;



    // positive button of the restart dialog: opens the payment screen
    private void restartSetup(DialogInterface di, int i) {
        // This may be null if the container is empty, and then replaceFragment does a plain
        // replace with no back stack entry.
        Fragment contentFragment = getSupportFragmentManager().findFragmentById(R.id.contentFragment);
        replaceFragment(new PaymentFragment(), contentFragment, true);
    }

    @Override
    public void onExtendButtonPressed(Fragment fragment) {
        replaceFragment(new PaymentFragment(), fragment, true);
    }


    //  Handles commands passed in the launch intent
    public final void handleIntent(Intent intent) {
        // Skips a relaunch from recents, so a command stored in the old intent is not run a second
        // time.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0)
            return;

        // The notification service starts this activity with source "service" and action "start"
        // (VPN consent needed) or "expire" (access expired), as it does the mobile MainActivity.
        String target = intent.getStringExtra("source");
        if (target != null && target.equals("service")) {
            String action = intent.getStringExtra("action");
            if ("start".equals(action)) {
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
            if ("expire".equals(action)) {
                // The back stack is emptied before the dialog appears, so its positive button
                // opens the payment screen over the base fragment.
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
        while (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStackImmediate();
    }


    // Dialogs

    public final AlertDialog createExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.tv_main_alert_exit_description);
        builder.setPositiveButton(R.string.tv_main_alert_exit_button, (di, i) -> moveTaskToBack(true));
        builder.setNegativeButton(android.R.string.cancel, (di, i) -> {});
        return builder.create();
    }

    public final AlertDialog createRestartDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.main_alert_expired_title);
        builder.setMessage(R.string.main_alert_expired_description);
        builder.setPositiveButton(R.string.main_alert_expired_button_extend, this::restartSetup);
        builder.setNegativeButton(R.string.main_alert_expired_button_close, (di, i) -> {});
        return builder.create();
    }

    public final void dismissDialog() {
        // The field is cleared only when the dialog is showing. A dialog that is already dismissed
        // stays referenced until it is replaced.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    // Fragments

    public final void popFragment() {
        // Only one level of history is kept, so with an empty back stack there is nothing to go
        // back to. The screen on top is removed first: it may have replaced the pushed one without
        // a back stack entry of its own (login, then confirm), and the pop alone would leave it
        // under the restored screen.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0)
            return;
        getSupportFragmentManager().beginTransaction().remove(contentFragment).commitNow();
        contentFragment = previousFragment;
        getSupportFragmentManager().popBackStackImmediate();
    }

    public final void replaceFragment(Fragment newFragment, Fragment oldFragment, boolean animate) {
        // With no old fragment, this is a plain replace with no back stack entry, and
        // contentFragment is always updated.
        if (oldFragment == null) {
            contentFragment = newFragment;
            FragmentManager fMgr = getSupportFragmentManager();
            FragmentTransaction transaction = fMgr.beginTransaction();
            transaction.replace(R.id.contentFragment, newFragment);
            transaction.commit();
        }
        else {
            FragmentManager fMgr = getSupportFragmentManager();
            FragmentTransaction transaction = fMgr.beginTransaction();

            FragmentTransactionExtended swapper = new FragmentTransactionExtended(this, transaction, contentFragment, newFragment, R.id.contentFragment);

            // Right-to-left layouts pass a different direction value to the swapper.
            int direction = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                    ? 23 : 7;

            swapper.addTransition(direction);
            // With animate false, no back stack entry is added and the previous fragment is kept.
            if (animate) {
                previousFragment = contentFragment;
                transaction.addToBackStack(null);
            }
            contentFragment = newFragment;

            transaction.commit();
        }
    }

    @Override
    public void onClose(Fragment fragment) {
        // The pop happens only if a back stack entry exists. A payment screen shown without one
        // stays in place.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            popFragment();
        }
    }


    // Events

    @Override
    public void onServerChosen(Fragment fragment) {
        replaceFragment(new MainFragment(), fragment, false);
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
            replaceFragment(new ServerFragment(), fragment, false);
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
                if (contentFragment.getClass() == SupportFragment.class) {
                    // a long center press on the support screen opens the device info dialog
                    ((SupportFragment) contentFragment).showDialog();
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
        replaceFragment(new ServerFragment(), fragment, false);
    }


    // Overrides

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 701) {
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
        if (contentFragment.getClass() == SupportFragment.class ||
                contentFragment.getClass() == PaymentFragment.class ||
                contentFragment.getClass() == LoginFragment.class ||
                contentFragment.getClass() == ConfirmFragment.class ||
                contentFragment.getClass() == ProfileFragment.class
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
        setContentView(R.layout.tv_activity_main);

        Fragment fragment = accountManager.loadActiveAccount() == null ? new WelcomeFragment() : new MainFragment();

        replaceFragment(fragment, null, false);

        // The intent is handled after the first fragment is placed, so a restart command finds it
        // in the container.
        handleIntent(getIntent());
    }

    @Override
    public void onHelpButtonPressed(Fragment fragment) {
        replaceFragment(new SupportFragment(), fragment, true);
    }

    @Override
    public void onLoginButtonPressed(Fragment fragment) {
        Account account = accountManager.loadEmailAccount();
        // With no e-mail account, login opens. A stored but unconfirmed account opens the confirm
        // step, and a confirmed one opens the profile screen.
        Fragment destination = account != null ? accountManager.getAccountStorage(account).loadConfirmed() ? new ProfileFragment() : new ConfirmFragment() : new LoginFragment();

        replaceFragment(destination, fragment, true);
    }

    @Override
    public void onAuthChanged(Fragment fragment, boolean wizard) {
        // Only a change made in wizard mode opens the confirm step in wizard mode.
        Fragment replaceFragment = wizard ? ConfirmFragment.newInstance(ConfirmFragment.Mode.WIZARD) : new ConfirmFragment();
        replaceFragment(replaceFragment, fragment, false);
    }

}
