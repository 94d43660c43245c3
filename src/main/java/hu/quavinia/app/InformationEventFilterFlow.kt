/*
 * Wraps a flow so that each collection passes through InformationEventFilterCollector, which hides
 * select events from the collector.
 */
package hu.quavinia.app

import hu.quavinia.app.MainViewModel.InformationEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class InformationEventFilterFlow(
    private val flow: Flow<InformationEvent>
) : Flow<InformationEvent> {
    override suspend fun collect(collector: FlowCollector<InformationEvent>) {
        flow.collect(InformationEventFilterCollector(collector))
    }
}
