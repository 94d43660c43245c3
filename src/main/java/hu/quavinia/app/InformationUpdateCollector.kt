/*
 * Wraps a downstream collector and passes on only information events of the update type, dropping
 * every other event unseen.
 */
package hu.quavinia.app

import hu.quavinia.app.MainViewModel.InformationEvent
import hu.quavinia.app.MainViewModel.InformationEventType
import kotlinx.coroutines.flow.FlowCollector

class InformationUpdateCollector(private val collector: FlowCollector<InformationEvent>) : FlowCollector<InformationEvent> {
    override suspend fun emit(value: InformationEvent) {
        if (value.eventType == InformationEventType.update) {
            collector.emit(value)
        }
    }
}
