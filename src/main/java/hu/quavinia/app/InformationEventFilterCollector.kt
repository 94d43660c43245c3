/*
 * Wraps a collector and forwards every event except select events, so the wrapped collector never
 * receives those.
 */
package hu.quavinia.app

import hu.quavinia.app.MainViewModel.InformationEvent
import kotlinx.coroutines.flow.FlowCollector

internal class InformationEventFilterCollector(
    private val collector: FlowCollector<InformationEvent>
) : FlowCollector<InformationEvent> {
    override suspend fun emit(value: InformationEvent) {
        if(value.eventType != MainViewModel.InformationEventType.select){
            collector.emit(value)
        }
    }
}
