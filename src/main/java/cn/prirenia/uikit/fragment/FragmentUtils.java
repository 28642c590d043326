/*
 * Static helpers that read and write a Fragment's argument Bundle and hand results to a target
 * fragment. Every setter goes through ensureArguments, which creates and attaches an empty Bundle
 * on first use, so writes need no earlier setArguments call; setArgs instead replaces the whole
 * Bundle. Getters never create a Bundle: with no arguments they return the given default, or null
 * for object types. sendResult forwards to the target fragment's onActivityResult with this
 * fragment's target request code.
 */
package cn.prirenia.uikit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.ArrayList;

public class FragmentUtils {

    /**
     * Returns the existing Bundle, or creates one and attaches it with setArguments, so writes
     * made through the returned reference land in the fragment's arguments.
     */
    public static Bundle ensureArguments(Fragment fragment) {
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            fragment.setArguments(bundle);
        }
        return bundle;
    }

    /**
     * Removing a key from a fragment with no arguments still creates and attaches an empty Bundle,
     * because it goes through ensureArguments.
     */
    public static void removeArg(Fragment fragment, @NonNull String key) {
        ensureArguments(fragment).remove(key);
    }

    /**
     * Replaces the whole Bundle and drops keys written earlier by the setArg overloads; after
     * passing null, the next setArg call creates a fresh Bundle.
     */
    public static void setArgs(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
    }

    public static void setArg(Fragment fragment, @NonNull String key, boolean val) {
        ensureArguments(fragment).putBoolean(key, val);
    }

    public static void setArg(Fragment fragment, @NonNull String key, int val) {
        ensureArguments(fragment).putInt(key, val);
    }

    public static void setArg(Fragment fragment, @NonNull String key, long val) {
        ensureArguments(fragment).putLong(key, val);
    }

    public static void setArg(Fragment fragment, @NonNull String key, float val) {
        ensureArguments(fragment).putFloat(key, val);
    }

    public static void setArg(Fragment fragment, @NonNull String key, double val) {
        ensureArguments(fragment).putDouble(key, val);
    }

    public static void setArg(Fragment fragment, @NonNull String key, String val) {
        ensureArguments(fragment).putString(key, val);
    }

    public static void setArg(Fragment fragment, @NonNull String key, CharSequence val) {
        ensureArguments(fragment).putCharSequence(key, val);
    }

    public static void setArg(Fragment fragment, @NonNull String key, Parcelable val) {
        ensureArguments(fragment).putParcelable(key, val);
    }

    /**
     * Overloads are chosen by static type, so any Serializable without a more specific overload
     * lands here, including an ArrayList of non-Parcelable elements.
     */
    public static void setArg(Fragment fragment, @NonNull String key, Serializable val) {
        ensureArguments(fragment).putSerializable(key, val);
    }

    /**
     * Has its own name because an ArrayList<String> passed to setArg would resolve to the
     * Serializable overload, not putStringArrayList.
     */
    public static void setStringArrayArg(Fragment fragment, @NonNull String key, ArrayList<String> val) {
        ensureArguments(fragment).putStringArrayList(key, val);
    }

    public static void setArg(Fragment fragment, @NonNull String key, ArrayList<? extends Parcelable> val) {
        ensureArguments(fragment).putParcelableArrayList(key, val);
    }

    /**
     * Potentially unsafe due to the need for type casting to the correct object
     */
    public static void setArg(Fragment fragment, @NonNull String key, Object val) {
        // Dispatches on the runtime type in the order listed, with String tested before
        // CharSequence so strings go through putString. Long, Double, Serializable, lists and null
        // match none of the branches and only log an error, leaving the key unchanged, although
        // the Bundle has already been created by this point.
        Bundle args = ensureArguments(fragment);
        if (val instanceof String) {
            args.putString(key, (String) val);
        } else if (val instanceof Boolean) {
            args.putBoolean(key, (Boolean) val);
        } else if (val instanceof Integer) {
            args.putInt(key, (Integer) val);
        } else if (val instanceof Float) {
            args.putFloat(key, (Float) val);
        } else if (val instanceof Parcelable) {
            args.putParcelable(key, (Parcelable) val);
        } else if (val instanceof CharSequence) {
            args.putCharSequence(key, (CharSequence) val);
        } else {
            Log.e("FragmentUtils", "Failed to put value: unknown object type");
        }
    }

    /**
     * Getters read without creating a Bundle; when arguments exist, Bundle itself returns defVal
     * for a missing key or a value of another type.
     */
    public static boolean getBooleanArg(Fragment fragment, @NonNull String key, boolean defVal) {
        return fragment.getArguments() != null ? fragment.getArguments().getBoolean(key, defVal) : defVal;
    }

    public static int getIntArg(Fragment fragment, @NonNull String key, int defVal) {
        return fragment.getArguments() != null ? fragment.getArguments().getInt(key, defVal) : defVal;
    }

    public static long getLongArg(Fragment fragment, @NonNull String key, long defVal) {
        return fragment.getArguments() != null ? fragment.getArguments().getLong(key, defVal) : defVal;
    }

    public static float getFloatArg(Fragment fragment, @NonNull String key, float defVal) {
        return fragment.getArguments() != null ? fragment.getArguments().getFloat(key, defVal) : defVal;
    }

    public static double getDoubleArg(Fragment fragment, @NonNull String key, double defVal) {
        return fragment.getArguments() != null ? fragment.getArguments().getDouble(key, defVal) : defVal;
    }

    /**
     * When arguments exist, Bundle.getString also returns defVal if the key is explicitly mapped
     * to null.
     */
    public static String getStringArg(Fragment fragment, @NonNull String key, String defVal) {
        return fragment.getArguments() != null ? fragment.getArguments().getString(key, defVal) : defVal;
    }

    public static CharSequence getCharSequenceArg(Fragment fragment, @NonNull String key, CharSequence defVal) {
        return fragment.getArguments() != null ? fragment.getArguments().getCharSequence(key, defVal) : defVal;
    }

    /**
     * The key must hold a Uri: the generic getParcelable result is cast to Uri at the return.
     */
    public static Uri getUriArg(Fragment fragment, @NonNull String key) {
        return fragment.getArguments() != null ? fragment.getArguments().getParcelable(key) : null;
    }

    public static Parcelable getParcelableArg(Fragment fragment, @NonNull String key) {
        return fragment.getArguments() != null ? fragment.getArguments().getParcelable(key) : null;
    }

    public static Serializable getSerializableArg(Fragment fragment, @NonNull String key) {
        return fragment.getArguments() != null ? fragment.getArguments().getSerializable(key) : null;
    }

    public static ArrayList<String> getStringArrayArg(Fragment fragment, @NonNull String key) {
        return fragment.getArguments() != null ? fragment.getArguments().getStringArrayList(key) : null;
    }

    /**
     * The element type T is not checked; it is inferred from the caller's assignment, so the
     * stored list must really contain T.
     */
    public static <T extends Parcelable> ArrayList<T> getParcelableListArg(Fragment fragment, @NonNull String key) {
        return fragment.getArguments() != null ? fragment.getArguments().getParcelableArrayList(key) : null;
    }


    /**
     * Always reports RESULT_OK.
     */
    public static void sendResult(Fragment fragment, Intent data) {
        sendResult(fragment, Activity.RESULT_OK, data);
    }

    /**
     * Delivers synchronously to the target's onActivityResult with the request code set through
     * setTargetFragment; with no target the result is dropped without any log.
     */
    public static void sendResult(Fragment fragment, int resultCode, Intent data) {
        Fragment target = fragment.getTargetFragment();
        if (target == null) {
            return;
        }
        target.onActivityResult(fragment.getTargetRequestCode(), resultCode, data);
    }

}
