package com.cytavel.bundlelibrary.util;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

/**
 * Shows and hides fragments kept under their class's canonical name as tag; a shown fragment is
 * resumed, a hidden one paused.
 */
public class FragmentUtils {
    /** Shows the fragment of {@code cls}, first adding a new one to {@code containerId} if there is none. */
    public static void showFragment(Context context, FragmentManager manager, int containerId, Class<? extends Fragment> cls, boolean addToBackStack) {
        String tag = cls.getCanonicalName();
        Fragment fragment = manager.findFragmentByTag(tag);
        FragmentTransaction transaction = manager.beginTransaction();
        if (fragment == null) {
            transaction.add(containerId, manager.getFragmentFactory().instantiate(context.getClassLoader(), cls.getName()), tag);
        } else {
            transaction.show(fragment).setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
        }
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
        manager.executePendingTransactions();
    }

    public static void hideFragment(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            manager.beginTransaction().hide(fragment).setMaxLifecycle(fragment, Lifecycle.State.STARTED).commit();
            manager.executePendingTransactions();
        }
    }
}
