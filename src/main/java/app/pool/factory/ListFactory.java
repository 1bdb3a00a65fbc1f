/*
 * Supplies a new empty ArrayList whenever a FactoryPool has no idle list to reuse.
 */
package app.pool.factory;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class ListFactory implements FactoryPools.Factory{

    @NonNull
    @Override
    public Object create() {
        return new ArrayList();
    }

}
