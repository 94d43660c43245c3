/*
 * Builds the navigation actions that leave the search screen: one to the task editor, carrying an
 * optional integer taskId, and one to the information editor, carrying no arguments. A caller
 * takes an action from a static factory, may set the id, and hands the action to a NavController.
 * The controller reads getActionId to pick the route and getArguments for the Bundle it delivers.
 * The task action keeps its id in a map, so it can tell an unset id from an explicit one, but the
 * destination receives 0 in both cases.
 */
package hu.quavinia.app;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

public class SearchFragmentDirections {
    /**
     * Private, so the class is used only through its static factories.
     */
    private SearchFragmentDirections() {
    }

    public static ActionSearchFragmentToTaskEditFragment actionSearchFragmentToTaskEditFragment() {
        return new ActionSearchFragmentToTaskEditFragment();
    }

    public static NavDirections actionSearchFragmentToInformationEditFragment() {
        return new ActionOnlyNavDirections(R.id.action_searchFragment_to_informationEditFragment);
    }

    public static class ActionSearchFragmentToTaskEditFragment implements NavDirections {
        /**
         * Holds at most the key taskId, boxed as Integer; if the key is absent, setTaskId was
         * never called.
         */
        private final HashMap arguments = new HashMap();

        private ActionSearchFragmentToTaskEditFragment() {
        }

        @NonNull
        public ActionSearchFragmentToTaskEditFragment setTaskId(int taskId) {
            // Overwrites any earlier value and returns this so calls chain, e.g.
            // actionSearchFragmentToTaskEditFragment().setTaskId(7).
            this.arguments.put("taskId", Integer.valueOf(taskId));
            return this;
        }

        @Override
        @NonNull
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (this.arguments.containsKey("taskId")) {
                int taskId = (Integer) this.arguments.get("taskId");
                __outBundle.putInt("taskId", taskId);
            } else {
                // An unset id still reaches the destination as 0, so the receiving side always
                // finds the key.
                __outBundle.putInt("taskId", 0);
            }
            return __outBundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_searchFragment_to_taskEditFragment;
        }

        public int getTaskId() {
            return this.arguments.containsKey("taskId") ? (Integer) this.arguments.get("taskId") : 0;
        }

        @Override
        public boolean equals(@Nullable Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionSearchFragmentToTaskEditFragment that = (ActionSearchFragmentToTaskEditFragment) object;
            // Whether the id was set counts: an action given setTaskId(0) is unequal to one never
            // given an id, although both report 0 from getTaskId.
            if (this.arguments.containsKey("taskId") != that.arguments.containsKey("taskId")) {
                return false;
            }
            if (getTaskId() != that.getTaskId()) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // With taskId 5 this gives 31*1+5 = 36, and the next step gives 1116 plus the action
            // id; an unset id and an explicit 0 hash alike, which still agrees with equals.
            result = 31 * result + getTaskId();
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionSearchFragmentToTaskEditFragment(actionId=" + getActionId() + "){"
                    + "taskId=" + getTaskId()
                    + "}";
        }
    }
}
