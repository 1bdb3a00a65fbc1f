/*
 * Clears a list as a FactoryPool releases it, so the next acquire returns an empty list.
 */
package app.pool.factory;

import androidx.annotation.NonNull;

import java.util.List;

public class ListResetter implements FactoryPools.Resetter{

    @Override
    public void reset(@NonNull Object object) {
        List list= (List) object;
        list.clear();
    }
}
