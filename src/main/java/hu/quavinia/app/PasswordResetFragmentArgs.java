/*
 * Reads the password reset screen's arguments from a navigation Bundle into a map, and the two
 * getters return the login name and token from it.
 */
package hu.quavinia.app;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Arguments received by the password reset screen: the login name and the client token JSON.
 */
public class PasswordResetFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private PasswordResetFragmentArgs() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static PasswordResetFragmentArgs fromBundle(@NonNull Bundle bundle) {
        PasswordResetFragmentArgs __result = new PasswordResetFragmentArgs();
        // Set before reading so the Bundle unparcels with this class's loader.
        bundle.setClassLoader(PasswordResetFragmentArgs.class.getClassLoader());
        // A key the bundle lacks is stored as null, and its getter then returns null.
        __result.arguments.put("login", bundle.getString("login"));
        __result.arguments.put("token", bundle.getString("token"));
        return __result;
    }

    @NonNull
    public String getLogin() {
        return (String) this.arguments.get("login");
    }

    @NonNull
    public String getToken() {
        return (String) this.arguments.get("token");
    }
}
