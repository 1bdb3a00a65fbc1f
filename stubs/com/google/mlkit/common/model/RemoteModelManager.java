/*
 * Stand-in for ML Kit (com.google.mlkit.common.model.RemoteModelManager), which no registry serves.
 * No on-device model can be downloaded here, so the set of downloaded models is always empty.
 */
package com.google.mlkit.common.model;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.Set;

public class RemoteModelManager {
    private static final RemoteModelManager INSTANCE = new RemoteModelManager();

    private RemoteModelManager() {
    }

    public static RemoteModelManager getInstance() {
        return INSTANCE;
    }

    /** Succeeds with an empty set: no model of the given type is on the device. */
    public <T> Task<Set<T>> getDownloadedModels(Class<T> modelType) {
        return Tasks.forResult(Collections.<T>emptySet());
    }
}
