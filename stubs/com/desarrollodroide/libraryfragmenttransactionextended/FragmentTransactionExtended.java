// Stands in for FragmentTransactionExtended: the one build served here (com.desarrollodroide:
// fragmenttransactionextended:1) takes framework fragments, the app hands it androidx ones.
package com.desarrollodroide.libraryfragmenttransactionextended;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/** Replaces the first fragment with the second; the slide animations are left out. */
public class FragmentTransactionExtended {
    private final FragmentTransaction transaction;
    private final Fragment second;
    private final int containerId;

    public FragmentTransactionExtended(Context context, FragmentTransaction transaction,
                                       Fragment first, Fragment second, int containerId) {
        this.transaction = transaction;
        this.second = second;
        this.containerId = containerId;
    }

    public void addTransition(int transitionType) {
        transaction.replace(containerId, second);
    }
}
