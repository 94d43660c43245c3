/*
 * Builds the navigation action from the login screen to the password reset screen. The static
 * factory stores the login name and token in the action's map, getArguments copies them into a
 * Bundle under the keys "login" and "token", which PasswordResetFragmentArgs.fromBundle reads
 * back, and getActionId names the graph action that navigation follows.
 */
package hu.quavinia.app;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import java.util.HashMap;

/**
 * Navigation actions leaving the login screen. The password reset action carries the login name
 * and the client token JSON.
 */
public class LoginFragmentDirections {
    /**
     * Private, so the class is used only through its static factory.
     */
    private LoginFragmentDirections() {
    }

    @NonNull
    public static ActionLoginFragmentToPasswordResetFragment actionLoginFragmentToPasswordResetFragment(
            @NonNull String login, @NonNull String token) {
        return new ActionLoginFragmentToPasswordResetFragment(login, token);
    }

    public static class ActionLoginFragmentToPasswordResetFragment implements NavDirections {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionLoginFragmentToPasswordResetFragment(@NonNull String login, @NonNull String token) {
            this.arguments.put("login", login);
            this.arguments.put("token", token);
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            // Each call builds a fresh Bundle from the map.
            Bundle __outBundle = new Bundle();
            __outBundle.putString("login", (String) this.arguments.get("login"));
            __outBundle.putString("token", (String) this.arguments.get("token"));
            return __outBundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_loginFragment_to_passwordResetFragment;
        }
    }
}
