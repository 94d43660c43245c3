/*
 * Supplies the single argument-free navigation action from the task editor to the project
 * selector, as NavDirections for a NavController to follow.
 */
package hu.quavinia.app;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

public class TaskEditFragmentDirections {
    private TaskEditFragmentDirections() {
    }

    @NonNull
    public static NavDirections actionTaskEditFragmentToProjectSelectorFragment() {
        return new ActionOnlyNavDirections(R.id.action_taskEditFragment_to_projectSelectorFragment);
    }
}
