/*
 * Carries the task editor's single integer argument, taskId, between typed code and either a
 * navigation Bundle or a SavedStateHandle. fromBundle and fromSavedStateHandle read the key and
 * store 0 when it is absent, so an instance they build always holds a value. toBundle and
 * toSavedStateHandle write the value back the same way. The Builder either starts empty or copies
 * an existing instance's map. build then passes that map to the private constructor, which copies
 * the entries, so later Builder changes leave the built object untouched.
 */
package hu.quavinia.app;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class TaskEditFragmentArgs implements NavArgs {
    /**
     * Maps the key taskId to a boxed Integer; equals and the two writers check that the key is
     * present, while getTaskId unboxes the value directly.
     */
    private final HashMap arguments = new HashMap();

    private TaskEditFragmentArgs() {
    }

    private TaskEditFragmentArgs(HashMap map) {
        // Copies the entries instead of keeping the caller's map, so the Builder stays independent
        // of the instance it built.
        this.arguments.putAll(map);
    }

    @NonNull
    public static TaskEditFragmentArgs fromBundle(@NonNull Bundle bundle) {
        TaskEditFragmentArgs __result = new TaskEditFragmentArgs();
        // Points the Bundle at this class's loader before any value is read from it.
        bundle.setClassLoader(TaskEditFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("taskId")) {
            int taskId = bundle.getInt("taskId");
            __result.arguments.put("taskId", Integer.valueOf(taskId));
        } else {
            // A Bundle without taskId yields 0, the same default that toBundle writes.
            __result.arguments.put("taskId", 0);
        }
        return __result;
    }

    @NonNull
    public static TaskEditFragmentArgs fromSavedStateHandle(@NonNull SavedStateHandle savedStateHandle) {
        TaskEditFragmentArgs __result = new TaskEditFragmentArgs();
        if (savedStateHandle.contains("taskId")) {
            int taskId;
            // The cast unboxes the stored object, so the handle must hold a non-null Integer under
            // taskId.
            taskId = (int) savedStateHandle.get("taskId");
            __result.arguments.put("taskId", taskId);
        } else {
            __result.arguments.put("taskId", 0);
        }
        return __result;
    }

    public int getTaskId() {
        return (int) this.arguments.get("taskId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (this.arguments.containsKey("taskId")) {
            int taskId = (int) this.arguments.get("taskId");
            __result.putInt("taskId", taskId);
        } else {
            __result.putInt("taskId", 0);
        }
        return __result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public SavedStateHandle toSavedStateHandle() {
        SavedStateHandle __result = new SavedStateHandle();
        if (this.arguments.containsKey("taskId")) {
            int taskId = (int) this.arguments.get("taskId");
            __result.set("taskId", taskId);
        } else {
            __result.set("taskId", 0);
        }
        return __result;
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        TaskEditFragmentArgs that = (TaskEditFragmentArgs) object;
        // An instance with an explicit id and one without the key are unequal even when both would
        // report the same number.
        if (this.arguments.containsKey("taskId") != that.arguments.containsKey("taskId")) {
            return false;
        }
        if (getTaskId() != that.getTaskId()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // With taskId 4 the hash is 31*1+4 = 35.
        result = 31 * result + getTaskId();
        return result;
    }

    @Override
    public String toString() {
        return "TaskEditFragmentArgs{"
                + "taskId=" + getTaskId()
                + "}";
    }

    public static final class Builder {
        private final HashMap arguments = new HashMap();

        public Builder() {
        }

        @SuppressWarnings("unchecked")
        public Builder(@NonNull TaskEditFragmentArgs original) {
            // Copies the entries, so edits made through this Builder leave original unchanged.
            this.arguments.putAll(original.arguments);
        }

        @NonNull
        public TaskEditFragmentArgs build() {
            TaskEditFragmentArgs result = new TaskEditFragmentArgs(this.arguments);
            return result;
        }

        @NonNull
        public Builder setTaskId(int taskId) {
            this.arguments.put("taskId", Integer.valueOf(taskId));
            return this;
        }

        public int getTaskId() {
            return (int) this.arguments.get("taskId");
        }
    }
}
