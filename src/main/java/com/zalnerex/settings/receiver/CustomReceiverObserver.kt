/*
 * Wraps a BroadcastReceiver around a callback that gets each delivered intent. The companion's
 * registerReceiver builds the action list, creates the observer and registers it in one call.
 * unregisterReceiver reverses this and does nothing for a null receiver.
 */
package com.zalnerex.settings.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

open class CustomReceiverObserver(private val receiverBlock: (Intent) -> Unit) : BroadcastReceiver() {

    fun register(context: Context, actions: List<String>): CustomReceiverObserver {
        val intentFilter = IntentFilter()
        actions.forEach {
            intentFilter.addAction(it)
        }
        // Any exception from registration is discarded, so the returned observer may not actually
        // be registered.
        runCatching {
            context.registerReceiver(this, intentFilter)
        }
        return this
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context or intent skips the callback instead of passing null into it.
        if (context == null || intent == null) {
            return
        }
        receiverBlock.invoke(intent)
    }

    companion object {
        @JvmStatic
        fun registerReceiver(
            context: Context, actionBlock: () -> List<String>, receiverBlock: (Intent) -> Unit
        ): CustomReceiverObserver {
            val actions = actionBlock.invoke()
            return CustomReceiverObserver(receiverBlock).register(context, actions)
        }

        @JvmStatic
        fun unregisterReceiver(context: Context, receiver: CustomReceiverObserver?) {
            receiver ?: return
            // Exceptions such as unregistering twice are ignored here too.
            runCatching {
                context.unregisterReceiver(receiver)
            }
        }
    }
}
