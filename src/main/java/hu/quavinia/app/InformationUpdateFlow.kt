/*
 * Filters a flow of information events down to update events by wrapping each collector in
 * InformationUpdateCollector at collect time.
 */
package hu.quavinia.app

import hu.quavinia.app.MainViewModel.InformationEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class InformationUpdateFlow(private val flow: Flow<InformationEvent>) : Flow<InformationEvent> {
    override suspend fun collect(collector: FlowCollector<InformationEvent>) {
        flow.collect(InformationUpdateCollector(collector))
    }
}
