/*
 * Makes every holder delegate KeyValueStore calls to one process-wide WrappedKeyStore, created
 * lazily with double-checked locking. The volatile field lets the unlocked first read see a
 * finished instance, and once it exists any later context is ignored.
 */
package circle.programmablewallet

import android.content.Context

class SdkClientHolder(context: Context) : KeyValueStore by getOrCreate(context) {
    companion object {
        @Volatile
        private var clientStore: KeyValueStore? = null

        @JvmStatic
        fun getOrCreate(context: Context): KeyValueStore {
            val instance = clientStore
            if (instance != null) return instance

            synchronized(this) {
                val internalInstance = clientStore
                if (internalInstance != null) return internalInstance

                val storeInstance = WrappedKeyStore(context)
                clientStore = storeInstance
                return storeInstance
            }
        }
    }
}
