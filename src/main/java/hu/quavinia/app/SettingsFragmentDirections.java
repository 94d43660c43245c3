/*
 * Supplies the single argument-free navigation action from the settings screen to the account
 * deletion screen, as NavDirections for a NavController.
 */
package hu.quavinia.app;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class SettingsFragmentDirections {
    private SettingsFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionSettingsFragmentToAccountDeleteFragment() {
        return new ActionOnlyNavDirections(R.id.action_settingsFragment_to_accountDeleteFragment);
    }
}
