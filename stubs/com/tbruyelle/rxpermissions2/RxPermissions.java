// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2.RxPermissions), which is not served:
// request(permissions) hands back a small Request in place of an Observable<Boolean>; its
// subscribe(consumer) asks for the permissions the Android way and hands over whether all are granted.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Permissions already held are answered at once, with no fragment. Otherwise an Asker fragment is
 * added with commitNow, asks in onCreate, then removes itself and reports true only if every
 * result is granted, and false when the results are empty.
 */
public class RxPermissions {
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public Request request(String... permissions) {
        return new Request(activity, permissions);
    }

    public interface Consumer {
        void accept(boolean granted);
    }

    public static class Request {
        private final FragmentActivity activity;
        private final String[] permissions;

        Request(FragmentActivity activity, String[] permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }

        public void subscribe(Consumer consumer) {
            if (granted(activity, permissions)) {
                consumer.accept(true);
                return;
            }
            activity.getSupportFragmentManager().beginTransaction()
                    .add(new Asker(permissions, consumer), "permissions").commitNow();
        }
    }

    static boolean granted(FragmentActivity activity, String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** A headless fragment that asks and answers once. */
    public static class Asker extends Fragment {
        private final String[] permissions;
        private final Consumer consumer;

        Asker(String[] permissions, Consumer consumer) {
            this.permissions = permissions;
            this.consumer = consumer;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            boolean all = results.length > 0;
            for (int r : results) all &= r == PackageManager.PERMISSION_GRANTED;
            getParentFragmentManager().beginTransaction().remove(this).commit();
            consumer.accept(all);
        }
    }
}
